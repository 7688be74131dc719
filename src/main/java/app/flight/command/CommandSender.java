/*
 * Builds a five-byte command frame on each tick of an RxJava stream and hands it to
 * sendUdpToDevice; only the last byte varies, and it comes from the constructor.
 */
package app.flight.command;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class CommandSender implements Consumer<Long> {
    private int value = 0;
    public CommandSender(int value) {
        this.value = value;
    }

    @Override
    public void accept(Long aLong) {
        byte[] commandData = new byte[5];
        commandData[0] = (byte) 0xFF;
        commandData[1] = (byte) 0x53;
        commandData[2] = (byte) 0x54;
        commandData[3] = (byte) 0x00;
        // The int is cast to a byte, so only its low 8 bits go out; for example, 300 is sent as
        // 44.
        commandData[4] = (byte) value;
        DroneApplication.getInstance().sendUdpToDevice(commandData);
    }
}
