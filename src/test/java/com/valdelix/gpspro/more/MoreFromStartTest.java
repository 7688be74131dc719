/*
 * Runs a Drone that writes every frame it receives into a log list, then drives the app with Phone
 * steps to the More popup. The test checks both the drone's log and the phone's screen dump. The
 * drone is started before the phone joins Wi-Fi and is stopped in finally, even when an assertion
 * fails.
 */
package com.valdelix.gpspro.more;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.drone.Drone;
import standin.phone.Phone;

/** The More popup from the start: btn_more on the Vison screen, speed sets the stick flag and shows checked, orbit starts the orbit; the mirror tile says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreFromStartTest {

    @Test
    public void speedAndOrbitTilesReachTheDrone() throws Exception {
        // The list is copy-on-write because the drone adds lines while the test streams over them.
        List<String> log = new CopyOnWriteArrayList<>();
        Drone drone = new Drone(new String[]{"vison"}, log::add);
        drone.start();
        try {
            Phone phone = Phone.start();
            // The waits give the app time to find the drone after joining Wi-Fi and to open the
            // flight screen before btn_more is tapped.
            for (String step : List.of("wifi", "wait 3000", "tap btn_play", "wait 2000", "tap btn_more")) {
                step(phone, step);
            }
            // Phone indices count from one, so #10 is the speed tile, the tenth in the list
            // MorePopupTest checks.
            step(phone, "tap iv_more#10");
            step(phone, "wait 500");
            // The flag travels in the stick frames, so any sticks line with speed among its flags
            // proves the tap reached the drone.
            assertTrue(log.stream().anyMatch(l -> l.contains("sticks") && l.contains("flags=speed|")));
            // Reopening the popup shows whether the screen kept the speed tile checked.
            step(phone, "tap btn_more");
            String screen = phone.screen();
            assertTrue(screen, screen.contains("[iv_more#10] (selected)"));
            assertTrue(screen, screen.contains(" \"Mirror\"")); // the picture-mirror tile, not a second "Headless"

            // Tile #5 is orbit; the radius of 5 in the log matches the orbit page's default of 5.
            step(phone, "tap iv_more#5");
            step(phone, "wait 500");
            assertTrue(log.stream().anyMatch(l -> l.contains("orbit radius=5 start")));
        } finally {
            drone.stop();
        }
    }

    /** A step; when the phone cannot do it, the screen tells why. */
    private static void step(Phone phone, String step) {
        // Turns a refused step into an assertion error that carries the whole screen dump, so a
        // failure shows what was on screen at that moment.
        try {
            phone.step(step);
        } catch (Phone.StepException e) {
            throw new AssertionError(step + ": " + e.getMessage() + "\n" + phone.screen());
        }
    }
}
