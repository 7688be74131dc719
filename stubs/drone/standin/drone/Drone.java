/*
 * Stand-in for the Wi-Fi camera drone the app flies (a device, no part of the app). It listens on
 * 127.0.0.1 like the drone at the Wi-Fi gateway, speaking the protocol family named on its command
 * line, and logs every datagram and TCP message it gets as one line.
 *
 *   UDP 8080  camera board: a datagram it does not otherwise know is the device-info request and
 *             gets the identification reply (AA FF record: TCP transport, deviceId from
 *             --device-id); once the control link is up, the next such request (the app's
 *             status/init polls, FF 35 19 0A board commands) gets the version reply ("V3.x.x",
 *             --fw), once per link. Relay frames FF 53 54: 06 support (--relay), 25 version.
 *             Family frames (sticks, settings, code requests...) go to the family.
 *   UDP 8086  relay queries (the app sends them to loopback), answered as on 8080.
 *   TCP 8888  control link (heartbeat 00..09 25 25): the family's telemetry frames every 200 ms,
 *             replies to the family's requests; video link (heartbeat 01..09 28 28 / 30 30): the
 *             camera's stream, and photo requests (00..09 11 11 ...), see Video.
 *
 * Usage: Drone <vison|languang|lihuang|feisha|bite> [--code C] [--fw V3.2.1] [--device-id 20]
 *        [--relay] [--home lat,lon] [--hf-version T] [--hf-hardware T]
 */
