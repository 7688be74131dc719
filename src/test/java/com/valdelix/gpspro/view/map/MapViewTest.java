/*
 * Puts a MapView straight into a bare landscape activity, sets a two-point limit on its base map
 * and feeds it synthetic taps built from MotionEvents. Taps add waypoints and a tap on a pin
 * selects it. Buttons delete the selected point, send the rest to the fly listener and delete
 * points. Clicks idle the main looper so posted work finishes before the checks.
 */
package com.valdelix.gpspro.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.common.map.GeoPoint;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Waypoints, the map's part: the control screen's map takes waypoints by taps up to its limit, deletes the
 * selected one, hands the rest to the screen on send, and says so when there is nothing to delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w780dp-h360dp-land")
public class MapViewTest {

    private static void tap(View view, float x, float y) {
        // A press and a release at the same spot, 50 ms apart, form one tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void click(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takesWaypointsAndSendsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        mapView.initMap(null, false);
        List<GeoPoint> sent = new ArrayList<>();
        mapView.setOnPointFlyListener(sent::addAll);
        // A limit of 2 lets the third tap show that the map refuses points beyond it.
        mapView.getBaseMap().setMaxPoints(2);
        shadowOf(Looper.getMainLooper()).idle();

        tap(mapView, 200, 200);
        tap(mapView, 400, 200);
        tap(mapView, 600, 200);
        List<GeoPoint> points = mapView.getLngLats();
        // Three taps give two points: the tap at x=600 was refused.
        assertEquals(2, points.size());
        // Taps further right give larger longitudes, so the list keeps tap order.
        assertTrue(points.get(0).getLongitude() < points.get(1).getLongitude());

        // the first point's pin stands above its point
        tap(mapView, 200, 195);
        // Deleting the selected first point leaves the second, so send hands over exactly that
        // one.
        click(mapView, R.id.btn_single_point_delete);
        click(mapView, R.id.send_point_btn);
        assertEquals(1, sent.size());
        // Zero tolerance: the sent longitude must equal the second point's exactly.
        assertEquals(points.get(1).getLongitude(), sent.get(0).getLongitude(), 0);

        // Two presses ensure that at least the second meets a map with no points, which must toast
        // not_point.
        click(mapView, R.id.point_delete_btn);
        click(mapView, R.id.point_delete_btn);
        assertEquals(activity.getString(R.string.not_point), ShadowToast.getTextOfLatestToast());
    }
}
