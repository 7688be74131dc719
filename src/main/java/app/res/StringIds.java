/*
 * Re-exports string ids from R for the album and media screens; several constants are aliases that
 * hold the same resource id under two names.
 */
package app.res;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Strings of the album and drone media screens.
 */
public final class StringIds {
    /**
     * CANCEL and cancel are both R.string.cancel; repointing one alias leaves the other on the old
     * string.
     */
    public static final int CANCEL = R.string.cancel;
    public static final int CLOSE = R.string.close;
    /**
     * DELETE_CONFIRM, DELETE_FAILED, DELETE_MESSAGE and DOWNLOAD_FAILED equal delete,
     * delete_failed, delete_photo_message and download_failed below, so either spelling shows the
     * same text.
     */
    public static final int DELETE_CONFIRM = R.string.delete;
    public static final int DELETE_FAILED = R.string.delete_failed;
    public static final int DELETE_MESSAGE = R.string.delete_photo_message;
    public static final int DELETE_TITLE = R.string.delete_photo_title;
    public static final int DOWNLOAD_FAILED = R.string.download_failed;
    /**
     * The four EMAIL_ constants are separate resources, so each text is read from resources at
     * runtime by its own id.
     */
    public static final int EMAIL_ADDRESS = R.string.email_address;
    public static final int EMAIL_BODY = R.string.email_body;
    public static final int EMAIL_MESSAGE = R.string.email_message;
    public static final int EMAIL_SUBJECT = R.string.email_subject;
    public static final int SEND = R.string.send;
    public static final int TAB_ALBUM = R.string.tab_album;
    public static final int TAB_REMOTE = R.string.tab_remote;
    public static final int cancel = R.string.cancel;
    public static final int confirm = R.string.confirm;
    public static final int confirmDeleteMessage = R.string.confirm_delete_message;
    public static final int delete = R.string.delete;
    public static final int deleteConfirm = R.string.delete_selected_message;
    public static final int delete_failed = R.string.delete_failed;
    public static final int delete_photo_message = R.string.delete_photo_message;
    public static final int delete_video_message = R.string.delete_video_message;
    public static final int delete_video_title = R.string.delete_video_title;
    public static final int download = R.string.download;
    public static final int download_failed = R.string.download_failed;
    public static final int download_video_message = R.string.download_video_message;
    public static final int download_video_title = R.string.download_video_title;
    public static final int no = R.string.no;
    /**
     * noItemSelected and noSelection are both R.string.no_item_selected; deleteConfirm is a
     * different string, delete_selected_message.
     */
    public static final int noItemSelected = R.string.no_item_selected;
    public static final int noSelection = R.string.no_item_selected;
    public static final int yes = R.string.yes;

    private StringIds() {
    }
}
