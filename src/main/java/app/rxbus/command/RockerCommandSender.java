/*
 * Each call to accept ignores its Long argument, turns two joystick positions and a speed level
 * into an 18-byte frame, and sends it over UDP. The speed is a short stepped by increaseSpeed and
 * decreaseSpeed, which share one debounce timestamp, and accept copies whatever value it holds at
 * that moment.
 */
package app.rxbus.command;

import app.control.DroneApplication;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;

import io.reactivex.functions.Consumer;

public class RockerCommandSender implements Consumer<Long> {
    private MyRockerGroupView rightRocker;
    private MyRockerGroupView leftRocker;
    private short speed = (short) 2500;
    private long lastTime;

    public RockerCommandSender(MyRockerGroupView leftRocker, MyRockerGroupView rightRocker) {
        this.leftRocker = leftRocker;
        this.rightRocker = rightRocker;
    }

    @Override
    public void accept(Long aLong) {
        // Both rockers are scaled by the left rocker's maximum into 1000 to 2000. With a maximum
        // of 100, an X of 50 gives 1500, and a Y of 0 gives 2000, because Y is inverted as maximum
        // minus value.
        float rate = 1000f / leftRocker.getValueMax();
        short rx = (short) (rightRocker.getValueX() * rate + 1000);
        short ly = (short) (leftRocker.getValueX() * rate + 1000);
        short lx = (short) ((leftRocker.getValueMax() - leftRocker.getValueY()) * rate + 1000);
        short ry = (short) ((rightRocker.getValueMax() - rightRocker.getValueY()) * rate + 1000);
        byte[] data = new byte[18];
        data[0] = (byte) 0x42;
        data[1] = (byte) 0x54;
        data[2] = (byte) 0x3C;
        data[3] = (byte) 0x0C;
        data[4] = (byte) 0x6B;
        data[5] = ByteUtils.shortToBytesLittleEndian(rx)[0];
        data[6] = ByteUtils.shortToBytesLittleEndian(rx)[1];
        data[7] = ByteUtils.shortToBytesLittleEndian(ry)[0];
        data[8] = ByteUtils.shortToBytesLittleEndian(ry)[1];
        data[9] = ByteUtils.shortToBytesLittleEndian(ly)[0];
        data[10] = ByteUtils.shortToBytesLittleEndian(ly)[1];
        data[11] = ByteUtils.shortToBytesLittleEndian(lx)[0];
        data[12] = ByteUtils.shortToBytesLittleEndian(lx)[1];
        data[13] = ByteUtils.shortToBytesLittleEndian(speed)[0];
        data[14] = ByteUtils.shortToBytesLittleEndian(speed)[1];
        data[15] = data[13];
        data[16] = data[14];
        byte checkxor = 0;
        for (int i = 3; i < 18; i++) {
            checkxor ^= data[i] & 0xff;
        }
        data[17] = checkxor;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    public void decreaseSpeed() {
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first press always passes. Any press within 300 ms of the
        // last accepted one, in either direction, is ignored.
        if (currentTime - lastTime <= 300) {
            return;
        }
        // Starting from 2500, the steps go 2300, 2100 and so on down to 100, then clamp to 0.
        speed -= 200;
        if (speed < 0) {
            speed = 0;
        }
        lastTime = currentTime;
    }

    public void increaseSpeed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime <= 300) {
            return;
        }
        speed += 200;
        if (speed > 2500) {
            speed = 2500;
        }
        lastTime = currentTime;
    }
}
