package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.text.format.DateUtils;

import app.flight.CustomerCodeManager;

import com.valdelix.gpspro.bean.PointBean;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** J21: a flight written as the control screens write it is listed, replayed on the map and shared as text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlightRecordsTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void writesReplaysAndSharesAFlight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiteDao.init(app, false);
        LiteOrmManager recorder = LiteOrmManager.getInstance();
        recorder.init();
        recorder.startWrite();
        for (int i = 0; i < 3; i++) {
            PointBean point = new PointBean(113.95 + i * 0.001, 22.54 + i * 0.001, 90, 8);
            point.setAltitude(10 + i);
            point.setHorizontalSpeed(2 + i);
            recorder.setPointBean(point);
        }
        recorder.setMileage(30);
        recorder.setMileage(25);
        recorder.setAltitude(12);
        recorder.save();
        List<RecordBean> records;
        for (int i = 0; (records = LiteDao.getAll(RecordBean.class)).isEmpty() && i < 100; i++) {
            Thread.sleep(20);
        }
        RecordBean record = records.get(0);
        assertEquals(30, record.getMileage(), 0);
        assertEquals(3, record.getPoints().size());

        // a Vison drone with customer code 6.2 was flown
        ReflectionHelpers.setField(CustomerCodeManager.getInstance(), "primaryCode", 6);
        ReflectionHelpers.setField(CustomerCodeManager.getInstance(), "secondaryCode", 2);
        RecordActivity list = Robolectric.buildActivity(RecordActivity.class).setup().get();
        idle(0);
        View row = list.rvRecord.getChildAt(0);
        assertEquals("30.0 m", ((TextView) row.findViewById(R.id.item_record_mileage)).getText().toString());
        assertEquals(DateUtils.formatElapsedTime(record.getDuration() / 1000), list.tvTotalTime.getText().toString());
        row.performClick();
        Intent replay = shadowOf(list).getNextStartedActivity();

        TrackMapActivity activity = Robolectric.buildActivity(TrackMapActivity.class, replay).setup().get();
        for (int i = 0; activity.tvDuration.getText().length() == 0 && i < 100; i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertEquals(DateUtils.formatElapsedTime(record.getDuration() / 1000), activity.tvDuration.getText().toString());
        assertEquals("30.0 m", activity.tvTotalMileage.getText().toString());
        assertEquals("10.0 m", activity.tvAltitude.getText().toString());
        String map = FindDroneActivityTest.shownMap(activity.getWindow().getDecorView());
        assertTrue(map, map.contains("lines [22.54000,113.95000 22.54100,113.95100 22.54200,113.95200]"));
        // start and end of the track, then the drone on the first point
        assertTrue(map, map.contains("markers 22.54000,113.95000 22.54200,113.95200 22.54000,113.95000;"));

        activity.btnPlaySpeed.performClick();
        idle(0);
        activity.btnPlay.performClick();
        idle(600);
        map = FindDroneActivityTest.shownMap(activity.getWindow().getDecorView());
        assertTrue(map, map.contains("22.54200,113.95200 22.54100,113.95100;"));
        assertEquals("3.0 m/s", activity.tvHorizontalSpeed.getText().toString());

        idle(0);
        activity.btnShare.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File[] shared = activity.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".txt"));
        String text = new String(Files.readAllBytes(shared[0].toPath()));
        assertTrue(text, text.contains("\"mileage\":30.0") && text.contains("\"points\":[{"));
    }
}
