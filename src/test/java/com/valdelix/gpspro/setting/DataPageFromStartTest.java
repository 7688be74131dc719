/*
 * Starts a drone that reports a model code, walks the app to the data settings page and sets the
 * height limit directly on the dialog's seek bar. Saving above 120 m first raises a warning dialog
 * and sends nothing. Only after the confirm button does the settings frame reach the drone; the
 * test then checks the drone's log line and the success toast.
 */
package com.valdelix.gpspro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.valdelix.macrochip.gps.pro.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.drone.Drone;
import standin.phone.Phone;

/** The data page from the start: a Vison drone whose code allows 800 m; a limit above 120 m is saved after the warning. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataPageFromStartTest {

    @Test
    public void heightAbove120IsSavedAfterTheWarningAndTheAckToasts() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        Drone drone = new Drone(new String[]{"vison", "--code", "17.1"}, log::add);
        drone.start();
        try {
            Phone phone = Phone.start();
            for (String step : List.of("wifi", "wait 3000", "tap btn_play", "wait 2000", "tap btn_setting", "tap switch_beginner")) {
                phone.step(step);
            }
            SeekBar height = ShadowDialog.getLatestDialog().findViewById(R.id.sb_height);
            // Progress is written as 200 minus 10, the bar's offset, so the page reads 200 m.
            height.setProgress(200 - 10);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
            phone.step("wait 100");
            String screen = phone.screen();
            assertTrue(screen, screen.contains("-- dialog"));
            // There is no settings line yet: nothing leaves the phone until the warning is
            // confirmed.
            assertTrue(log.stream().noneMatch(l -> l.contains("settings")));

            phone.step("tap confirm_btn");
            // This gives the frame time to go out and the drone's acknowledgement time to come
            // back and raise the toast.
            phone.step("wait 1500");
            // 200 m in steps of 4 m, 30 m in steps of 32 m
            assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("settings height=50 distance=0 back=30 beginner=0 -> saved")));
            screen = phone.screen();
            assertTrue(screen, screen.contains("-- toast \"" + phone.activity().getString(R.string.save_success) + "\""));
        } finally {
            drone.stop();
        }
    }
}
