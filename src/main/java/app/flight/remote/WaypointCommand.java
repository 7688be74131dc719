/*
 * On each tick, packs the current waypoint list into one fixed-size route frame with an XOR
 * checksum and sends it; setWaypoints must come first, and the list is read as it stands at every
 * tick.
 */
package app.flight.remote;

import app.common.map.GeoPoint;
import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Sends the waypoint route as one 255-byte frame FF FD FC 06: the point count, then each point's
 * latitude and longitude as big-endian values scaled by 1e7. Byte 253 is 0xFF on the first ticks,
 * like the start flag of ValueSender.
 */
public class WaypointCommand implements Consumer<Long> {
    /** The points the frame holds: 8 bytes each between the count (byte 4) and the start flag (253). */
    public static final int MAX_POINTS = (253 - 5) / 8;
    private List<GeoPoint> waypoints;

    @Override
    public void accept(Long aLong) {
        byte[] routeData = new byte[255];
        routeData[0] = (byte) 0xFF;
        routeData[1] = (byte) 0xFD;
        routeData[2] = (byte) 0xFC;
        routeData[3] = (byte) 0x06;
        // The list must hold at most MAX_POINTS points: point i fills bytes 5+8i to 12+8i, so the
        // 31st point (i=30) ends at byte 252.
        routeData[4] = (byte) waypoints.size();
        for (int i = 0; i < waypoints.size(); i++) {
            // The cast truncates toward zero; latitude 22.5 gives 225000000, sent as 0D 69 3A 40.
            // Negative values come out right too, since each byte cast keeps only the low 8 bits
            // after the shift.
            int lat = (int) (waypoints.get(i).getLatitude() * 10000000);
            int lon = (int) (waypoints.get(i).getLongitude() * 10000000);
            routeData[5 + 8 * i] = (byte) ((lat & 0xFF000000) >> 24);
            routeData[6 + 8 * i] = (byte) ((lat & 0x00FF0000) >> 16);
            routeData[7 + 8 * i] = (byte) ((lat & 0x0000FF00) >> 8);
            routeData[8 + 8 * i] = (byte) (lat & 0x000000FF);
            routeData[9 + 8 * i] = (byte) ((lon & 0xFF000000) >> 24);
            routeData[10 + 8 * i] = (byte) ((lon & 0x00FF0000) >> 16);
            routeData[11 + 8 * i] = (byte) ((lon & 0x0000FF00) >> 8);
            routeData[12 + 8 * i] = (byte) (lon & 0x000000FF);
        }
        routeData[253] = (aLong < 5) ? (byte) 0xFF : (byte) 0x00;
        byte checksum = 0;
        // XOR over bytes 2 to 253, so the start flag is covered but the FF FD prefix is not.
        for (int i = 2; i < 254; i++) {
            checksum ^= routeData[i];
        }
        routeData[254] = checksum;

        DroneApplication.getInstance().sendData(routeData);
    }

    public void setWaypoints(List<GeoPoint> waypoints) {
        this.waypoints = waypoints;
    }
}
