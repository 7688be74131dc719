/*
 * Stand-in for the drone's end of the USB accessory link (no part of the app): the app's
 * app.stream.route.UsbAccessoryLink writes packets
 *   FF 56 53 seq(LE16) len(LE16) type 00 xor(payload) 00 payload
 * and reads the drone's packets in the same layout cut into 512-byte frames (zero padded, at most
 * 501 payload bytes a frame). Types: 01 probe, 05 control link bytes (as TCP 8888), 06 datagrams
 * (as UDP 8080, answered as 06), 03 / 0A video poll camera 0 / 1, 04 photo flag, 0B photo list,
 * 0C photo request, 0D reset, 0E video list, 0F video request, 10 delete.
 */
package standin.drone;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class Usb extends Drone.Link {

    static final int FRAME = 512, HEADER = 11, MAX_PAYLOAD = FRAME - HEADER;

    private final Drone drone;
    private final InputStream in;
    private int seq;

    Usb(Drone drone, InputStream in, OutputStream out, Closeable end) {
        super("usb", end, out);
        this.drone = drone;
        this.in = in;
    }

    /** What the drone writes on the control link goes as type 05. */
    @Override
    void write(byte[] b) throws IOException {
        send(0x05, b);
    }

    /** One packet, in as many 512-byte frames as its payload needs. */
    synchronized void send(int type, byte[] payload) throws IOException {
        int off = 0;
        do {
            int n = Math.min(MAX_PAYLOAD, payload.length - off);
            byte[] f = new byte[FRAME];
            f[0] = (byte) 0xFF;
            f[1] = 0x56;
            f[2] = 0x53;
            seq = (seq + 1) & 0xFFFF;
            f[3] = (byte) seq;
            f[4] = (byte) (seq >> 8);
            f[5] = (byte) n;
            f[6] = (byte) (n >> 8);
            f[7] = (byte) type;
            int xor = 0;
            for (int i = 0; i < n; i++) xor ^= payload[off + i];
            f[9] = (byte) xor;
            System.arraycopy(payload, off, f, HEADER, n);
            out.write(f);
            off += n;
        } while (off < payload.length);
        out.flush();
    }

    /** Reads the app's packets until the link closes. */
    void run() {
        byte[] h = new byte[HEADER];
        try {
            while (true) {
                readFully(h, 0, HEADER);
                while (!(h[0] == (byte) 0xFF && h[1] == 0x56 && h[2] == 0x53)) {
                    System.arraycopy(h, 1, h, 0, HEADER - 1);
                    readFully(h, HEADER - 1, 1);
                }
                int len = h[5] & 0xFF | (h[6] & 0xFF) << 8;
                byte[] p = new byte[len];
                readFully(p, 0, len);
                int xor = 0;
                for (byte b : p) xor ^= b;
                if ((byte) xor != h[9]) {
                    drone.log(tag + " bad checksum type " + (h[7] & 0xFF) + " " + Frames.hex(p));
                    continue;
                }
                packet(h[7] & 0xFF, p);
            }
        } catch (IOException e) {
            // the app stopped the link, or the drone stopped
        }
        drone.closed(this);
    }

    private void packet(int type, byte[] p) throws IOException {
        switch (type) {
            case 0x05:
                drone.stream(this, p);
                return;
            case 0x06:
                drone.log(tag + " udp [" + p.length + "] " + drone.datagram(p, b -> send(0x06, b)));
                return;
            case 0x01:
                drone.log(tag + " probe");
                return;
            case 0x03:
            case 0x0A:
                drone.log(tag + " video poll camera " + (type == 0x0A ? 1 : 0));
                return;
            default:
                drone.log(String.format("%s type 0x%02x [%d] %s", tag, type, p.length, Frames.hex(p, 0, Math.min(p.length, 32))));
        }
    }

    private void readFully(byte[] b, int off, int len) throws IOException {
        for (int n; len > 0; off += n, len -= n) {
            n = in.read(b, off, len);
            if (n < 0) throw new EOFException();
        }
    }
}
