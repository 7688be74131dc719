/*
 * Grey 0.15, red gain 1.1, green 0.9, with red and blue lifts.
 */
package filters;

/**
 * Romance: soft rosy tint.
 */
public class RomanceFilter extends ColorMatrixFilter {
    public RomanceFilter() {
        super(mix(0.15f, 1.1f, 0.9f, 0.95f), new float[]{0.06f, 0.02f, 0.04f});
    }
}
