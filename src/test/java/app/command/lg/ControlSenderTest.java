package app.command.lg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import app.control.DroneApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The LanGuang control frame as the drone's port 8080 receives it: 68 01 09, the record, the XOR of bytes 1..11. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DroneApplication.class)
public class ControlSenderTest {

    @Test
    public void sticksOffSendCentredSticksWithTheCommandAndChecksum() throws Exception {
        try (DatagramSocket drone = new DatagramSocket(8080, InetAddress.getLoopbackAddress())) {
            // A 3 s timeout makes a missing frame fail the test instead of blocking it.
            drone.setSoTimeout(3000);
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007F; // 127.0.0.1: the drone is the Wi-Fi gateway
            WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setDhcpInfo(dhcp);
            // Must run after setDhcpInfo, since the app takes the drone's address from the gateway
            // when Wi-Fi connects.
            DroneApplication.getInstance().onWifiConnected();

            ControlSender sender = new ControlSender(null, null); // sticks off: the rockers are not read
            sender.setGoHome(1);
            // accept sends the frame for this tick; 0L is the only input given.
            sender.accept(0L);
            byte[] f;
            // Other packets may reach port 8080 first, so the loop reads until one starts with
            // 0x68.
            do {
                DatagramPacket in = new DatagramPacket(new byte[64], 64);
                drone.receive(in);
                f = Arrays.copyOf(in.getData(), in.getLength());
            } while (f[0] != 0x68);
            assertEquals(13, f.length);
            // All four sticks at 128 are centred, as expected with no rockers read.
            assertArrayEquals(new byte[]{0x68, 0x01, 0x09, (byte) 128, (byte) 128, (byte) 128, (byte) 128, 0x20, 0x20},
                    Arrays.copyOf(f, 9));
            assertEquals("ctrlPanel off", 0, f[9] & 0x40);
            assertEquals("goHome", 0x08, f[10]);
            byte cs = 0;
            // The checksum starts at byte 1, so the 0x68 opening is left out.
            for (int i = 1; i < 12; i++) cs ^= f[i];
            assertEquals(cs, f[12]);
        }
    }
}
