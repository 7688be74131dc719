/*
 * Opens LiveVideo with a two-camera model and zero satellites, then waits for the drone to log
 * video heartbeats for camera 0. It taps More and then Switch camera, and expects
 * PlayInfo.cameraIndex to become 1 and the drone's heartbeats to move to camera 1. close in @After
 * tears the run down even when an assertion fails.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdelix.baselibrary.model.PlayInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.phone.Phone;

/** A two-camera model (its board answers with its name) gets the Switch camera tile, which turns to the other camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class CameraSwitchTest {
    private final LiveVideo live = new LiveVideo();

    @After
    public void close() {
        live.close();
    }

    @Test
    public void tileSwitchesToTheOtherCamera() throws Exception {
        live.open("--model", "Mr100_ssv6x5x_1920_1280", "--sats", "0"); // indoors: GPS mode locks the switch
        assertTrue(live.await(() -> live.droneLogged("video heartbeat camera 0")));
        live.phone.step("tap btn_more");
        live.phone.step("tap Switch camera");
        // The screen dump is the failure message, which shows why the tile was missing or
        // inactive.
        assertEquals(live.phone.screen(), 1, PlayInfo.cameraIndex);
        assertTrue(live.await(() -> live.droneLogged("video heartbeat camera 1")));
    }
}
