/*
 * Half grey mix, red and green kept above blue, plus small red and green lifts.
 */
package filters;

/**
 * Faded warm print: half grey, lifted blacks, yellowed.
 */
public class AntiqueFilter extends ColorMatrixFilter {
    public AntiqueFilter() {
        super(mix(0.5f, 1.05f, 0.95f, 0.75f), new float[]{0.08f, 0.05f, 0f});
    }
}
