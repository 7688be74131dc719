/*
 * Slight grey 0.1, green gain 1.15 and red 0.85.
 */
package filters;

/**
 * Emerald: greens and cyans raised.
 */
public class EmeraldFilter extends ColorMatrixFilter {
    public EmeraldFilter() {
        super(mix(0.1f, 0.85f, 1.15f, 1f), new float[]{0f, 0.04f, 0.02f});
    }
}
