/*
 * Same six fields and types as LGPlaneGpsBean, differing only in the label toString prints.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneGpsBean2 {

    public int AirplaneLon;			//经度	4
    public int AirplaneLat ;			//纬度	4


    public short Altitude ;		//高度	4
    public short Distance;  //距离也Altitude	2

    public int Speed ;    //速度	4
    public int Velocity ;	//垂直速度	4

    /**
     * Prints the six fields in declaration order after a fixed label.
     */
    @Override
    public String toString() {
        return "9D功能字 = {" +
                "AirplaneLon=" + AirplaneLon +
                ", AirplaneLat=" + AirplaneLat +
                ", Altitude=" + Altitude +
                ", Distance=" + Distance +
                ", Speed=" + Speed +
                ", Velocity=" + Velocity +
                '}';
    }
}
