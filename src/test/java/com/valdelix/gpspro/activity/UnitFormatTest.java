/*
 * Checks TrackMapActivity's static distance and speed formatters for each unit setting, with no
 * Robolectric run.
 */
package com.valdelix.gpspro.activity;

import static org.junit.Assert.assertEquals;

import com.valdelix.gpspro.setting.layout.UnitLayout;

import org.junit.Test;

/** Record and replay readouts in the unit chosen in the settings. */
public class UnitFormatTest {

    @Test
    public void distancesInFeetOrMetres() {
        // 100 m × 3.28084 = 328.084, shown to one decimal as 328.1 ft. Both metric settings keep
        // distances in metres.
        assertEquals("328.1 ft", TrackMapActivity.formatDistance(100, UnitLayout.UNIT_BRITISH));
        assertEquals("100.0 m", TrackMapActivity.formatDistance(100, UnitLayout.UNIT_METRIC_M));
        assertEquals("100.0 m", TrackMapActivity.formatDistance(100, UnitLayout.UNIT_METRIC_KM));
    }

    @Test
    public void speedsPerUnit() {
        // 5 m/s × 3.28084 = 16.4 ft/s; 5 × 3.6 = 18.0 km/h, which only the km setting uses.
        assertEquals("16.4 ft/s", TrackMapActivity.formatSpeed(5, UnitLayout.UNIT_BRITISH));
        assertEquals("5.0 m/s", TrackMapActivity.formatSpeed(5, UnitLayout.UNIT_METRIC_M));
        assertEquals("18.0 km/h", TrackMapActivity.formatSpeed(5, UnitLayout.UNIT_METRIC_KM));
    }
}
