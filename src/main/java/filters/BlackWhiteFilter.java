/*
 * Grey 1 leaves only luma: white (1, 1, 1) gives 0.299 + 0.587 + 0.114 = 1.
 */
package filters;

/**
 * Black and white: every channel the luma.
 */
public class BlackWhiteFilter extends ColorMatrixFilter {
    public BlackWhiteFilter() {
        super(mix(1f, 1f, 1f, 1f), new float[]{0f, 0f, 0f});
    }
}
