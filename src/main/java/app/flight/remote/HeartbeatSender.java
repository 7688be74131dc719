/*
 * Sends a fixed seven-byte frame through sendData on each tick. Its content never changes, so the
 * checksum in byte 6 is always 0x04 ^ 0x04 ^ 0xFF ^ 0xFF = 0.
 */
package app.flight.remote;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class HeartbeatSender implements Consumer<Long> {
    @Override
    public void accept(Long aLong) {
        byte[] heartBeat = new byte[7];
        heartBeat[0] = (byte) 0xFF;
        heartBeat[1] = (byte) 0xFD;
        heartBeat[2] = (byte) 0x04;
        heartBeat[3] = (byte) 0x04;
        heartBeat[4] = (byte) 0xFF;
        heartBeat[5] = (byte) 0xFF;
        heartBeat[6] = (byte) (heartBeat[2] ^ heartBeat[3] ^ heartBeat[4] ^ heartBeat[5]);
        DroneApplication.getInstance().sendData(heartBeat);
    }
}
