/*
 * Sends an eight-byte frame through sendData on each tick, carrying the low 16 bits of the set
 * value in big-endian order in bytes 4 and 5, then a tick-dependent byte and an XOR checksum.
 */
package app.flight.remote;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class ValueSender implements Consumer<Long> {
    private int value ;
    @Override
    public void accept(Long aLong) {
        byte[] valueData = new byte[8];
        valueData[0] = (byte) 0xFF;
        valueData[1] = (byte) 0xFD;
        valueData[2] = (byte) 0x05;
        valueData[3] = (byte) 0x07;
        valueData[4] = (byte) ((value & 0xFF00) >> 8);
        valueData[5] = (byte) (value & 0x00FF);
        // Ticks numbered below 5 send 0xFF in byte 6, and later ticks send 0x00.
        valueData[6] = (aLong < 5) ? (byte) 0xFF : (byte) 0x00;
        valueData[7] = (byte) (valueData[2] ^ valueData[3] ^ valueData[4] ^
                valueData[5] ^ valueData[6]);

        DroneApplication.getInstance().sendData(valueData);
    }

    public void setValue(int value) {
        this.value = value;
    }

}
