/*
 * Runs a Vison drone from Play through FlightRun and checks the drone's log and the screen at each
 * step. It covers centred sticks, the satellite count, the stored position, take-off and the
 * height shown, and the throttle from a left-stick drag. Follow-me and return are each ended by
 * Cancel, then come the orbit radius and landing. log is the run's own list, so sent and last see
 * every line the drone has logged so far. The steps depend on order: orbit and land only come
 * after take-off.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.phone.Phone;

/**
 * The Vison family, from the program's start against the stand-in drone: join its Wi-Fi,
 * Play opens the Vison screen, its sticks centred; take-off goes out as a pulse in the stick frames and
 * the height the drone climbs to is shown; a stick moved changes the stick bytes; follow-me, return and
 * land run on past their pulse, and the cancel button ends follow-me and return; the Orbit tile sends
 * the orbit radius.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisonControlTest {

    /**
     * Kept as fields so stopDrone can close the run even when the test fails partway.
     */
    private FlightRun run;
    private List<String> log;

    @After
    public void stopDrone() {
        if (run != null) run.close();
    }

    @Test
    public void playFliesTheVisonScreen() throws Exception {
        run = new FlightRun("vison"); // Play waits for the drone's firmware version
        log = run.log;
        Phone phone = run.phone;
        // Gives the screen a second of frames before the first checks.
        phone.step("wait 1000");
        VisonActivity screen = (VisonActivity) phone.activity();
        // untouched, the sticks read centred from the first frame on
        String first = log.stream().filter(l -> l.contains("vison sticks")).findFirst().orElse("");
        assertTrue(first, first.contains("vison sticks thr=128 yaw=63 pitch=64 roll=63 "));
        TextView satellites = screen.findViewById(R.id.tv_level_number);
        // Up to 40 waits of 250 ms (10 s) for the count to reach 14.
        for (int i = 0; i < 40 && !"14".equals(satellites.getText().toString()); i++) {
            phone.step("wait 250"); // the drone finds one more satellite a second, up to 14
        }
        assertEquals("14", satellites.getText().toString());
        // the drone's position, kept where Find drone reads it (the drone's home, 22.5431,113.9508)
        assertEquals(22.5431, SpUtils.getInstance(screen).getFloat("drone_latitude", 0), 1e-4);
        assertEquals(113.9508, SpUtils.getInstance(screen).getFloat("drone_longitude", 0), 1e-4);
        // The dump gives image buttons their labels, which shows they carry content descriptions.
        String shown = phone.screen(); // the image buttons say what they do
        assertTrue(shown, shown.contains("[btn_setting] \"Settings\"") && shown.contains("[btn_more] \"More\""));

        phone.step("tap btn_fly");
        phone.step("wait 2000");
        // Two seconds after the tap, the take-off flag must have appeared in some Vison log line.
        assertTrue(sent("flags=takeoff"));
        String height = ((TextView) screen.findViewById(R.id.tv_vertical)).getText().toString();
        assertTrue(height, height.matches("H:\\d+\\.\\d") && !height.equals("H:0.0"));
        // The latest sticks line carries no flags, so the take-off pulse was sent and then
        // cleared.
        assertTrue(last("sticks").contains("flags=-")); // the pulse ended

        View left = screen.findViewById(R.id.rocker_left);
        Rect r = new Rect();
        left.getGlobalVisibleRect(r);
        long down = SystemClock.uptimeMillis();
        View root = left.getRootView();
        // Events go to the root at the stick's on-screen centre, so the touch is routed by
        // hit-testing as a real finger would be.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        // Moving 300 px up is enough for full deflection.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, r.exactCenterX(), r.exactCenterY() - 300, 0));
        phone.step("wait 500");
        assertTrue(last("sticks"), last("sticks").matches("vison sticks thr=2[45]\\d .*")); // full up: 127 * 2, centre 128
        // The release comes after the 500 ms wait, so the logged throttle is read while the stick
        // is still held.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY() - 300, 0));

        // follow-me, return and land go out as one-second pulses: the mode runs on after it, and the
        // screen's cancel (the mode's pulse again) ends it
        run.phoneAt(22.5451, 113.9508); // 220 m north
        phone.step("tap btn_more");
        phone.step("tap Follow");
        // Each runsOn waits 2 s, past the one-second pulse, so the tip reflects the mode the drone
        // stays in.
        runsOn(R.string.follow_mode);
        phone.step("wait 2000"); // 20 m and more from home
        phone.step("tap btn_cancel");
        // After Cancel the tip has to go back to connected.
        runsOn(R.string.connected);
        phone.step("tap btn_turn_back");
        runsOn(R.string.turn_back_mode);
        assertTrue(sent("flags=return"));
        phone.step("tap btn_cancel");
        runsOn(R.string.connected);

        phone.step("tap btn_more");
        phone.step("tap Orbit");
        phone.step("wait 1000");
        // Orbit is sent with a radius of 5 and a start marker.
        assertTrue(sent("orbit radius=5 start"));

        // The drone is still in the air here, so Fly means land.
        phone.step("tap btn_fly"); // in the air: land
        runsOn(R.string.land_mode);
        assertTrue(sent("flags=land"));
    }

    /** After the pulse, the screen's tip names the drone's mode. */
    private void runsOn(int tip) {
        run.phone.step("wait 2000");
        TextView shown = run.phone.activity().findViewById(R.id.tv_tip);
        // The failure message shows the tip as it read when the wait began.
        run.until(() -> shown.getText().toString().equals(run.phone.activity().getString(tip)), "tip " + shown.getText());
    }

    private boolean sent(String what) {
        // A line counts only if it is a Vison line and contains the text anywhere.
        return log.stream().anyMatch(l -> l.contains("vison ") && l.contains(what));
    }

    /** The last line of the drone's log of this kind, without its time and link. */
    private String last(String kind) {
        String found = "";
        for (String l : log) {
            int at = l.indexOf("vison " + kind);
            if (at >= 0) {
                found = l.substring(at);
            }
        }
        return found;
    }
}
