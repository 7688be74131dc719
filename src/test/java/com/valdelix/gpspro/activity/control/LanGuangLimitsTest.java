/*
 * Opens the settings dialog for code JYLGDB00, moves the distance bar and saves it. It waits for
 * the drone to log the saved value, leaves the screen and reopens it through Play. The distance
 * shown must then match the saved one.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The data page for customer code JYLGDB00, whose data page starts at its limits: a saved limit shows the same when the page opens again. */
public class LanGuangLimitsTest extends LanGuangScreen {

    @Test
    public void savedLimitShowsAgain() throws Exception {
        play("JYLGDB00");
        phone.step("tap btn_setting");
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_distance)).setProgress(100);
        String shown = distanceShown();
        // The save is matched only in log lines written after this mark, so the "saved" line
        // logged at start-up can't satisfy the wait.
        int saved = log.size();
        phone.step("tap btn_save");
        until(() -> log.stream().skip(saved).anyMatch(l -> l.contains("distance=" + shown + " -> saved")));
        // The two backs close the dialog and then the screen, so Play and Settings build a fresh
        // dialog that reads the saved limit.
        for (String step : new String[]{"wait 1500", "back", "back", "tap btn_play", "wait 500", "tap btn_setting"}) phone.step(step);
        assertEquals(shown, distanceShown());
    }

    /**
     * Reads the distance label from whichever dialog opened last, so it must be called while the
     * settings dialog is on top.
     */
    private static String distanceShown() {
        Dialog page = ShadowDialog.getLatestDialog();
        return ((TextView) page.findViewById(R.id.tv_distance_value)).getText().toString();
    }
}
