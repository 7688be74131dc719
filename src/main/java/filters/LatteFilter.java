/*
 * Grey 0.4, blue down to 0.65, with strong lifts on all channels.
 */
package filters;

/**
 * Latte: milky brown, low contrast.
 */
public class LatteFilter extends ColorMatrixFilter {
    public LatteFilter() {
        super(mix(0.4f, 0.9f, 0.8f, 0.65f), new float[]{0.12f, 0.09f, 0.06f});
    }
}
