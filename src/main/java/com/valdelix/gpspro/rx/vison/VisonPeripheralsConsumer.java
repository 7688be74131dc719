/*
 * Sends a 12-byte packet through MyApplication.sendData on each tick and logs the direction and
 * distance it sent. The packet holds fixed bytes around the direction and far-distance values,
 * which are set through setDirection and setFarDistance, and ends with an XOR checksum of bytes 2
 * to 10.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonPeripheralsConsumer implements Consumer<Long> {

    /**
     * Until setDirection is called, packets carry a direction of 3.
     */
    private int direction = 3;
    private int farDistance = 0;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] stateCmd = new byte[12];

        stateCmd[0] = (byte) 0xff;
        stateCmd[1] = (byte) 0xfd;
        stateCmd[2] = (byte) 0x09;
        stateCmd[3] = (byte) 0x02;

        stateCmd[4] = (byte) 0x01;
        // Direction and distance are each cast to one byte, so only their low eight bits are sent.
        // For example, 300 goes out as 0x2C.
        stateCmd[5] = (byte) direction;
        stateCmd[6] = (byte) 0x09;
        stateCmd[7] = (byte) 0x00;
        stateCmd[8] = (byte) 0x00;

        stateCmd[9] = (byte) (farDistance);
        stateCmd[10] = (byte) 0X00;
        stateCmd[11] = getXor(stateCmd);

        MyApplication.getInstance().sendData(stateCmd);
        LogUtils.debugMulti("外设",direction,farDistance);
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

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setFarDistance(int farDistance) {
        this.farDistance = farDistance;
    }
}
