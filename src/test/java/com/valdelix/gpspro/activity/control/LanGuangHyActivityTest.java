package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** LanGuangHyActivity (customer code XG0001FX): its control and extension records, take-off, return, landing. */
public class LanGuangHyActivityTest extends LanGuangScreen {

    @Test
    public void fliesFromTheStart() throws Exception {
        assertEquals(LanGuangHyActivity.class, play("XG0001FX").getClass());
        expect("control extension");
        takeOff();
        returnAndLand();
    }
}
