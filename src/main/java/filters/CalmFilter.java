/*
 * Grey 0.35, blue a little above red, and a small even lift.
 */
package filters;

/**
 * Calm: lower saturation, slightly cool and soft.
 */
public class CalmFilter extends ColorMatrixFilter {
    public CalmFilter() {
        super(mix(0.35f, 0.95f, 1f, 1.05f), new float[]{0.03f, 0.03f, 0.05f});
    }
}
