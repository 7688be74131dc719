/*
 * Opens the default drone and waits for the renderer to report 640x360 with at least three frames,
 * which proves decoding. It then sets the Sunset filter, taps zoom-in once and picks the 1:1 crop
 * under the settings' Other page. After leaving settings, the status line must report all three.
 */
package app.camera;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.phone.Phone;

/** The drone's stream is decoded and drawn, with the filter, zoom and crop the screen sets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class LiveVideoTest {
    private final LiveVideo live = new LiveVideo();

    @After
    public void close() {
        live.close();
    }

    @Test
    public void streamIsDecodedAndDrawn() throws Exception {
        live.open();
        // The regex accepts a frame count of 3–9 or any number with two or more digits, so 2 fails
        // and 12 passes; the current status is the failure message.
        assertTrue(live.status(), live.await(() -> live.status().matches("video 640x360 frames ([3-9]|\\d\\d+) .*")));
        assertTrue(live.droneLogged("video heartbeat camera 0"));

        live.phone.step("tap btn_filter");
        live.phone.step("tap Sunset");
        live.phone.step("tap btn_zoom");
        // Gives the zoom dialog time to appear before its children are looked up.
        live.phone.step("wait 300");
        ViewGroup zoom = live.phone.activity().findViewById(R.id.zoom_dialog);
        zoom.getChildAt(1).performClick(); // the zoom-in image (no id)
        live.phone.step("tap btn_setting");
        live.phone.step("tap iv_setting#4"); // Other
        live.phone.step("tap btn_cut_1_to_1");
        live.phone.step("back");
        // One zoom-in step gives 2.00, and the 1:1 crop narrows u to 0.27–0.73.
        assertTrue(live.status(), live.await(() -> live.status().contains("| filter SUNSET | zoom 2.00 | crop u 0.27-0.73")));
    }
}
