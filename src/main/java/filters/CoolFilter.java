/*
 * Grey 0, so pure gains: red 0.85, blue 1.2, with a blue lift.
 */
package filters;

/**
 * Cool: blue raised, red lowered.
 */
public class CoolFilter extends ColorMatrixFilter {
    public CoolFilter() {
        super(mix(0f, 0.85f, 1f, 1.2f), new float[]{0f, 0.02f, 0.05f});
    }
}
