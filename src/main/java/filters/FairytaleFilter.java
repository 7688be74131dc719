/*
 * Grey 0: red and blue gains 1.1, plus a blue-leaning lift.
 */
package filters;

/**
 * Fairytale: bright, pink-violet glow.
 */
public class FairytaleFilter extends ColorMatrixFilter {
    public FairytaleFilter() {
        super(mix(0f, 1.1f, 0.95f, 1.1f), new float[]{0.06f, 0.03f, 0.08f});
    }
}
