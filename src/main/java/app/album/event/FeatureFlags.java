package app.album.event;

/**
 * Switches of the album screen.
 */
public class FeatureFlags {
    /** Shows the e-mail prompt icon on the album screen's first launches. */
    public static boolean emailEnabled = true;
}
