/*
 * Sends the phone's location in a 19-byte frame on each tick. Latitude and longitude go out as
 * big-endian ints scaled by 1e7, and accuracy and bearing as 16-bit values. A two-byte enabled
 * marker and an XOR checksum over bytes 2 to 17 follow. The location and the flag come from the
 * setters and are read fresh on each tick. Which send method is used depends on the customer codes
 * and the firmware version string.
 */
package app.flight.remote;

import android.location.Location;

import app.control.DroneApplication;
import app.flight.CustomerCodeManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import io.reactivex.functions.Consumer;

public class GpsSender implements Consumer<Long> {
    private Location location;
    private boolean enabled;

    @Override
    public void accept(Long aLong) {
        int lat = 0;
        int lon = 0;
        // Coordinates are sent as 0 unless a location is set with an accuracy of 10 m or better;
        // accuracy and bearing still go out whenever any location is set.
        if (location != null&&location.getAccuracy()<=10) {
            // For example, latitude 22.5431234 becomes 225431234. The int cast truncates toward
            // zero, and negative values keep their two's-complement bytes.
            lat = (int) (location.getLatitude() * 10000000);
            lon = (int) (location.getLongitude() * 10000000);

            LogUtils.debug("lat  "+lat+"  lon"+lon);
        }

        byte[] gpsData = new byte[19];
        gpsData[0] = (byte) 0xFF;
        gpsData[1] = (byte) 0xFD;
        gpsData[2] = (byte) 0x10;
        gpsData[3] = (byte) 0x00;

        gpsData[4] = (byte) ((lat & 0xFF000000) >> 24);
        gpsData[5] = (byte) ((lat & 0x00FF0000) >> 16);
        gpsData[6] = (byte) ((lat & 0x0000FF00) >> 8);
        gpsData[7] = (byte) (lat & 0x000000FF);
        gpsData[8] = (byte) ((lon & 0xFF000000) >> 24);
        gpsData[9] = (byte) ((lon & 0x00FF0000) >> 16);
        gpsData[10] = (byte) ((lon & 0x0000FF00) >> 8);
        gpsData[11] = (byte) (lon & 0x000000FF);

        if (null != location) {
            // The float is cast to short first, which drops the fraction; an accuracy of 8.7 m
            // goes out as 00 08.
            gpsData[12] = (byte) ((((short) location.getAccuracy()) & 0xFF00) >> 8);
            gpsData[13] = (byte) (((short) location.getAccuracy()) & 0x00FF);
            gpsData[14] = (byte) ((((short) location.getBearing()) & 0xFF00) >> 8);
            gpsData[15] = (byte) (((short) location.getBearing()) & 0x00FF);
        } else {
            gpsData[12] = 0x00;
            gpsData[13] = 0x00;
            gpsData[14] = 0x00;
            gpsData[15] = 0x00;
        }

        // Both marker bytes are equal, so they cancel in the XOR; the checksum comes out the same
        // whether enabled is on or off.
        if (enabled) {
            gpsData[16] = (byte) 0xFF;
            gpsData[17] = (byte) 0xFF;
        } else {
            gpsData[16] = 0x00;
            gpsData[17] = 0x00;
        }
        gpsData[18] = (byte) (gpsData[2] ^ gpsData[3] ^ gpsData[4] ^ gpsData[5] ^ gpsData[6] ^ gpsData[7] ^ gpsData[8] ^ gpsData[9] ^ gpsData[10] ^
                gpsData[11] ^ gpsData[12] ^ gpsData[13] ^ gpsData[14] ^ gpsData[15] ^ gpsData[16] ^ gpsData[17]);

        // sendData is used only for primary code 9 with secondary code 2 on firmware V3.5.9 or
        // V3.6.0; every other case uses sendUdpToDevice.
        if ((CustomerCodeManager.getInstance().isPrimaryCode(9) && CustomerCodeManager.getInstance().isSecondaryCode(2))) {
            if (PlayInfo.firVersion.equals("V3.6.0") || PlayInfo.firVersion.equals("V3.5.9")) {
                DroneApplication.getInstance().sendData(gpsData);
            } else {
                DroneApplication.getInstance().sendUdpToDevice(gpsData);
            }
        } else {
            DroneApplication.getInstance().sendUdpToDevice(gpsData);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
