/*
 * Sends a twelve-byte frame through sendUdpToDevice on each tick. Byte 5 carries the mode from
 * setMode, which starts at 3, and the remaining payload bytes come from constants and the value
 * field.
 */
package app.flight.remote;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class ModeSender implements Consumer<Long> {
    private int mode = 3;
    private int value = 0;

    @Override
    public void accept(Long aLong) {
        byte[] modeData = new byte[12];
        modeData[0] = (byte) 0xFF;
        modeData[1] = (byte) 0xFD;
        modeData[2] = (byte) 0x09;
        modeData[3] = (byte) 0x02;

        modeData[4] = (byte) 0x01;
        // The mode is cast to a byte, so only its low 8 bits are sent.
        modeData[5] = (byte) mode;
        modeData[6] = (byte) 0x09;
        modeData[7] = (byte) 0x00;
        modeData[8] = (byte) 0x00;
        modeData[9] = (byte) value;
        modeData[10] = (byte) 0x00;
        // The checksum XORs bytes 2 to 10; with the default mode 3 and value 0 it is 0x09 ^ 0x02 ^
        // 0x01 ^ 0x03 ^ 0x09 = 0x00.
        modeData[11] = (byte) (modeData[2] ^ modeData[3] ^ modeData[4] ^
                modeData[5] ^ modeData[6] ^ modeData[7] ^
                modeData[8] ^ modeData[9] ^ modeData[10]);

        DroneApplication.getInstance().sendUdpToDevice(modeData);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
