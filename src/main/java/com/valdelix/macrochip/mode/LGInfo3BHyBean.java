/*
 * Holds eight int status values (alarm, battery, GPS quality, mode and distance limit) and prints
 * them under a fixed label in toString.
 */
package com.valdelix.macrochip.mode;

public class LGInfo3BHyBean {

    public int MagInterference ; //磁场干扰报警	1
    /**
     * BatVal and BatPer are separate values; no code here relates them.
     */
    public int BatVal ;		//视觉电池电量百分比	1
    public int GpsQuality ;		//GPS信号质量：
    public int UnlockFlowMode ;	//	所谓的加速模式
    public int BatPer ;    //电机电池电量百分比	1
    public int IsUseLongDis ;	//远距功能禁用标志	1
    public int Distance ;	//限制水平距离m	1
    public int Reserve ;//预留	1


    /**
     * Prints all eight fields in declaration order.
     */
    @Override
    public String toString() {
        return "8F功能字 = {" +
                "MagInterference=" + MagInterference +
                ", BatVal=" + BatVal +
                ", GpsQuality=" + GpsQuality +
                ", UnlockFlowMode=" + UnlockFlowMode +
                ", BatPer=" + BatPer +
                ", IsUseLongDis=" + IsUseLongDis +
                ", Distance=" + Distance +
                ", Reserve=" + Reserve +
                '}';
    }
}
