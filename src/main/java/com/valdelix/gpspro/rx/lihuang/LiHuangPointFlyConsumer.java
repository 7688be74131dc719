package com.valdelix.gpspro.rx.lihuang;

import app.common.map.GeoPoint;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Sends up to 16 waypoints as a 133-byte frame over UDP; byte 132 is the XOR of bytes 2 to 131.
 */
public class LiHuangPointFlyConsumer implements Consumer<Long> {

    private List<GeoPoint> lngLats;

    @Override
    public void accept(Long time) throws Exception {

        byte[] cmd = new byte[133];

        cmd[0] = 0x5a;
        cmd[1] = 0x56;
        cmd[2] = (byte) 0x81;
        cmd[3] = (byte) 0x07;

        int lon;
        int lat;
        // Pre-increment makes the first write land at index 4; point n starts at 4 + 8n.
        int index = 3;

        // 每个点 8 字节，从第五个字节开始依次写入
        for (GeoPoint lngLat : lngLats) {
            lon = (int) (lngLat.getLongitude() * 1e7);
            lat = (int) (lngLat.getLatitude() * 1e7);
            cmd[++index] = (byte) ((lon & 0xff000000) >> 24);
            cmd[++index] = (byte) ((lon & 0x00ff0000) >> 16);
            cmd[++index] = (byte) ((lon & 0x0000ff00) >> 8);
            cmd[++index] = (byte) (lon & 0x000000ff);

            cmd[++index] = (byte) ((lat & 0xff000000) >> 24);
            cmd[++index] = (byte) ((lat & 0x00ff0000) >> 16);
            cmd[++index] = (byte) ((lat & 0x0000ff00) >> 8);
            cmd[++index] = (byte) (lat & 0x000000ff);
        }

        cmd[132] = getXor(cmd);
        MyApplication.getInstance().writeUDPCmd(cmd);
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

    public void setLngLats(List<GeoPoint> lngLats) {
        this.lngLats = lngLats;
    }
}
