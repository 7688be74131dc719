/*
 * Holds aircraft position as int longitude and latitude, with short altitude and distance and int
 * speeds, printed by toString.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneGpsBean {

    public int AirplaneLon; //经度
    public int AirplaneLat; //纬度
    /**
     * Altitude and Distance are shorts, limited to -32768 through 32767.
     */
    public short Altitude; //高度
    public short Distance; //距离
    public int Speed; //速度
    public int Velocity; //垂直速度

    @Override
    public String toString() {
        return "LGPlaneGpsBean 蓝光8C = {" +
                "AirplaneLon=" + AirplaneLon +
                ", AirplaneLat=" + AirplaneLat +
                ", Altitude=" + Altitude +
                ", Distance=" + Distance +
                ", Speed=" + Speed +
                ", Velocity=" + Velocity +
                '}';
    }
}
