/*
 * Holds twelve int status values, MagQuality through SpiralSta plus four reserved slots, and
 * prints them all in toString under a fixed label.
 */
package com.valdelix.macrochip.mode;

public class LGInfo9CBean {

    public int MagQuality;
    public int ZoomInOut;
    public int OASensor;
    public int OAWarn;
    public int OADis;
    public int SkyFlySta;
    public int FarFlySta;
    public int SpiralSta;
    /**
     * The four reserved ints default to 0 and are still printed.
     */
    public int Reserved1;
    public int Reserved2;
    public int Reserved3;
    public int Reserved4;

    /**
     * Prints every field in declaration order after a leading space and the label.
     */
    @Override
    public String toString() {
        return " 蓝光 功能字9C = {" +
                "MagQuality=" + MagQuality +
                ", ZoomInOut=" + ZoomInOut +
                ", OASensor=" + OASensor +
                ", OAWarn=" + OAWarn +
                ", OADis=" + OADis +
                ", SkyFlySta=" + SkyFlySta +
                ", FarFlySta=" + FarFlySta +
                ", SpiralSta=" + SpiralSta +
                ", Reserved1=" + Reserved1 +
                ", Reserved2=" + Reserved2 +
                ", Reserved3=" + Reserved3 +
                ", Reserved4=" + Reserved4 +
                '}';
    }
}
