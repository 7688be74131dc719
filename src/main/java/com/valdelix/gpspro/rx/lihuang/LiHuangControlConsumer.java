/*
 * Builds a 14-byte control packet each time it receives a tick and sends it with
 * MyApplication.sendUdpToDevice. The setters only store values in fields, and accept reads those
 * fields together with the current positions of the two rocker views, so a change made through a
 * setter goes out with the next tick. Byte 4 and byte 12 pack the flags as bits, bytes 5 to 8
 * carry the stick values, and the last byte is an XOR checksum over bytes 2 to 12.
 */
package com.valdelix.gpspro.rx.lihuang;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.logs.LoggingData;

import io.reactivex.functions.Consumer;

public class LiHuangControlConsumer implements Consumer<Long> {

    //左右怎静操作控制(立即静止)
    private int stopValue = 0;
    //一键起飞
    private int toFlyValue = 0;
    //一键降落
    private int toLandValue = 0;
    //一键返航
    private int goHome = 0;
    //一键解锁
    private int unLockValue = 0;
    //高低速切换（0 低速，1 中速，2 高速）
    private int speedValue = 0;
    //无头/有头（0 有头，1无头）
    private int noHeadValue = 0;
    //水平修正
    private int levelCorrectValue = 0;
    //磁场修正
    private int maginterCorrectValue = 0;
    //绕绕
    private int aroundRadius = 15;
    //绕绕发送值
    private int aroundValue = 0;
    //遥控器输入源
    private int controlValue;

    /**
     * Either rocker may be null. When either one is, bytes 5 to 8 of the packet stay 0.
     */
    private MyRockerGroupView powerRocker;
    private MyRockerGroupView directionRocker;


    public LiHuangControlConsumer(MyRockerGroupView power, MyRockerGroupView direction) {
        this.powerRocker = power;
        this.directionRocker = direction;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        // A new array starts as all zeros, so the |= steps below build bytes 4 and 12 up from 0.
        // Compound assignment narrows the int back to byte without an explicit cast.
        byte[] controlCmd = new byte[14];

        controlCmd[0] = 0x5a;
        controlCmd[1] = 0x56;
        controlCmd[2] = (byte) 0x0a;
        controlCmd[3] = (byte) 0x02;

        // Each value is ORed in at its shift without masking, so a value wider than one bit also
        // sets higher bits. For example, speedValue 2 gives 2 << 3 = 0x10, which is bit 4.
        controlCmd[4] |= toFlyValue; //一键起飞，最低位
        controlCmd[4] |= (toLandValue << 1); //一键降落，第二位
        controlCmd[4] |= (goHome << 2); //一键返航
        controlCmd[4] |= (speedValue << 3); //高低速切换(0,1,2)
        controlCmd[4] |= (levelCorrectValue << 4); //水平修正
        controlCmd[4] |= (noHeadValue << 5); //无头/有头（0 有头，1无头）
        controlCmd[4] |= (maginterCorrectValue << 6); //磁场修正
        controlCmd[4] |= (stopValue << 7); //指向性立即停止，最高位

        if (powerRocker != null && directionRocker != null) {

            // The Y reading is subtracted from getValueMax, so the two ends of the stick's Y range
            // swap, and the result is then doubled. For example, a max of 64 with Y at 0 gives
            // 128. The byte cast keeps only the low eight bits, so results from 128 to 255 are
            // sent as unsigned bit patterns.
            controlCmd[5] = (byte) ((powerRocker.getValueMax() - powerRocker.getValueY())*2);
            controlCmd[6] = (byte) ((directionRocker.getValueMax() - directionRocker.getValueY())*2);
            // The X readings are doubled and then passed through getRockerValue, which snaps
            // readings close to 128 onto exactly 128.
            controlCmd[7] = (byte) getRockerValue(directionRocker.getValueX()*2);
            controlCmd[8] = (byte) getRockerValue(powerRocker.getValueX()*2);

        }

        controlCmd[9] = (byte) 0x20; //预留
        controlCmd[10] = (byte) 0x20; //预留
        controlCmd[11] = (byte) aroundRadius; //绕绕半径
        // controlValue is set to 1 on every call, so bit 0 of byte 12 is always set.
        controlValue = 1;
        controlCmd[12] |= controlValue; //遥控器输入源//遥控器模式
        controlCmd[12] |= (aroundValue << 1); //绕绕发送值，从bit1开始
        controlCmd[12] |= (unLockValue<< 7); //一键解锁
        // The checksum is computed last, while byte 13 is still 0, and getXor leaves that byte
        // out.
        controlCmd[13] = getXor(controlCmd);//校验
        MyApplication.getInstance().sendUdpToDevice(controlCmd);
    }

    /**
     * 校验：从第三个字节起异或到倒数第二个字节
     */
    private byte getXor(byte[] b) {
        // XORs b[2] through b[length-2]. The two leading bytes and the checksum slot are excluded.
        // For bytes 0x0a, 0x02 and 0x01, the result is 0x0a ^ 0x02 ^ 0x01 = 0x09.
        byte temp = b[2];
        for (int i = 3; i < b.length - 1; i++) {
            temp = (byte) (temp ^ b[i]);
        }
        return temp;
    }

    public void setStopValue(int stopValue) {
        this.stopValue = stopValue;
    }

    public void setToFlyValue(int toFlyValue) {
        this.toFlyValue = toFlyValue;
    }

    public void setToLandValue(int toLandValue) {
        this.toLandValue = toLandValue;
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
        LoggingData.writeExten("星达返航=====>"+goHome);
    }

    public void setUnLockValue(int unLockValue) {
        this.unLockValue = unLockValue;
    }

    public void setAroundRadius(int aroundRadius) {
        this.aroundRadius = aroundRadius;
    }

    public void setAroundValue(int aroundValue) {
        this.aroundValue = aroundValue;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setNoHeadValue(int noHeadValue) {
        this.noHeadValue = noHeadValue;
    }

    public void setLevelCorrectValue(int levelCorrectValue) {
        this.levelCorrectValue = levelCorrectValue;
    }

    public void setMaginterCorrectValue(int maginterCorrectValue) {
        this.maginterCorrectValue = maginterCorrectValue;
    }

    private int getRockerValue(float progress) {
        // Any value strictly between 125 and 131 becomes 128. A value of 126 returns 128, and 131
        // is returned unchanged. The cast to int truncates the fraction.
        if ((125 < progress) && (progress < 131)) {
            return 128;
        }
        return (int)progress;
    }
}
