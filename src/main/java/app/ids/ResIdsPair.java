/*
 * Re-exports two string resource ids from the app's R class; the class has no instances, only
 * these constants.
 */
package app.ids;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Hint strings the trim bars toast: the primary one on each step, the secondary one on the middle step.
 */
public final class ResIdsPair {
    public static final int idPrimary = R.string.trim_changed;
    public static final int idSecondary = R.string.trim_centred;

    private ResIdsPair() {
    }
}
