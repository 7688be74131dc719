/*
 * Holds sensor arrays plus attitude, temperature, throttle and motor values in private fields, and
 * renders them as text in toString.
 */
package com.valdelix.macrochip.mode;

import java.util.Arrays;

public class SJHyInfo9BBean {

    /**
     * Acc, Gyr, Mag and Motor are arrays whose lengths nothing here enforces.
     */
    private int[] Acc; //3个数据:{芯片数据},自增
    private int[] Gyr; //3个数据:{芯片数据},自增
    private int[] Mag; //3个数据:{芯片数据},自增
    private int baro	; // : {芯片数据},自增
    private int ImuTemp; //4个数据:{芯片数据},自增
    private int BaroTemp; //:{芯片数据},自增
    private int Roll; //:{芯片数据},自增
    private int Pitch; //:{芯片数据},自增
    private int Yaw; // (0~3600):{芯片数据},自增
    private int Thor;// (0~1000):{芯片数据},自增
    private int[] Motor; // 4个电机每个都有单I ,0为A电机,依次类推,单位 0.001A

    /**
     * Arrays.toString prints null for an unset array, so this works on a fresh instance; Thor is
     * printed before Yaw, the reverse of declaration order.
     */
    @Override
    public String toString() {
        return "9B功能字 = {" +
                "Acc=" + Arrays.toString(Acc) +
                ", Gyr=" + Arrays.toString(Gyr) +
                ", Mag=" + Arrays.toString(Mag) +
                ", baro=" + baro +
                ", ImuTemp=" + ImuTemp +
                ", BaroTemp=" + BaroTemp +
                ", Roll=" + Roll +
                ", Pitch=" + Pitch +
                ", Thor=" + Thor +
                ", Yaw=" + Yaw +
                ", Motor=" + Arrays.toString(Motor) +
                '}';
    }
}
