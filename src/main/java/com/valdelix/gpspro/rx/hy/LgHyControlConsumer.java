/*
 * Packs the two on-screen sticks and a set of command flags into a 17-byte control frame on each
 * timer tick and sends it to the device over UDP. UI code updates the flags through the setters
 * and turns stick reading on or off with setRocker. On each tick, accept copies the current values
 * into one reused bean through initBean, converts the bean to bytes, then adds the header and
 * checksum. A flag is sent on every tick until its setter is called again, and the tick value
 * itself is ignored.
 */
package com.valdelix.gpspro.rx.hy;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.functions.Consumer;

public class LgHyControlConsumer implements Consumer<Long> {


    //摇杆区域
    private MyRockerGroupView rockerLeft;
    private MyRockerGroupView rockerRight;


    //实时控制数据
    private int speedValue = 0;//速度
    private int stopValue = 0;//急停
    private int toflyValue = 0;//一键起飞
    private int toLandValue = 0;//一键降落
    private int oneKeyBack = 0;//一键返航
    private int wutouValue = 0;//无头
    private int followValue = 0;//跟随
    private int aroundValue = 0;//绕飞
    private int pointValue = 0;//动点
    /**
     * Sent as the bean's gpsMode field.
     */
    private int cancelValue = 0;//取消跟随
    private int unlockValue = 0;//解锁按键
    private int levelCorrect = 0;//水平校准
    private int mearthCorrect = 0;//磁校准
    private int ptz_v = 0;

    /**
     * False by default, so the sticks are sent centred at 128 until setRocker(true) is called.
     */
    private boolean isRocker;


    /**
     * Reused for every frame; initBean rewrites its fields before each conversion.
     */
    private LGControlHyBean bean = new LGControlHyBean();

    public LgHyControlConsumer(MyRockerGroupView leftRocker, MyRockerGroupView rightRocker) {
        rockerLeft = leftRocker;
        rockerRight = rightRocker;

    }

    @Override
    public void accept(Long aLong) throws Exception {
        byte[] bytes = new byte[17];
        // Frame layout: header at indices 0 to 2, payload at 3 to 15, checksum at 16.
        bytes[0] = 0x68;
        bytes[1] = 0x01;
        bytes[2] = 0x0D;
        if(bean!=null){
            initBean();
            byte[] data = LGDataUtils.convertHyControl(bean);
            // The payload must be at most 13 bytes; a 14th byte lands on the checksum slot, and
            // anything longer makes arraycopy throw.
            System.arraycopy(data,0,bytes,3,data.length);
        }else{
            LGControlHyBean bean = new LGControlHyBean();
            //四个摇杆的数值
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
            //左右微调、上下微调，默认是32
            bean.leftRightTrim = 32;
            bean.upDownTrim = 32;
            bean.ctrlPanel = 0;
            bean.display = 0;
        }

        // XOR of indices 1 through 15, leaving out the 0x68 start byte; only the low 8 bits are
        // kept when it is stored.
        int checkbyte = bytes[1] ^ bytes[2] ^ bytes[3] ^ bytes[4] ^ bytes[5] ^ bytes[6] ^ bytes[7] ^ bytes[8] ^ bytes[9] ^ bytes[10] ^ bytes[11] ^ bytes[12] ^ bytes[13] ^ bytes[14] ^ bytes[15];

        bytes[16] = (byte) checkbyte;

        MyApplication.getInstance().sendUdpToDevice(bytes);
    }


    /**
     * 初始化数据
     */
    private void initBean() {
        if (isRocker) {
            // Stick readings are doubled before the dead-zone check; right X becomes rocker1 and
            // left X becomes rocker4.
            bean.rocker1 = getRockerValue(rockerRight.getValueX() * 2);
            // Y readings are inverted against the view's maximum, e.g. with a maximum of 100, a Y
            // of 20 gives (100 - 20) * 2 = 160 and a Y of 100 gives 0.
            bean.rocker2 = getRockerValue((rockerRight.getValueMax() - rockerRight.getValueY()) * 2);
            bean.rocker3 = getRockerValue((rockerLeft.getValueMax() - rockerLeft.getValueY()) * 2);
            bean.rocker4 = getRockerValue(rockerLeft.getValueX() * 2);
        } else {
            // With stick input off, every channel is sent at the 128 centre value.
            bean.rocker1 = 128;
            bean.rocker2 = 128;
            bean.rocker3 = 128;
            bean.rocker4 = 128;
        }

        //左右微调、上下微调，默认是32
        bean.leftRightTrim = 32;
        bean.upDownTrim = 32;

        bean.speed = speedValue;
        //无头
        bean.noHead = wutouValue;
        bean.gpsMode = cancelValue;
        //一键起飞
        bean.autoTakeoff = toflyValue;
        //自动降落
        bean.autoLand = toLandValue;
        //一键返航
        bean.goHome = oneKeyBack;

        //解锁
        bean.lockUnlock = unlockValue;

        //水平校准
        bean.levelCor = levelCorrect;
        //磁校准
        bean.magCor = mearthCorrect;

        //急停
        bean.stop = stopValue;

        //跟随
        bean.followMe = followValue;
        //绕飞
        bean.circleFly = aroundValue;
        //动点
        bean.popublicFly = pointValue;
        // The fields below this one are always sent as 0 by this class.
        bean.PTZ_V = ptz_v;
        bean.ctrlPanel = 0;
        bean.display = 0;
        bean.OpticalFlowOn = 0;
        bean.VisionFollow = 0;
        bean.Dis_valid = 0;
        bean.Distance = 0;
        bean.Box_x = 0;
        bean.Box_y = 0;

    }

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

    public void setPtz_v(int ptz_v) {
        this.ptz_v = ptz_v;
    }

    // 中位附近的摇杆值归为 128
    private int getRockerValue(float value) {
        // Doubled readings strictly between 124 and 132 snap to 128, e.g. 126.4 and 131.9 both
        // give 128, while 132 stays 132; any other value is truncated, so 200.7 becomes 200.
        if (value < 132 && value > 124) {
            return 128;
        }
        return (int) value;
    }


}