package standin.drone;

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
    static final byte[] CONTROL_HEARTBEAT = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x25, 0x25};
    static final byte[] VIDEO_HEARTBEAT = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0x28, 0x28};
    private static final byte[] BOARD = {(byte) 0xFF, 0x35, 0x19, 0x0A};
    private static final byte[] RELAY = {(byte) 0xFF, 0x53, 0x54};
    private static final long TICK_MS = 200, RELINK_MS = 6000;

    private final String[] args;
    private final Consumer<String> log;
    final Flight flight;
    final Family family;
    private final String firmware;
    private final int deviceId;
    private final boolean relay;

    private DatagramSocket udp, relayUdp;
    private ServerSocket server;
    private ScheduledExecutorService timer;
    private final List<Link> links = new CopyOnWriteArrayList<>();
    private final List<Thread> listeners = new CopyOnWriteArrayList<>();
    private final AtomicInteger linkIds = new AtomicInteger();

    private enum Stage { NONE, IDENTIFIED, VERSIONED }

    private Stage stage = Stage.NONE;
    private SocketAddress phone;
    private long stageAt;

    public Drone(String[] args, Consumer<String> log) {
        if (args.length == 0) throw new IllegalArgumentException("usage: Drone <vison|languang|lihuang|feisha|bite> [options]");
        this.args = args;
        this.log = log;
        String[] home = option("--home", "22.5431,113.9508").split(",");
        flight = new Flight(Double.parseDouble(home[0]), Double.parseDouble(home[1]));
        firmware = option("--fw", "V3.2.1");
        deviceId = Integer.parseInt(option("--device-id", "20"));
        relay = Arrays.asList(args).contains("--relay");
        family = Family.of(this, args[0], option("--code", null));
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
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
        log("drone " + family.wire.name + " on " + local.getHostAddress() + " udp " + UDP_PORT + "/" + RELAY_PORT + " tcp "
                + TCP_PORT + ", firmware " + firmware + ", deviceId " + deviceId + (family.code != null ? ", code " + family.code : ""));
    }

    /** Closes everything; returns once the ports are free again (a socket is let go when its reader ends). */
    public void stop() {
        if (timer != null) timer.shutdownNow();
        for (AutoCloseable c : new AutoCloseable[]{udp, relayUdp, server}) close(c);
        for (Link l : links) close(l.socket);
        try {
            for (Thread t : listeners) t.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void log(String text) {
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
                String line = datagram(d, socket, in.getSocketAddress());
                log("udp:" + socket.getLocalPort() + " " + in.getSocketAddress() + " [" + d.length + "] " + line);
            } catch (IOException e) {
                if (!socket.isClosed()) log("udp error " + e);
            }
        }
    }

    private String datagram(byte[] d, DatagramSocket socket, SocketAddress from) throws IOException {
        if (d.length == 5 && d[0] == 0x08) {
            Video.udpHeartbeat(socket, from);
            return "video heartbeat (UDP mode) " + Frames.hex(d, 1, 4);
        }
        if (startsWith(d, 0, RELAY) && d.length >= 4) {
            return relayFrame(d, socket, from);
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
        String what = startsWith(d, 0, BOARD) && d.length >= 5
                ? String.format("board command 0x%02x %s", d[4] & 0xFF, Frames.hex(d, 5, d.length - 5))
                : "board request " + Frames.hex(d, 0, Math.min(d.length, 32));
        return what + boardRequest(socket, from);
    }

    /** The camera board's handshake: identification first, then the version once the control link is up. */
    private synchronized String boardRequest(DatagramSocket socket, SocketAddress from) throws IOException {
        long now = System.currentTimeMillis();
        boolean linked = controlLinks() > 0;
        if (!from.equals(phone) || !linked && stage != Stage.NONE && now - stageAt > RELINK_MS) stage = Stage.NONE;
        phone = from;
        if (stage == Stage.NONE) {
            byte[] id = {(byte) 0xAA, (byte) 0xFF, 1, 1, 1, 20, 0, 2, 25, (byte) (deviceId >> 8), (byte) deviceId};
            socket.send(new DatagramPacket(id, id.length, from));
            stage = Stage.IDENTIFIED;
            stageAt = now;
            return " -> identification " + Frames.hex(id);
        }
        if (stage == Stage.IDENTIFIED && linked) {
            byte[] v = firmware.getBytes();
            socket.send(new DatagramPacket(v, v.length, from));
            stage = Stage.VERSIONED;
            return " -> version " + firmware;
        }
        return "";
    }

    private String relayFrame(byte[] d, DatagramSocket socket, SocketAddress from) throws IOException {
        byte[] reply;
        String what;
        switch (d[3]) {
            case 0x06:
                reply = new byte[]{(byte) 0xFF, 0x53, 0x54, 0x06, 0, (byte) (relay ? 1 : 0)};
                what = "relay support query -> " + (relay ? "supported" : "not supported");
                break;
            case 0x25:
                reply = new byte[]{(byte) 0xFF, 0x53, 0x54, 0x25, 1, 0, 2, 1, 0, 5};
                what = "relay version query -> 1.0.2 / 1.0.5";
                break;
            case 0x0C:
                return d.length >= 6 ? "gimbal pan=" + (d[4] & 0xFF) + " tilt=" + (d[5] & 0xFF) : "gimbal " + Frames.hex(d);
            default:
                return "relay frame " + Frames.hex(d);
        }
        socket.send(new DatagramPacket(reply, reply.length, from));
        return what;
    }

    /** One uplink frame of this drone's family, whole. */
    private String frame(byte[] d, boolean tcp) {
        Frames.Wire w = family.wire;
        if (d.length <= w.payloadAt || !w.checksumOk(d)) return "bad checksum " + Frames.hex(d);
        return family.onFrame(d[w.typeAt] & 0xFF, w.payload(d), tcp);
    }

    // ---- TCP ----

    private enum Kind { NEW, CONTROL, VIDEO }

    private static final class Link {
        final int id;
        final Socket socket;
        final OutputStream out;
        volatile Kind kind = Kind.NEW;
        byte[] pending = new byte[0];

        Link(int id, Socket socket) throws IOException {
            this.id = id;
            this.socket = socket;
            this.out = socket.getOutputStream();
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
                Link link = new Link(linkIds.incrementAndGet(), s);
                links.add(link);
                log("tcp#" + link.id + " connected from " + s.getRemoteSocketAddress());
                thread("tcp" + link.id, () -> read(link));
            } catch (IOException e) {
                if (!server.isClosed()) log("tcp accept error " + e);
            }
        }
    }

    private void read(Link link) {
        byte[] buf = new byte[64 * 1024];
        try (InputStream in = link.socket.getInputStream()) {
            int n;
            while ((n = in.read(buf)) > 0) {
                byte[] all = Arrays.copyOf(link.pending, link.pending.length + n);
                System.arraycopy(buf, 0, all, link.pending.length, n);
                link.pending = Arrays.copyOfRange(all, split(link, all), all.length);
            }
        } catch (IOException e) {
            // closed by the app or by stop()
        }
        links.remove(link);
        close(link.socket);
        synchronized (this) {
            stageAt = System.currentTimeMillis();
        }
        log("tcp#" + link.id + " closed (" + link.kind.name().toLowerCase() + ")");
    }

    /** Logs each message in the buffer; returns where an incomplete one starts. */
    private int split(Link link, byte[] b) {
        int i = 0;
        while (i < b.length) {
            String tag = "tcp#" + link.id + " ";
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
