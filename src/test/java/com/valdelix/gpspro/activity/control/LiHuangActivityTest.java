/*
 * Flies a LiHuang drone through FlightRun from the control tab. It checks the satellite level,
 * that an upward left stick raises the throttle, and that take-off shows a height. Orbit, a capped
 * list of waypoints, return and follow-me at a set phone position must each show up in the drone's
 * log.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.phone.Phone;

/**
 * LiHuang: Play opens the LiHuang screen for a LiHuang drone; its telemetry shows; the
 * sticks, take-off, orbit, waypoints, return and follow-me reach the drone in the family's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiHuangActivityTest {

    @Test
    public void fliesFromTheControlTab() throws Exception {
        try (FlightRun run = new FlightRun("lihuang")) {
            LiHuangActivity screen = run.screen(LiHuangActivity.class);
            // The drone's satellite count has to reach 15 on the readout before anything is sent.
            run.until(() -> screen.tvLevelNumber.getText().toString().equals("15"), "satellite level shown");

            run.stick(screen.rockerLeft, true);
            // Waits 200 ms while the stick is held and takes the first throttle value matching the
            // pattern.
            int throttle = Integer.parseInt(run.sent("sticks thr=(\\d+)", "wait 200").group(1));
            run.stick(screen.rockerLeft, false);
            // Values above 200 count as the throttle pushed up.
            assertTrue("throttle up " + throttle, throttle > 200);

            run.sent("flags=takeoff", "tap btn_fly");
            run.until(() -> !screen.tvVertical.getText().toString().equals("H:0.0"), "height shown");

            run.sent("flags=orbit", "tap btn_more", "tap Orbit");
            // 18 waypoints are offered, but the frame only carries 16.
            run.sent("waypoints 16", () -> run.sendWaypoints(screen, 18)); // the map keeps to what the frame holds
            run.sent("flags=return", "tap iv_window_switch", "tap btn_turn_back");
            // The phone's location is set before Follow, so the follow-me frame carries exactly
            // these coordinates to seven decimals.
            run.phoneAt(22.5435, 113.9512);
            run.sent("phone location lat=22.5435000 lon=113.9512000 follow=on", "tap btn_more", "tap Follow");
        }
    }
}
