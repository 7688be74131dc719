/*
 * Holds eight int name slots, height and distance limits and a waypoint count, with a labelled
 * toString.
 */
package com.valdelix.macrochip.mode;

public class LGGetSettingBean {
    /**
     * The name is spread over eight ints; nothing here turns them into text, and toString prints
     * them as numbers.
     */
    public int plane1; //飞机名称1	4
    public int plane2;			//飞机名称2	4
    public int plane3;			//飞机名称3	4
    public int plane4;			//飞机名称4	4
    public int plane5;			//飞机名称5	4
    public int plane6;			//飞机名称6	4
    public int plane7;			//飞机名称7	4
    public int plane8;			//飞机名称8	4
    /**
     * Maxhigh and Maxdistance are shorts, so each tops out at 32767.
     */
    public short Maxhigh;		//限制高度m	2
    public short Maxdistance;	//限制水平距离m	2
    public int Maxpoint;		//航点数量	4

    @Override
    public String toString() {
        return "8A功能字 = {" +
                "plane1=" + plane1 +
                ", plane2=" + plane2 +
                ", plane3=" + plane3 +
                ", plane4=" + plane4 +
                ", plane5=" + plane5 +
                ", plane6=" + plane6 +
                ", plane7=" + plane7 +
                ", plane8=" + plane8 +
                ", Maxhigh=" + Maxhigh +
                ", Maxdistance=" + Maxdistance +
                ", Maxpoint=" + Maxpoint +
                '}';
    }
}
