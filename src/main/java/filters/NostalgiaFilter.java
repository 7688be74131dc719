/*
 * Full matrix, column by column: white gives about (1.35, 1.20, 0.94), clamped to (1, 1, 0.94).
 */
package filters;

/**
 * Nostalgia: sepia.
 */
public class NostalgiaFilter extends ColorMatrixFilter {
    public NostalgiaFilter() {
        super(new float[]{0.393f, 0.349f, 0.272f, 0.769f, 0.686f, 0.534f, 0.189f, 0.168f, 0.131f}, new float[]{0f, 0f, 0f});
    }
}
