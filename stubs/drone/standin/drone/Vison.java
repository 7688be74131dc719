/*
 * Stand-in for the VISON family flight controller (no part of the app). Downlink types as
 * app/protocol/dispatch/ParamCommandHandler and VisonActivity read them:
 *   0  (23 B) battery V*100 BE16, remote V*100 BE16, lat BE32, lon BE32 (1e-7 deg), satellites,
 *      heading (LE16, BE16 for primary code 18), distance m*10 BE16, height m*10 BE16,
 *      horizontal speed m/s*10 BE16, vertical speed BE16
 *   2  (4 B) status bits: [0] 0 motors on, 1 in the air (the screen's take-off count), 2 GPS, 3 follow, 4 orbit, 5 waypoints, 6 return, 7 land
 *      [1] calibration needed (--uncalibrated): 0 level, 1 compass horizontal turn, 2 compass vertical turn
 *   3  (4 B) height, distance, return height, beginner as the settings frame carried them
 *   5  (1 B) 01 = settings saved
 *   6  (4 B) customer code: p0, primary, secondary, 0 (CustomerCodeManager skips p0; the older
 *      reader takes p0 as primary, so p0 repeats it)
 * Uplink (app/flight/remote/*): 01 sticks + flags, 00 phone GPS (FF FF = follow), 0C flags,
 * 04 code request, 02 mode, 0A far-fly target, 07 orbit radius, 03 settings, 06 waypoints.
 * Stick flag names follow the screen hook that sets them (VisonActivity): byte 12 bit 0 take-off
 * (setTakeOffState), bit 3 return (setTurnBackState), bit 6 land (setLandingState); byte 13
 * bit 0 compass (setCompassCalibrationState), bit 1 level (setLevelCalibrationState), bit 2 motors
 * (setUnlockFlyState). The app pulses the motors, return, land and follow (the phone GPS frame's
 * FF) for a second, and its cancel sends the running mode's bit again: a rising edge starts the
 * mode (the motors: on the ground), the next one ends it. 0C flags as FlagsSender packs them:
 * bit 0 sky, 1 far, 2 spiral, 3 obstacle, 4-7 the obstacle result.
 */
package standin.drone;

import java.util.ArrayList;
import java.util.List;

final class Vison extends Family {

    private final int primary, secondary;
    private int lastF12, lastF13;
    private boolean lastFollow;

    Vison(Drone drone, String code) {
        super(drone, Frames.Wire.VISON, code == null ? "1.1" : code);
        String[] ps = this.code.split("[./]");
        primary = Integer.parseInt(ps[0]);
        secondary = ps.length > 1 ? Integer.parseInt(ps[1]) : 0;
    }

    @Override
    List<byte[]> telemetry() {
        List<byte[]> out = new ArrayList<>();
        int heading = (int) Math.round(f.heading) % 360;
        Frames.Out t = new Frames.Out()
                .be16((int) Math.round(f.voltage() * 100)).be16(0)
                .be32(e7(f.lat)).be32(e7(f.lon)).u8(f.sats);
        if (primary == 18) t.be16(heading);
        else t.le16(heading);
        t.be16(tenths(f.distance())).be16(tenths(f.height)).be16(tenths(f.hSpeed)).be16(tenths(f.vSpeed));
        out.add(Frames.vison(0, t.toArray()));
        int s = (f.unlocked ? 1 : 0) | (f.flying() ? 2 : 0) | (f.sats >= 6 ? 4 : 0);
        switch (f.mode) {
            case FOLLOW: s |= 8; break;
            case ORBIT: s |= 16; break;
            case WAYPOINT: s |= 32; break;
            case RETURN: s |= 64; break;
            case LAND: s |= 128; break;
            default: break;
        }
        int calibration = (f.levelNeeded ? 1 : 0) | (f.compassSteps == 2 ? 2 : f.compassSteps == 1 ? 4 : 0);
        out.add(Frames.vison(2, new byte[]{(byte) s, (byte) calibration, 0, 0}));
        return out;
    }

