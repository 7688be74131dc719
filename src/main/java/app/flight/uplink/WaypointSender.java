package app.flight.uplink;

import app.control.DroneApplication;
import app.common.map.GeoPoint;

import io.reactivex.functions.Consumer;

import java.util.List;

public class WaypointSender implements Consumer<Long> {
    /** The points the frame holds: 8 bytes each from byte 4 up to the checksum (132). */
    public static final int MAX_POINTS = (132 - 4) / 8;

    private List<GeoPoint> waypoints;

    @Override
    public void accept(Long aLong) {
        // The 133-byte frame holds up to MAX_POINTS waypoints at 8 bytes each from byte 4, as
        // many as the screen's map takes. A null list throws NullPointerException.
        byte[] visionData = new byte[133];
        visionData[0] = (byte) 0x5A; // 帧头
        visionData[1] = (byte) 0x56; // 帧头
        visionData[2] = (byte) 0x81;
        visionData[3] = (byte) 0x07;
        int step = 0;
        // each waypoint takes 8 bytes: latitude then longitude, big-endian, scaled by 1e7
        for (GeoPoint aPoint : waypoints) {
            int i = 0;
            int intLat = (int) (aPoint.getLatitude() * 10000000);
            int intLon = (int) (aPoint.getLongitude() * 10000000);

            visionData[4 + step * 8 + i++] = (byte) ((intLat & 0xFF000000) >> 24);
            visionData[4 + step * 8 + i++] = (byte) ((intLat & 0x00FF0000) >> 16);
            visionData[4 + step * 8 + i++] = (byte) ((intLat & 0x0000FF00) >> 8);
            visionData[4 + step * 8 + i++] = (byte) (intLat & 0x000000FF);
            visionData[4 + step * 8 + i++] = (byte) ((intLon & 0xFF000000) >> 24);
            visionData[4 + step * 8 + i++] = (byte) ((intLon & 0x00FF0000) >> 16);
            visionData[4 + step * 8 + i++] = (byte) ((intLon & 0x0000FF00) >> 8);
            visionData[4 + step * 8 + i] = (byte) (intLon & 0x000000FF);
            step++;
        }
        byte sum = 0;
        // Unused slots stay zero and still count in the XOR, which runs from byte 2 up to the byte
        // before the checksum.
        for (int i = 2; i < visionData.length - 1; i++) {
            byte data = visionData[i];
            sum = (byte) (sum ^ data);
        }
        visionData[visionData.length - 1] = sum; // 校验位
        DroneApplication.getInstance().sendUdpToDevice(visionData);
    }

    public void setWaypoints(List<GeoPoint> waypoints) {
        this.waypoints = waypoints;
    }
}
