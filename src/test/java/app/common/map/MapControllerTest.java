package app.common.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.gpspro.view.map.BaseMapView;
import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Waypoint editing: taps add points up to the limit, a marker tap selects one, deleting an empty list tells so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapControllerTest {

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void editsWaypoints() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseMapView mapView = new BaseMapView(activity);
        activity.setContentView(mapView);
        mapView.initMap(null, false);
        MapController map = mapView.getBaseMap();
        map.setMarkerIcons(new int[]{R.drawable.ic_map_point_marker1, R.drawable.ic_map_point_marker2}, 2);
        map.setMaxPoints(2);
        map.setEmptyHint(R.string.not_point);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isMapLoaded());

        tap(mapView, 100, 200);
        tap(mapView, 300, 200);
        tap(mapView, 500, 200);
        List<GeoPoint> points = map.getPoints();
        assertEquals(2, points.size());
        assertTrue(points.get(0).getLongitude() < points.get(1).getLongitude());

        // the first point's pin stands above its point
        tap(mapView, 100, 195);
        map.deleteSelectedPoint();
        assertEquals(points.get(1).getLongitude(), map.getPoints().get(0).getLongitude(), 0);

        map.deleteLastPoint();
        map.deleteLastPoint();
        assertEquals(0, map.getPoints().size());
        assertEquals(activity.getString(R.string.not_point), ShadowToast.getTextOfLatestToast());
    }
}
