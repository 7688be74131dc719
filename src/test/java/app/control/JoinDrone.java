/*
 * Takes one drone family through a whole join and checks it three ways: what the phone's screen
 * shows, what the drone logged, and which event codes the app raised. Each subclass passes in a
 * family name and the event code that family's telemetry must raise. The single test starts the
 * Drone, starts the phone and joins Wi-Fi. It then polls the screen until the firmware label and
 * an enabled Play show, drops Wi-Fi, and checks that the control link closed. The Drone is stopped
 * in finally, so a failed assertion still stops it.
 */
package app.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * Joining the drone for each family: the phone joins its Wi-Fi, the app identifies the drone,
 * opens the control link, gets the version, and the Control tab shows the firmware and enables
 * Play; the family's telemetry reaches its event codes; Wi-Fi lost closes the link. One
 * subclass a family, each run in a process of its own, as the app always starts in a new one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public abstract class JoinDrone {

    /**
     * Handed to the Drone as its only argument.
     */
    private final String family;
    /**
     * An event code the app must report at least once during the join.
     */
    private final int telemetryEvent;

    /**
     * Package-private, so only subclasses in this package can pick the family.
     */
    JoinDrone(String family, int telemetryEvent) {
        this.family = family;
        this.telemetryEvent = telemetryEvent;
    }

    @Test
    public void joinsShowsFirmwareEnablesPlayThenWifiLostClosesTheLink() throws Exception {
        // A thread-safe list, so the test can join it into one string while lines are still being
        // added.
        List<String> log = new CopyOnWriteArrayList<>();
        Drone drone = new Drone(new String[]{family}, log::add);
        drone.start();
        try {
            Phone phone = Phone.start();
            // A concurrent set: each code is kept once, however often the telemetry repeats it.
            Set<Integer> events = ConcurrentHashMap.newKeySet();
            DroneApplication.getInstance().setEventListener((code, bytes) -> events.add(code));
            phone.step("wifi");
            String screen = phone.screen();
            // At most 20 extra waits of 500 ms, about 10 s. The Play line must end right after
            // "Play", so "[btn_play] \"Play\" (disabled)" does not count as enabled.
            for (int i = 0; i < 20 && !(screen.contains("Firmware ver: ") && screen.contains("[btn_play] \"Play\"\n")); i++) {
                phone.step("wait 500");
                screen = phone.screen();
            }
            // The screen text is the failure message, so a timeout shows what was on screen.
            assertTrue(screen, screen.contains("Firmware ver: ") && screen.contains("[btn_play] \"Play\"\n"));
            String all = String.join("\n", log);
            assertTrue(all, all.contains("device-info request -> identification") && all.contains("control heartbeat"));
            // The event set is the failure message, so a missing code shows which codes did
            // arrive.
            assertTrue(events.toString(), events.contains(telemetryEvent));

            // The app asks for the drone every 500 ms until it has the version; the drone stays on
            // loopback after the Wi-Fi goes, so a request still due then would be answered and join again.
            phone.step("wait 1000");
            phone.step("wifi off");
            phone.step("wait 1000");
            assertFalse(phone.screen().contains("Firmware ver: "));
            all = String.join("\n", log);
            assertTrue(all, all.contains("closed (control)"));
        } finally {
            drone.stop();
        }
    }
}
