/*
 * Builds a 13-byte control packet on each tick of a Long stream and sends it through
 * sendUdpToDevice. One LGControlBean is reused, and fillControlBean refreshes it from the two
 * rocker views and the flag fields the setters change. With the controller disabled, the four
 * stick channels sit at 128 and ctrlPanel is 0. Unlike HyControlSender, no extend packet follows
 * and there is no vision-follow path; display, photo and video travel in this packet.
 */
package app.command.lg;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import app.control.DroneApplication;

public class ControlSender implements io.reactivex.functions.Consumer<Long> {

    private int speed=0;
    private int stop=0;
    private int autoTakeoff=0;
    private int autoLand=0;
    private int goHome=0;
    private int noHead=0;
    private int followMe=0;
    private int circleFly=0;
    private int popublicFly=0;
    private int gpsMode=0;
    private int lockUnlock=0;
    private int levelCor=0;
    private int magCor=0;
    public int photo;
    public int video;
    private int display=0;
    private int ptzV=0;
    private MyRockerGroupView leftRocker,rightRocker;
    /**
     * The same instance is refilled every tick, and fillControlBean overwrites every field it
     * sets, so none of those values carries over from a previous tick.
     */
    private LGControlBean controlBean;
    private boolean controllerEnabled;

    public ControlSender(MyRockerGroupView leftRocker, MyRockerGroupView rightRocker)
    {
        controlBean=new LGControlBean();
        this.leftRocker=leftRocker;
        this.rightRocker=rightRocker;
    }

    @Override
    public void accept(Long aLong) {

        // Layout is 3 header bytes, 9 payload bytes at 3-11, and a checksum at 12. data[2] equals
        // that payload size (13 - 3 - 1 = 9).
        byte[] data = new byte[13];

        data[0] = (byte) 0x68;
        data[1] = (byte) 0x01;
        data[2] = (byte) 0x09;

        if (controlBean != null) {

            // This must run before convertControl, otherwise the packet would carry the previous
            // tick's values.
            fillControlBean();
            byte[] ctrl=LGDataUtils.convertControl(controlBean);
            System.arraycopy(ctrl, 0, data, 3, ctrl.length);
        } else {
            // neutral bean; it is not copied into the packet
            LGControlBean control = new LGControlBean();
            control.rocker1=control.rocker2=control.rocker3=control.rocker4=128;
            control.leftRightTrim = (byte) 0x20;
            control.upDownTrim = (byte) 0x20;
            control.ctrlPanel=0;
            control.display=0;
        }

        // XOR checksum over every byte after the 0x68 header
        byte kernel = (byte) (data[1] ^ data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6] ^ data[7] ^
                data[8] ^ data[9] ^ data[10] ^ data[11]);
        data[12] = kernel;

        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    private void fillControlBean() {
        if(controllerEnabled)
        {
            // The value is doubled and snapped, so 62.5 gives 125, which is sent as 128.
            controlBean.rocker1 = clampRocker(rightRocker.getValueX() * 2);
            // Y is flipped against getValueMax, so a larger view Y gives a smaller channel value.
            controlBean.rocker2 = clampRocker(((rightRocker.getValueMax() - rightRocker.getValueY())) * 2);
            controlBean.rocker3 = clampRocker((leftRocker.getValueMax() - leftRocker.getValueY()) * 2);
            controlBean.rocker4=clampRocker(leftRocker.getValueX() * 2);
        }else
            controlBean.rocker1=controlBean.rocker2=controlBean.rocker3=controlBean.rocker4=128;
        controlBean.leftRightTrim = (byte) 0x20;
        controlBean.upDownTrim = (byte) 0x20;
        controlBean.speed=speed;
        controlBean.noHead=noHead;
        controlBean.gpsMode=gpsMode;
        controlBean.autoTakeoff=autoTakeoff;
        controlBean.autoLand=autoLand;
        controlBean.goHome=goHome;
        controlBean.lockUnlock=lockUnlock;
        controlBean.levelCor=levelCor;
        controlBean.magCor=magCor;
        controlBean.stop=stop;
        controlBean.followMe=followMe;
        controlBean.circleFly=circleFly;
        controlBean.popublicFly=popublicFly;
        // ctrlPanel tracks controllerEnabled: 1 while the sticks are live, 0 while they are pinned
        // at 128.
        controlBean.ctrlPanel=controllerEnabled ?1:0;

        controlBean.display=display;
        controlBean.PTZ_V=ptzV;

        controlBean.photo=photo;
        controlBean.video=video;
    }

    // snaps values near the rocker centre to exactly 128
    private int clampRocker(float f)
    {
        // Both bounds are exclusive, so 124 and 132 pass through. The int cast truncates, so
        // 131.99 becomes 128 but 132.5 becomes 132.
        if(132>f&&f>124)
            f=128;
        return (int)f;
    }


    public void setCircleFly(int circleFly)
    {
        this.circleFly=circleFly;
    }

    public void setGpsMode(int gpsMode)
    {
        this.gpsMode=gpsMode;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setFollowMe(int followMe) {
        this.followMe = followMe;
    }


    public void setLevelCor(int levelCor) {
        this.levelCor = levelCor;
    }

    public void setMagCor(int magCor) {
        this.magCor = magCor;
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
    }


    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public void setPopublicFly(int popublicFly) {
        this.popublicFly = popublicFly;
    }

    public void setPtzV(int ptzV) {
        this.ptzV = ptzV;
    }

    /**
     * This decides, from the next tick, whether the stick channels come from the views or stay at
     * 128, and sets ctrlPanel to match.
     */
    public void setControllerEnabled(boolean useRocker) {
        this.controllerEnabled = useRocker;
    }

    public void setAutoLand(int autoLand) {
        this.autoLand = autoLand;
    }

    public void setAutoTakeoff(int autoTakeoff) {
        this.autoTakeoff = autoTakeoff;
    }

    public void setLockUnlock(int lockUnlock) {
        this.lockUnlock=lockUnlock;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public void setSpeed(int speed)
    {
        this.speed=speed;
    }
}
