/*
 * Sends a 19-byte position packet on each tick, built from the location set through setLocation
 * and the flag set through setFollow. Coordinates are scaled by 1e7 and written big-endian only
 * when accuracy is 10 or less. Accuracy and bearing follow as 16-bit big-endian values, bytes 16
 * and 17 carry the follow flag, and the last byte is an XOR checksum.
 */
package com.valdelix.gpspro.rx.vison;

import android.location.Location;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonFollowConsumer implements Consumer<Long> {

    private Location mLocation;
    private boolean isFollow;


    @Override
    public void accept(Long aLong) throws Exception {

        int lat = 0;
        int lon = 0;

        if (mLocation != null) {
            // When accuracy is worse than 10, latitude and longitude go out as 0, while accuracy
            // and bearing are still sent.
            if (mLocation.getAccuracy() <= 10) {
                lat = (int) (mLocation.getLatitude() * 1e7);
                lon = (int) (mLocation.getLongitude() * 1e7);
                LogUtils.debugMulti("lat  " + lat + "  lon" + lon);
            }
        }

        byte[] cmd = new byte[19];
        cmd[0] = (byte) 0xff;
        cmd[1] = (byte) 0xfd;
        cmd[2] = (byte) 0x10;
        cmd[3] = (byte) 0x00;
        // Latitude comes first here. For 22.5, the value 225000000 (0x0D693A40) is sent as 0x0D,
        // 0x69, 0x3A and 0x40. The byte cast discards the sign bits that >> adds for a negative
        // value.
        cmd[4] = (byte) ((lat & 0xff000000) >> 24);
        cmd[5] = (byte) ((lat & 0x00ff0000) >> 16);
        cmd[6] = (byte) ((lat & 0x0000ff00) >> 8);
        cmd[7] = (byte) (lat & 0x000000ff);

        cmd[8] = (byte) ((lon & 0xff000000) >> 24);
        cmd[9] = (byte) ((lon & 0x00ff0000) >> 16);
        cmd[10] = (byte) ((lon & 0x0000ff00) >> 8);
        cmd[11] = (byte) (lon & 0x000000ff);
        if (mLocation != null) {
            // The floats are truncated to short and split high byte first. An accuracy of 8.7
            // becomes 0x00 and 0x08.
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

        if (isFollow) {
            cmd[16] = (byte) 0xff;
            cmd[17] = (byte) 0xff;
        } else {
            cmd[16] = (byte) 0x00;
            cmd[17] = (byte) 0x00;
        }
        cmd[18] = getXor(cmd);
        MyApplication.getInstance().sendUdpToDevice(cmd);
    }

    /**
     * 校验：从第三个字节起异或，最后一个字节此时仍为 0
     */
    private byte getXor(byte[] b) {
        // The loop runs to the end of the array. Because b[18] is still 0 when this runs, the
        // result equals the XOR of bytes 2 to 17.
        byte temp = b[2];
        for (int i = 3; i < b.length; i++) {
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
