/*
 * Sends a 14-byte target frame through sendData on each tick. The frame carries a mode byte and a
 * target latitude and longitude stored as ints scaled by 1e7, followed by an XOR checksum over
 * bytes 2 to 12.
 */
package app.flight.remote;

import app.control.DroneApplication;
import app.flight.log.FlightLog;

import io.reactivex.functions.Consumer;

public class TargetSender implements Consumer<Long> {

    private int mode = 0;
    private int latitude = 0;
    private int longitude = 0;

    @Override
    public void accept(Long aLong) {
        // Nothing is sent while either coordinate is 0, which includes every tick before
        // setCoordinates is first called; each skipped tick writes a log line instead.
        if (latitude == 0 || longitude == 0) {
            FlightLog.logSeparator("一键远飞时经纬度为0");
            return;
        }

        byte[] targetData = new byte[14];
        targetData[0] = (byte) 0xFF;
        targetData[1] = (byte) 0xFD;
        targetData[2] = (byte) 0x0B;
        targetData[3] = (byte) 0x0A;

        targetData[4] = (byte) mode;

        targetData[5] = (byte) ((latitude & 0xFF000000) >> 24);
        targetData[6] = (byte) ((latitude & 0x00FF0000) >> 16);
        targetData[7] = (byte) ((latitude & 0x0000FF00) >> 8);
        targetData[8] = (byte) (latitude & 0x000000FF);
        targetData[9] = (byte) ((longitude & 0xFF000000) >> 24);
        targetData[10] = (byte) ((longitude & 0x00FF0000) >> 16);
        targetData[11] = (byte) ((longitude & 0x0000FF00) >> 8);
        targetData[12] = (byte) (longitude & 0x000000FF);

        targetData[13] = (byte) (targetData[2] ^ targetData[3] ^ targetData[4] ^
                targetData[5] ^ targetData[6] ^ targetData[7] ^
                targetData[8] ^ targetData[9] ^ targetData[10] ^ targetData[11] ^
                targetData[12]);

        DroneApplication.getInstance().sendData(targetData);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCoordinates(double latitude, double longitude) {
        // Example: longitude 113.9876543 becomes 1139876543, which still fits in an int; the cast
        // truncates any further digits.
        this.latitude = (int) (latitude * 10000000);
        this.longitude = (int) (longitude * 10000000);
    }
}
