package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** J20: Find drone shows the phone and the drone where the last flight left it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindDroneActivityTest {

    /** What the map shows: the map view's description (see the Google Maps stand-in). */
    static String shownMap(View view) {
        if (view instanceof com.google.android.gms.maps.MapView) {
            return String.valueOf(view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String map = shownMap(((ViewGroup) view).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }

    @Test
    public void showsPhoneAndLastDronePosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // as the control screen's saveDroneLocation leaves them
        app.getSharedPreferences("VISON", Context.MODE_PRIVATE).edit()
                .putFloat("drone_longitude", 113.9543f).putFloat("drone_latitude", 22.5431f).commit();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.5402);
        phone.setLongitude(113.9504);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(phone);

        FindDroneActivity activity = Robolectric.buildActivity(FindDroneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String map = shownMap(activity.getWindow().getDecorView());
        assertTrue(map, map.contains("markers 22.54020,113.95040 22.54310,113.95430;"));
        assertTrue(activity.baseMapView.getBaseMap().isDroneMarkerShown());
    }
}
