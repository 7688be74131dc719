/*
 * Sends a fixed 7-byte request packet through MyApplication.sendData on each tick. No fields are
 * involved, and every packet is identical.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonGetDataConsumer implements Consumer<Long> {
    @Override
    public void accept(Long aLong) throws Exception {

        byte[] stateCmd = new byte[7];

        stateCmd[0] = (byte) 0xff;
        stateCmd[1] = (byte) 0xfd;
        stateCmd[2] = (byte) 0x04;
        stateCmd[3] = (byte) 0x04;
        stateCmd[4] = (byte) 0xff;
        stateCmd[5] = (byte) 0xff;
        // Bytes 2 to 5 are 0x04, 0x04, 0xff and 0xff. Their XOR is 0x00, so the checksum byte is
        // always 0x00.
        stateCmd[6] = getXor(stateCmd);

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
}
