/*
 * Opens the control screen and waits for frames, then taps the shutter. The test expects the
 * "Saved" toast and later one JPEG 1280 pixels wide in the save directory, along with the drone's
 * log of the original-photo request. It then opens the album from the control screen, backs out
 * twice and checks that the Gallery tab shows its edit button.
 */
package app.camera;

import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import app.control.DroneApplication;

import com.valdelix.gpspro.activity.MyMediaActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.phone.Phone;

/** The shutter on the control screen takes the drone's original photo over TCP 8888 into the album. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class PhotoTest {
    private final LiveVideo live = new LiveVideo();

    @After
    public void close() {
        live.close();
    }

    @Test
    public void shutterSavesTheOriginalPhoto() throws Exception {
        live.open();
        assertTrue(live.await(() -> live.status().contains("frames")));
        live.phone.step("tap btn_shoot");
        // The toast comes first; the original file may arrive after it.
        assertTrue(live.phone.screen(), live.await(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));
        // the shot is taken; the drone's original follows into the album
        assertTrue(live.await(() -> photos().length == 1 && width(photos()[0]) == 1280));
        assertTrue(live.droneLogged("original photo request -> JPEG 1280x720"));
        // the album from the control screen; once it and the screen are left, the Gallery tab
        live.phone.step("tap btn_media");
        assertTrue(live.phone.screen(), live.phone.activity() instanceof MyMediaActivity);
        // The first back leaves the album and the second leaves the control screen, which reaches
        // the tab bar.
        live.phone.step("back");
        live.phone.step("back");
        live.phone.step("tap Gallery");
        // An edit button in the screen dump shows that the Gallery tab is open.
        assertTrue(live.phone.screen(), live.phone.screen().contains("[btn_edit]"));
    }

    private static int width(File jpeg) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Bounds-only decoding reads the JPEG header without keeping pixels; outWidth stays -1
        // when the file cannot be decoded.
        BitmapFactory.decodeFile(jpeg.getPath(), size);
        return size.outWidth;
    }

    private static File[] photos() {
        File[] files = new File(DroneApplication.saveDirectory).listFiles((dir, name) -> name.endsWith(".jpg"));
        // listFiles returns null for a missing directory; an empty array keeps length checks
        // simple.
        return files == null ? new File[0] : files;
    }
}
