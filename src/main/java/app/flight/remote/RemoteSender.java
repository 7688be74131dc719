/*
 * Builds the 15-byte stick-and-switch frame sent on each tick. Stick positions read from the two
 * on-screen rockers fill bytes 5 to 8, and fixed values fill bytes 9 to 11. The switch states set
 * through the setters are packed into bits of bytes 12 and 13, followed by an XOR checksum over
 * bytes 2 to 13. The rockers are read at send time, so each frame carries their current position.
 * For primary code 18 the right-stick bytes are narrowed toward center, and the send method is
 * chosen by customer code and firmware version.
 */
package app.flight.remote;

import app.control.DroneApplication;
import app.flight.CustomerCodeManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;

import io.reactivex.functions.Consumer;

public class RemoteSender implements Consumer<Long> {

    private final MyRockerGroupView leftRocker;
    private final MyRockerGroupView rightRocker;

    private int sportMode = 0;
    private int landing = 0;
    private int sensorOn = 0;
    private int returnHome = 0;
    private int motorUnlock = 0;
    private int levelCalibration = 0;
    /**
     * This starts at 1, so bit 5 of byte 13 is set even if no setter is ever called.
     */
    private int speedLevel = 1;
    private int takeOff = 0;
    private int lockHeading = 0;
    private int ledMode = 0;
    private int compassCalibration = 0;

    private boolean useFixedSpeed = false;
    /**
     * Sent in byte 6 in place of the left stick's X value while useFixedSpeed is on.
     */
    private int fixedSpeed = 0x40; // 64

    public RemoteSender(MyRockerGroupView leftRocker, MyRockerGroupView rightRocker) {
        this.leftRocker = leftRocker;
        this.rightRocker = rightRocker;
    }

    private int scaleRocker(int mode, byte value) {
        // mode 0 scales the deflection from the center (63) to 30%, other modes keep it
        int c = value & (int) 0xFF;
        float p = (mode == 0) ? 0.3f : 1.0f;
        // Example with mode 0: 100 becomes (100 - 63) * 0.3 + 63 = 74.1, truncated to 74, and 20
        // becomes 63 - 43 * 0.3 = 50.1, truncated to 50.
        if (c > 63) {
            c = (int) ((c - 63) * p + 63);
        } else if (c < 63) {
            c = (int) (63.0f - (63 - c) * p);
        }

        // With any mode other than 0, a raw byte of 200 maps to itself and is then clamped to 127.
        if (c > 127) c = 127;
        if (c < 0) c = 0;

        return c;
    }

    @Override
    public void accept(Long aLong) {
        byte[] remoteData = new byte[15];
        remoteData[0] = (byte) 0xFF;
        remoteData[1] = (byte) 0xFD;
        remoteData[2] = (byte) 0x0C;
        remoteData[3] = (byte) 0x01;

        remoteData[4] = (byte) 0x04;

        // If either rocker is null, bytes 5 to 8 stay 0.
        if (leftRocker != null && rightRocker != null) {
            // The left Y axis is inverted against getValueMax and doubled; the right Y axis in
            // byte 7 is inverted but not doubled.
            remoteData[5] = (byte) ((leftRocker.getValueMax() - leftRocker.getValueY()) * 2);
            if (useFixedSpeed) {
                remoteData[6] = (byte) this.fixedSpeed;
            } else {
                remoteData[6] = (byte) leftRocker.getValueX();
            }
            remoteData[7] = (byte) (rightRocker.getValueMax() - rightRocker.getValueY());
            remoteData[8] = (byte) rightRocker.getValueX();
        }


        remoteData[9] = (byte) 0x10;
        remoteData[10] = (byte) 0x10;
        remoteData[11] = (byte) 0x10;

        // Scaling runs before the checksum so that the checksum covers the scaled bytes; the
        // take-off flag picks the scaling mode.
        if (CustomerCodeManager.getInstance().isPrimaryCode(18)) {
            remoteData[7] = (byte) scaleRocker(this.takeOff, remoteData[7]);
            remoteData[8] = (byte) scaleRocker(this.takeOff, remoteData[8]);
        }
        // Take-off uses bits 0 to 2; only values up to 7 stay out of the return bit.
        remoteData[12] |= this.takeOff;
        remoteData[12] |= (this.returnHome << 3);
        remoteData[12] |= (this.lockHeading << 4);
        // The flags are ORed in unmasked, so each should be 0 or 1; a value of 2 spills into the
        // next bit up.
        remoteData[12] |= (this.sportMode << 5);
        remoteData[12] |= (this.landing << 6);
        remoteData[12] |= (this.sensorOn << 7);

        // Byte 13 bits: compass is bit 0, level bit 1, motor unlock bit 2, speed level from bit 5,
        // and LED bit 6. Bits 3 and 4 stay clear, and speedLevel 2 lands on bit 6 alone.
        remoteData[13] |= this.compassCalibration;
        remoteData[13] |= (this.levelCalibration << 1);
        remoteData[13] |= (this.motorUnlock << 2);
        remoteData[13] |= (this.speedLevel << 5);
        remoteData[13] |= (this.ledMode << 6);


        remoteData[14] = (byte) (remoteData[2] ^ remoteData[3] ^ remoteData[4] ^
                remoteData[5] ^ remoteData[6] ^ remoteData[7] ^
                remoteData[8] ^ remoteData[9] ^ remoteData[10] ^
                remoteData[11] ^ remoteData[12] ^ remoteData[13]);

        // sendData is used only for primary code 9 with secondary code 2 on firmware V3.5.9 or
        // V3.6.0; otherwise sendUdpToDevice is used.
        if ((CustomerCodeManager.getInstance().isPrimaryCode(9) && CustomerCodeManager.getInstance().isSecondaryCode(2))) {
            if (PlayInfo.firVersion.equals("V3.6.0") || PlayInfo.firVersion.equals("V3.5.9")) {
                DroneApplication.getInstance().sendData(remoteData);
            } else {
                DroneApplication.getInstance().sendUdpToDevice(remoteData);
            }
        } else {
            DroneApplication.getInstance().sendUdpToDevice(remoteData);
        }
    }

    public void setFixedSpeed(int fixedSpeed) {
        this.fixedSpeed = fixedSpeed;
    }

    public void setUseFixedSpeed(boolean useFixedSpeed) {
        this.useFixedSpeed = useFixedSpeed;
    }

    public void setReturnHome(int returnHome) {
        this.returnHome = returnHome;
    }

    public void setSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    public void setLevelCalibration(int levelCalibration) {
        this.levelCalibration = levelCalibration;
    }

    public void setCompassCalibration(int compassCalibration) {
        this.compassCalibration = compassCalibration;
    }

    public void setLedMode(int ledMode) {
        this.ledMode = ledMode;
    }

    public void setTakeOff(int takeOff) {
        this.takeOff = takeOff;
    }

    public void setLanding(int landing) {
        this.landing = landing;
    }

    public void setSensorOn(int sensorOn) {
        this.sensorOn = sensorOn;
    }

    public void setMotorUnlock(int motorUnlock) {
        this.motorUnlock = motorUnlock;
    }

    /**
     * The auxiliary switch (the screen's GPS-off tile) goes in byte 12 bit 4, the flag no other
     * setter writes.
     */
    public void setAuxiliary(int auxiliary) {
        this.lockHeading = auxiliary;
    }
}
