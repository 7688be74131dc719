/*
 * Turns the current rocker positions and a set of mode flags into a 13-byte control frame each
 * time accept runs, and sends it over UDP. Setters only record values in fields. initBean copies
 * those fields, together with freshly read rocker positions, into one reused bean just before
 * conversion, so a setter change shows up in the next frame sent. With rocker input switched off,
 * all four sticks read the centre value 128 and ctrlPanel is 0.
 */
package com.valdelix.gpspro.rx.languang;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.functions.Consumer;

public class LgControlConsumer implements Consumer<Long> {
    private MyRockerGroupView rockerLeft, rockerRight;
    private boolean isRocker;
    private int speedValue = 0;//档位
    private int stopValue = 0;//急停
    private int toflyValue = 0;//起飞
    private int toLandValue = 0;//降落
    private int oneKeyBack = 0;//一键返航
    private int wutouValue = 0;//姿态/无头
    private int followValue = 0;//跟随
    private int aroundValue = 0;//环绕
    private int pointValue = 0;//航点
    private int cancelValue = 0;//取消
    private int unlockValue = 0;//解锁
    private int levelCorrect = 0;//水平
    private int mearthCorrect = 0;//地磁
    private int display = 0;
    /**
     * One bean is reused across calls. initBean overwrites the fields it assigns on every call, so
     * only fields it never assigns keep values from an earlier frame.
     */
    private LGControlBean bean=new LGControlBean();


    public LgControlConsumer(MyRockerGroupView rockerLeft, MyRockerGroupView rockerRight) {
        this.rockerLeft = rockerLeft;
        this.rockerRight = rockerRight;
    }

    @Override
    public void accept(Long o) throws Exception {
        byte[] cmdControl = new byte[13];
        cmdControl[0] = 104;// frame start
        cmdControl[1] = 1;// control command
        // Byte 2 equals the nine payload bytes between index 3 and the checksum at index 12.
        cmdControl[2] = 9;
        if(bean!=null){
            // The bean is rebuilt from current state before conversion, so the frame reflects
            // setter calls made since the previous call.
            initBean();
            byte[] controlCmd = LGDataUtils.convertControl(bean);
            System.arraycopy(controlCmd, 0, cmdControl, 3, controlCmd.length);
        }else {
            LGControlBean bean=new LGControlBean();
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
            bean.leftRightTrim = 32;
            bean.upDownTrim = 32;
            bean.ctrlPanel = 0;
            bean.display=0;
        }

        // XOR of indices 1 to 11, leaving out the frame start byte; the result goes in the last
        // slot.
        byte b = (byte) (cmdControl[1] ^ cmdControl[2] ^ cmdControl[3] ^ cmdControl[4] ^ cmdControl[5] ^ cmdControl[6] ^ cmdControl[7]
                ^ cmdControl[8] ^ cmdControl[9] ^ cmdControl[10] ^ cmdControl[11]);
        cmdControl[12] = b;
        MyApplication.getInstance().sendUdpToDevice(cmdControl);
    }
    /**
     * Rocker axes are doubled before dead-zone snapping, and the Y axes are read as max minus
     * current value, so a larger Y gives a smaller output. For example, with a max of 100 and a Y
     * of 30, rocker2 gets (100 - 30) * 2 = 140.
     */
    private void initBean() {
        if(isRocker){
            bean.rocker1 = getRockerValue(rockerRight.getValueX()*2);
            bean.rocker2 = getRockerValue((rockerRight.getValueMax() - rockerRight.getValueY())*2);
            bean.rocker3 = getRockerValue((rockerLeft.getValueMax() - rockerLeft.getValueY())*2);
            bean.rocker4 = getRockerValue(rockerLeft.getValueX()*2);
        }else {
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
        }

        bean.leftRightTrim = 32;
        bean.upDownTrim = 32;
        bean.speed = speedValue;
        bean.noHead = wutouValue;
        bean.gpsMode = cancelValue;
        bean.autoTakeoff = toflyValue;
        bean.autoLand = toLandValue;
        bean.goHome = oneKeyBack;
        bean.lockUnlock = unlockValue;
        bean.levelCor = levelCorrect;
        bean.magCor = mearthCorrect;
        bean.stop = stopValue;
        bean.followMe = followValue;
        bean.circleFly = aroundValue;

        bean.popublicFly = pointValue;

        // ctrlPanel is 1 exactly when the stick values above came from the rockers rather than the
        // fixed 128 centre.
        if(isRocker){
            bean.ctrlPanel = 1;
        }else {
            bean.ctrlPanel = 0;
        }
        bean.display = display;
    }
    /**
     * Chooses between live rocker readings and fixed centre values for rocker1 to rocker4,
     * starting with the next frame built.
     */
    public void setRocker(boolean rocker) {
        isRocker = rocker;
    }


    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setStopValue(int stopValue) {
        this.stopValue = stopValue;
    }

    public void setToflyValue(int toflyValue) {
        this.toflyValue = toflyValue;
    }

    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    public void setOneKeyBack(int oneKeyBack) {
        this.oneKeyBack = oneKeyBack;
    }

    public void setWutouValue(int wutouValue) {
        this.wutouValue = wutouValue;
    }

    public void setFollowValue(int followValue) {
        this.followValue = followValue;
    }

    public void setAroundValue(int aroundValue) {
        this.aroundValue = aroundValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }

    public void setCancelValue(int cancelValue) {
        this.cancelValue = cancelValue;
    }

    public void setUnlockValue(int unlockValue) {
        this.unlockValue = unlockValue;
    }

    public void setLevelCorrect(int levelCorrect) {
        this.levelCorrect = levelCorrect;
    }

    public void setMearthCorrect(int mearthCorrect) {
        this.mearthCorrect = mearthCorrect;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
    /**
     * Values strictly between 124 and 132 snap to 128, and the rest are truncated toward zero,
     * giving a dead zone around centre. So 126.4 gives 128, while 124.0 stays 124 and 140.7 gives
     * 140.
     */
    private int getRockerValue(float value) {
        if(132>value && value>124){
            return 128;
        }
        return (int)value;
    }
}
