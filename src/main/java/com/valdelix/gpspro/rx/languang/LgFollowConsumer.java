/*
 * Sends the phone's last stored position as a 12-byte follow-me frame each time accept runs.
 * setLocation stores the latest fix. accept encodes longitude, then latitude, as little-endian
 * ints scaled by 10^7, and sends zeros when no fix is stored or it is less precise than 10 metres.
 */
package com.valdelix.gpspro.rx.languang;

import android.location.Location;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class LgFollowConsumer implements Consumer<Long> {
    private Location mLocation;
    @Override
    public void accept(Long o) throws Exception {
        int lat = 0;
        int lon=0;
        // Android reports accuracy in metres, so a null location or an accuracy above 10 leaves
        // both coordinates at 0.
        if(mLocation!=null&&mLocation.getAccuracy()<=10){
            // Scaling by 10^7 and truncating keeps seven decimal places, so latitude 22.5 becomes
            // 225000000.
            lat = (int) (mLocation.getLatitude() * 10000000);
            lon = (int) (mLocation.getLongitude() * 10000000);
            LogUtils.debugMulti("lat  "+lat+"  lon"+lon);
        }
        byte[] gpsCmd = new byte[12];
        gpsCmd[0] = 104;// frame start
        gpsCmd[1] = 2;// follow me command
        gpsCmd[2] = 8;
        // Bytes go least significant first, so lon 0x12345678 is written as 0x78, 0x56, 0x34,
        // 0x12.
        gpsCmd[3] = (byte) ((lon) & 0xff);
        gpsCmd[4] = (byte) ((lon & 0xff00) >> 8);
        gpsCmd[5] = (byte) ((lon & 0xff0000) >> 16);
        gpsCmd[6] = (byte) ((lon & 0xff000000) >> 24);

        gpsCmd[7] = (byte) ((lat) & 0xff);
        gpsCmd[8] = (byte) ((lat & 0xff00) >> 8);
        gpsCmd[9] = (byte) ((lat & 0xff0000) >> 16);
        gpsCmd[10] = (byte) ((lat & 0xff000000) >> 24);

        // XOR of indices 1 to 10, skipping the frame start.
        byte b = (byte) (gpsCmd[1] ^ gpsCmd[2] ^ gpsCmd[3] ^ gpsCmd[4] ^ gpsCmd[5] ^ gpsCmd[6] ^ gpsCmd[7]
                ^ gpsCmd[8] ^ gpsCmd[9] ^ gpsCmd[10]);
        gpsCmd[11] = b;

        MyApplication.getInstance().sendUdpToDevice(gpsCmd);
    }

    public void setLocation(Location location) {
        this.mLocation = location;
    }
}
