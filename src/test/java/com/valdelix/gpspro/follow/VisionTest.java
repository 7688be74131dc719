/*
 * Starts a Vison 17.1 drone and waits until the app has taken 17 as its primary code. It turns on
 * visual follow and draws a box on the video, expecting full-right roll with neutral pitch. It
 * turns follow off and expects neutral sticks again. It then toggles the gesture and obstacle
 * detectors and checks by thread stacks that their loops start and end. The drone is stopped in
 * finally even when a step fails.
 */
package com.valdelix.gpspro.follow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.flight.CustomerCodeManager;
import app.flight.obstacle.ObstacleDetector;
import app.rxbus.gesture.HandGestureDetector;

import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.drone.Drone;
import standin.phone.Phone;

/** Visual follow, hand gestures and vision obstacle from their More tiles, on the live video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class VisionTest {
    /**
     * Appended by the drone's thread while the test reads it, so it allows concurrent appends and
     * reads.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Test
    public void followSteersTheSticksAndDetectorsStartAndStop() throws Exception {
        Drone drone = new Drone(new String[]{"vison", "--code", "17.1"}, log::add);
        drone.start();
        try {
            Phone phone = Phone.start();
            phone.step("wifi");
            // Play is only tapped once the code has arrived, within 40 waits of 250 ms.
            for (int i = 0; i < 40 && CustomerCodeManager.getInstance().getPrimaryCode() != 17; i++) {
                phone.step("wait 250");
            }
            for (String step : new String[]{"tap btn_play", "wait 1000", "tap btn_more", "tap Follow"}) {
                phone.step(step);
            }
            // a box drawn on the left of the picture, halfway down: roll full right, pitch neutral
            View box = phone.activity().findViewById(R.id.follow_view);
            int w = box.getWidth(), h = box.getHeight();
            // The box spans 15–25% of the width and 30–70% of the height, so its centre is at 20%
            // across and 50% down.
            drag(phone, box, w * 15 / 100, h * 30 / 100, w * 25 / 100, h * 70 / 100);
            // Only sticks logged after the box is drawn count.
            int mark = log.size();
            // Polls for up to 10 s until a sticks line shows full-right roll and neutral pitch.
            for (int i = 0; i < 40 && !sticksSince(mark).contains("pitch=64 roll=127"); i++) {
                phone.step("wait 250");
            }
            assertTrue(sticksSince(mark).contains("pitch=64 roll=127"));

            phone.step("tap btn_more");
            phone.step("tap Follow");
            // The 300 ms pause lets the last follow-driven frames go out before the new mark.
            phone.step("wait 300");
            mark = log.size();
            phone.step("wait 500");
            assertFalse(sticksSince(mark).contains("roll=127"));
            // Within the next 500 ms the sticks must be back at neutral pitch and roll, with no
            // full-right roll left.
            assertTrue(sticksSince(mark).contains("pitch=64 roll=63"));

            phone.step("tap btn_more");
            phone.step("tap Gestures");
            assertTrue(settles(phone, HandGestureDetector.class, true));
            phone.step("tap btn_more");
            phone.step("tap Gestures");
            assertTrue(settles(phone, HandGestureDetector.class, false));

            phone.step("tap btn_more");
            // the user scrolls the tiles to the end
            RecyclerView tiles = ShadowDialog.getLatestDialog().findViewById(R.id.rv_more);
            // The obstacle tile is scrolled into view so that a tap by its label can reach it.
            tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
            phone.step("wait 100");
            phone.step("tap Vision obstacle");
            assertTrue(settles(phone, ObstacleDetector.class, true));
            phone.step("tap btn_more");
            // Opening More again makes a new dialog, so the list is looked up again and scrolled
            // again.
            tiles = ShadowDialog.getLatestDialog().findViewById(R.id.rv_more);
            tiles.scrollToPosition(tiles.getAdapter().getItemCount() - 1);
            phone.step("wait 100");
            phone.step("tap Vision obstacle");
            assertTrue(settles(phone, ObstacleDetector.class, false));
        } finally {
            drone.stop();
        }
    }

    private static void drag(Phone phone, View view, int x0, int y0, int x1, int y1) {
        int[] at = new int[2];
        // The box's offsets are turned into window coordinates so the gesture can go to the decor
        // view and be routed as a real touch.
        view.getLocationInWindow(at);
        View root = phone.activity().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + x1, at[1] + y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1, 0));
    }

    private String sticksSince(int mark) {
        StringBuilder out = new StringBuilder();
        // The copy keeps the indexes fixed while the drone keeps appending lines.
        List<String> lines = new ArrayList<>(log); // a copy: the drone logs on meanwhile
        // mark comes from an earlier log size and the list only grows, so the sublist bounds stay
        // valid.
        for (String line : lines.subList(mark, lines.size())) {
            if (line.contains("sticks")) out.append(line).append('\n');
        }
        return out.toString();
    }

    /** The detector's loop runs on its own thread: it starts, or ends after its frame, within 10 s. */
    private static boolean settles(Phone phone, Class<?> detector, boolean on) {
        // Polls up to 100 times at 100 ms (10 s) until the detector's running state matches on.
        for (int i = 0; i < 100 && running(detector) != on; i++) {
            phone.step("wait 100");
        }
        return running(detector) == on;
    }

    /** A thread is in the detector's loop. */
    private static boolean running(Class<?> detector) {
        // Scans every thread's stack for a frame in the detector class's subscribe method.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals(detector.getName()) && e.getMethodName().equals("subscribe")) return true;
            }
        }
        return false;
    }
}
