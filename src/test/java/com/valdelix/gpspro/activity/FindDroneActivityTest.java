/*
 * Starts the app with the Drone and a phone GPS fix, joins, opens the control screen, then checks
 * the drone's position in the map's text description. It then goes back, opens Help → Find drone,
 * and checks that both the phone and the remembered drone position are marked. The map is read
 * through shownMap, a depth-first search for the first MapView, which FlightRecordsTest also uses.
 * A fresh Drone is started before the test and stopped after it, even on failure.
 */
package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * Find drone from the program's start: the Vison screen shows the stand-in drone on its map and keeps its
 * position; Help → Find drone then shows the phone and the drone where that flight left it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindDroneActivityTest {

    /**
     * Thread-safe, as the Drone adds lines while the test runs.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private Drone drone;

    /** What the map shows: the map view's description (see the Google Maps stand-in). */
    static String shownMap(View view) {
        // The first MapView found depth-first wins. String.valueOf turns a missing description
        // into "null", so a found map never yields null.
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
        // Null means there is no MapView anywhere in this subtree.
        return null;
    }

    @Before
    public void startDrone() throws Exception {
        drone = new Drone(new String[]{"vison"}, log::add);
        drone.start();
    }

    @After
    public void stopDrone() {
        drone.stop();
    }

    @Test
    public void showsPhoneAndLastDronePosition() {
        Phone phone = Phone.start();
        // The phone has a fix before joining, so both screens can place the phone.
        phone.step("gps 22.5402,113.9504");
        phone.step("wifi");
        // Up to 40 waits of 250 ms, about 10 s.
        for (int i = 0; i < 40 && !phone.activity().findViewById(R.id.btn_play).isEnabled(); i++) {
            phone.step("wait 250"); // Play waits for the drone's firmware version
        }
        phone.step("tap btn_play");
        phone.step("wait 1500");
        String map = shownMap(phone.activity().getWindow().getDecorView());
        // Positions show with five decimals as "lat,lon"; the leading space keeps the match on a
        // whole coordinate.
        assertTrue(map, map.contains(" 22.54310,113.95080;")); // the drone, after the phone, on the control screen's map
        // Back from the control screen to the tabs, where Help holds the Find drone button.
        phone.step("back");
        phone.step("tap Help");
        phone.step("tap btn_find_drone");
        phone.step("wait 1000");

        FindDroneActivity activity = (FindDroneActivity) phone.activity();
        map = shownMap(activity.getWindow().getDecorView());
        // the phone, then the drone at the stand-in's home (22.5431,113.9508)
        assertTrue(map, map.contains("markers 22.54020,113.95040 22.54310,113.95080;"));
        // The marker must really be drawn, not just listed in the description.
        assertTrue(activity.baseMapView.getBaseMap().isDroneMarkerShown());
    }
}
