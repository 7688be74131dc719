/*
 * Re-exports the layout ids of the log list, log item and text viewer screens from the app's R
 * class.
 */
package app.lib.base;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Layouts of the log screens.
 */
public final class LayoutIds {
    public static final int activityLogList = R.layout.activity_log_list;
    public static final int activityLookText = R.layout.activity_look_text;
    public static final int itemLog = R.layout.item_log;

    private LayoutIds() {
    }
}
