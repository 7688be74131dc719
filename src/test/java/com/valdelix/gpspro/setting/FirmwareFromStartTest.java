/*
 * Starts a drone that reports a controller code and hardware version, then drives the app into the
 * settings popup. It writes a newer firmware image where the app looks for it and switches the
 * popup to the firmware page. The upgrade then runs end to end: the page shows the current
 * hardware version, and a tap plus the dialog's positive button start sending. The test checks the
 * success toast and the drone's log, which must show all blocks stored and the new version
 * reported.
 */
package com.valdelix.gpspro.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.device.FirmwareExtractor;

import com.valdelix.gpspro.setting.layout.ControlFirmwareLayout;
import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * Firmware from the start: the flight-controller firmware page (no menu lists it, so the test puts it in the
 * settings popup as the menu would) upgrades a known LanGuang controller with a newer image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareFromStartTest {

    @Test
    public void newerImageIsSentInBlocksAndTheControllerRunsIt() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        Drone drone = new Drone(new String[]{"languang", "--code", "ZC001R0P", "--hf-hardware", "006.001.0001"}, log::add);
        drone.start();
        try {
            Phone phone = Phone.start();
            for (String step : List.of("wifi", "wait 3000", "tap btn_play", "wait 2000", "tap btn_setting")) {
                step(phone, step);
            }
            // the bundled image: its version, then 300 bytes (three blocks)
            byte[] image = Arrays.copyOf("006.001.0002".getBytes(), 312);
            // The file goes into FirmwareExtractor's firmware directory, which may not exist yet;
            // hence the mkdirs.
            File fc = new File(FirmwareExtractor.firmwareDirPath, "fc.bin");
            fc.getParentFile().mkdirs();
            Files.write(fc.toPath(), image);
            // The page is switched in code because no menu entry opens it; the idle lets the
            // posted switch finish before the dump.
            SettingFactory.switchLayout(ControlFirmwareLayout.class);
            shadowOf(Looper.getMainLooper()).idle();
            String screen = phone.screen();
            // The old version 006.001.0001 comes from the drone's --hf-hardware argument.
            assertTrue(screen, screen.contains("firmware_version \"Hardware version: 006.001.0001\""));
            step(phone, "tap btn_firmware_upgrade");
            // android:button1 is the alert dialog's positive button, which confirms the upgrade.
            step(phone, "tap android:button1");
            step(phone, "wait 3000");
            screen = phone.screen();
            assertTrue(screen, screen.contains("-- toast \"" + phone.activity().getString(R.string.upload_firmware_succeeded) + "\""));
            // The 300 bytes go as three blocks, and the installed version is the one written at
            // the image's head.
            assertTrue(log.stream().anyMatch(l -> l.contains("upgrade block 3/3 -> stored, installed 006.001.0002")));
            // A version request made after the upgrade reports the new image, showing the
            // controller now runs it.
            assertTrue(log.stream().anyMatch(l -> l.contains("version request -> HF-V1.0.3 / 006.001.0002")));
        } finally {
            drone.stop();
        }
    }

    /** A step; when the phone cannot do it, the screen tells why. */
    private static void step(Phone phone, String step) {
        try {
            phone.step(step);
        } catch (Phone.StepException e) {
            throw new AssertionError(step + ": " + e.getMessage() + "\n" + phone.screen());
        }
    }
}
