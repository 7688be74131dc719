/*
 * Re-exports drawable ids from R for the album and media screens: edit, email, show/hide,
 * download, loading and placeholder images, under names in mixed upper and camel case.
 */
package app.res;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Images of the album and drone media screens.
 */
public final class ImageOptions {
    public static final int DONE_ICON = R.drawable.ic_edit_done;
    public static final int EDIT_ICON = R.drawable.ic_edit;
    public static final int EMAIL_ICON = R.drawable.ic_email;
    public static final int HIDE_ICON = R.drawable.ic_hide;
    public static final int SHOW_ICON = R.drawable.ic_show;
    public static final int ic_download = R.drawable.ic_download;
    public static final int ic_downloaded = R.drawable.ic_downloaded;
    public static final int loadingGif = R.drawable.ic_loading;
    public static final int photoPlaceholder = R.drawable.ic_photo_placeholder;
    public static final int videoPlaceholder = R.drawable.ic_video_placeholder;

    private ImageOptions() {
    }
}
