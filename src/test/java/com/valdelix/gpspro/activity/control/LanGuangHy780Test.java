/*
 * Opens the LanGuangHyActivity screen for code HC780VFX and waits for the GPS mode to appear. It
 * then takes off, which shows that status records before any 3009 record reach the screen in full.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;

/**
 * LanGuangHyActivity for customer code HC780VFX, whose magnetic warning reads the extension record
 * 3009: status records that come before any 3009 (the stand-in drone sends none) are shown whole,
 * up to the GPS mode.
 */
public class LanGuangHy780Test extends LanGuangScreen {

    @Test
    public void statusBeforeTheExtensionRecord() throws Exception {
        Activity screen = play("HC780VFX");
        assertEquals(LanGuangHyActivity.class, screen.getClass());
        // This only passes if the status records are decoded as far as the mode field, even though
        // no 3009 record has arrived.
        until(() -> text(R.id.tv_mode).equals(screen.getString(R.string.gps_mode_new)));
        takeOff();
    }
}
