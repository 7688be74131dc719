/*
 * Stand-in for the FEI_SHA family flight controller (no part of the app). The app hands the state
 * and device payloads to the native FSDataUtil, so their inner layout is this drone's own: the
 * bean's fields in declaration order (nested ones flattened), an int field one byte unless its
 * range needs two (LE16), a short LE16, a long LE32, Lat/Lon int32 LE (1e-7 deg). Downlink types
 * (app/protocol/dispatch/NavCommandSender.handleNavResponse, CustomerCodeManager):
 *   0x1D state (60 B, FSFlyStateDataInfoByLS): IsLowVoltage, RcIsFailed, MagCalState, IsMotoUnlock,
 *        IsMagCalReq, IsImuCalReq, IsAccCalReq, FlyMode (1 no GPS, 3 GPS), IsAhrsRst, navState
 *        (0 waypoints, 2 none, 3 follow), IsAltFailed; GpsNum, rxRssi; GyroFailed, BarometerFailed,
 *        MagFailed, OptFlowFailed, GpsFailed, isLanding, isUping, isReturn, isCircleFly, IsLowVtg2,
 *        Tip_NOGPS; reserve2..4 (one byte each); Altitude m*10, Lat, Lon, HomeDestance m,
 *        HomeHead deg*100, VSpeed, FlySpeed m/s*10, FlyTimeSec s, ATTRoll, ATTPicth deg*100,
 *        InGas (LE16 each, Lat/Lon LE32); Volatge V*10, VoltageHigh 1/100 V (one byte each);
 *        ATTYaw, GpsHead deg*100 (LE16); VDOP *10 (one byte)
 *   0x0D device (20 B, FSDeviceInfo): MVER, ChipId LE32, DesStr, fwver, BuildTime LE32,
 *        SysId LE32 (the customer code), FlyTime LE32, HWVER
 *   0xBB settings (56 B): the settings block as last saved (a default one at first), as
 *        FeiShaActivity reads it: beginner at 9, height*100 LE16 at 48, distance*100 LE32 at 52
 * Uplink (NavCommandSender, app/rxbus/navigation/*): 22 nav (index, 1, count, 0, then the nav
 * record of stubs/jni/FSDataApplication.c: Lat, Lng int32 LE at 0/4, Altitudel LE16 at 8, CirDist
 * LE16 at 13, NavType at 15; NavType as NavCommandSender names them: 1 waypoint (the route flies
 * once its last point is in), 2 altitude (take-off above 0, else land), 6 orbit, 7 motor unlock,
 * 8 return, 9 pause, 10 stop), 25 follow (Raw_Int_Latitude, Raw_Int_Longitude int32 LE at 2/6),
 * BB settings (A3, then the 56-byte block the drone sent with the new beginner, height and distance
 * written in) and query (00), 0D device request.
 */
package standin.drone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each telemetry call builds one 0x1D state frame from the shared Flight state, and fixes the
 * fields it does not simulate: signal 90, VDOP 12, sensor failures 0. onFrame decodes each uplink
 * type. Device and settings requests are answered at once; an A3 frame's settings block is saved
 * whole and echoed back. Follow and nav frames drive Flight. Nav waypoints gather in route, which
 * index 0 clears, and the route goes to Flight only when the last index of count arrives. A frame
 * too short for its fields falls through to the hex summary.
 */
final class FeiSha extends Family {

    private final long sysId;
    private byte[] settings = new Frames.Out().bytes(new byte[48]).le16(120 * 100).bytes(new byte[2]).le32(500 * 100).toArray();

    private final List<double[]> route = new ArrayList<>();

    FeiSha(Drone drone, String code) {
        super(drone, Frames.Wire.FEI_SHA, code == null ? "0x12345678" : code);
        sysId = Long.decode(this.code);
    }

