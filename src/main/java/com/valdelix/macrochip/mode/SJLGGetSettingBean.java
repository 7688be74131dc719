/*
 * Holds eight int name slots, short height and distance limits, a waypoint count and a short
 * Gohmehig, with no methods.
 */
package com.valdelix.macrochip.mode;

public class SJLGGetSettingBean {

    public int plane1;
    public int plane2;
    public int plane3;
    public int plane4;
    public int plane5;
    public int plane6;
    public int plane7;
    public int plane8;

    public short Maxhigh;
    public short Maxdistance;
    public int Maxpoint;
    public short Gohmehig;
}
