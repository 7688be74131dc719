/*
 * Stand-in for the drone's end of the USB accessory link (no part of the app): the app's
 * app.stream.route.UsbAccessoryLink writes packets
 *   FF 56 53 seq(LE16) len(LE16) type 00 xor(payload) 00 payload
 * and reads the drone's packets in the same layout cut into 512-byte frames (zero padded, at most
 * 501 payload bytes a frame). Types: 01 probe, 05 control link bytes (as TCP 8888), 06 datagrams
 * (as UDP 8080, answered as 06), 03 / 0A video poll camera 0 / 1 (the camera's stream comes back
 * in packets of that type, see Video), 04 photo request (as on TCP 8888, the photo in 04 packets),
 * 0B photo list, 0C photo request, 0D reset, 0E video list, 0F video request, 10 delete.
 * Media (the folder of Media.java): 0B is answered by 0B packets "photo/<name>.thm" CR LF each,
 * 0E by 0E packets "video/<name>.thm" CR LF "video/<name>.mp4" CR LF each; a 0C / 0F request
 * names one of them and gets it back in 0C / 0F packets as FF FF, length (BE32), the file's bytes
 * (a .thm that is not there: the photo itself); 10 deletes the named file with its .thm.
 */
package standin.drone;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Usb extends Drone.Link {

    static final int FRAME = 512, HEADER = 11, MAX_PAYLOAD = FRAME - HEADER;

    private final Drone drone;
    private final InputStream in;
    private int seq;
    /** When the app last polled for video (Video.usbPoll). */
    volatile long videoPolled;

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
                Video.usbPoll(this, type == 0x0A ? 1 : 0);
                return;
            case 0x0B:
            case 0x0E: {
                String dir = type == 0x0B ? "photo" : "video";
                ByteArrayOutputStream list = new ByteArrayOutputStream();
                int n = 0;
                for (String name : names(dir)) {
                    String base = dir + "/" + name.substring(0, name.lastIndexOf('.'));
                    list.write((base + ".thm\r\n" + (type == 0x0E ? base + ".mp4\r\n" : "")).getBytes(StandardCharsets.UTF_8));
                    n++;
                }
                send(type, list.toByteArray());
                drone.log(tag + " " + dir + " list -> " + n + " files");
                return;
            }
            case 0x0C:
            case 0x0F: {
                String path = new String(p, StandardCharsets.UTF_8).trim();
                File file = file(path);
                if (file != null && !file.isFile() && path.endsWith(".thm")) {
                    file = file(path.replace(".thm", ".jpg"));
                }
                if (file == null || !file.isFile()) {
                    drone.log(tag + " file " + path + ": not there");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                byte[] out = new byte[bytes.length + 6];
                out[0] = (byte) 0xFF;
                out[1] = (byte) 0xFF;
                for (int i = 0; i < 4; i++) out[2 + i] = (byte) (bytes.length >> (24 - 8 * i));
                System.arraycopy(bytes, 0, out, 6, bytes.length);
                send(type, out);
                drone.log(tag + " file " + path + " -> " + bytes.length + " bytes");
                return;
            }
            case 0x10: {
                String path = new String(p, StandardCharsets.UTF_8).trim();
                File file = file(path);
                boolean gone = file != null && file.delete();
                if (file != null) {
                    String base = file.getName().substring(0, Math.max(0, file.getName().lastIndexOf('.')));
                    for (String ext : new String[]{".thm", ".jpg", ".mp4"}) new File(file.getParentFile(), base + ext).delete();
                }
                drone.log(tag + " delete " + path + (gone ? "" : ": not there"));
                return;
            }
            case 0x04:
                if (Video.isRequest(p, 0)) { // the photo request of the TCP link, answered in 04 packets
                    ByteArrayOutputStream photo = new ByteArrayOutputStream();
                    drone.log(tag + " " + Video.request(photo, p, 0));
                    if (photo.size() > 0) send(0x04, photo.toByteArray());
                    return;
                }
                // else logged as any other packet
            default:
                drone.log(String.format("%s type 0x%02x [%d] %s", tag, type, p.length, Frames.hex(p, 0, Math.min(p.length, 32))));
        }
    }

    /** The photos (.jpg) or videos (.mp4) in the media folder's photo/ or video/, newest name first. */
    private String[] names(String dir) {
        String suffix = dir.equals("photo") ? ".jpg" : ".mp4";
        String[] all = new File(drone.mediaFolder(), dir).list((d, name) -> name.toLowerCase().endsWith(suffix));
        if (all == null) return new String[0];
        java.util.Arrays.sort(all, java.util.Collections.reverseOrder());
        return all;
    }

    /** A "photo/..." or "video/..." path inside the media folder, else null. */
    private File file(String path) {
        File f = new File(drone.mediaFolder(), path);
        File dir = f.getParentFile();
        return dir != null && dir.getParentFile() != null && dir.getParentFile().equals(drone.mediaFolder())
                && (dir.getName().equals("photo") || dir.getName().equals("video")) ? f : null;
    }

    private void readFully(byte[] b, int off, int len) throws IOException {
        for (int n; len > 0; off += n, len -= n) {
            n = in.read(b, off, len);
            if (n < 0) throw new EOFException();
        }
    }
}