    @Override
    List<byte[]> telemetry() {
        List<byte[]> out = new ArrayList<>();
        Flight.Mode m = f.mode;
        boolean gps = f.sats >= 6;
        double volts = f.voltage();
        Frames.Out s = new Frames.Out();
        int[] bytes = {f.battery < 20 ? 1 : 0, 0, 0, f.unlocked ? 1 : 0, 0, 0, 0, gps ? 3 : 1, 0,
                m == Flight.Mode.WAYPOINT ? 0 : m == Flight.Mode.FOLLOW ? 3 : 2, 0,
                f.sats, 90,
                0, 0, 0, 0, 0, m == Flight.Mode.LAND ? 1 : 0, m == Flight.Mode.TAKEOFF ? 1 : 0, m == Flight.Mode.RETURN ? 1 : 0,
                m == Flight.Mode.ORBIT ? 1 : 0, 0, gps ? 0 : 1,
                0, 0, 0};
        for (int v : bytes) s.u8(v);
        s.le16(tenths(f.height)).le32(e7(f.lat)).le32(e7(f.lon)).le16((int) Math.round(f.distance()))
                .le16(homeHead()).le16(tenths(f.vSpeed)).le16(tenths(f.hSpeed)).le16((int) f.flyTime)
                .le16((int) (f.roll * 100)).le16((int) (f.pitch * 100)).le16(f.flying() ? 1000 : 0)
                .u8((int) (volts * 10)).u8((int) Math.round(volts * 100) % 100)
                .le16((int) (f.heading * 100)).le16((int) (f.heading * 100)).u8(12);
        out.add(Frames.feiSha(0x1D, s.toArray()));
        return out;
    }

    /** Direction from home to the drone, deg*100. */
    private int homeHead() {
        double e = (f.lon - f.homeLon) * Math.cos(Math.toRadians(f.lat)), n = f.lat - f.homeLat;
        return (int) (((Math.toDegrees(Math.atan2(e, n)) + 360) % 360) * 100);
    }

    @Override
    String onFrame(int type, byte[] p, boolean tcp) {
        switch (type & 0xFF) {
            case 0x0D:
                send(Frames.feiSha(0x0D, new Frames.Out().u8(1).le32(0x2A).u8(1).u8(1).le32(0).le32((int) sysId)
                        .le32((int) f.flyTime).u8(1).toArray()));
                return String.format("device request -> SysId 0x%08x", sysId);
            case 0xBB:
                if (p.length >= 57 && (p[0] & 0xFF) == 0xA3) {
                    settings = Arrays.copyOfRange(p, 1, 57);
                    send(Frames.feiSha(0xBB, settings));
                    return String.format("settings height=%d distance=%d beginner=%d -> saved", Frames.le16(settings, 48) / 100,
                            Frames.le32(settings, 52) / 100, settings[9]);
                }
                send(Frames.feiSha(0xBB, settings));
                return "settings query -> sent";
            case 0x22:
                if (p.length < 24) break;
                return nav(p[0] & 0xFF, p[2] & 0xFF, Frames.le32(p, 4) / 1e7, Frames.le32(p, 8) / 1e7,
                        Frames.le16(p, 12), Frames.le16(p, 17), p[19] & 0xFF);
            case 0x25: {
                if (p.length < 10) break;
                int lat = Frames.le32(p, 2), lon = Frames.le32(p, 6);
                if (lat != 0 && lon != 0) f.follow(lat / 1e7, lon / 1e7);
                return String.format("follow lat=%s lon=%s", deg(lat), deg(lon));
            }
            default:
                break;
        }
        return String.format("type 0x%02x %s", type, Frames.hex(p));
    }

    private String nav(int index, int count, double lat, double lon, int altitude, int radius, int navType) {
        switch (navType) {
            case 1:
                if (index == 0) route.clear();
                route.add(new double[]{lat, lon});
                if (index + 1 < count) return String.format("nav waypoint %d/%d", index + 1, count);
                f.fly(new ArrayList<>(route));
                return String.format("nav waypoint %d/%d -> route of %d", index + 1, count, route.size());
            case 2:
                if (altitude > 0) f.takeOff();
                else f.land();
                return "nav altitude " + altitude + (altitude > 0 ? " -> take-off" : " -> land");
            case 6:
                if (lat != 0 || lon != 0) f.orbit(lat, lon, radius);
                return String.format("nav orbit radius=%d", radius);
            case 7:
                f.unlock(true);
                return "nav unlock";
            case 8:
                f.goHome();
                return "nav return";
            case 9:
            case 10:
                f.hover();
                return navType == 9 ? "nav pause" : "nav stop";
            default:
                return "nav type " + navType;
        }
    }
}
