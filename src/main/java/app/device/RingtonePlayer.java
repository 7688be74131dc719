/*
 * Holds at most one MediaPlayer; each new sound releases the previous one, and so does finishing
 * playback.
 */
package app.device;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound at a time; a new sound stops the one still playing.
 */
public class RingtonePlayer {
    /**
     * Guarded by the class lock through both synchronized methods.
     */
    private static MediaPlayer player;

    public static synchronized void playRawSound(Context context, int rawResId) {
        stopSound();
        // The application context keeps the player from holding a screen; create returns null if
        // the resource can't be played.
        player = MediaPlayer.create(context.getApplicationContext(), rawResId);
        if (player != null) {
            // Releases the player when the sound ends, so nothing stays allocated.
            player.setOnCompletionListener(mp -> stopSound());
            player.start();
        }
    }

    public static synchronized void stopSound() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
