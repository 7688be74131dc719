/*
 * Re-exports one drawable id from R under the name trackIcon; the class has no instances.
 */
package app.res.ids;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Image drawn at the head of a track.
 */
public final class ImageIds {
    public static final int trackIcon = R.drawable.ic_track_icon;

    private ImageIds() {
    }
}
