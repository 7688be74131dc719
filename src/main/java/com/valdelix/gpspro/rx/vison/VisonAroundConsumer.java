/*
 * Sends an 8-byte orbit packet through MyApplication.sendData on each tick. The packet carries the
 * radius set through setRadius as a 16-bit big-endian value, a flag byte chosen from the tick
 * value, and an XOR checksum of bytes 2 to 6.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonAroundConsumer implements Consumer<Long> {


    private int radius;

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] stateCmd = new byte[8];

        stateCmd[0] = (byte) 0xff;
        stateCmd[1] = (byte) 0xfd;
        stateCmd[2] = (byte) 0x05;
        stateCmd[3] = (byte) 0x07;
        // A radius of 300 (0x012C) is sent as 0x01 and 0x2C. Bits above 16 are dropped.
        stateCmd[4] = (byte) ((radius & 0xff00) >> 8);
        stateCmd[5] = (byte) (radius & 0x00ff);

        // Tick values 0 to 4 set byte 6 to 0xff, and every tick value from 5 on sets it to 0x00.
        if (aLong>=5) {
            stateCmd[6] = (byte) 0x00;
        }else {
            stateCmd[6] = (byte) 0xff;
        }

        stateCmd[7] = getXor(stateCmd);

        MyApplication.getInstance().sendData(stateCmd);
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

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
