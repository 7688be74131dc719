/*
 * Flies a bite drone from the Control tab through FlightRun. Each user step is paired with the
 * line the Drone must log for it: sticks, take-off, orbit, cancel, waypoints, follow and return.
 * The steps run in order on the same screen, and each waits on the state the one before left.
 * Closing the run stops the drone even if a step times out.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.phone.Phone;

/**
 * BiTe: Play opens the BiTe screen for a BiTe drone; its telemetry shows; the sticks,
 * take-off, orbit and its cancel, waypoints, follow-me and return reach the drone in the family's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiTeControlActivityTest {

    @Test
    public void fliesFromTheControlTab() throws Exception {
        // Try-with-resources stops the Drone on every exit.
        try (FlightRun run = new FlightRun("bite")) {
            BiTeControlActivity screen = run.screen(BiTeControlActivity.class);
            // The drone reports 14 satellites, so the label must read exactly 14.
            run.until(() -> screen.tvLevelNumber.getText().toString().equals("14"), "satellites shown");
            run.until(() -> screen.tvElectricity.getText().length() > 0, "battery shown");

            run.stick(screen.rockerLeft, true);
            // The fourth stick value, ly, is read as the throttle while the left stick is held at
            // its top for 200 ms.
            int throttle = Integer.parseInt(run.sent("sticks rx=\\d+ ry=\\d+ lx=\\d+ ly=(\\d+)", "wait 200").group(1));
            // Let go before asserting, so the stick is released whether or not the check passes.
            run.stick(screen.rockerLeft, false);
            assertTrue("throttle up " + throttle, throttle > 1750);

            run.sent("mode 3 take-off", "tap btn_fly");
            run.until(() -> !screen.tvVertical.getText().toString().equals("H:0.0"), "height shown");

            run.sent("orbit speed=20 radius=5", "tap btn_more", "tap Orbit");
            // Waits a second into the orbit before cancelling it.
            run.sent("mode 6 cancel", "wait 1000", "tap btn_cancel");
            run.sent("waypoints 2", () -> run.sendWaypoints(screen, 2));
            // More is hidden while a route, orbit, follow or return runs: cancel, and let the
            // cancel pulse end (its second half stops the follow stream too)
            run.phone.step("tap iv_window_switch");
            run.phone.step("wait 500");
            if (screen.btnCancel.getVisibility() == View.VISIBLE) run.sent("mode 6 cancel", "tap btn_cancel"); // route still on
            run.phone.step("wait 1200");
            // Gives the phone a fix first; the drone must get it to seven decimals when Follow
            // starts.
            run.phoneAt(22.5435, 113.9512);
            run.sent("phone location lat=22.5435000 lon=113.9512000", "tap btn_more", "tap Follow");
            run.sent("mode 5 return", "tap btn_turn_back");
        }
    }
}
