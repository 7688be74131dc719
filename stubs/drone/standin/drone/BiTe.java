/*
 * Stand-in for the BI_TE family flight controller (no part of the app). Downlink types as
 * app/protocol/dispatch/CameraCommandHandler and BiTeControlActivity read them:
 *   0x66 (7 B) bytes 0..3 not read by the app (0), heading LE16, flight state << 4 | status
 *        (state 1 no GPS, 2 GPS, 3 return, 6 waypoints, 7 follow, 8 orbit; status 0 standby,
 *        1 motors on, 2 flying)
 *   0x67 (19 B) distance, horizontal speed, height, vertical speed (m*10 LE16), satellites, 0,
 *        lon, lat (LE32, 1e-7 deg), battery %
 *   0x71 (1 B) 01 = settings saved
 * Uplink (app/rxbus/command/*, BiTeControlActivity): 6B sticks (LE16 1000..2000), 68 phone
 * location, 67/66 polls, 71 settings, 64 mode (1 motors on, 2 motors off, 3 take-off, 4 land,
 * 5 return, 6 cancel: the order of the screen hooks that send them), 65 event, 69 orbit,
 * 6A waypoints. This family sends no customer-code request.
 */
package standin.drone;

import java.util.ArrayList;
import java.util.List;

final class BiTe extends Family {

    BiTe(Drone drone, String code) {
        super(drone, Frames.Wire.BI_TE, code);
    }

    @Override
    List<byte[]> telemetry() {
        List<byte[]> out = new ArrayList<>();
        int state;
        switch (f.mode) {
            case RETURN: state = 3; break;
            case WAYPOINT: state = 6; break;
            case FOLLOW: state = 7; break;
            case ORBIT: state = 8; break;
            default: state = f.sats >= 6 ? 2 : 1;
        }
        int status = f.flying() ? 2 : f.unlocked ? 1 : 0;
        out.add(Frames.biTe(0x66, new Frames.Out().le32(0).le16((int) Math.round(f.heading) % 360).u8(state << 4 | status).toArray()));
        out.add(Frames.biTe(0x67, new Frames.Out().le16(tenths(f.distance())).le16(tenths(f.hSpeed)).le16(tenths(f.height))
                .le16(tenths(f.vSpeed)).u8(f.sats).u8(0).le32(e7(f.lon)).le32(e7(f.lat)).u8((int) f.battery).toArray()));
        return out;
    }

    @Override
    String onFrame(int type, byte[] p, boolean tcp) {
        switch (type) {
            case 0x6B:
                if (p.length < 12) break;
                // right X, right Y, left X, left Y (throttle); the app's names for the last two are crosswise
                f.sticks(stick(Frames.le16(p, 6) - 1000, 500), stick(Frames.le16(p, 4) - 1000, 500),
                        stick(Frames.le16(p, 2) - 1000, 500), stick(Frames.le16(p, 0) - 1000, 500));
                return String.format("sticks rx=%d ry=%d lx=%d ly=%d speed=%d", Frames.le16(p, 0), Frames.le16(p, 2),
                        Frames.le16(p, 4), Frames.le16(p, 6), Frames.le16(p, 8));
            case 0x68: {
                if (p.length < 9) break;
                int lat = Frames.le32(p, 1), lon = Frames.le32(p, 5);
                if (lat != 0 && lon != 0) f.follow(lat / 1e7, lon / 1e7);
                return String.format("phone location lat=%s lon=%s", deg(lat), deg(lon));
            }
            case 0x66:
            case 0x67:
                return String.format("poll 0x%02x", type);
            case 0x71: {
                if (p.length < 6) break;
                synchronized (f) {
                    f.limitDistance = Frames.le16(p, 0);
                    f.limitHeight = Frames.le16(p, 2);
                    f.backHeight = Frames.le16(p, 4);
                }
                send(Frames.biTe(0x71, new byte[]{1}));
                return String.format("settings distance=%d height=%d back=%d -> saved", Frames.le16(p, 0), Frames.le16(p, 2),
                        Frames.le16(p, 4));
            }
            case 0x64: {
                int mode = p.length > 0 ? p[0] : 0;
                switch (mode) {
                    case 1: f.unlock(true); break;
                    case 2: f.unlock(false); break;
                    case 3: f.takeOff(); break;
                    case 4: f.land(); break;
                    case 5: f.goHome(); break;
                    case 6: f.hover(); break;
                    default: break;
                }
                String[] names = {"?", "motors on", "motors off", "take-off", "land", "return", "cancel"};
                return "mode " + mode + " " + (mode > 0 && mode < names.length ? names[mode] : "");
            }
            case 0x65:
                return String.format("event 0x%02x", p.length > 0 ? p[0] & 0xFF : 0);
            case 0x69: {
                if (p.length < 12) break;
                int lat = Frames.le32(p, 4), lon = Frames.le32(p, 8);
                f.orbit(lat / 1e7, lon / 1e7, p[3] & 0xFF);
                return String.format("orbit speed=%d radius=%d lat=%s lon=%s", Frames.le16(p, 1), p[3] & 0xFF, deg(lat), deg(lon));
            }
            case 0x6A: {
                int n = p.length > 0 ? p[0] & 0xFF : 0;
                List<double[]> pts = new ArrayList<>();
                for (int i = 0; i < n && 1 + i * 9 + 8 <= p.length; i++) {
                    pts.add(new double[]{Frames.le32(p, 1 + i * 9) / 1e7, Frames.le32(p, 5 + i * 9) / 1e7});
                }
                f.fly(pts);
                return "waypoints " + pts.size();
            }
            default:
                break;
        }
        return String.format("type 0x%02x %s", type, Frames.hex(p));
    }
}
