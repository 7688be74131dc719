/*
 * Stand-in for the LI_HUANG family flight controller (no part of the app). Downlink types as
 * app/protocol/dispatch/StatusCommandHandler and LiHuangActivity read them:
 *   0  (3 B) battery V*10, remote V*10, state bits (0 phone control, 1 orbit, 2 waypoint,
 *      3 follow, 6 flying, 7 motors on)
 *   1  (13 B) lat LE32, lon LE32 (1e-7 deg), satellite level 0..3, heading BE16, gimbal BE16
 *   2  (9 B) distance, height, horizontal and vertical speed (m*10, LE16: the app's
 *      DataUtils.bytesToInt is missing, its byte order is taken from the family's other LE fields),
 *      state (15 = motors stopped)
 *   9  (8 B) customer code, ASCII
 *   11 (1 B) event: 0 settings saved, 2 stopped, 3 took off
 * Uplink (app/flight/uplink/*): 02 sticks + flags (bit layout of RockerSender: 0 take-off/hover,
 * 2 return, 3 land, 4 follow, 6 orbit), 01 phone location, 06 settings, 07 waypoints,
 * 04 code request.
 */
package standin.drone;

import java.util.ArrayList;
import java.util.List;

final class LiHuang extends Family {

    private int lastFlags;
    private boolean wasFlying;

    LiHuang(Drone drone, String code) {
        super(drone, Frames.Wire.LI_HUANG, code == null ? "YXA19020" : code);
    }

    @Override
    List<byte[]> telemetry() {
        List<byte[]> out = new ArrayList<>();
        if (f.flying() != wasFlying) {
            wasFlying = f.flying();
            out.add(Frames.liHuang(11, new byte[]{(byte) (wasFlying ? 3 : 2)}));
        }
        int state = 1 | (f.mode == Flight.Mode.ORBIT ? 2 : 0)
                | (f.mode == Flight.Mode.WAYPOINT ? 4 : 0) | (f.mode == Flight.Mode.FOLLOW ? 8 : 0)
                | (f.flying() ? 64 : 0) | (f.unlocked ? 128 : 0);
        out.add(Frames.liHuang(0, new byte[]{(byte) tenths(f.voltage()), 0, (byte) state}));
        int level = f.sats < 4 ? 0 : f.sats < 7 ? 1 : f.sats < 10 ? 2 : 3;
        out.add(Frames.liHuang(1, new Frames.Out().le32(e7(f.lat)).le32(e7(f.lon)).u8(level)
                .be16((int) Math.round(f.heading) % 360).be16(0).toArray()));
        out.add(Frames.liHuang(2, new Frames.Out().le16(tenths(f.distance())).le16(tenths(f.height))
                .le16(tenths(f.hSpeed)).le16(tenths(f.vSpeed)).u8(f.flying() ? 1 : 15).toArray()));
        return out;
    }

    @Override
    String onFrame(int type, byte[] p, boolean tcp) {
        switch (type) {
            case 0x02: {
                if (p.length < 9) break;
                int flags = p[0] & 0xFF;
                f.sticks(stick(p[1] & 0xFF, 128), stick(p[4] & 0xFF, 128), stick(p[2] & 0xFF, 128), stick(p[3] & 0xFF, 128));
                int up = rising(flags, lastFlags);
                if ((up & 1) != 0) f.takeOff();
                if ((up & 4) != 0) f.goHome();
                if ((up & 8) != 0) f.land();
                if ((up & 64) != 0) f.orbit(f.lat, f.lon, 10);
                if ((falling(flags, lastFlags) & (4 | 16 | 64)) != 0 && f.mode != Flight.Mode.LAND) f.hover();
                lastFlags = flags;
                return String.format("sticks thr=%d pitch=%d roll=%d yaw=%d speed=%d mode=%d flags=%s", p[1] & 0xFF, p[2] & 0xFF,
                        p[3] & 0xFF, p[4] & 0xFF, p[7] & 0xFF, (p[8] & 0xFF) >> 1 & 0x3F,
                        bits(flags, "takeoff", "gear", "return", "land", "follow", "calibrate", "orbit", "autoLand"));
            }
            case 0x01: {
                if (p.length < 14) break;
                int lat = Frames.be32(p, 0), lon = Frames.be32(p, 4);
                boolean follow = (p[12] & 0xFF) == 0xFF;
                if (follow && lat != 0 && lon != 0) f.follow(lat / 1e7, lon / 1e7);
                return String.format("phone location lat=%s lon=%s follow=%s", deg(lat), deg(lon), follow ? "on" : "off");
            }
            case 0x06: {
                if (p.length < 7) break;
                synchronized (f) {
                    f.limitHeight = p[0] & 0xFF;
                    f.limitDistance = Frames.le16(p, 5) & 0xFFFF;
                    f.backHeight = p[2] & 0xFF;
                }
                send(Frames.liHuang(11, new byte[]{0}));
                return String.format("settings height=%d distance=%d back=%d -> saved", p[0] & 0xFF, Frames.le16(p, 5) & 0xFFFF,
                        p[2] & 0xFF);
            }
            case 0x07: {
                List<double[]> pts = new ArrayList<>();
                for (int i = 0; i + 8 <= p.length; i += 8) {
                    int lat = Frames.be32(p, i), lon = Frames.be32(p, i + 4);
                    if (lat != 0 || lon != 0) pts.add(new double[]{lat / 1e7, lon / 1e7});
                }
                f.fly(pts);
                return "waypoints " + pts.size();
            }
            case 0x04:
                send(Frames.liHuang(9, new Frames.Out().ascii(code, 8).toArray()));
                return "customer-code request -> code " + code;
            default:
                break;
        }
        return String.format("type 0x%02x %s", type, Frames.hex(p));
    }
}
