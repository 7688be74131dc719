/*
 * Builds one 26-byte follow-me frame on each timer tick from the most recently set Android
 * Location and sends it to the device over UDP. Position and speed are filled only when a fix
 * exists and is accurate enough; otherwise zeros are sent, so frames still go out at the same
 * rate.
 */
package com.valdelix.gpspro.rx.feisha;

import android.location.Location;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.FSFollowDataInfo;
import com.valdelix.macrochip.sdk.FSDataUtil;

import io.reactivex.functions.Consumer;

public class FsFollowConsumer implements Consumer<Long> {

    private Location location;

    @Override
    public void accept(Long aLong) {

        /*
         * 飞沙跟随协议 长度为0x1A
         *
         * 0xA5, 0x1A, 0x25, 0x14,
         * 跟随数据,
         * XOR, 0x5A
         */


        int lenth = 0x1A;
        byte[] bytes = new byte[lenth];
        bytes[0] = (byte) 0xA5;
        bytes[1] = (byte) lenth;
        bytes[2] = 0x25;
        bytes[3] = 0x14;
        int pos = 4;

        int rawIntLatitude = 0;
        int rawIntLongitude = 0;
        short rawIntSpeed = 0;

        // 定位精度不够时发送 0
        if (location != null && location.getAccuracy() <= 10) {
            // Degrees are scaled by 10^7 and truncated, e.g. latitude 22.5431234 becomes
            // 225431234; speed in metres per second is scaled by 100, so 3.5 m/s becomes 350.
            rawIntLatitude = (int) (location.getLatitude() * 10000000);
            rawIntLongitude = (int) (location.getLongitude() * 10000000);
            rawIntSpeed = (short) (location.getSpeed() * 100);
        }

        FSFollowDataInfo followDataInfo = new FSFollowDataInfo();
        followDataInfo.RawGpsNum = (byte) 0x08;
        followDataInfo.KeyState = (byte) 0x04;
        followDataInfo.Raw_Int_Speed = rawIntSpeed;
        //地面站设备当前海拔,暂时不用
        followDataInfo.BarAlt = 0;
        //地面站设备朝向，暂时不用
        followDataInfo.Raw_Int_Header = 0;
        followDataInfo.Raw_Int_Latitude = rawIntLatitude;
        followDataInfo.Raw_Int_Longitude = rawIntLongitude;

        byte[] followDataBytes = FSDataUtil.convertFollowData(followDataInfo);

        // The follow data starts at index 4 and has to fit in the 20 bytes before the checksum at
        // index 24.
        System.arraycopy(followDataBytes,0,bytes,pos,followDataBytes.length);

        // XOR of indices 2 through 23: the two command bytes and the whole payload, leaving out
        // the start and length bytes.
        bytes[24] = (byte) (bytes[2]^bytes[3]^bytes[4]^bytes[5]^bytes[6]^bytes[7]^bytes[8]^bytes[9]^bytes[10]^bytes[11]^bytes[12]
                ^bytes[13]^bytes[14]^bytes[15]^bytes[16]^bytes[17]^bytes[18]
        ^bytes[19]^bytes[20]^bytes[21]^bytes[22]^bytes[23]);

        bytes[25] = 0x5A;

        MyApplication.getInstance().sendUdpToDevice(bytes);
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
