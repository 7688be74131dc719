/*
 * Starts a Vison 17.1 drone that reports itself uncalibrated. Through FlightRun it checks which
 * calibration dialogs are on screen as the level and compass events are posted on RxBus. It lets
 * each completion message close, then taps the Far tile and expects the far-fly flag in the
 * drone's log.
 */
package com.valdelix.gpspro.activity.control;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.rx.RxBus;
import standin.phone.Phone;

/**
 * Flight commands and More tiles for a Vison drone of customer code 17.1 that needs calibrating, from the program's start:
 * the level and compass prompts show until the level and compass commands, then the complete
 * messages; afterwards the Far flight tile sets the far-fly flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisonCalibrationTest {

    @Test
    public void promptsGoAfterTheCommands() throws Exception {
        try (FlightRun run = new FlightRun("vison", "--code", "17.1", "--uncalibrated")) {
            // Before any command, both the level prompt and the level calibration title must be
            // up, and no other calibration text.
            shown(run, R.string.level_title, R.string.calibration_title_level);
            // the prompts cover the screen, shown again with each status record: the calibration
            // page's two events are posted as its buttons post them
            RxBus.getInstance().post(1000);
            shown(run, R.string.level_complete, R.string.calibration_title_level);
            run.phone.step("wait 3000"); // the message closes
            // A separate value, 1001, is posted for the compass.
            RxBus.getInstance().post(1001); // the compass: its vertical turn, then done
            shown(run, R.string.calibration_complete);
            run.phone.step("wait 3000"); // the message closes
            // The tile is found by its localized label, taken from the current activity.
            run.sent("flags farFly obstacleResult=0", "tap btn_more", "tap " + run.phone.activity().getString(R.string.more_far));
        }
    }

    /** Waits until the dialogs on screen have these texts, and only these of the calibration texts. */
    private static void shown(FlightRun run, int... texts) {
        // Every calibration text the check knows about; any of them on screen that isn't asked for
        // makes the wait go on.
        int[] all = {R.string.level_title, R.string.calibration_title_level, R.string.calibration_title_vartical,
                R.string.level_complete, R.string.calibration_complete};
        run.until(() -> {
            String screen = run.phone.screen();
            int n = 0;
            // The screen dump puts texts in double quotes, so each text is matched with its quotes
            // to avoid matching part of a longer string.
            for (int t : all) n += screen.contains("\"" + run.phone.activity().getString(t) + "\"") ? 1 : 0;
            for (int t : texts) if (!screen.contains("\"" + run.phone.activity().getString(t) + "\"")) return false;
            // All the wanted texts are present, so n equals their number only when no other known
            // calibration text is shown.
            return n == texts.length;
        }, "calibration texts on screen");
    }
}
