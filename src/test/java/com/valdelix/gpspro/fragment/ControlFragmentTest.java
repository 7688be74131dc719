package com.valdelix.gpspro.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * The Control tab with the drone joined: restarted in another language, it shows the firmware and
 * enables Play again; once it is gone, the link's news reaches no screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class ControlFragmentTest {

    @Test
    public void restartInAnotherLanguageEnablesPlayAgainAndLeavingIsQuiet() throws Exception {
        Drone drone = new Drone(new String[]{"vison"}, line -> { });
        drone.start();
        try {
            Phone phone = Phone.start();
            phone.step("wifi");
            assertTrue(phone.screen(), playReady(phone));
            phone.step("tap tv_tab_title#3");
            phone.step("tap btn_language");
            phone.step("tap Deutsch");
            phone.step("tap OK");
            assertTrue(phone.screen(), phone.screen().contains("[de]") && playReady(phone));
            // Left, then the drone's Wi-Fi goes: the link reports the lost firmware to no screen.
            phone.step("back");
            phone.step("wifi off");
            phone.step("wait 1000");
            assertNull(phone.activity());
        } finally {
            drone.stop();
        }
    }

    private static boolean playReady(Phone phone) {
        for (int i = 0; i < 20 && !ready(phone.screen()); i++) {
            phone.step("wait 500");
        }
        return ready(phone.screen());
    }

    private static boolean ready(String screen) {
        return screen.contains("Firmware ver: ") && screen.contains("[btn_play] \"Play\"\n");
    }
}
