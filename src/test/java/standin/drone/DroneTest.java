package standin.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

/**
 * The stand-in drone, per family, on its ports: a device-info request gets the identification
 * reply, and a control heartbeat gets the family's telemetry, framed and checksummed as the app's
 * parsers read it (the parsers are still out of the build, so the bytes are checked here).
 */
public class DroneTest {

    // family, header, index of the LEN byte, frame length = LEN + this, first byte the XOR
    // covers, trailer bytes after the checksum
    private static final Object[][] FAMILIES = {
            {"vison", new byte[]{(byte) 0xFF, (byte) 0xFE}, 2, 3, 2, 0},
            {"lihuang", new byte[]{0x5A, 0x60}, 2, 4, 2, 0},
            {"languang", new byte[]{0x58}, 2, 4, 1, 0},
            {"feisha", new byte[]{(byte) 0xA5}, 1, 0, 2, 1},
            {"bite", new byte[]{0x42, 0x54, 0x3E}, 3, 6, 3, 0},
    };

    @Test
    public void identifiesItselfAndStreamsTelemetry() throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        for (Object[] fam : FAMILIES) {
            Drone drone = new Drone(new String[]{(String) fam[0]}, line -> { });
            drone.start();
            try (DatagramSocket udp = new DatagramSocket(); Socket tcp = new Socket(local, Drone.TCP_PORT)) {
                udp.setSoTimeout(3000);
                byte[] ask = {(byte) 0xFF, 0x35, 0x19, 0x0A, 0x01, 0x00};
                udp.send(new DatagramPacket(ask, ask.length, local, Drone.UDP_PORT));
                DatagramPacket in = new DatagramPacket(new byte[64], 64);
                udp.receive(in);
                byte[] id = Arrays.copyOf(in.getData(), in.getLength());
                assertEquals(11, id.length);
                assertEquals((byte) 0xAA, id[0]);
                assertEquals((byte) 0xFF, id[1]);
                assertEquals("TCP transport", 2, id[7]);
                assertNotEquals("deviceId", 0, (id[9] & 0xFF) << 8 | id[10] & 0xFF);

                tcp.setSoTimeout(3000);
                tcp.getOutputStream().write(Drone.CONTROL_HEARTBEAT);
                byte[] f = readFrame(tcp.getInputStream(), fam);
                byte[] head = (byte[]) fam[1];
                assertTrue(fam[0] + " header", Arrays.equals(head, Arrays.copyOf(f, head.length)));
                int trailer = (int) fam[5], cs = 0;
                for (int i = (int) fam[4]; i < f.length - 1 - trailer; i++) cs ^= f[i];
                assertEquals(fam[0] + " checksum", (byte) cs, f[f.length - 1 - trailer]);
                if (trailer > 0) assertEquals((byte) 0x5A, f[f.length - 1]);
            } finally {
                drone.stop();
            }
        }
    }

    private static byte[] readFrame(InputStream in, Object[] fam) throws Exception {
        int lenAt = (int) fam[2];
        byte[] b = new byte[lenAt + 1];
        readFully(in, b, 0, b.length);
        byte[] f = Arrays.copyOf(b, (b[lenAt] & 0xFF) + (int) fam[3]);
        readFully(in, f, b.length, f.length - b.length);
        return f;
    }

    private static void readFully(InputStream in, byte[] b, int off, int len) throws Exception {
        for (int n; len > 0; off += n, len -= n) {
            n = in.read(b, off, len);
            if (n < 0) throw new IllegalStateException("closed");
        }
    }
}
