/*
 * Sends a 255-byte waypoint packet through MyApplication.sendData on each tick, built from the
 * list given to setLngLats. setLngLats must be called before the first tick. Byte 4 holds the
 * number of points sent, each point takes 8 bytes from byte 5 with latitude before longitude, byte
 * 253 carries a flag chosen from the tick value, and byte 254 is the checksum.
 */
package com.valdelix.gpspro.rx.vison;

import app.common.map.GeoPoint;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

import java.util.List;

public class VisonPointFlyConsumer implements Consumer<Long> {

    private List<GeoPoint> lngLats;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] stateCmd = new byte[255];

        stateCmd[0] = (byte) 0xff;
        stateCmd[1] = (byte) 0xfd;
        stateCmd[2] = (byte) 0xfc;
        stateCmd[3] = (byte) 0x06;
        // (253 - 5) / 8 = 31, so at most 31 points are packed, filling bytes 5 to 252. A list of
        // 40 points sends only the first 31, with a count of 31.
        int count = Math.min(getLngLatSize(), (253 - 5) / 8);
        stateCmd[4] = (byte) count;

        LogUtils.debugMulti("getLngLatSize() = " + getLngLatSize());

        int lon;
        int lat;
        // 组包

        for (int i = 0; i < count; i++) {

            lat = (int) (lngLats.get(i).getLatitude() * 1e7);
            lon = (int) (lngLats.get(i).getLongitude() * 1e7);

            // Point i starts at byte 5 + 8i. Point 2, for example, fills bytes 21 to 28.
            stateCmd[5 + 8 * i] = (byte) ((lat & 0xff000000) >> 24);
            stateCmd[6 + 8 * i] = (byte) ((lat & 0x00ff0000) >> 16);
            stateCmd[7 + 8 * i] = (byte) ((lat & 0x0000ff00) >> 8);
            stateCmd[8 + 8 * i] = (byte) (lat & 0x000000ff);

            stateCmd[9 + 8 * i] = (byte) ((lon & 0xff000000) >> 24);
            stateCmd[10 + 8 * i] = (byte) ((lon & 0x00ff0000) >> 16);
            stateCmd[11 + 8 * i] = (byte) ((lon & 0x0000ff00) >> 8);
            stateCmd[12 + 8 * i] = (byte) (lon & 0x000000ff);
        }

        // Tick values 0 to 4 send 0xff at byte 253, and every later tick sends 0x00.
        if (aLong<5) {
            stateCmd[253] = (byte) 0xff;
        }else {
            stateCmd[253] = (byte) 0x00;
        }

        // getXor runs to the end of the array, but byte 254 is still 0 at this point. The result
        // therefore equals the XOR of bytes 2 to 253.
        stateCmd[254] = getXor(stateCmd);

        MyApplication.getInstance().sendData(stateCmd);
    }

    /**
     * 获取航点的个数
     */
    private int getLngLatSize() {
        // The list set through setLngLats is read directly, so changes made to it after setLngLats
        // show up in the next packet.
        return lngLats.size();
    }

    /**
     * 校验：从第三个字节起异或，最后一个字节此时仍为 0
     */
    private byte getXor(byte[] b) {
        byte temp = b[2];
        for (int i = 3; i < b.length; i++) {
            temp = (byte) (temp ^ b[i]);
        }
        return temp;
    }

    public void setLngLats(List<GeoPoint> lngLats) {
        this.lngLats = lngLats;
    }
}
