/*
 * Stand-in for the Wi-Fi camera drone the app flies (a device, no part of the app). It listens on
 * 127.0.0.1 like the drone at the Wi-Fi gateway, speaking the protocol family named on its command
 * line, and logs every datagram and TCP message it gets as one line.
 *
 *   UDP 8080  camera board commands FF 35 19 0A cmd id [value optional] (the app's CountryUploader
 *             and CommandSender): 01 device info gets the identification reply (AA FF record:
 *             TCP transport, deviceId from --device-id; or the model name of --model, as the
 *             boards that answer with their name do); once the control link is up, the next
 *             02 init or 05 status poll gets the version reply ("V3.x.x", --fw), once per link;
 *             06 device setup (country) gets "set CTR ok"; the others are logged. Relay frames
 *             FF 53 54: 06 support (--relay), 25 version. Family frames (sticks, settings, code
 *             requests...) go to the family; anything else is logged.
 *   UDP 8086  relay queries (the app sends them to loopback), answered as on 8080.
 *   TCP 8888  control link (heartbeat 00..09 25 25): the family's telemetry frames every 200 ms,
 *             replies to the family's requests; video link (heartbeat 01..09 28 28 / 30 30): the
 *             camera's stream, and photo requests (00..09 11 11 ...), see Video.
 *   Media     FTP 8021, the file search on UDP 8080 and thumbnails on TCP 8888: see Media.java.
 *
 * Usage: Drone <vison|languang|lihuang|feisha|bite> [--code C] [--fw V3.2.1] [--device-id 20]
 *        [--model NAME] [--sats 14] [--uncalibrated] [--relay] [--home lat,lon] [--hf-version T]
 *        [--hf-hardware T] [--media DIR] [--ftp-port 8021] [--ftp-user ftp] [--ftp-password P]
 */
