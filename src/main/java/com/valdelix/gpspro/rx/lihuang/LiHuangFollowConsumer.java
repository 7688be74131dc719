/*
 * Sends a 19-byte position packet on each tick. The packet holds the phone location set through
 * setLocation and a follow flag set through setFollow. Latitude and longitude are scaled by 1e7
 * and written big-endian, accuracy and bearing are written as 16-bit big-endian values, bytes 16
 * and 17 carry the flag, and the last byte is an XOR checksum over bytes 2 to 17.
 */
package com.valdelix.gpspro.rx.lihuang;

import android.location.Location;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class LiHuangFollowConsumer implements Consumer<Long> {

    private Location mLocation;
    private boolean isFollow;

    @Override
    public void accept(Long time) {

        int lat = 0;
        int lon = 0;

        if (mLocation != null) {
            // The coordinates are sent only when the reported accuracy is 10 or less. Otherwise
            // they stay 0, while accuracy and bearing are still filled in below.
            if (mLocation.getAccuracy() <= 10) {
                // A latitude of 22.5 becomes 225000000, which is 0x0D693A40.
                lat = (int) (mLocation.getLatitude() * 1e7);
                lon = (int) (mLocation.getLongitude() * 1e7);
            }
        }

        byte[] cmd = new byte[19];

        cmd[0] = 0x5a;
        cmd[1] = 0x56;
        cmd[2] = (byte) 0x0f;
        cmd[3] = (byte) 0x01;
        // With 225000000, bytes 4 to 7 become 0x0D, 0x69, 0x3A and 0x40. For a negative value, >>
        // fills in sign bits, but the byte cast keeps only the low eight bits, so every byte is
        // still correct.
        cmd[4] = (byte) ((lat & 0xff000000) >> 24);
        cmd[5] = (byte) ((lat & 0x00ff0000) >> 16);
        cmd[6] = (byte) ((lat & 0x0000ff00) >> 8);
        cmd[7] = (byte) (lat & 0x000000ff);

        cmd[8] = (byte) ((lon & 0xff000000) >> 24);
        cmd[9] = (byte) ((lon & 0x00ff0000) >> 16);
        cmd[10] = (byte) ((lon & 0x0000ff00) >> 8);
        cmd[11] = (byte) (lon & 0x000000ff);

        if (mLocation != null) {
            // The float is truncated to a short and split high byte first. A bearing of 270.5
            // gives 270 = 0x010E, which is sent as 0x01 and 0x0E.
            cmd[12] = (byte) ((((short) mLocation.getAccuracy()) & 0xff00) >> 8);
            cmd[13] = (byte) (((short) mLocation.getAccuracy()) & 0x00ff);
            cmd[14] = (byte) ((((short) mLocation.getBearing()) & 0xff00) >> 8);
            cmd[15] = (byte) (((short) mLocation.getBearing()) & 0x00ff);
        } else {
            cmd[12] = 0x00;
            cmd[13] = 0x00;
            cmd[14] = 0x00;
            cmd[15] = 0x00;
        }

        // Both flag bytes are 0xff when following and 0x00 otherwise.
        if (isFollow) {
            cmd[16] = (byte) 0xff;
            cmd[17] = (byte) 0xff;
        } else {
            cmd[16] = (byte) 0x00;
            cmd[17] = (byte) 0x00;
        }

        // The checksum byte is still 0 here and is left out of the XOR.
        cmd[18] = getXor(cmd);
        MyApplication.getInstance().sendUdpToDevice(cmd);
    }

    /**
     * 校验：从第三个字节起异或到倒数第二个字节
     */
    private byte getXor(byte[] b) {
        byte temp = b[2];
        for (int i = 3; i < b.length - 1; i++) {
            temp = (byte) (temp ^ b[i]);
        }
        return temp;
    }


    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }
}
