/*
 * Runs the XG0001FX drone from Play and waits for its control and extension records. It then
 * checks that holding the right stick changes the stick bytes, and flies take-off, return and
 * landing.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;

/** LanGuangHyActivity (customer code XG0001FX): its control and extension records, take-off, return, landing. */
public class LanGuangHyActivityTest extends LanGuangScreen {

    @Test
    public void fliesFromTheStart() throws Exception {
        Activity screen = play("XG0001FX");
        assertEquals(LanGuangHyActivity.class, screen.getClass());
        expect("control extension");
        View right = screen.findViewById(R.id.rocker_right);
        drag(right, 400, 0, true); // the right stick held right: roll
        // The first value after "control sticks " has to be a three-digit number from 200 to 299,
        // which the held drag is expected to produce.
        expect("control sticks 2\\d\\d ");
        // A press and release with no movement lets go of the stick before take-off.
        drag(right, 0, 0, false);
        takeOff();
        returnAndLand();
    }
}
