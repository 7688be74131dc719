/*
 * Each call to accept sends a 7-byte UDP frame whose byte 4 alternates between 0x67 and 0x66 from
 * one call to the next.
 */
package app.rxbus.command;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class ToggleCommandSender implements Consumer<Long> {
    private int toggle = 0x00;

    @Override
    public void accept(Long aLong) {
        byte[] data = new byte[7];
        data[0] = (byte) 0x42;
        data[1] = (byte) 0x54;
        data[2] = (byte) 0x3C;
        data[3] = 0x01;
        // toggle starts at 0, so the first call sends 0x67 and then flips the state.
        if (toggle == 0) {
            data[4] = 0x67;
            toggle = 1;
        } else {
            data[4] = 0x66;
            toggle = 0;
        }
        data[5] = 0x01;
        byte checkxor = 0;
        for (int i = 3; i < 7; i++) {
            checkxor ^= data[i] & 0xff;
        }
        data[6] = checkxor;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }
}
