/*
 * Holds three int status values, interference alarm, battery and GPS quality, and prints them with
 * a fixed label.
 */
package com.valdelix.macrochip.mode;

public class LGInfo3HyBean {

    public int MagInterference ; //磁场干扰报警	1
    public int BatVal ;		//视觉电池电量百分比	1
    public int GpsQuality ;		//GPS信号质量：

    @Override
    public String toString() {
        return "8E功能字 = {" +
                "MagInterference=" + MagInterference +
                ", BatVal=" + BatVal +
                ", GpsQuality=" + GpsQuality +
                '}';
    }
}
