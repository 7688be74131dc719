/*
 * Builds one 30-byte circle-flight frame on each timer tick and sends it to the device over UDP,
 * using the radius, altitude and position last given to the setters. The tick number is ignored,
 * so every tick resends the same waypoint until the setters change it.
 */
package com.valdelix.gpspro.rx.feisha;

import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;

import io.reactivex.functions.Consumer;

public class FsAroundConsumer implements Consumer<Long> {


    private int radius;//绕飞半径

    private short altitude;

    private float lat;
    private float lng;

    @Override
    public void accept(Long aLong) {

        /*
         * 飞沙绕飞协议 长度为0x1E
         *
         * 0xA5, 0x1E, 0x22, 0x18, 0x00, 0x01, 0x01, 0x00,
         * 航点数据,
         * XOR, 0x5A
         */


        int lenth = 0x1E;
        byte[] bytes = new byte[lenth];
        bytes[0] = (byte) 0xA5;
        bytes[1] = (byte) lenth;
        bytes[2] = 0x22;
        bytes[3] = 0x18;
        bytes[4] = 0x00;
        bytes[5] = 0x01;
        bytes[6] = 0x01;
        bytes[7] = 0x00;

        // A fresh waypoint is filled on every tick; speed is fixed at 20 and the id at 0.
        FSNavDataInfoByLS mFSNavDataInfo = new FSNavDataInfoByLS();
        //	绕飞航点固定为0x06
        mFSNavDataInfo.NavType = 0x06;
        mFSNavDataInfo.Id = 0;
        //	绕飞半径
        mFSNavDataInfo.CirDist = radius;
        //	绕飞中的速度
        mFSNavDataInfo.Speed = 20;
        mFSNavDataInfo.Altitudel = altitude;
        mFSNavDataInfo.Lat = lat;
        mFSNavDataInfo.Lng = lng;
        byte[] navBytes = FSDataUtil.convertPointDataByLS(mFSNavDataInfo);

        int pos = 8;
        // The converted waypoint starts at index 8; anything past 20 bytes is overwritten by the
        // checksum and tail, and arraycopy throws if it runs past the array end.
        System.arraycopy(navBytes,0,bytes,pos,navBytes.length);

        // XOR of indices 2 through 28, taken before this assignment, so the 0xA5 start byte and
        // the length byte are left out.
        bytes[28] = (byte) (bytes[2]^bytes[3]^bytes[4]^bytes[5]^bytes[6]^bytes[7]^bytes[8]^bytes[9]^bytes[10]^bytes[11]^bytes[12]
                     ^bytes[13]^bytes[14]^bytes[15]^bytes[16]^bytes[17]^bytes[18]^bytes[19]^bytes[20]^bytes[21]^bytes[22]^bytes[23]
                     ^bytes[24]^bytes[25]^bytes[26]^bytes[27]^bytes[28]);

        bytes[29] = 0x5A;

        MyApplication.getInstance().sendUdpToDevice(bytes);


    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setData(short altitude, float lat, float lng) {
        this.altitude = altitude;
        this.lat = lat;
        this.lng = lng;
    }
}
