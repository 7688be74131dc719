/*
 * Flies a DFLLG401 drone that reports no satellites, from Play through take-off to return and
 * landing. It checks that the LanGuangDfdActivity screen opens and shows the indoor mode.
 */
package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import com.valdelix.macrochip.gps.pro.R;

import org.junit.Test;

/** LanGuangDfdActivity (customer code DFLLG401, which the compatible-model list also names), indoors. */
public class LanGuangDfdActivityTest extends LanGuangScreen {

    @Test
    public void fliesFromTheStart() throws Exception {
        // The "--sats 0" option makes the drone report no satellites, so the mode shown must be
        // indoor.
        assertEquals(LanGuangDfdActivity.class, play("DFLLG401", "--sats", "0").getClass());
        takeOff();
        assertEquals(phone.activity().getString(R.string.indoor_mode_new), text(R.id.tv_mode)); // no satellites, no GPS mode
        returnAndLand();
    }
}
