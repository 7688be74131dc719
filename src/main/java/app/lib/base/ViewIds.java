/*
 * Re-exports the log screens' view ids from R under camel-case names, so the screens read them as
 * ViewIds.logList rather than the snake-case R ids.
 */
package app.lib.base;

import com.valdelix.macrochip.gps.pro.R;

/**
 * View ids of the log screens.
 */
public final class ViewIds {
    public static final int backButton = R.id.back_button;
    public static final int clearAllButton = R.id.clear_all_button;
    public static final int contentText = R.id.content_text;
    public static final int fileNameText = R.id.file_name_text;
    public static final int logList = R.id.log_list;
    public static final int shareButton = R.id.share_button;

    private ViewIds() {
    }
}
