/*
 * Stand-in for one family of drone flight controller (no part of the app): what it streams on the
 * control link every tick and how it answers the family's uplink frames. One subclass per family.
 */
package standin.drone;

import java.util.ArrayList;
import java.util.List;

abstract class Family {

    final Drone drone;
    final Flight f;
    final Frames.Wire wire;
    /** The customer code the drone reports (format per family, see README). */
    final String code;
    /** Frames queued by commands, sent with the next tick (events and acknowledgements). */
    private final List<byte[]> pending = new ArrayList<>();

    Family(Drone drone, Frames.Wire wire, String code) {
        this.drone = drone;
        this.f = drone.flight;
        this.wire = wire;
        this.code = code;
    }

    static Family of(Drone drone, String name, String code) {
        switch (Frames.Wire.of(name)) {
            case VISON:
                return new Vison(drone, code);
            case LI_HUANG:
                return new LiHuang(drone, code);
            case LAN_GUANG:
                return new LanGuang(drone, code);
            case FEI_SHA:
                return new FeiSha(drone, code);
            default:
                return new BiTe(drone, code);
        }
    }

    /** The frames of one tick, the flight state locked. */
    abstract List<byte[]> telemetry();

    /** Acts on one uplink frame whose checksum held; returns its log text. */
    abstract String onFrame(int type, byte[] p, boolean tcp);

    final List<byte[]> tick() {
        List<byte[]> out;
        synchronized (f) {
            out = telemetry();
        }
        synchronized (pending) {
            out.addAll(0, pending);
            pending.clear();
        }
        return out;
    }

    /** Queues a frame for the control link (replies the app reads through its flight parser). */
    final void send(byte[] frame) {
        synchronized (pending) {
            pending.add(frame);
        }
    }

    /** Stick value 0..max with the given centre, as -1..1. */
    static double stick(int v, double centre) {
        return (v - centre) / centre;
    }

    static int tenths(double v) {
        return (int) Math.round(v * 10);
    }

    static int e7(double deg) {
        return (int) Math.round(deg * 1e7);
    }

    static String deg(int e7) {
        return String.format("%.7f", e7 / 1e7);
    }

    /** Names of the set bits, from a table of names per bit (null = unnamed). */
    static String bits(int v, String... names) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if ((v >> i & 1) == 0) continue;
            s.append(s.length() > 0 ? "," : "").append(i < names.length && names[i] != null ? names[i] : "bit" + i);
        }
        return s.length() == 0 ? "-" : s.toString();
    }

    /** Rising edges of v against the last value. */
    static int rising(int v, int last) {
        return v & ~last;
    }

    /** Falling edges of v against the last value. */
    static int falling(int v, int last) {
        return ~v & last;
    }
}
