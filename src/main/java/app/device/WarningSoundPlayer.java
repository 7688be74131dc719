/*
 * Keeps at most one looping warning MediaPlayer in a static field; start and stop synchronize on
 * the class, so two threads can't make two players.
 */
package app.device;

import android.media.MediaPlayer;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.macrochip.gps.pro.R;

/**
 * Plays the obstacle warning sound in a loop until it is stopped.
 */
public class WarningSoundPlayer {
    private static MediaPlayer player;

    public static synchronized void startWarningLoop() {
        if (player != null) return;
        player = MediaPlayer.create(AppUtils.getAppContext(), R.raw.oa_warning2);
        // create gives null if loading fails; the field then stays null, so the next start tries
        // again.
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    public static synchronized void stopWarningLoop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
