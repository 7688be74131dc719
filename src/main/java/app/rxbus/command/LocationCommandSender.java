/*
 * Each call to accept ignores its Long argument, packs the last location set into a 15-byte frame
 * of latitude and longitude behind fixed header bytes, and sends it over UDP.
 */
package app.rxbus.command;

import android.location.Location;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class LocationCommandSender implements Consumer<Long> {
    private Location location;

    @Override
    public void accept(Long aLong) {
        // Degrees are scaled by 10^7 and truncated to int, so 22.5 becomes 225000000. setLocation
        // must have run first, because location is read without a check.
        int latitude = (int) (location.getLatitude() * 10000000);
        int longitude = (int) (location.getLongitude() * 10000000);
        byte[] data = new byte[15];
        data[0] = (byte) 0x42;
        data[1] = (byte) 0x54;
        data[2] = (byte) 0x3C;
        data[3] = 0x09;
        data[4] = (byte) 0x68;
        data[5] = (byte) 0x01;
        // Each coordinate is written least significant byte first.
        data[6] = (byte) (latitude & 0x000000FF);
        data[7] = (byte) ((latitude & 0x0000FF00) >> 8);
        data[8] = (byte) ((latitude & 0x00FF0000) >> 16);
        data[9] = (byte) ((latitude & 0xFF000000) >> 24);
        data[10] = (byte) (longitude & 0x000000FF);
        data[11] = (byte) ((longitude & 0x0000FF00) >> 8);
        data[12] = (byte) ((longitude & 0x00FF0000) >> 16);
        data[13] = (byte) ((longitude & 0xFF000000) >> 24);
        byte checkxor = 0;
        // data[14] is still zero here, so the XOR covers bytes 3 to 13.
        for (int i = 3; i < 15; i++) {
            checkxor ^= data[i] & 0xff;
        }
        data[14] = checkxor;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
