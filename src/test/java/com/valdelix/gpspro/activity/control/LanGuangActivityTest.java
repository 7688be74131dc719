/*
 * Flies the LanGuang screen for customer code JYLGMK01 in one test. The steps run in order: the
 * left stick up then centred, take-off, orbit, follow twice, two waypoints, then return. Each step
 * is checked by lines the drone logs and by the tip text the screen shows. tip waits for the
 * screen's tip to match a string resource. mapOf finds the map view to tap the waypoints on.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;

/** LanGuangActivity (customer code JYLGMK01): its jobs in one flight. */
public class LanGuangActivityTest extends LanGuangScreen {

    @Test
    public void fliesFromTheStart() throws Exception {
        Activity screen = play("JYLGMK01");
        assertEquals(LanGuangActivity.class, screen.getClass());
        // The satellite label must reach at least 6.
        until(() -> Integer.parseInt(text(R.id.tv_level_number)) >= 6); // the GPS count the drone reports

        // the left stick held up raises the throttle channel; released, it centres
        View left = screen.findViewById(R.id.rocker_left);
        drag(left, 0, -400, true);
        // The third value is the throttle channel: 2xx with the stick up, against 128 centred.
        expect("control sticks 128 128 2\\d\\d \\d+ ");
        drag(left, 0, 0, false);
        // Emptied first, so the centred line must arrive after the release.
        log.clear();
        expect("control sticks 128 128 128 128 ");

        takeOff();

        // orbit and follow from the More popup
        phone.step("tap btn_more");
        phone.step("tap Orbit");
        expect("circle radius=5 ");
        // Orbit shows as a circle flag after its radius.
        expect("flags=circle");
        tip(R.string.around_mode);
        // The phone's fix comes before Follow; the drone logs it longitude first.
        phone.step("gps 22.5,114.0");
        phone.step("tap btn_more");
        phone.step("tap Follow");
        expect("flags=follow");
        tip(R.string.follow_mode);
        expect("phone location lon=114\\.0+ lat=22\\.50+");
        phone.step("wait 1500"); // the follow flag is pulsed for a second
        // the Follow tile also lays the vision follow box over the screen (and the map's buttons): a
        // second tap takes it off and sends no follow again
        log.clear();
        phone.step("tap btn_more");
        phone.step("tap Follow");
        phone.step("wait 1000");
        assertFalse(log.toString(), log.stream().anyMatch(l -> l.contains("flags=follow")));

        // two points tapped on the map, sent, acknowledged, then flown
        phone.step("tap btn_more");
        phone.step("tap Waypoints");
        phone.step("wait 300");
        View map = mapOf(screen.findViewById(R.id.layout_map));
        // Two taps, 60 px left and right of the map's centre.
        for (int dx : new int[]{-60, 60}) {
            long t = SystemClock.uptimeMillis();
            float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f;
            map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Each tap lifts 50 ms after it goes down.
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        phone.step("tap send_point_btn");
        // Each point is logged as received before the route flag is set.
        expect("waypoint 0 .* -> received");
        expect("waypoint 1 .* -> received");
        expect("flags=waypoints");
        tip(R.string.point_mode);

        returnAndLand();
    }

    /** The drone's flight mode comes back as the screen's tip. */
    private void tip(int text) {
        // Compares against the resource string, in the locale the app is showing.
        until(() -> text(R.id.tv_tip).equals(phone.activity().getString(text)));
    }

    private static View mapOf(View v) {
        // The first MapView found depth-first; null when the subtree has none.
        if (v instanceof com.google.android.gms.maps.MapView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View map = mapOf(((ViewGroup) v).getChildAt(i));
            if (map != null) return map;
        }
        return null;
    }
}