    @Override
    String onFrame(int type, byte[] p, boolean tcp) {
        switch (type) {
            case 0x01: {
                if (p.length < 10) break;
                int f12 = p[8] & 0xFF, f13 = p[9] & 0xFF;
                f.sticks(stick(p[1] & 0xFF, 127), stick(p[2] & 0xFF, 64), stick(p[3] & 0xFF, 64), stick(p[4] & 0xFF, 64));
                act(f12, f13);
                return String.format("sticks thr=%d yaw=%d pitch=%d roll=%d flags=%s|%s", p[1] & 0xFF, p[2] & 0xFF, p[3] & 0xFF,
                        p[4] & 0xFF, bits(f12, "takeoff", "b1", "b2", "return", "lockHeading", "sport", "land", "speed"),
                        bits(f13, "compass", "level", "motors", null, null, "speedLevel", "led"));
            }
            case 0x00: {
                if (p.length < 14) break;
                boolean follow = (p[12] & 0xFF) == 0xFF;
                int lat = Frames.be32(p, 0), lon = Frames.be32(p, 4);
                if (lat != 0 && lon != 0) { // a frame without a position (a poor fix, the relay heartbeat's zeros) changes nothing
                    if (follow && !lastFollow && f.mode == Flight.Mode.FOLLOW) f.hover();
                    else if (follow && !lastFollow || f.mode == Flight.Mode.FOLLOW) f.follow(lat / 1e7, lon / 1e7);
                    lastFollow = follow;
                }
                return String.format("phone gps lat=%s lon=%s acc=%d bearing=%d follow=%s", deg(lat), deg(lon),
                        Frames.be16(p, 8), Frames.be16(p, 10), follow ? "on" : "off");
            }
            case 0x0C:
                return "flags " + bits(p[0] & 0x0F, "skyFly", "farFly", "spiralFly", "obstacle") + " obstacleResult="
                        + ((p[0] & 0xFF) >> 4);
            case 0x04:
                send(Frames.vison(6, new byte[]{(byte) primary, (byte) primary, (byte) secondary, 0}));
                return "customer-code request -> code " + primary + "." + secondary;
            case 0x02:
                if (p.length < 6) break;
                return String.format("control mode channel=%d mode=%d value=%d", p[0], p[1], p[5]);
            case 0x0A:
                if (p.length < 9) break;
                return String.format("far-fly target mode=%d lat=%s lon=%s", p[0], deg(Frames.be32(p, 1)), deg(Frames.be32(p, 5)));
            case 0x07: {
                if (p.length < 3) break;
                int r = Frames.be16(p, 0) & 0xFFFF;
                boolean on = (p[2] & 0xFF) == 0xFF;
                if (on) f.orbit(f.lat, f.lon, r);
                return "orbit radius=" + r + (on ? " start" : "");
            }
            case 0x03: {
                if (p.length < 4) break;
                synchronized (f) {
                    f.limitHeight = p[0] & 0xFF;
                    f.limitDistance = (p[1] & 0xFF) * 2;
                    f.backHeight = p[2] & 0xFF;
                    f.beginner = p[3] == 1;
                }
                send(Frames.vison(3, new byte[]{p[0], p[1], p[2], p[3]}));
                send(Frames.vison(5, new byte[]{1}));
                return String.format("settings height=%d distance=%d back=%d beginner=%d -> saved", p[0] & 0xFF, p[1] & 0xFF,
                        p[2] & 0xFF, p[3]);
            }
            case 0x06: {
                int n = p.length > 0 ? p[0] & 0xFF : 0;
                List<double[]> pts = new ArrayList<>();
                for (int i = 0; i < n && 1 + i * 8 + 8 <= p.length; i++) {
                    pts.add(new double[]{Frames.be32(p, 1 + i * 8) / 1e7, Frames.be32(p, 5 + i * 8) / 1e7});
                }
                f.fly(pts);
                return "waypoints " + pts.size() + (pts.isEmpty() ? "" : " first " + pts.get(0)[0] + "," + pts.get(0)[1]);
            }
            default:
                break;
        }
        return String.format("type 0x%02x %s", type, Frames.hex(p));
    }

    private void act(int f12, int f13) {
        if ((rising(f13, lastF13) & 4) != 0) f.unlock(!f.unlocked);
        int up = rising(f12, lastF12);
        if ((up & 1) != 0) f.takeOff();
        if ((up & 8) != 0 && f.mode == Flight.Mode.RETURN || (up & 64) != 0 && f.mode == Flight.Mode.LAND) f.hover();
        else if ((up & 8) != 0) f.goHome();
        else if ((up & 64) != 0) f.land();
        f.calibrate((f13 & 2) != 0, (f13 & 1) != 0);
        lastF12 = f12;
        lastF13 = f13;
    }
}
