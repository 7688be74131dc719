/*
 * Feeds raw records straight into a LiHuangActivity with no drone or network. It checks that a
 * position record's latitude and longitude land in the right preference keys. It also checks that
 * the height and distance readouts are only zeroed on the third stopped state in a row.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.phone.Phone;

/**
 * The LiHuang screen's telemetry rules: the drone's position (latitude first on the wire) is kept
 * longitude first, as the base and the map take it; the readouts drop to zero only after three
 * stopped states in a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class LiHuangTelemetryTest {

    /**
     * Each test builds its own activity, so the stopped-state count starts fresh.
     */
    private final LiHuangActivity screen = Robolectric.buildActivity(LiHuangActivity.class).setup().get();

    @Test
    public void positionIsKeptLongitudeFirst() {
        // Both values are in units of 1e-7 degrees: 225431000 is 22.5431.
        int lat = 225431000, lon = 1139508000;
        // Each value is written as four little-endian bytes, latitude first, as the record carries
        // it.
        screen.onDataReceived(8002, new byte[]{(byte) lat, (byte) (lat >> 8), (byte) (lat >> 16), (byte) (lat >> 24),
                (byte) lon, (byte) (lon >> 8), (byte) (lon >> 16), (byte) (lon >> 24)});
        // These are the preferences under the name "VISON", where the screen keeps the drone's
        // position.
        SharedPreferences kept = screen.getSharedPreferences("VISON", Context.MODE_PRIVATE);
        assertEquals(22.5431f, kept.getFloat("drone_latitude", 0), 1e-4f);
        assertEquals(113.9508f, kept.getFloat("drone_longitude", 0), 1e-4f);
    }

    @Test
    public void readoutsZeroAfterThreeStoppedStates() {
        // The two records differ only in their last byte, 1 versus 15.
        byte[] flying = {100, 0, 50, 0, 20, 0, 10, 0, 1}, stopped = {100, 0, 50, 0, 20, 0, 10, 0, 15};
        screen.onDataReceived(8016, flying);
        assertEquals("H:5.0", screen.tvVertical.getText().toString());
        screen.onDataReceived(8016, stopped);
        screen.onDataReceived(8016, stopped);
        // After two stopped records, the last flying height is still shown.
        assertEquals("H:5.0", screen.tvVertical.getText().toString());
        screen.onDataReceived(8016, stopped);
        // The third stopped record in a row zeroes both height and distance.
        assertEquals("H:0.0", screen.tvVertical.getText().toString());
        assertEquals("D:0.0", screen.tvLevel.getText().toString());
    }
}
