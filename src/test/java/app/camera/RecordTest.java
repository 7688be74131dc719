/*
 * Starts and stops a normal recording about 1.5 s apart, then checks that one MP4 appears with
 * more than 640*360 bytes. It then switches to time-lapse and runs the shutter about 2 s apart,
 * timing the wall clock. It checks that the time-lapse file holds between 2 frames and one frame
 * per 400 ms of that time plus 2. The saved-file count moves from 1 to 2, so the save directory
 * must start empty.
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

/** Record start and stop on the control screen write the decoded frames as a video into the album; so does a time-lapse, one frame in N at N X. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class RecordTest {
    private final LiveVideo live = new LiveVideo();

    @After
    public void close() {
        live.close();
    }

    @Test
    public void recordingWritesAVideo() throws Exception {
        live.open();
        assertTrue(live.await(() -> live.status().contains("frames")));
        live.phone.step("tap btn_record");
        // The chronometer shows only while a recording runs.
        assertTrue(live.phone.screen().contains("chronometer_record"));
        live.phone.step("wait 1500");
        live.phone.step("tap btn_record");
        assertTrue(live.await(() -> !live.phone.screen().contains("chronometer_record")
                && videos().length == 1 && videos()[0].length() > 640 * 360));

        // time-lapse at the popup's 10X keeps one frame in 10: one each 400 ms at 25 fps (the drone sends 10 a second)
        for (String step : new String[]{"tap btn_camera_mode", "tap Time-lapse", "tap confirm_btn"}) {
            live.phone.step(step);
        }
        // Wall time covers the two taps and the wait, which bounds how many frames a 400 ms
        // cadence can keep.
        long start = System.nanoTime();
        for (String step : new String[]{"tap btn_shoot", "wait 2000", "tap btn_shoot"}) {
            live.phone.step(step);
        }
        long ms = (System.nanoTime() - start) / 1_000_000;
        assertTrue(live.await(() -> !live.phone.screen().contains("chronometer_record") && videos().length == 2));
        // Picked by its TimeLapse_ prefix because listFiles order is not fixed.
        File lapse = videos()[0].getName().startsWith("TimeLapse_") ? videos()[0] : videos()[1];
        // One 640x360 YUV 4:2:0 frame is 345,600 bytes; dividing the file length by that gives a
        // frame count that cannot be too small.
        long frames = lapse.length() / (640 * 360 * 3 / 2);
        // For example, 2,100 ms allows up to 2100/400 + 2 = 7 frames, and at least 2 are needed.
        assertTrue(frames + " frames in " + ms + " ms", frames >= 2 && frames <= ms / 400 + 2);
    }

    private static File[] videos() {
        File[] files = new File(DroneApplication.saveDirectory).listFiles((dir, name) -> name.endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }
}
