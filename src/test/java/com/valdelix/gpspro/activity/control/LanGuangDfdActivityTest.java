package com.valdelix.gpspro.activity.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** LanGuangDfdActivity (customer code DFLLG401, which the compatible-model list also names). */
public class LanGuangDfdActivityTest extends LanGuangScreen {

    @Test
    public void fliesFromTheStart() throws Exception {
        assertEquals(LanGuangDfdActivity.class, play("DFLLG401").getClass());
        takeOff();
        returnAndLand();
    }
}
