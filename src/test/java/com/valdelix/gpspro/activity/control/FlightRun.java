/*
 * Does the shared start of the control-screen tests: it starts a Drone with the given arguments,
 * starts the phone, joins Wi-Fi, waits for Play and taps it. Tests then drive the phone and use
 * sent to do user steps and wait for a matching line in the drone's log. until is the only wait,
 * with a limit of 100 steps of 200 ms, and it fails with the drone's last 8 lines. stick, phoneAt
 * and sendWaypoints build touch and GPS input. close stops the Drone.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.macrochip.gps.pro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * One flight from the program's start: the stand-in drone of one family, the phone joining its
 * Wi-Fi, Play on the Control tab; then the user's steps and what the drone logged for them.
 */
public final class FlightRun implements AutoCloseable {

    /**
     * Every line the Drone logs; thread-safe, as it grows while tests read it.
     */
    public final List<String> log = new CopyOnWriteArrayList<>();
    final Drone drone;
    public final Phone phone;

    /**
     * The Drone starts before the phone so Wi-Fi has a drone to join. Play is tapped only once it
     * is enabled.
     */
    public FlightRun(String... droneArgs) throws IOException {
        drone = new Drone(droneArgs, log::add);
        drone.start();
        phone = Phone.start();
        phone.step("wifi");
        until(() -> phone.activity().findViewById(R.id.btn_play).isEnabled(), "Play enabled");
        phone.step("tap btn_play");
    }

    <T extends Activity> T screen(Class<T> type) {
        // Requires the exact class, not a subclass, before the cast.
        assertEquals(type, phone.activity().getClass());
        return type.cast(phone.activity());
    }

    void until(BooleanSupplier ok, String what) {
        // At most 100 waits of 200 ms, about 20 s.
        for (int i = 0; i < 100 && !ok.getAsBoolean(); i++) phone.step("wait 200");
        List<String> last = new ArrayList<>(log); // a copy: the drone logs on meanwhile
        // The message shows at most the last 8 lines; with fewer lines, all of them.
        assertTrue(what + "; the drone's last lines: " + last.subList(Math.max(0, last.size() - 8), last.size()), ok.getAsBoolean());
    }

    /** Does the steps, then waits for the drone to log a line with the pattern; returns its match. */
    Matcher sent(String regex, String... steps) {
        // Each step string runs in order before the wait begins.
        return sent(regex, () -> {
            for (String s : steps) phone.step(s);
        });
    }

    /** Does what the user does, then waits for the drone to log a line with the pattern. */
    Matcher sent(String regex, Runnable user) {
        // The log size is taken before the user acts, so only lines logged after that can match.
        int from = log.size();
        user.run();
        Pattern p = Pattern.compile(regex);
        // A one-slot array, because the lambda cannot assign a local.
        Matcher[] m = new Matcher[1];
        until(() -> {
            for (int i = from; i < log.size(); i++) {
                // find matches anywhere in the line; scanning from the start index returns the
                // earliest matching line.
                if ((m[0] = p.matcher(log.get(i))).find()) return true;
            }
            return false;
        }, "drone got " + regex);
        // Holds the groups of that line, such as the throttle value BiTe reads.
        return m[0];
    }

    /** A finger put on the stick area, then (once the knob is laid out there) pushed up to the top; or let go. */
    void stick(View rockers, boolean push) {
        // Touches at the middle of the stick area.
        float x = rockers.getWidth() / 2f, y = rockers.getHeight() / 2f;
        if (push) {
            touch(rockers, MotionEvent.ACTION_DOWN, x, y);
            phone.step("wait 100");
            // 1000 px above the middle, beyond the top of any such view, so the knob ends at its
            // upper limit.
            touch(rockers, MotionEvent.ACTION_MOVE, x, y - 1000);
        } else {
            // Lifting at the middle lets the stick go.
            touch(rockers, MotionEvent.ACTION_UP, x, y);
        }
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is returned to the pool once dispatched.
        e.recycle();
    }

    /** The phone's GPS reports a fix here. */
    void phoneAt(double lat, double lon) {
        phone.step("gps " + lat + "," + lon);
        // Gives the app 100 ms to take the fix.
        phone.step("wait 100");
    }

    /** Opens the screen's map, taps count points on it and sends them. */
    void sendWaypoints(BaseControlActivity screen, int count) {
        phone.step("tap iv_window_switch");
        View map = screen.mapView;
        for (int i = 0; i < count; i++) { // rows of six
            // Columns at 30%…80% of the width, and each row of six sits 10% higher from 60%. For
            // example, i = 7 lands at 0.4 width and 0.5 height.
            float x = map.getWidth() * (0.3f + 0.1f * (i % 6)), y = map.getHeight() * (0.6f - 0.1f * (i / 6));
            touch(map, MotionEvent.ACTION_DOWN, x, y);
            touch(map, MotionEvent.ACTION_UP, x, y);
        }
        // Sends every point tapped, in order.
        phone.step("tap send_point_btn");
    }

    @Override
    public void close() {
        drone.stop();
    }
}
