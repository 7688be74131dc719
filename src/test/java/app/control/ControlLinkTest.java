/*
 * Starts Drone, joins its Wi-Fi and waits for the Play button, which marks the link as up. While
 * eight busy threads load the CPU, it restarts the TCP link 100 times with 0–3 ms pauses. After 3
 * s of settling it watches a further 1.5 s window. Over the whole span opens must equal closes,
 * and in the late window heartbeats must arrive on a single tcp# link with no connect or close
 * lines.
 */
package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.drone.Drone;
import standin.phone.Phone;

/** Identification replies in quick succession (each restarts the link) leave one control link up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class ControlLinkTest {
    @Test
    public void quickRestartsLeaveOneLinkUp() throws Exception {
        // The drone appends from its own threads while the test reads, so a copy-on-write list
        // avoids concurrent modification.
        List<String> log = new CopyOnWriteArrayList<>();
        Drone drone = new Drone(new String[]{"vison"}, log::add);
        drone.start();
        try {
            Phone phone = Phone.start();
            phone.step("wifi");
            // Up to 40 steps of 500 ms (20 s) for the Play line to appear.
            for (int i = 0; i < 40 && !phone.screen().contains("[btn_play] \"Play\"\n"); i++) phone.step("wait 500");
            // Only lines logged after this index count as part of the restarts.
            int from = log.size();
            Thread[] load = new Thread[8]; // a loaded phone: the link threads wait for a core
            // Each thread spins until interrupted; all are interrupted right after the restarts.
            for (int i = 0; i < load.length; i++) (load[i] = new Thread(() -> { while (!Thread.interrupted()) Math.sqrt(Math.random()); })).start();
            for (int i = 0; i < 100; i++) {
                DroneApplication.getInstance().restartTcp();
                Thread.sleep(i % 4);
            }
            for (Thread t : load) t.interrupt();
            phone.step("wait 3000");
            // Lines from mark on form the settled window checked for heartbeats and churn.
            int mark = log.size();
            phone.step("wait 1500");
            List<String> lines = new ArrayList<>(log); // a copy: the drone logs on meanwhile
            String after = String.join("\n", lines.subList(from, lines.size())), last = String.join("\n", lines.subList(mark, lines.size()));
            // A limit of -1 keeps trailing empty parts, so parts minus one equals the number of
            // occurrences, even at the end of the text.
            int opened = after.split("connected from", -1).length - 1, closed = after.split("closed \\(", -1).length - 1;
            assertEquals(after, 0, opened - closed); // the link before the restarts closed, one new one up
            Set<String> beating = new HashSet<>(); // the links the heartbeats came on, once all settled
            // Collects the distinct tcp#N ids that carried control heartbeats in the late window.
            for (Matcher m = Pattern.compile("(tcp#\\d+) control heartbeat").matcher(last); m.find(); ) beating.add(m.group(1));
            assertEquals(after, 1, beating.size());
            assertFalse(after, last.contains("connected from") || last.contains("closed ("));
        } finally {
            // Stops the drone even when an assertion fails, so its threads and ports do not
            // outlive the test.
            drone.stop();
        }
    }
}
