/*
 * Base for the LanGuang tests. play starts a Drone with the family and customer code, collects
 * every line it logs into log, and starts the phone. It joins the Wi-Fi, waits for the settings
 * exchange and taps Play. until, expect and text poll the phone's screen and that log. takeOff and
 * returnAndLand build on them and must run in that order after play. stop shuts the drone down
 * after each test.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * The LanGuang screens from the program's start: the stand-in drone (family languang) identifies
 * itself, its customer code picks the screen, and what the screen sends is read back from the
 * drone's log as it decoded the frames. The app binds fixed ports, so each screen's test class runs
 * one app (its own JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public abstract class LanGuangScreen {
    /**
     * The drone adds lines from its own thread while the test reads them, so the list must allow
     * concurrent appends and iteration.
     */
    protected final List<String> log = new CopyOnWriteArrayList<>();
    protected Drone drone;
    protected Phone phone;

    @After
    public void stop() {
        // play may have failed before drone was set.
        if (drone != null) drone.stop();
    }

    /** Starts the drone with the customer code (and options), joins its Wi-Fi and taps Play. */
    protected Activity play(String code, String... options) throws Exception {
        // The first three arguments are fixed; any options from the caller follow them.
        List<String> args = new ArrayList<>(List.of("languang", "--code", code));
        args.addAll(List.of(options));
        drone = new Drone(args.toArray(new String[0]), log::add);
        drone.start();
        phone = Phone.start();
        phone.step("wifi");
        // Play is only tapped after the app has sent its height and distance settings and the
        // drone has logged them as saved.
        expect("settings height=\\d+ distance=\\d+ -> saved");
        phone.step("wait 500");
        phone.step("tap btn_play");
        phone.step("wait 500");
        return phone.activity();
    }

    protected void until(BooleanSupplier done) {
        // Waits at most 100 steps of 200 ms (20 s of phone time) and stops early once the
        // condition holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.step("wait 200");
        if (done.getAsBoolean()) return;
        // On timeout, the last eight log lines go into the failure message, or fewer when the log
        // is shorter.
        List<String> last = new ArrayList<>(log);
        fail(String.join("\n", last.subList(Math.max(0, last.size() - 8), last.size())));
    }

    /** Waits for the drone to log a line matching the pattern. */
    protected void expect(String regex) {
        // find matches anywhere in a line, so a pattern only needs to cover part of the logged
        // text.
        Pattern p = Pattern.compile(regex);
        until(() -> log.stream().anyMatch(l -> p.matcher(l).find()));
    }

    protected String text(int id) {
        return ((TextView) phone.activity().findViewById(id)).getText().toString();
    }

    /** A finger down on the view's middle, moved by (dx, dy); lifted unless held. */
    protected void drag(View v, float dx, float dy, boolean hold) {
        // Touches start at the view's centre, in the view's own coordinates, because the events go
        // straight to the view.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A zero offset sends no move, only a press (and a release unless hold is set).
        if (dx != 0 || dy != 0) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        // With hold set, no release is sent and the stick stays deflected until a later drag
        // without hold.
        if (!hold) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Take-off goes out, and the drone's height comes back on screen. */
    protected void takeOff() {
        phone.step("tap btn_fly");
        expect("control sticks .* flags=takeoff");
        // 3 m up: near home the return lands at once, and from there the drone is still in the air for the Land tap
        until(() -> height() >= 3);
        assertEquals(phone.activity().getString(R.string.fly_mode), text(R.id.tv_tip));
    }

    /** Return, then landing; the height shown falls (or the drone, near home, is down already). */
    protected void returnAndLand() {
        phone.step("tap btn_turn_back");
        expect("flags=return");
        phone.step("tap btn_fly");
        expect("flags=land");
        // Takes the height at the moment landing is logged, so the wait below needs a lower
        // reading than that one.
        float height = height();
        // Zero counts as landed even when it equals the starting reading, for example when the
        // drone was already down.
        until(() -> height() < height || height() == 0);
    }

    private float height() {
        // Drops the two-character prefix of the label, so "H:5.0" is parsed as 5.0.
        return Float.parseFloat(text(R.id.tv_vertical).substring(2));
    }
}
