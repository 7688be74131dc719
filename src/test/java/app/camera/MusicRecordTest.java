/*
 * Opens the control screen, waits for frames and opens the music bar through btn_audio and
 * music_tv. It waits until the track list shows "Memory", picks a track with play_iv#2, confirms
 * and starts recording. Confirming the dialog starts a recording that stops on its own, and
 * exactly one MP4 with the _bgm suffix must then appear in the save directory.
 */
package app.camera;

import static org.junit.Assert.assertTrue;

import app.control.DroneApplication;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.phone.Phone;

/** Recording with music: the music bar lists the bundled tracks; a recording with one ends, music added, in the album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class MusicRecordTest {
    private final LiveVideo live = new LiveVideo();

    @After
    public void close() {
        live.close();
    }

    @Test
    public void recordingWithMusicReachesTheAlbum() throws Exception {
        live.open();
        assertTrue(live.await(() -> live.status().contains("frames")));
        live.phone.step("tap btn_audio");
        live.phone.step("tap music_tv");
        // The bundled list loads asynchronously, so the test waits for the "Memory" row before
        // picking a track.
        assertTrue(live.await(() -> live.phone.screen().contains("name_tv#3 \"Memory\"")));
        live.phone.step("tap play_iv#2");
        live.phone.step("tap confirm_btn");
        live.phone.step("tap video_btn");
        live.phone.step("tap android:button1"); // the track lasts 2 s: the recording stops by itself
        assertTrue(live.await(() -> {
            // Matches one MP4 with the _bgm suffix longer than 640*360 = 230,400 bytes; listFiles
            // gives null when the directory is missing, which counts as not done.
            File[] files = new File(DroneApplication.saveDirectory).listFiles((dir, name) -> name.endsWith(".mp4"));
            return files != null && files.length == 1 && files[0].getName().endsWith("_bgm.mp4") && files[0].length() > 640 * 360;
        }));
    }
}
