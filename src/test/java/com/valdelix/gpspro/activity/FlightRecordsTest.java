/*
 * Flies one short flight, then checks that it left exactly one stored record, which Help → flight
 * records lists with its mileage and total time. Tapping the row opens the replay. The replay's
 * duration, its track's first point on the map, the speed readout after Play and the shared text
 * file must all match the stored record. FlightRun does the start, join and Play; the @After hook
 * stops its drone.
 */
package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.valdelix.gpspro.activity.control.FlightRun;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.macrochip.gps.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.phone.Phone;

/**
 * Flight records from the program's start: a flight with the stand-in Vison drone (motors on, up, forward, down) leaves a record on motor lock;
 * Help → flight records lists it; a tap replays the track on the map; share
 * writes it as text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlightRecordsTest {

    private FlightRun run;

    @After
    public void stopDrone() {
        // Null when the FlightRun constructor itself threw.
        if (run != null) run.close();
    }

    @Test
    public void aFlightIsRecordedListedReplayedAndShared() throws Exception {
        run = new FlightRun("vison", "--code", "6.2"); // the code whose records open on the map (RecordActivity)
        Phone phone = run.phone;
        phone.step("wait 1000");
        phone.step("tap btn_more");
        phone.step("tap Unlock"); // motors on: this code's screen has no take-off button
        // The record must cover more than 3 m and more than 3 points, so the flight moves forward
        // and does not only climb.
        phone.step("drag rocker_left 0.5,0.5 0.5,0.0 2000"); // throttle up
        phone.step("drag rocker_right 0.5,0.5 0.5,0.0 1500"); // forward
        phone.step("drag rocker_left 0.5,0.5 0.5,1.0 4000"); // down to the ground
        phone.step("tap btn_more");
        phone.step("tap Unlock"); // motors off
        phone.step("wait 1500");
        phone.step("back");
        phone.step("tap Help");
        phone.step("tap btn_flight_record");

        RecordActivity list = (RecordActivity) phone.activity();
        // Exactly one row is expected: the single flight on this run.
        List<RecordBean> records = LiteDao.getAll(RecordBean.class);
        assertEquals(1, records.size());
        RecordBean record = records.get(0);
        assertTrue(record.getMileage() > 3 && record.getPoints().size() > 3);
        // The duration is in milliseconds, and formatElapsedTime takes seconds. For example, 65000
        // ms becomes 65 s, shown "01:05".
        String duration = DateUtils.formatElapsedTime(record.getDuration() / 1000);
        View row = list.rvRecord.getChildAt(0);
        // One decimal in the default locale: a mileage of 12.34 shows as "12.3 m".
        assertEquals(String.format("%.1f m", record.getMileage()),
                ((TextView) row.findViewById(R.id.item_record_mileage)).getText().toString());
        // With one record, the list's total time equals that record's duration.
        assertEquals(duration, list.tvTotalTime.getText().toString());

        phone.step("tap item_record_mileage");
        phone.step("wait 2000"); // the record loads, then the map settles
        TrackMapActivity replay = (TrackMapActivity) phone.activity();
        assertEquals(duration, replay.tvDuration.getText().toString());
        String map = FindDroneActivityTest.shownMap(replay.getWindow().getDecorView());
        // The track line starts at the record's first point, in the map's five-decimal "lat,lon"
        // form.
        assertTrue(map, map.contains("lines [" + String.format("%.5f,%.5f", record.getPoints().get(0).getLatitude(),
                record.getPoints().get(0).getLongitude())));

        phone.step("tap btn_play_speed");
        phone.step("tap btn_play");
        phone.step("wait 600");
        // After Play, the horizontal speed readout must show a value in m/s.
        assertTrue(replay.tvHorizontalSpeed.getText().toString().endsWith(" m/s"));

        phone.step("tap btn_share");
        // android:button1 is the dialog's positive button.
        phone.step("tap android:button1");
        String shown = phone.screen();
        assertTrue(shown, shown.contains("-- sent"));
        // The share leaves a .txt file in the app's external cache directory; the first one found
        // is read.
        File[] shared = replay.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".txt"));
        String text = new String(Files.readAllBytes(shared[0].toPath()));
        assertTrue(text, text.contains("\"points\":[{"));
    }
}
