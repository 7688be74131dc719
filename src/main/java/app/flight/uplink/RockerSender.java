/*
 * Builds the 14-byte control frame sent through sendUdpToDevice on each tick. Eight switch flags
 * are packed into byte 4, both rockers' positions fill bytes 5 to 8, bytes 9 and 10 are fixed, and
 * the speed goes in byte 11. A mode byte and an XOR checksum over bytes 2 to 12 follow. Rocker
 * positions are read at send time, and the setters change flags for the next tick. Each frame is
 * also logged in hex.
 */
package app.flight.uplink;

import app.control.DroneApplication;
import app.flight.log.FlightLog;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;

import io.reactivex.functions.Consumer;

public class RockerSender implements Consumer<Long> {

    private MyRockerGroupView leftRocker;
    private MyRockerGroupView rightRocker;

    private int autoLand = 0;
    private int hover = 0;
    private int gearDown = 0;
    private int returnHome = 0;
    private int recordFlag = 0;
    private int landing = 0;
    private int calibrate = 0;
    private int followMe = 0;
    private int orbit = 0;
    private int mode = 0;
    private int speed = 15;


    private int sent=0;

    public RockerSender(MyRockerGroupView leftRocker, MyRockerGroupView rightRocker) {
        this.leftRocker = leftRocker;
        this.rightRocker = rightRocker;
    }

    // values close to the center snap to 128
    private int toCenteredByte(float v) {
        // The bounds are exclusive: 127.5 becomes 128, while 125 and 131 pass through unchanged.
        if (131 > v && v > 125) {
            return 128;
        } else {
            return (int) v;
        }
    }

    @Override
    public void accept(Long aLong) {
        // 14-byte frame: header 5A 56, flag bits in byte 4, sticks in bytes 5-8, XOR checksum in byte 13
        byte[] data = new byte[14];

        data[0] = (byte) 0x5A;
        data[1] = (byte) 0x56;
        data[2] = (byte) 0x0A;
        data[3] = (byte) 0x02;
        // Flags are ORed in unmasked, so each should be 0 or 1; hover set to 2 would set the
        // gearDown bit.
        data[4] |= hover;
        data[4] |= gearDown << 1;
        data[4] |= returnHome << 2;
        data[4] |= landing << 3;
        data[4] |= followMe << 4;
        data[4] |= calibrate << 5;
        data[4] |= orbit << 6;
        data[4] |= autoLand << 7;

        // If either rocker is null, bytes 5 to 8 stay 0.
        if (leftRocker != null && rightRocker != null) {
            // Both Y axes are inverted against getValueMax and doubled; both X axes are doubled
            // and then snapped to center.
            data[5] = (byte) ((leftRocker.getValueMax() - leftRocker.getValueY()) * 2);
            data[6] = (byte) ((rightRocker.getValueMax() - rightRocker.getValueY()) * 2);
            data[7] = (byte) toCenteredByte(rightRocker.getValueX() * 2);
            data[8] = (byte) toCenteredByte(leftRocker.getValueX() * 2);
        }

        data[9] = (byte) 0x20;
        data[10] = (byte) 0x20;
        // The cast keeps only the low 8 bits, so 300 is sent as 44; the default is 15.
        data[11] = (byte) this.speed;

        sent=1;

        // Bit 0 of byte 12 is always set, mode starts at bit 1, and recordFlag sits at bit 7; only
        // mode values up to 63 stay clear of bit 7.
        data[12] |= 0x01;
        data[12] |= (mode<<1);
        data[12] |= (recordFlag << 7);

        data[13] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^ data[8] ^ data[9] ^ data[10] ^ data[11] ^ data[12]);

        LogUtils.debugMulti("飞控数据", ByteUtils.bytesToHex(data));

        DroneApplication.getInstance().sendUdpToDevice(data);
    }


    public void setSpeed(int speed) {
        this.speed = speed;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReturnHome(int returnHome) {
        // Every call writes a log line with the new value, including calls that repeat the current
        // one.
        this.returnHome = returnHome;
        FlightLog.logSeparator("立煌返航=====>"+returnHome);
    }

    public void setFollowMe(int followMe) {
        this.followMe = followMe;
    }

    public void setOrbit(int orbit) {
        this.orbit = orbit;
    }

    public void setLanding(int landing) {
        this.landing = landing;
    }

    public void setCalibrate(int calibrate) {
        this.calibrate = calibrate;
    }

    public void setHover(int hover) {
        this.hover = hover;
    }

    public void setGearDown(int gearDown) {
        this.gearDown = gearDown;
    }

    public void setRecordFlag(int recordFlag) {
        this.recordFlag = recordFlag;
    }
}
