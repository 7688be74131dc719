/*
 * Harness shared by the camera tests. open builds a FlightRun from "vison" plus the given drone
 * options, keeps its log and phone, and fails with the screen and the log when the control screen
 * is not up. status, droneLogged and await read state and poll while the phone steps on. close
 * backs out of the control screen and closes the run. Tests call open first and close in @After;
 * close also works when open never ran or threw early.
 */
package app.camera;

import com.valdelix.gpspro.activity.control.FlightRun;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.phone.Phone;

/**
 * The program from its start with the stand-in Vison drone on 127.0.0.1: the phone joins its
 * Wi-Fi, Play opens the control screen, whose surface shows what the renderer received.
 */
public class LiveVideo {
    /**
     * The run's log of drone lines, searched by droneLogged.
     */
    public List<String> droneLog;
    public Phone phone;
    private FlightRun run;

    /** The drone's command line follows the family (README "The stand-in drone"). */
    public void open(String... droneOptions) throws Exception {
        // The drone's family name goes first, then the caller's options unchanged; with no options
        // only "vison" is passed.
        String[] args = new String[droneOptions.length + 1];
        args[0] = "vison";
        System.arraycopy(droneOptions, 0, args, 1, droneOptions.length);
        run = new FlightRun(args); // the drone reported in, Play tapped
        droneLog = run.log;
        phone = run.phone;
        // The message joins the screen dump and every drone log line, so a failed start shows both
        // sides.
        if (!(phone.activity() instanceof VisonActivity)) {
            throw new AssertionError(phone.screen() + "\n" + String.join("\n", droneLog));
        }
    }

    /** The renderer's status: frame size and count, filter, zoom, crop. */
    public String status() {
        CharSequence d = phone.activity().findViewById(R.id.surface_preview).getContentDescription();
        // Empty when the view has no description yet, so callers can run contains or matches
        // without a null check.
        return d == null ? "" : d.toString();
    }

    public boolean droneLogged(String text) {
        for (String line : droneLog) if (line.contains(text)) return true;
        return false;
    }

    /** Lets real time pass, the main thread running, until the condition holds (10 s at most). */
    public boolean await(BooleanSupplier condition) {
        // 50 steps of 200 ms bound the wait at about 10 s; the result is rechecked after the loop.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            phone.step("wait 200");
        }
        return condition.getAsBoolean();
    }

    public void close() {
        // Leaves the control screen only if it is still showing, so a test that already left it is
        // not sent back further.
        if (phone != null && phone.activity() instanceof VisonActivity) {
            phone.step("back");
        }
        if (run != null) {
            run.close();
        }
    }
}
