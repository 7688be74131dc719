/*
 * Runs the drone link over a USB accessory instead of Wi-Fi. A loopback socket pair stands in for
 * the cable: the Drone gets one end, and the other end's file descriptor is what the shadowed
 * UsbManager returns from openAccessory. The USB_STATE broadcast makes the app open it. The test
 * then waits for the handshake, telemetry and video, detaches the accessory, and checks that the
 * link and the firmware are cleared.
 */
package app.stream.route;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import app.callback.StreamCallback;
import app.control.DroneApplication;
import com.valdelix.baselibrary.model.PlayInfo;
import protocol.ProtocolManager;
import standin.drone.Drone;

/**
 * The USB accessory link: the phone presents the drone as a "vison" accessory whose file
 * descriptor is a socket to the stand-in drone; the USB_STATE broadcast starts the link, and the
 * board handshake, the control link, the family's telemetry and the live video run in FF 56 53 frames
 * instead of Wi-Fi; detaching stops it (events 2012, 2013).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbLinkTest.Accessory.class)
public class UsbLinkTest {

    /** Robolectric's USB manager, opening the accessory as the socket the test hands it. */
    @Implements(UsbManager.class)
    public static class Accessory extends ShadowUsbManager {
        /**
         * Static because Robolectric creates the shadow itself: the test sets it before sending
         * the broadcast that makes the app open the accessory.
         */
        static ParcelFileDescriptor fd;

        @Implementation
        protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
            // Returns the same descriptor for any accessory, and null until the test sets it.
            return fd;
        }
    }

    @Test
    public void carriesTheHandshakeAndTelemetry() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        Drone drone = new Drone(new String[]{"vison"}, log::add);
        drone.start();
        InetAddress local = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, with a backlog of one. Try-with-resources
        // closes the server and both ends even when an assertion fails.
        try (ServerSocket server = new ServerSocket(0, 1, local);
             SocketChannel phoneEnd = SocketChannel.open(new InetSocketAddress(local, server.getLocalPort()));
             Socket droneEnd = server.accept()) {
            // The Drone reads and writes the accepted end, so bytes the app writes to the
            // descriptor reach it.
            drone.attachUsb(droneEnd.getInputStream(), droneEnd.getOutputStream(), droneEnd);
            // getFD is not on the public SocketChannel type, so it is looked up on the runtime
            // class and made accessible.
            Method getFD = phoneEnd.getClass().getMethod("getFD");
            getFD.setAccessible(true);
            // Wraps the phone end's raw descriptor, so openAccessory hands the app this socket.
            Accessory.fd = new ParcelFileDescriptor((FileDescriptor) getFD.invoke(phoneEnd));

            Application app = RuntimeEnvironment.getApplication();
            UsbManager usb = app.getSystemService(UsbManager.class);
            // Manufacturer "vison" and model "drone", with the other fields empty apart from
            // version "1".
            UsbAccessory accessory = new UsbAccessory("vison", "drone", "", "1", "", "");
            shadowOf(usb).setAttachedUsbAccessory(accessory);
            // With permission already granted, the app can open the accessory without a permission
            // prompt.
            shadowOf(usb).grantPermission(accessory);
            Set<Integer> events = ConcurrentHashMap.newKeySet();
            DroneApplication.getInstance().setEventListener((code, bytes) -> events.add(code));

            app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
            // Done only when both the version string is stored and event 4000 has been raised.
            await(() -> "V3.2.1_20X".equals(PlayInfo.firmwareVer) && events.contains(4000));
            assertTrue(UsbAccessoryLink.getInstance().isConnected());
            assertTrue(ProtocolManager.getInstance().isVison());
            String all = String.join("\n", log);
            // Each log line must carry the "usb" prefix, showing these requests came over the
            // cable.
            assertTrue(all, all.contains("usb udp [6] device-info request -> identification") && all.contains("-> version V3.2.1")
                    && all.contains("usb control heartbeat"));
            // Any "tcp#" line would mean something also went over the network path.
            assertFalse(all, all.contains("tcp#"));

            // the live video's polls get the camera's H.264 stream over the cable
            List<byte[]> video = new CopyOnWriteArrayList<>();
            // Copies only the first length bytes, so what is stored cannot change after the
            // callback returns.
            UsbAccessoryLink.getInstance().attachDataCallback(new StreamCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onData(byte[] data, int length) {
                    video.add(Arrays.copyOf(data, length));
                }

                @Override
                public void onStop() {
                }
            });
            await(() -> !video.isEmpty());
            assertArrayEquals(new byte[]{0, 0, 0, 1}, Arrays.copyOf(video.get(0), 4)); // an Annex-B start code
            // Detaches the callback before the cable goes, so video stops being collected.
            UsbAccessoryLink.getInstance().detachDataCallback();

            Thread.sleep(600); // USB_STATE within 500 ms of the last one is dropped
            // With no attached accessory, the next USB_STATE is read as a detach.
            shadowOf(usb).setAttachedUsbAccessory(null);
            app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
            await(() -> events.contains(2012) && events.contains(2013));
            assertFalse(UsbAccessoryLink.getInstance().isConnected());
            // Detaching must also clear the stored firmware version.
            assertEquals(null, PlayInfo.firmwareVer);
        } finally {
            drone.stop();
        }
    }

    /** Runs the main looper in step with real time until the condition holds (at most 10 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms gives the 10 s. Each round sleeps in real time for the Drone and the
        // socket, then advances the paused main looper by the same 50 ms so its posted work runs.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more after the loop, so a timeout fails here rather than later.
        assertTrue(done.getAsBoolean());
    }
}
