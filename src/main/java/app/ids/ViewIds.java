/*
 * Re-exports view ids from the app's R class for the tip dialog and the trim views' buttons, thumb
 * and track, so widget code finds its child views through fixed names.
 */
package app.ids;

import com.valdelix.macrochip.gps.pro.R;

/**
 * View ids inside the base library widget layouts.
 */
public final class ViewIds {
    public static final int tip_message = R.id.tip_message;
    public static final int trim_minus = R.id.trim_minus;
    public static final int trim_plus = R.id.trim_plus;
    public static final int trim_thumb = R.id.trim_thumb;
    public static final int trim_track = R.id.trim_track;
    public static final int vertical_trim_minus = R.id.vertical_trim_minus;
    public static final int vertical_trim_plus = R.id.vertical_trim_plus;

    private ViewIds() {
    }
}
