/*
 * Sends the phone's location through sendUdpToDevice on each tick in a 19-byte frame. Latitude and
 * longitude go out as big-endian ints scaled by 1e7, and accuracy and bearing as 16-bit values
 * truncated from floats. A two-byte enabled marker and an XOR checksum over bytes 2 to 17 follow.
 * The location and flag come from the setters and are read at send time.
 */
package app.flight.uplink;

import android.location.Location;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class LocationSender implements Consumer<Long> {
    private Location location;
    private boolean enabled;

    @Override
    public void accept(Long aLong) {
        int lat = 0;
        int lon = 0;
        // Coordinates stay 0 without a location whose accuracy is 10 m or better, while accuracy
        // and bearing go out for any location that is set.
        if (location != null&&location.getAccuracy()<=10) {
            lat = (int) (location.getLatitude() * 10000000);
            lon = (int) (location.getLongitude() * 10000000);
        }

        byte[] gpsData = new byte[19];
        gpsData[0] = (byte) 0x5A;
        gpsData[1] = (byte) 0x56;
        gpsData[2] = (byte) 0x0F;
        gpsData[3] = (byte) 0x01;

        // Big-endian order: latitude 10.0 scales to 100000000, or 0x05F5E100, and goes out as 05
        // F5 E1 00.
        gpsData[4] = (byte) ((lat & 0xFF000000) >> 24);
        gpsData[5] = (byte) ((lat & 0x00FF0000) >> 16);
        gpsData[6] = (byte) ((lat & 0x0000FF00) >> 8);
        gpsData[7] = (byte) (lat & 0x000000FF);
        gpsData[8] = (byte) ((lon & 0xFF000000) >> 24);
        gpsData[9] = (byte) ((lon & 0x00FF0000) >> 16);
        gpsData[10] = (byte) ((lon & 0x0000FF00) >> 8);
        gpsData[11] = (byte) (lon & 0x000000FF);

        if (null != location) {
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

        // Both marker bytes hold the same value, so they cancel in the XOR and the checksum is the
        // same whether enabled is on or off.
        if (enabled) {
            gpsData[16] = (byte) 0xFF;
            gpsData[17] = (byte) 0xFF;
        } else {
            gpsData[16] = 0x00;
            gpsData[17] = 0x00;
        }
        gpsData[18] = (byte) (gpsData[2] ^ gpsData[3] ^ gpsData[4] ^ gpsData[5] ^ gpsData[6] ^ gpsData[7] ^ gpsData[8] ^ gpsData[9] ^ gpsData[10] ^
                gpsData[11] ^ gpsData[12] ^ gpsData[13] ^ gpsData[14] ^ gpsData[15] ^ gpsData[16] ^ gpsData[17]);

        DroneApplication.getInstance().sendUdpToDevice(gpsData);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
