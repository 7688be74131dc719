/*
 * Grey 0.2, red down to 0.8, green and blue up to 1.1.
 */
package filters;

/**
 * Evergreen: deep green-blue cast.
 */
public class EvergreenFilter extends ColorMatrixFilter {
    public EvergreenFilter() {
        super(mix(0.2f, 0.8f, 1.1f, 1.1f), new float[]{0f, 0.03f, 0.03f});
    }
}
