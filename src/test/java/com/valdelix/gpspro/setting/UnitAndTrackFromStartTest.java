/*
 * Saves one flight record, starts a drone that reports a model code and walks the settings popup.
 * On the units page, British units switch the telemetry labels to feet, then km units switch them
 * back to metric. The track page then shows totals summed from the stored records. The record is
 * saved before the popup opens, so the track page can count it.
 */
package com.valdelix.gpspro.setting;

import static org.junit.Assert.assertTrue;

import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.drone.Drone;
import standin.phone.Phone;

/** The units and track pages from the start: a Vison 6.2 drone (units and track pages); units reach the telemetry, the track page sums the records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnitAndTrackFromStartTest {

    @Test
    public void unitsChangeTheTelemetryAndTheTrackTotals() throws Exception {
        // The drone's log lines are dropped; only the phone's screen is checked.
        Drone drone = new Drone(new String[]{"vison", "--code", "6.2"}, line -> { });
        drone.start();
        try {
            Phone phone = Phone.start();
            // a flight recorded where no city was found
            RecordBean record = new RecordBean();
            record.setMileage(120);
            record.setMaxHorizontalSpeed(10);
            LiteDao.save(record);
            // data, track, units, other
            for (String step : List.of("wifi", "wait 3000", "tap btn_play", "wait 2000", "tap btn_setting",
                    "tap iv_setting#3", "tap btn_british")) {
                phone.step(step);
            }
            String screen = phone.screen();
            // Feet for vertical values and feet per second for speed show that the British choice
            // reached the telemetry at once.
            assertTrue(screen, screen.contains("tv_vertical_unit \"ft\"") && screen.contains("tv_speed_level_unit \"ft/s\""));

            phone.step("tap btn_metric_km");
            // Phone indices count from one, so #2 is the track page in the order listed above.
            phone.step("tap iv_setting#2");
            phone.step("wait 300");
            screen = phone.screen();
            assertTrue(screen, screen.contains("tv_speed_level_unit \"km/h\"") && screen.contains("tv_vertical_unit \"m\""));
            // The mileage of 120 shows as 120.0 m, and the speed of 10 shows as 36.0 km/h, that is
            // 10 × 3.6.
            assertTrue(screen, screen.contains("tv_total_mileage \"120.0 m\"") && screen.contains("tv_max_speed \"36.0 km/h\""));
            // The single saved record gives a flight count of 1.
            assertTrue(screen, screen.contains("tv_fly_counts \"1\""));
        } finally {
            drone.stop();
        }
    }
}
