/*
 * Stand-in for the drone's camera (no part of the app): the live video and the original photo.
 *
 *   Video link (TCP 8888, heartbeat 01..09 28 28 camera 0 / 30 30 camera 1; or, for UDP models, the
 *   UDP heartbeat 08 + 4 bytes on 8080, answered to the sender's address at port 8888; or the USB
 *   link's video poll, answered in packets of its type): an H.264
 *   Annex-B stream, 640x360 at 10 fps, every picture an IDR with its SPS and PPS, each macroblock
 *   I_PCM (samples stored as they are, so any H.264 decoder shows them). The picture: a sky and
 *   ground gradient with a sun moving across; camera 1 is tinted.
 *   Photo requests (a new TCP 8888 connection): 00..09 11 11 00 00 (original wanted), 00..09 16 16
 *   (ping) and 00..09 17 17 LEN "name=..&model=.." (EXIF names) get FF FF + 4-byte length (big
 *   endian) + a JPEG of the camera's photo size; 00..09 11 11 00 01 means the photo stays on the card.
 */
package standin.drone;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Video {

    static final int WIDTH = 640, HEIGHT = 360, FPS = 10, PHOTO_WIDTH = 1280, PHOTO_HEIGHT = 720;
    private static final int MBS_W = WIDTH / 16, MBS_H = (HEIGHT + 15) / 16;
    private static final byte[] REQUEST = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    /** The streams running, by the output they write to, with the camera each shows. */
    private static final Map<Object, int[]> streams = new ConcurrentHashMap<>();
    private static int photos;

    private Video() {
    }

    /** TCP video heartbeat: start streaming on this link, or switch its camera. */
    static void heartbeat(OutputStream out, int camera) {
        start(out, camera, (frame, c) -> {
            out.write(frame);
            out.flush();
        });
    }

    /** UDP video heartbeat: stream to the sender's address, port 8888, in datagrams. */
    static void udpHeartbeat(DatagramSocket socket, SocketAddress from) {
        SocketAddress to = new InetSocketAddress(((InetSocketAddress) from).getAddress(), 8888);
        start(to, 0, (frame, c) -> {
            for (int i = 0; i < frame.length; i += 60000) {
                socket.send(new DatagramPacket(frame, i, Math.min(60000, frame.length - i), to));
            }
        });
    }

    /**
     * USB video poll (one a second): the camera's stream in packets of the poll's type (03 camera 0,
     * 0A camera 1), till the polls stop for 3 s.
     */
    static void usbPoll(Usb usb, int camera) {
        usb.videoPolled = System.currentTimeMillis();
        start(usb, camera, (frame, c) -> {
            if (System.currentTimeMillis() - usb.videoPolled > 3000) throw new IOException("no poll");
            usb.send(c == 1 ? 0x0A : 0x03, frame);
        });
    }

    private interface Sink {
        void write(byte[] frame, int camera) throws IOException;
    }

    /** Starts the camera's stream to the sink, kept under key; or switches the running one's camera. */
    private static void start(Object key, int camera, Sink sink) {
        int[] started = {camera};
        int[] running = streams.putIfAbsent(key, started);
        if (running != null) {
            running[0] = camera;
            return;
        }
        stream(key, started, sink);
    }

    private static void stream(Object key, int[] camera, Sink sink) {
        Thread t = new Thread(() -> {
            try {
                for (int n = 0; ; n++) {
                    int c = camera[0];
                    sink.write(encode(picture(n, c), n), c);
                    Thread.sleep(1000 / FPS);
                }
            } catch (IOException | InterruptedException e) {
                // the app closed the link
            } finally {
                streams.remove(key);
            }
        }, "drone-video");
        t.setDaemon(true);
        t.start();
    }

    /** Whether b[i..] is a photo request this camera answers. */
    static boolean isRequest(byte[] b, int i) {
        if (b.length - i < 12) return false;
        for (int k = 0; k < REQUEST.length; k++) if (b[i + k] != REQUEST[k]) return false;
        int c = b[i + 10];
        return b[i + 11] == c && (c == 0x16 || c == 0x17 || c == 0x11 && b.length - i >= 14 && b[i + 12] == 0 && b[i + 13] <= 1);
    }

    /** Answers the photo request at b[i..]; returns what is logged. */
    static String request(OutputStream out, byte[] b, int i) {
        String exif = "";
        if (b[i + 10] == 0x11 && b[i + 13] == 1) {
            return "take photo (kept on the card)";
        }
        if (b[i + 10] == 0x17) {
            int n = Math.min(b[i + 12] & 0xFF, b.length - i - 13);
            exif = new String(b, i + 13, n, StandardCharsets.UTF_8);
        }
        byte[] jpeg;
        try {
            jpeg = photo(exif);
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) (jpeg.length >> 24), (byte) (jpeg.length >> 16), (byte) (jpeg.length >> 8), (byte) jpeg.length});
            out.write(jpeg);
            out.flush();
        } catch (IOException e) {
            return "original photo request, not sent: " + e;
        }
        return "original photo request" + (exif.isEmpty() ? "" : " (" + exif + ")") + " -> JPEG " + PHOTO_WIDTH + "x" + PHOTO_HEIGHT + ", " + jpeg.length + " bytes";
    }

    private static synchronized byte[] photo(String exif) throws IOException {
        BufferedImage image = new BufferedImage(PHOTO_WIDTH, PHOTO_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(90, 150, 230), 0, PHOTO_HEIGHT / 2f, new Color(200, 225, 250)));
        g.fillRect(0, 0, PHOTO_WIDTH, PHOTO_HEIGHT / 2);
        g.setColor(new Color(70, 120, 60));
        g.fillRect(0, PHOTO_HEIGHT / 2, PHOTO_WIDTH, PHOTO_HEIGHT / 2);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        g.drawString("drone photo " + ++photos + " " + PHOTO_WIDTH + "x" + PHOTO_HEIGHT + " " + exif, 40, PHOTO_HEIGHT - 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** I420 picture, whole macroblock rows (MBS_H * 16 high; the rows below HEIGHT are cropped). */
    static byte[] picture(int n, int camera) {
        int w = MBS_W * 16, h = MBS_H * 16;
        byte[] p = new byte[w * h * 3 / 2];
        int sunX = n * 8 % w, sunY = HEIGHT / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean sun = Math.abs(x - sunX) < 24 && Math.abs(y - sunY) < 24;
                p[y * w + x] = (byte) (sun ? 235 : y < HEIGHT / 2 ? 200 - y / 3 : 90 + (x + y) % 32);
            }
        }
        int u0 = w * h, v0 = u0 + u0 / 4;
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w / 2; x++) {
                boolean sky = y < HEIGHT / 4;
                p[u0 + y * w / 2 + x] = (byte) (sky ? 160 : 100 + camera * 40);
                p[v0 + y * w / 2 + x] = (byte) (sky ? 110 : 110 + camera * 40);
            }
        }
        return p;
    }

    /** One IDR access unit (SPS, PPS, slice) of I_PCM macroblocks. */
    static byte[] encode(byte[] picture, int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(picture.length + 4096);
        Bits sps = new Bits();
        sps.u(8, 66);          // baseline
        sps.u(8, 0xC0);        // constraint_set0/1
        sps.u(8, 30);          // level 3.0
        sps.ue(0);             // sps id
        sps.ue(0);             // log2_max_frame_num - 4
        sps.ue(2);             // pic_order_cnt_type
        sps.ue(0);             // max_num_ref_frames
        sps.u(1, 0);
        sps.ue(MBS_W - 1);
        sps.ue(MBS_H - 1);
        sps.u(1, 1);           // frame_mbs_only
        sps.u(1, 1);           // direct_8x8_inference
        int crop = MBS_H * 16 - HEIGHT;
        sps.u(1, crop > 0 ? 1 : 0);
        if (crop > 0) {
            sps.ue(0);
            sps.ue(0);
            sps.ue(0);
            sps.ue(crop / 2);
        }
        sps.u(1, 0);           // no VUI
        nal(out, 0x67, sps.trailing());
        Bits pps = new Bits();
        pps.ue(0);
        pps.ue(0);
        pps.u(1, 0);           // CAVLC
        pps.u(1, 0);
        pps.ue(0);             // one slice group
        pps.ue(0);
        pps.ue(0);
        pps.u(1, 0);
        pps.u(2, 0);
        pps.se(0);
        pps.se(0);
        pps.se(0);
        pps.u(1, 1);           // deblocking filter control present
        pps.u(1, 0);
        pps.u(1, 0);
        nal(out, 0x68, pps.trailing());
        Bits slice = new Bits();
        slice.ue(0);           // first macroblock
        slice.ue(7);           // I slice, all slices
        slice.ue(0);
        slice.u(4, 0);         // frame_num
        slice.ue(n % 2);       // idr_pic_id, different from the previous IDR
        slice.u(1, 0);         // no_output_of_prior_pics
        slice.u(1, 0);         // long_term_reference
        slice.se(0);           // slice_qp_delta
        slice.ue(1);           // deblocking off
        int w = MBS_W * 16, h = MBS_H * 16, u0 = w * h, v0 = u0 + u0 / 4;
        for (int mb = 0; mb < MBS_W * MBS_H; mb++) {
            int x = mb % MBS_W * 16, y = mb / MBS_W * 16;
            slice.ue(25);      // I_PCM
            slice.align();
            for (int r = 0; r < 16; r++) slice.samples(picture, (y + r) * w + x, 16);
            for (int r = 0; r < 8; r++) slice.samples(picture, u0 + (y / 2 + r) * w / 2 + x / 2, 8);
            for (int r = 0; r < 8; r++) slice.samples(picture, v0 + (y / 2 + r) * w / 2 + x / 2, 8);
        }
        nal(out, 0x65, slice.trailing());
        return out.toByteArray();
    }

    /** Start code, header, payload with emulation prevention bytes. */
    private static void nal(ByteArrayOutputStream out, int header, byte[] rbsp) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(header);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
    }

    /** Bit writer for the RBSP. */
    static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        void u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | (v >> i & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = n = 0;
                }
            }
        }

        void ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            u(len - 1, 0);
            u(len, v + 1);
        }

        void se(int v) {
            ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        void align() {
            while (n != 0) u(1, 0);
        }

        /** Byte-aligned samples; 0 is kept out (older decoders refuse it in PCM). */
        void samples(byte[] p, int off, int count) {
            for (int i = 0; i < count; i++) out.write(p[off + i] == 0 ? 1 : p[off + i]);
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return out.toByteArray();
        }
    }
}
