/*
 * Re-exports the two page indicator dot drawables from R, one for unselected dots and one for the
 * selected dot.
 */
package app.lib.base;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Dot drawables of the page indicator.
 */
public final class DrawableIds {
    public static final int indicatorNormal = R.drawable.indicator_normal;
    public static final int indicatorSelected = R.drawable.indicator_selected;

    private DrawableIds() {
    }
}
