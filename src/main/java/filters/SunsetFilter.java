/*
 * Grey 0, red gain 1.2, blue 0.75, small red lift.
 */
package filters;

/**
 * Sunset: orange-red warmth, blue lowered.
 */
public class SunsetFilter extends ColorMatrixFilter {
    public SunsetFilter() {
        super(mix(0f, 1.2f, 1f, 0.75f), new float[]{0.05f, 0.02f, 0f});
    }
}
