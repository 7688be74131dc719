/*
 * Re-exports the app's R layout ids for the tip dialog and the two trim views under fixed names.
 */
package app.ids;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Layout ids of the base library widgets.
 */
public final class LayoutIds {
    public static final int tip_dialog = R.layout.tip_dialog;
    public static final int trim_view = R.layout.trim_view;
    public static final int vertical_trim_view = R.layout.vertical_trim_view;

    private LayoutIds() {
    }
}
