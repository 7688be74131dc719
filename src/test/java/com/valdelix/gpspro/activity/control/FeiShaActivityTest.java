/*
 * Flies a FeiSha drone from the Control tab with customer code 0x12345679. Steps are checked
 * against the nav and follow records the Drone logs, in this order: unlock, take-off, orbit and
 * cancel, waypoints, follow, return. The data page's height and distance limits are then saved.
 * After the screen is left and opened again, the same progress must come back. limit reads seek
 * bars from the latest dialog, which is where the data page opens.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.phone.Phone;

/**
 * FeiSha: Play opens the FeiSha screen for a FeiSha drone (a customer code with the
 * flight buttons and the Unlock tile); its telemetry shows; unlock, take-off, orbit and its cancel,
 * follow-me, waypoints and return reach the drone as nav and follow records. The screen sends no
 * stick frames: this family is flown with its remote. The data page's limits are saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeiShaActivityTest {

    @Test
    public void fliesFromTheControlTab() throws Exception {
        // Try-with-resources stops the Drone on every exit.
        try (FlightRun run = new FlightRun("feisha", "--code", "0x12345679")) {
            FeiShaActivity screen = run.screen(FeiShaActivity.class);
            // The drone reports 14 satellites.
            run.until(() -> screen.tvLevelNumber.getText().toString().equals("14"), "satellites shown");
            // one more a second: from 8 the warning tells the position is found
            assertEquals(screen.getString(R.string.warn_has_loaction), screen.tvWarnMessage.getText().toString());
            run.until(() -> screen.tvElectricity.getText().toString().endsWith("%"), "battery shown");

            run.sent("nav unlock", "tap btn_more", "tap Unlock");
            // The take-off record carries an altitude, and the drone answers it with a take-off.
            run.sent("nav altitude \\d+ -> take-off", "wait 1000", "tap btn_fly");
            run.until(() -> !screen.tvVertical.getText().toString().equals("H:0.0"), "height shown");

            // Orbit's record carries radius 5.
            run.sent("nav orbit radius=5", "tap btn_more", "tap Orbit");
            // the cancel's release a second later cancels again on this screen: the user waits it out
            run.sent("nav pause", "wait 1000", "tap btn_cancel", "wait 1000");
            run.sent("nav waypoint 2/2 -> route of 2", () -> run.sendWaypoints(screen, 2));
            run.phone.step("tap iv_window_switch");
            // A phone fix before Follow, so the follow record can carry it.
            run.phoneAt(22.5435, 113.9512);
            // the bean holds the degrees * 10^7 in floats: 24 bits of them reach the drone
            run.sent("follow lat=22\\.5435\\d+ lon=113\\.9512\\d+", () -> {
                run.phone.step("tap btn_more");
                run.phone.step("tap Follow");
                run.phone.step("wait 1000");
                run.phoneAt(22.5435, 113.9512); // the follow stream takes the fixes that come after it starts
            });
            run.sent("nav return", "tap btn_turn_back"); // the landing after it cancels what runs

            // limits saved on the data page come back from the drone as saved when the screen,
            // opened again, asks for them
            run.phone.step("tap btn_setting");
            // Progress 40 is written as 50 - 10 and must come back the same after the reopen.
            limit(R.id.sb_height).setProgress(50 - 10);
            // Progress 280, written as 300 - 20, checked the same way.
            limit(R.id.sb_distance).setProgress(300 - 20);
            run.sent("settings .*-> saved", "tap btn_save");
            // Leaving twice and tapping Play reopens the screen, which queries the drone's
            // settings.
            run.sent("settings query -> sent", "wait 500", "back", "back", "tap btn_play");
            run.phone.step("wait 1000");
            run.phone.step("tap btn_setting");
            // Must match what was set before saving.
            assertEquals(50 - 10, limit(R.id.sb_height).getProgress());
            assertEquals(300 - 20, limit(R.id.sb_distance).getProgress());
        }
    }

    private static SeekBar limit(int id) {
        // The data page is a dialog, so its seek bars are found in the latest one shown.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
