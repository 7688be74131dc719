/*
 * Stand-in for the LAN_GUANG family flight controller (no part of the app). The app hands these
 * payloads to the native LGDataUtils, so their inner layout is this drone's own: the bean's fields
 * in declaration order, an int field one byte and a short two bytes little-endian (the rule the
 * 15-byte LGSettingBean and 10-byte Hy1BBean uplink payloads fit), coordinates int32 LE. Downlink
 * types (app/protocol/dispatch/SettingsCommandHandler):
 *   0x8B plane (35 B, LGPlaneDFDBean order): roll, pitch, yaw (deg*100, LE16); InsInitOk,
 *        BaroInitOk, MagInitOk, GpsInitOk, FlowInitOk, InsCalib, MagXYCalib, MagZCalib,
 *        CalibProgress, BatVal %, LowBat, WiFiReset, CurrOver, Armed, FlyMode (1 return, 2 follow,
 *        3 orbit, 4 waypoints), GoHomeStatu, Photo, Camera, VideoOn, Takeoff, AutoLand, LandFinish, GpsNum,
 *        GpsFine, GpsQuality, modeGps, RcFastMode, PTZadj, Magsteng (one byte each)
 *   0x8C position (14 B, LGPlaneGpsBean): lon, lat (LE32, 1e-7 deg), altitude 1000 + m*10 (LE16),
 *        distance m (LE16), speed, vertical speed (m/s*10, one signed byte each)
 *   0x8A settings / customer code (13 B, LGGetSettingBean): code (8 ASCII), height, distance (LE16),
 *        waypoint count
 *   0x84 waypoint received: the waypoint record as sent (its PointNum read back by the app)
 *   0x9A, 0xAB Hy settings saved: the settings record as sent
 *   0xFE flight controller version (24 B): version, hardware (12 ASCII each)
 * Uplink (app/command/lg/*, app/command/hy/*): 01 control, 0B extension, 02 phone location,
 * 03 circle, 04 waypoint, 0A settings (code request too), 1A and 1B Hy settings, 07 gimbal mode,
 * 7E version request, 7D upgrade block (FcUpgrade). The control, circle and waypoint records are
 * packed as stubs/jni/LGDataUtils.c packs them: control rocker1..4 (right X, right Y, left Y, left
 * X; 128 centre), trims, [6] speed noHead gpsMode(cancel) ..., [7] lockUnlock autoTakeoff autoLand
 * goHome stop followMe circleFly popublicFly (start the waypoints); circle and waypoint lon, lat
 * (int32), radius / altitude (16), waypoint number; [6] levelCor (bit 4) and magCor (bit 5) end the
 * calibration --uncalibrated asks for (InsCalib, MagXYCalib, MagZCalib; else calibrated). GPS mode
 * (modeGps) from 6 satellites. No remote record key (Camera 0).
 */
package standin.drone;

import java.util.ArrayList;
import java.util.List;

/**
 * Each telemetry call sends a 0x8B plane frame and a 0x8C position frame built from the shared
 * Flight state. flew stays set once the drone has flown, so LandFinish reads 1 only after a
 * landing. Control frames act on the bits that rising reports against lastFlags, and on cancel
 * only when it goes from 0 to 1. Waypoint frames fill points by their number, leaving gaps as
 * null; the waypoints bit flies the filled ones in number order. A circle frame only stores the
 * radius for the next circle bit, and a settings frame sets Flight's height and distance limits.
 * 7D blocks go to FcUpgrade, whose finished image replaces the hardware string in the 0xFE reply.
 */
final class LanGuang extends Family {

    private final String version, hardware;
    private final FcUpgrade upgrade = new FcUpgrade();
    private boolean flew;
    private int lastFlags, lastCancel, radius = 10;
    private final List<double[]> points = new ArrayList<>();

    LanGuang(Drone drone, String code) {
        super(drone, Frames.Wire.LAN_GUANG, code == null ? "JYLGMK01" : code);
        version = drone.option("--hf-version", "HF-V1.0.3");
        hardware = drone.option("--hf-hardware", "HW-022-A2");
    }

    @Override
    List<byte[]> telemetry() {
        List<byte[]> out = new ArrayList<>();
        flew |= f.flying();
        int mode = f.mode == Flight.Mode.FOLLOW ? 2 : f.mode == Flight.Mode.ORBIT ? 3 : f.mode == Flight.Mode.WAYPOINT ? 4
                : f.mode == Flight.Mode.RETURN ? 1 : 0;
        int battery = (int) f.battery;
        Frames.Out plane = new Frames.Out().le16((int) (f.roll * 100)).le16((int) (f.pitch * 100)).le16((int) (f.heading * 100));
        // InsCalib 0 = level calibration needed (1 for the two codes the Hy screen reads the other way round)
        int level = f.levelNeeded == code.matches("ZCZ[12]10FX") ? 1 : 0;
        int[] fields = {1, 1, 1, 1, 1, level, f.compassSteps == 2 ? 0 : 1, f.compassSteps == 0 ? 1 : 0, 100, battery,
                battery < 20 ? 1 : 0, 0, 0, f.unlocked ? 1 : 0, mode,
                f.mode == Flight.Mode.RETURN ? 1 : 0, 0, 0, 0, f.mode == Flight.Mode.TAKEOFF ? 1 : 0,
                f.mode == Flight.Mode.LAND ? 1 : 0, flew && !f.flying() ? 1 : 0, f.sats, f.sats >= 6 ? 1 : 0,
                f.sats * 100 / 14, f.sats >= 6 ? 1 : 0, 0, 0, 0};
        for (int v : fields) plane.u8(v);
        out.add(Frames.lanGuang(0x8B, plane.toArray()));
        out.add(Frames.lanGuang(0x8C, new Frames.Out().le32(e7(f.lon)).le32(e7(f.lat)).le16(1000 + tenths(f.height))
                .le16((int) Math.round(f.distance())).u8(clamp(tenths(f.hSpeed))).u8(clamp(tenths(f.vSpeed))).toArray()));
        return out;
    }

