/*
 * Builds a 15-byte control packet each time it receives a tick and sends it with
 * MyApplication.sendUdpToDevice. The setters only store flag values, and accept combines them with
 * the current positions of the two rocker views, so changes go out with the next tick. Bytes 5 to
 * 8 carry the sticks, byte 12 packs speed and the one-key flags, byte 13 packs the correction and
 * unlock flags, and byte 14 is an XOR checksum over bytes 2 to 13.
 */
package com.valdelix.gpspro.rx.vison;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.app.MyApplication;

import io.reactivex.functions.Consumer;

public class VisonControlConsumer implements Consumer<Long> {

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
    private int levelCorrect = 0;
    //磁场修正
    private int mearthCorrect = 0;

    private MyRockerGroupView powerRocker;
    private MyRockerGroupView directionRocker;


    public VisonControlConsumer(MyRockerGroupView powerRocker, MyRockerGroupView directionRocker) {
        this.powerRocker = powerRocker;
        this.directionRocker = directionRocker;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        // All bytes start at zero, so the |= steps for bytes 12 and 13 build from 0.
        byte[] stateCmd = new byte[15];

        stateCmd[0] = (byte) 0xff;
        stateCmd[1] = (byte) 0xfd;
        stateCmd[2] = (byte) 0x0c;
        stateCmd[3] = (byte) 0x01;
        stateCmd[4] = (byte) 0x04;
        // When either rocker is null, bytes 5 to 8 stay 0.
        if (powerRocker != null && directionRocker != null) {
            // Only the power Y value is doubled. With a max of 64 and Y at 0, this byte is 128.
            stateCmd[5] = (byte) ((powerRocker.getValueMax() - powerRocker.getValueY()) * 2);
            stateCmd[6] = (byte) (powerRocker.getValueX());
            // The direction Y is inverted against its max but not doubled, and both X values go
            // out as raw truncated readings.
            stateCmd[7] = (byte) (directionRocker.getValueMax() - directionRocker.getValueY());
            stateCmd[8] = (byte) (directionRocker.getValueX());
        }
        stateCmd[9] = (byte) 0x10;
        stateCmd[10] = 0x10;
        stateCmd[11] = (byte) 0x10;
        // speedValue sits in the low bits with no shift, so its values 0 to 2 use bits 0 and 1.
        // Bit 2 is never set by this code.
        stateCmd[12] |= speedValue;
        stateCmd[12] |= (goHome << 3); //一键返航
        stateCmd[12] |= (noHeadValue << 4); //无头/有头（0 有头，1无头）
        stateCmd[12] |= (stopValue << 5); //指向性立即停止
        stateCmd[12] |= (toFlyValue << 6); //一键起飞
        stateCmd[12] |= (toLandValue << 7); //一键降落，最高位
        // None of these values is masked, so a value above 1 also sets the bits of the next flag.
        stateCmd[13] |= mearthCorrect; //磁场修正
        stateCmd[13] |= (levelCorrect << 1); //水平修正
        stateCmd[13] |= (unLockValue<< 2); //一键解锁
        // Slot 14 is still 0 here, and getXor covers bytes 2 to 13.
        stateCmd[14] = getXor(stateCmd);

        MyApplication.getInstance().sendUdpToDevice(stateCmd);
    }


    /**
     * 校验：从第三个字节起异或到倒数第二个字节
     */
    private byte getXor(byte[] b) {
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

    }

    public void setUnLockValue(int unLockValue) {
        this.unLockValue = unLockValue;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public void setNoHeadValue(int noHeadValue) {
        this.noHeadValue = noHeadValue;
    }

    public void setLevelCorrect(int levelCorrect) {
        this.levelCorrect = levelCorrect;
    }

    public void setMearthCorrect(int mearthCorrect) {
        this.mearthCorrect = mearthCorrect;
    }
}