package standin.drone;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class Drone {

    public static final int UDP_PORT = 8080, RELAY_PORT = 8086, TCP_PORT = 8888;
    /** The USB cable: the phone's accessory file descriptor is a connection to this port. */
    public static final int USB_PORT = 8890;
    static final byte[] CONTROL_HEARTBEAT = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x25, 0x25};
    static final byte[] VIDEO_HEARTBEAT = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0x28, 0x28};
    private static final byte[] BOARD = {(byte) 0xFF, 0x35, 0x19, 0x0A};
    private static final byte[] RELAY = {(byte) 0xFF, 0x53, 0x54};
    private static final long TICK_MS = 200;

    private final String[] args;
    private final Consumer<String> log;
    final Flight flight;
    final Family family;
    private final String firmware;
    private final int deviceId;
    private final String model;
    private final boolean relay;
    private final Media media;

    private DatagramSocket udp, relayUdp;
    private ServerSocket server, usbServer;
    private ScheduledExecutorService timer;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final List<Thread> listeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger linkIds = new AtomicInteger();

    private enum Stage { NONE, IDENTIFIED, VERSIONED }

    private Stage stage = Stage.NONE;

    public Drone(String[] args, Consumer<String> log) {
        if (args.length == 0) throw new IllegalArgumentException("usage: Drone <vison|languang|lihuang|feisha|bite> [options]");
        this.args = args;
        this.log = log;
        String[] home = option("--home", "22.5431,113.9508").split(",");
        flight = new Flight(Double.parseDouble(home[0]), Double.parseDouble(home[1]));
        flight.maxSats = Integer.parseInt(option("--sats", "14"));
        flight.levelNeeded = Arrays.asList(args).contains("--uncalibrated");
        flight.compassSteps = flight.levelNeeded ? 2 : 0;
        firmware = option("--fw", "V3.2.1");
        deviceId = Integer.parseInt(option("--device-id", "20"));
        model = option("--model", null);
        relay = Arrays.asList(args).contains("--relay");
        family = Family.of(this, args[0], option("--code", null));
        media = new Media(this);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        Drone drone = new Drone(args, System.out::println);
        Runtime.getRuntime().addShutdownHook(new Thread(drone::stop));
        drone.start();
        Thread.currentThread().join();
    }

    String option(String name, String otherwise) {
        int i = Arrays.asList(args).indexOf(name);
        return i >= 0 && i + 1 < args.length ? args[i + 1] : otherwise;
    }

    public void start() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(local, UDP_PORT));
        relayUdp = new DatagramSocket(new InetSocketAddress(local, RELAY_PORT));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(local, TCP_PORT));
        listeners.add(thread("udp", () -> receive(udp)));
        listeners.add(thread("relay", () -> receive(relayUdp)));
        listeners.add(thread("accept", this::accept));
        usbServer = new ServerSocket();
        usbServer.setReuseAddress(true);
        usbServer.bind(new InetSocketAddress(local, USB_PORT));
        listeners.add(thread("usb-accept", this::acceptUsb));
        log(media.start());
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        log("drone " + family.wire.name + " on " + local.getHostAddress() + " udp " + UDP_PORT + "/" + RELAY_PORT + " tcp "
                + TCP_PORT + ", usb " + USB_PORT + ", firmware " + firmware + ", deviceId " + deviceId + (family.code != null ? ", code " + family.code : ""));
    }

    /**
     * The USB accessory link on the given streams (the drone's end of what the app opens as the
     * accessory); end closes them. Runs until the app or stop() closes it.
     */
    public void attachUsb(InputStream in, OutputStream out, Closeable end) {
        Usb usb = new Usb(this, in, out, end);
        links.add(usb);
        log("usb attached");
        listeners.add(thread("usb", usb::run));
    }

    File mediaFolder() {
        return media.folder;
    }

    /** Each connection to the USB port is the accessory link of a phone the drone is plugged into. */
    private void acceptUsb() {
        try {
            while (true) {
                Socket s = usbServer.accept();
                attachUsb(s.getInputStream(), s.getOutputStream(), s);
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    /** Closes everything; returns once the ports are free again (a socket is let go when its reader ends). */
    public void stop() {
        if (timer != null) timer.shutdownNow();
        media.stop();
        for (AutoCloseable c : new AutoCloseable[]{udp, relayUdp, server, usbServer}) close(c);
        for (Link l : links) close(l.socket);
        try {
            for (Thread t : listeners) t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void log(String text) {
        log.accept(String.format("%tT.%<tL %s", System.currentTimeMillis(), text));
    }

    private static Thread thread(String name, Runnable r) {
        Thread t = new Thread(r, "drone-" + name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void close(AutoCloseable c) {
        try {
            if (c != null) c.close();
        } catch (Exception ignored) {
        }
    }

    // ---- UDP ----

    private void receive(DatagramSocket socket) {
        byte[] buf = new byte[64 * 1024];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
                byte[] d = Arrays.copyOf(in.getData(), in.getLength());
                SocketAddress from = in.getSocketAddress();
                if (d.length == 5 && d[0] == 0x08) Video.udpHeartbeat(socket, from);
                String line = datagram(d, b -> socket.send(new DatagramPacket(b, b.length, from)));
                log("udp:" + socket.getLocalPort() + " " + in.getSocketAddress() + " [" + d.length + "] " + line);
            } catch (IOException e) {
                if (!socket.isClosed()) log("udp error " + e);
            }
        }
    }

    /** Where the answer to a datagram goes: its sender, or the USB link's UDP channel. */
    interface Reply {
        void send(byte[] b) throws IOException;
    }

    String datagram(byte[] d, Reply reply) throws IOException {
        if (d.length == 5 && d[0] == 0x08) {
            return "video heartbeat (UDP mode) " + Frames.hex(d, 1, 4);
        }
        if (Media.isListing(d)) return media.listing(d, reply);
        if (startsWith(d, 0, RELAY) && d.length >= 4) {
            return relayFrame(d, reply);
        }
        if (family.wire.length(d, 0, d.length) > 0) {
            return family.wire.name + " " + frame(d, false);
        }
        for (Frames.Wire w : Frames.Wire.values()) {
            if (w.length(d, 0, d.length) > 0) {
                boolean zeroGps = w == Frames.Wire.VISON && d.length == 19 && d[3] == 0 && Arrays.equals(Arrays.copyOfRange(d, 4, 18), new byte[14]);
                return zeroGps ? "relay heartbeat (zero GPS frame)" : "frame of the " + w.name + " family: " + Frames.hex(d);
            }
        }
        if (startsWith(d, 0, BOARD) && d.length >= 6) {
            return boardCommand(d, reply);
        }
        return d.length == 0 ? "empty" : "unknown " + Frames.hex(d, 0, Math.min(d.length, 32));
    }

    /** The camera board's commands: identification on request, then the version once the control link is up. */
    private synchronized String boardCommand(byte[] d, Reply reply) throws IOException {
        int cmd = d[4] & 0xFF, id = d[5] & 0xFF;
        boolean linked = controlLinks() > 0;
        switch (cmd) {
            case 0x01: {
                byte[] record = model != null ? model.getBytes()
                        : new byte[]{(byte) 0xAA, (byte) 0xFF, 1, 1, 1, 20, 0, 2, 25, (byte) (deviceId >> 8), (byte) deviceId};
                reply.send(record);
                stage = Stage.IDENTIFIED;
                return "device-info request -> identification " + (model != null ? model : Frames.hex(record));
            }
            case 0x02:
            case 0x05: {
                String what = cmd == 2 ? "init" : "status request";
                if (stage != Stage.IDENTIFIED || !linked) return what;
                byte[] v = firmware.getBytes();
                reply.send(v);
                stage = Stage.VERSIONED;
                return what + " -> version " + firmware;
            }
            case 0x03:
                return d.length >= 33 ? String.format("date-time %d-%02d-%02d %02d:%02d:%02d", Frames.le32(d, 5), Frames.le32(d, 9),
                        Frames.le32(d, 13), Frames.le32(d, 21), Frames.le32(d, 25), Frames.le32(d, 29)) : "date-time " + Frames.hex(d, 5, d.length - 5);
            case 0x04:
                return d.length >= 14 ? String.format("time sync %tF %<tT, phone offset %+d min", (Frames.be32(d, 6) & 0xFFFFFFFFL) * 1000, Frames.be32(d, 10))
                        : "time sync " + Frames.hex(d, 5, d.length - 5);
            case 0x06: {
                String country = d.length >= 10 ? new String(new byte[]{d[8], d[9]}) : "?";
                reply.send("set CTR ok".getBytes());
                return "device setup country " + country + " -> set CTR ok";
            }
            case 0x07:
                return "wifi rate " + id;
            case 0x08:
                return "sub-camera request";
            case 0x09:
                return "firmware ack";
            case 0x0A:
            case 0x0B:
                return (cmd == 0x0A ? "phone recording start" : "phone recording stop") + (id == 1 ? " (UDP)" : " (TCP)");
            case 0x0C:
                return "key-frame request";
            default:
                return String.format("board command 0x%02x %s", cmd, Frames.hex(d, 5, d.length - 5));
        }
    }

    private String relayFrame(byte[] d, Reply reply) throws IOException {
        byte[] answer;
        String what;
        switch (d[3]) {
            case 0x06:
                answer = new byte[]{(byte) 0xFF, 0x53, 0x54, 0x06, 0, (byte) (relay ? 1 : 0)};
                what = "relay support query -> " + (relay ? "supported" : "not supported");
                break;
            case 0x25:
                answer = new byte[]{(byte) 0xFF, 0x53, 0x54, 0x25, 1, 0, 2, 1, 0, 5};
                what = "relay version query -> 1.0.2 / 1.0.5";
                break;
            case 0x0C:
                return d.length >= 6 ? "gimbal pan=" + (d[4] & 0xFF) + " tilt=" + (d[5] & 0xFF) : "gimbal " + Frames.hex(d);
            default:
                return "relay frame " + Frames.hex(d);
        }
        reply.send(answer);
        return what;
    }

    /** One uplink frame of this drone's family, whole. */
    private String frame(byte[] d, boolean tcp) {
        Frames.Wire w = family.wire;
        if (d.length <= w.payloadAt || !w.checksumOk(d)) return "bad checksum " + Frames.hex(d);
        return family.onFrame(d[w.typeAt] & 0xFF, w.payload(d), tcp);
    }

    // ---- TCP ----

    enum Kind { NEW, CONTROL, VIDEO }

    /** A TCP connection of the app's, or the USB link (which frames what is written, see Usb). */
    static class Link {
        final String tag;
        final Closeable socket;
        final OutputStream out;
        volatile Kind kind = Kind.NEW;
        byte[] pending = new byte[0];

        Link(String tag, Closeable socket, OutputStream out) {
            this.tag = tag;
            this.socket = socket;
            this.out = out;
        }

        synchronized void write(byte[] b) throws IOException {
            out.write(b);
            out.flush();
        }
    }

    private int controlLinks() {
        int n = 0;
        for (Link l : links) if (l.kind == Kind.CONTROL) n++;
        return n;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                Link link = new Link("tcp#" + linkIds.incrementAndGet(), s, s.getOutputStream());
                links.add(link);
                log(link.tag + " connected from " + s.getRemoteSocketAddress());
                InputStream in = s.getInputStream();
                thread(link.tag, () -> read(link, in));
            } catch (IOException e) {
                if (!server.isClosed()) log("tcp accept error " + e);
            }
        }
    }

    private void read(Link link, InputStream in) {
        byte[] buf = new byte[64 * 1024];
        try (InputStream closing = in) {
            int n;
            while ((n = closing.read(buf)) > 0) stream(link, Arrays.copyOf(buf, n));
        } catch (IOException e) {
            // closed by the app or by stop()
        }
        closed(link);
    }

    /** Bytes that arrived on a link's stream (TCP, or USB type 05). */
    void stream(Link link, byte[] b) {
        byte[] all = Arrays.copyOf(link.pending, link.pending.length + b.length);
        System.arraycopy(b, 0, all, link.pending.length, b.length);
        link.pending = Arrays.copyOfRange(all, split(link, all), all.length);
    }

    void closed(Link link) {
        links.remove(link);
        close(link.socket);
        log(link.tag + " closed (" + link.kind.name().toLowerCase() + ")");
    }

    /** Logs each message in the buffer; returns where an incomplete one starts. */
    private int split(Link link, byte[] b) {
        int i = 0;
        while (i < b.length) {
            String tag = link.tag + " ";
            if (startsWith(b, i, CONTROL_HEARTBEAT)) {
                if (link.kind == Kind.NEW) link.kind = Kind.CONTROL;
                log(tag + "control heartbeat");
                i += CONTROL_HEARTBEAT.length;
            } else if (startsWith(b, i, Arrays.copyOf(VIDEO_HEARTBEAT, 9)) && i + 11 <= b.length) {
                link.kind = Kind.VIDEO;
                int camera = b[i + 9] == 0x30 ? 1 : 0;
                log(tag + "video heartbeat camera " + camera);
                onVideoHeartbeat(link, camera);
                i += VIDEO_HEARTBEAT.length;
            } else if (Media.isThumbnailRequest(b, i)) {
                log(tag + media.thumbnail(b, i, link.out));
                return b.length;
            } else if (Video.isRequest(b, i)) {
                log(tag + Video.request(link.out, b, i));
                return b.length;
            } else {
                int n = family.wire.length(b, i, b.length);
                if (n > 0) {
                    if (link.kind == Kind.NEW) link.kind = Kind.CONTROL;
                    log(tag + "[" + n + "] " + family.wire.name + " " + frame(Arrays.copyOfRange(b, i, i + n), true));
                    i += n;
                } else if (n < 0 || isPrefix(b, i, CONTROL_HEARTBEAT) || isPrefix(b, i, VIDEO_HEARTBEAT)) {
                    return i;
                } else {
                    log(tag + "[" + (b.length - i) + "] " + Frames.hex(b, i, Math.min(b.length - i, 64)));
                    return b.length;
                }
            }
        }
        return i;
    }

    /** The video link's heartbeat (one a second): the chosen camera's stream goes to link.out. */
    private void onVideoHeartbeat(Link link, int camera) {
        Video.heartbeat(link.out, camera);
    }

    private void tick() {
        try {
            flight.tick(TICK_MS / 1000.0);
            List<byte[]> frames = family.tick();
            for (Link l : links) {
                if (l.kind != Kind.CONTROL) continue;
                try {
                    for (byte[] f : frames) l.write(f);
                } catch (IOException e) {
                    close(l.socket);
                }
            }
        } catch (RuntimeException e) {
            log("tick error " + e);
        }
    }

    private static boolean startsWith(byte[] b, int off, byte[] head) {
        if (off + head.length > b.length) return false;
        for (int i = 0; i < head.length; i++) if (b[off + i] != head[i]) return false;
        return true;
    }

    /** The rest of b from off is a proper beginning of head (more bytes to come). */
    private static boolean isPrefix(byte[] b, int off, byte[] head) {
        int n = b.length - off;
        return n < head.length && startsWith(head, 0, Arrays.copyOfRange(b, off, b.length));
    }
}
