/*
 * Negative grey -0.15 gives k = 1.15, adding saturation; red gain and lift warm it.
 */
package filters;

/**
 * Healthy: warm skin tones, a little more saturation.
 */
public class HealthyFilter extends ColorMatrixFilter {
    public HealthyFilter() {
        super(mix(-0.15f, 1.1f, 1f, 0.95f), new float[]{0.03f, 0.01f, 0f});
    }
}
