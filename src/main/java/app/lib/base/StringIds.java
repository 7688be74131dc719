/*
 * Re-exports the log screens' string ids from R; cancel and confirm are the same R.string ids that
 * app.res.StringIds exports.
 */
package app.lib.base;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Strings of the log screens.
 */
public final class StringIds {
    public static final int cancel = R.string.cancel;
    public static final int clearAllMessage = R.string.log_clear_all_message;
    public static final int confirm = R.string.confirm;
    public static final int fileTooLarge = R.string.file_too_large;

    private StringIds() {
    }
}
