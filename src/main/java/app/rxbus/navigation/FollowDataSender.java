/*
 * Each call to accept ignores its Long argument and builds a 26-byte frame from the last location,
 * then sends it over UDP. The frame holds four fixed header bytes, a block encoded by FSDataUtil
 * from an FSFollowDataInfo, an XOR checksum and a final fixed byte.
 */
package app.rxbus.navigation;

import android.location.Location;

import app.control.DroneApplication;
import com.valdelix.macrochip.mode.FSFollowDataInfo;
import com.valdelix.macrochip.sdk.FSDataUtil;

import io.reactivex.functions.Consumer;

public class FollowDataSender implements Consumer<Long> {
    private Location location;

    @Override
    public void accept(Long aLong) {
        byte[] btContent = new byte[26];
        btContent[0] = (byte) 0xA5;
        btContent[1] = (byte) 0x1A;
        btContent[2] = (byte) 0x25;
        btContent[3] = (byte) 0x14;
        short speed = 0;
        int latitude = 0;
        int longitude = 0;
        // A null location, or one whose accuracy is worse than 10 metres, is sent as zero position
        // and speed. Speed in m/s is scaled by 100, so 1.5 becomes 150, and degrees are scaled by
        // 10^7.
        if (location != null && location.getAccuracy() <= 10) {
            latitude = (int) (location.getLatitude() * 10000000);
            longitude = (int) (location.getLongitude() * 10000000);
            speed = (short) (location.getSpeed() * 100);
        }
        FSFollowDataInfo followDataInfo = new FSFollowDataInfo();
        followDataInfo.RawGpsNum = 8;
        followDataInfo.KeyState = 4;
        followDataInfo.Raw_Int_Speed = speed;
        followDataInfo.BarAlt = 0;
        followDataInfo.Raw_Int_Header = 0;
        followDataInfo.Raw_Int_Latitude = latitude;
        followDataInfo.Raw_Int_Longitude = longitude;
        byte[] followData = FSDataUtil.convertFollowData(followDataInfo);
        // The encoded block starts at byte 4 and bytes 24 and 25 are written after it. A block
        // longer than 22 bytes makes arraycopy throw.
        System.arraycopy(followData, 0, btContent, 4, followData.length);
        btContent[24] = (byte) (btContent[2] ^ btContent[3] ^ btContent[4]
                ^ btContent[5] ^ btContent[6] ^ btContent[7]
                ^ btContent[8] ^ btContent[9] ^ btContent[10]
                ^ btContent[11] ^ btContent[12] ^ btContent[13]
                ^ btContent[14] ^ btContent[15] ^ btContent[16]
                ^ btContent[17] ^ btContent[18] ^ btContent[19]
                ^ btContent[20] ^ btContent[21] ^ btContent[22]
                ^ btContent[23]);
        btContent[25] = 0x5A;
        DroneApplication.getInstance().sendUdpToDevice(btContent);
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