    private String control(byte[] p) {
        int flags = p[7] & 0xFF, cancel = p[6] >> 3 & 1;
        f.calibrate((p[6] & 16) != 0, (p[6] & 32) != 0);
        f.sticks(stick(p[2] & 0xFF, 128), stick(p[3] & 0xFF, 128), stick(p[1] & 0xFF, 128), stick(p[0] & 0xFF, 128));
        int up = rising(flags, lastFlags);
        if ((up & 1) != 0) f.unlock(!f.unlocked);
        if ((up & 2) != 0) f.takeOff();
        if ((up & 4) != 0) f.land();
        if ((up & 8) != 0) f.goHome();
        if ((up & 64) != 0) f.orbit(f.lat, f.lon, radius);
        if ((up & 128) != 0) {
            List<double[]> line = new ArrayList<>();
            synchronized (points) {
                for (double[] pt : points) if (pt != null) line.add(pt);
            }
            f.fly(line);
        }
        // the app pulses each command for a second; stop or cancel (gpsMode) ends a mode
        if (((up & 0x10) != 0 || cancel > lastCancel) && f.mode != Flight.Mode.LAND) f.hover();
        lastFlags = flags;
        lastCancel = cancel;
        return String.format("control sticks %d %d %d %d flags=%s%s", p[0] & 0xFF, p[1] & 0xFF, p[2] & 0xFF, p[3] & 0xFF,
                bits(flags, "unlock", "takeoff", "land", "return", "stop", "follow", "circle", "waypoints"),
                cancel != 0 ? " cancel" : "");
    }

    private static int clamp(int v) {
        return Math.max(-128, Math.min(127, v));
    }

    @Override
    String onFrame(int type, byte[] p, boolean tcp) {
        switch (type) {
            case 0x02: {
                if (p.length < 8) break;
                int lon = Frames.le32(p, 0), lat = Frames.le32(p, 4);
                if ((lastFlags & 0x20) != 0 && lat != 0 && lon != 0) f.follow(lat / 1e7, lon / 1e7);
                return String.format("phone location lon=%s lat=%s", deg(lon), deg(lat));
            }
            case 0x04: {
                if (p.length < 11) break;
                int n = p[10] & 0xFF;
                synchronized (points) {
                    while (points.size() <= n) points.add(null);
                    points.set(n, new double[]{Frames.le32(p, 4) / 1e7, Frames.le32(p, 0) / 1e7});
                }
                send(Frames.lanGuang(0x84, p));
                return String.format("waypoint %d lon=%s lat=%s altitude=%.1f -> received", n, deg(Frames.le32(p, 0)),
                        deg(Frames.le32(p, 4)), (Frames.le16(p, 8) & 0xFFFF) / 10.0);
            }
            case 0x0A: {
                if (p.length < 5) break;
                int height = Frames.le16(p, 1) & 0xFFFF, distance = Frames.le16(p, 3) & 0xFFFF;
                synchronized (f) {
                    f.limitHeight = height;
                    f.limitDistance = distance;
                }
                send(Frames.lanGuang(0x8A, new Frames.Out().ascii(code, 8).le16(height).le16(distance).u8(16).toArray()));
                return String.format("settings height=%d distance=%d -> saved, code %s", height, distance, code);
            }
            case 0x1A:
                send(Frames.lanGuang(0x9A, p));
                return "hy settings " + Frames.hex(p) + " -> saved";
            case 0x1B:
                send(Frames.lanGuang(0xAB, p));
                return "hy 1B settings " + Frames.hex(p) + " -> saved";
            case 0x07:
                return "gimbal mode " + (p.length > 0 ? p[0] : -1);
            case 0x7E: {
                String running = upgrade.installed != null ? upgrade.installed : hardware;
                send(Frames.lanGuang(0xFE, new Frames.Out().ascii(version, 12).ascii(running, 12).toArray()));
                return "version request -> " + version + " / " + running;
            }
            case 0x7D:
                return upgrade.onBlock(this, p);
            case 0x01:
                return p.length < 9 ? "control " + Frames.hex(p) : control(p);
            case 0x0B:
                return "control extension " + Frames.hex(p);
            case 0x03:
                if (p.length < 10) break;
                radius = Frames.le16(p, 8) & 0xFFFF;
                return String.format("circle radius=%d %s", radius, Frames.hex(p));
            default:
                break;
        }
        return String.format("type 0x%02x %s", type, Frames.hex(p));
    }
}
