/*
 * Sends one 7-byte packet through MyApplication.sendUdpToDevice each time a subscriber subscribes,
 * then emits 0 and completes. The packet content matches VisonGetDataConsumer, but this class
 * sends it over the UDP path.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class VisonGetDroneTypeSubscribe implements ObservableOnSubscribe<Integer>{
    @Override
    public void subscribe(ObservableEmitter<Integer> e) throws Exception {

        byte[] stateCmd = new byte[7];

        stateCmd[0] = (byte) 0xff;
        stateCmd[1] = (byte) 0xfd;
        stateCmd[2] = (byte) 0x04;
        stateCmd[3] = (byte) 0x04;
        stateCmd[4] = (byte) 0xff;
        stateCmd[5] = (byte) 0xff;
        stateCmd[6] = getXor(stateCmd);
        MyApplication.getInstance().sendUdpToDevice(stateCmd);

        // The emitted 0 is a constant that signals the packet was sent. It is not a value read
        // from the device.
        e.onNext(0);
        e.onComplete();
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
