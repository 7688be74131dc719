/*
 * On each tick, sends the latest Location given to setLocation as a 12-byte packet through
 * sendUdpToDevice, with the coordinates as two 32-bit integers in degrees × 10^7. Ticks before the
 * first location, or after setLocation(null), send nothing.
 */
package app.command.lg;

import android.location.Location;

import app.control.DroneApplication;

public class LocationSender implements io.reactivex.functions.Consumer<Long> {

    private Location location;

    @Override
    public void accept(Long aLong) {

        if (location != null) {
            // The int cast truncates toward zero, so -33.8688 gives -338688000. Even 180 × 10^7 =
            // 1.8×10^9 stays below the int maximum of 2147483647.
            int lat = (int) (location.getLatitude() * 10000000);
            int lon = (int) (location.getLongitude() * 10000000);

            byte[] data = new byte[12];
            data[0] = (byte) 0x68;
            data[1] = (byte) 0x02;
            data[2] = (byte) 0x08;

            // longitude then latitude, little-endian
            data[3] = (byte) (lon & 0x000000ff);
            data[4] = (byte) ((lon & 0x0000ff00) >> 8);
            data[5] = (byte) ((lon & 0x00ff0000) >> 16);
            // The byte cast keeps only the low 8 bits, so the sign bits that >> 24 brings in for
            // negative values are dropped. For example, lon 0x12345678 is written as 78 56 34 12.
            data[6] = (byte) ((lon & 0xff000000) >> 24);

            data[7] = (byte) (lat & 0x000000ff);
            data[8] = (byte) ((lat & 0x0000ff00) >> 8);
            data[9] = (byte) ((lat & 0x00ff0000) >> 16);
            data[10] = (byte) ((lat & 0xff000000) >> 24);

            // XOR checksum over every byte after the 0x68 header
            byte kernel = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10]);
            data[11] = kernel;
            DroneApplication.getInstance().sendUdpToDevice(data);
        }
    }

    /**
     * Only the reference is stored; the next tick reads whatever this Location holds at that
     * moment.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
