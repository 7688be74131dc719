package app.camera;

import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * The program from its start with the stand-in Vison drone on 127.0.0.1: the phone joins its
 * Wi-Fi, Play opens the control screen, whose surface shows what the renderer received.
 */
public class LiveVideo {
    public final List<String> droneLog = new CopyOnWriteArrayList<>();
    public Drone drone;
    public Phone phone;

    /** The drone's command line follows the family (README "The stand-in drone"). */
    public void open(String... droneOptions) throws Exception {
        String[] args = new String[droneOptions.length + 1];
        args[0] = "vison";
        System.arraycopy(droneOptions, 0, args, 1, droneOptions.length);
        drone = new Drone(args, droneLog::add);
        drone.start();
        phone = Phone.start();
        phone.step("wifi");
        await(() -> phone.activity().findViewById(R.id.btn_play).isEnabled()); // the drone reported in
        phone.step("tap btn_play");
        if (!(phone.activity() instanceof VisonActivity)) {
            throw new AssertionError(phone.screen() + "\n" + String.join("\n", droneLog));
        }
    }

    /** The renderer's status: frame size and count, filter, zoom, crop. */
    public String status() {
        CharSequence d = phone.activity().findViewById(R.id.surface_preview).getContentDescription();
        return d == null ? "" : d.toString();
    }

    public boolean droneLogged(String text) {
        for (String line : droneLog) if (line.contains(text)) return true;
        return false;
    }

    /** Lets real time pass, the main thread running, until the condition holds (10 s at most). */
    public boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            phone.step("wait 200");
        }
        return condition.getAsBoolean();
    }

    public void close() {
        if (phone != null && phone.activity() instanceof VisonActivity) {
            phone.step("back");
        }
        if (drone != null) {
            drone.stop();
        }
    }
}
