/*
 * Takes off a Vison drone and opens the Waypoints map. It checks that the map's delete buttons and
 * map-type button react rather than the controls under them. It taps 32 points, of which the map
 * keeps 31, then sends them. The first point must appear in the drone's log, truncated to seven
 * decimals with latitude first, and the tip must show point mode.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.common.map.GeoPoint;

import com.valdelix.macrochip.gps.pro.R;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.phone.Phone;

/**
 * Waypoints on the Vison screen: in the air, the Waypoints tile shows the map, whose buttons answer; taps
 * make points up to the 31 the waypoint frame holds, send puts them in the frame (latitude first)
 * and the drone flies them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisonWaypointTest {

    private FlightRun run;
    private List<String> log;

    @After
    public void stopDrone() {
        if (run != null) run.close();
    }

    @Test
    public void sendsTheMapsPoints() throws Exception {
        run = new FlightRun("vison"); // Play waits for the drone's firmware version
        log = run.log;
        Phone phone = run.phone;
        phone.step("wait 1000");
        VisonActivity screen = (VisonActivity) phone.activity();
        // The Waypoints tile is only offered in the air, so take-off comes first.
        phone.step("tap btn_fly");
        phone.step("wait 1500");
        phone.step("tap btn_more");
        phone.step("tap Waypoints");
        // the map's delete buttons are not under the screen's own: with no point, they say so
        for (String button : new String[]{"point_delete_btn", "btn_single_point_delete"}) {
            phone.screen();
            phone.step("tap " + button);
            String shown = phone.screen();
            // Each delete tap with no points must show only the no-point toast and no popup.
            assertTrue(shown, shown.contains("-- toast \"" + screen.getString(R.string.not_point) + "\"") && !shown.contains("-- popup"));
        }
        phone.step("tap show_type_btn"); // the map types, not the screen's Back above it
        // Pressing the map-type button must leave the activity open and show the satellite button.
        assertTrue(phone.screen(), phone.activity() == screen && phone.screen().contains("[satellite_btn]"));
        // A second press closes the map types again before the points are tapped.
        phone.step("tap show_type_btn");

        // 32 taps, 40 px apart around the drone's marker: the map keeps the 31 the waypoint frame holds
        Rect r = new Rect();
        screen.mapView.getGlobalVisibleRect(r);
        for (int i = 0; i < 32; i++) {
            // The points form a grid of 8 columns, from 160 px left of centre to 120 px right, and
            // 4 rows at -80, -40, +40 and +80 px, leaving the centre row clear. For example i = 9
            // gives column 1 and row 1, which is centre x - 120 and centre y - 40.
            tap(screen.mapView.getRootView(), r.exactCenterX() - 160 + 40 * (i % 8), r.exactCenterY() + new int[]{-80, -40, 40, 80}[i / 8]);
        }
        // Reads the points back from the map itself, so the expected coordinates are the ones the
        // map produced from the taps.
        List<GeoPoint> points = screen.mapView.getLngLats();
        assertEquals(31, points.size());
        phone.step("tap send_point_btn");
        phone.step("wait 1500");

        // Truncates rather than rounds: 22.54312345678 × 1e7 gives the int 225431234, which is
        // 22.5431234 again. At 113.95 the product, about 1.14e9, still fits in an int.
        String first = String.format(Locale.ROOT, "waypoints 31 first %s,%s", (int) (points.get(0).getLatitude() * 1e7) / 1e7,
                (int) (points.get(0).getLongitude() * 1e7) / 1e7);
        // Only the end of each line is matched, so whatever the drone logs before the text doesn't
        // matter.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.endsWith(first)));
        assertEquals(screen.getString(R.string.point_mode), ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
    }

    private static void tap(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
