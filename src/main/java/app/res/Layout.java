/*
 * Re-exports layout ids from R for the album, remote media and photo and video viewer screens,
 * their list items and two toasts.
 */
package app.res;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Layouts of the album and drone media screens.
 */
public final class Layout {
    /**
     * Names mix upper snake case, lower snake case and camel case; each constant is just R's
     * value, so the form of a name carries no meaning.
     */
    public static final int ACTIVITY_MEDIA = R.layout.activity_media_home;
    public static final int ACTIVITY_REMOTE_MEDIA = R.layout.activity_remote_media;
    public static final int ACTIVITY_REMOTE_SHOW_PHOTO = R.layout.activity_remote_show_photo;
    public static final int TOAST_DOWNLOADED = R.layout.toast_downloaded;
    public static final int activity_remote_show_video = R.layout.activity_remote_show_video;
    public static final int activity_show_photo = R.layout.activity_show_photo;
    public static final int fragmentPhotoAlbum = R.layout.fragment_photo_album;
    public static final int fragmentPhotoList = R.layout.fragment_photo_list;
    public static final int fragmentVideoAlbum = R.layout.fragment_video_album;
    public static final int fragmentVideoList = R.layout.fragment_video_list;
    public static final int itemHeader = R.layout.item_media_header;
    public static final int itemMedia = R.layout.item_media;
    public static final int itemRemotePhoto = R.layout.item_remote_photo;
    public static final int itemRemoteVideo = R.layout.item_remote_video;
    public static final int pageVideo = R.layout.page_video;
    public static final int toast_saved = R.layout.toast_saved;

    private Layout() {
    }
}
