/*
 * One waypoint as public fields: position, altitude, heading and flight parameters, no methods.
 */
package com.valdelix.macrochip.mode;

public class FSNavDataInfo {
    public float Lat; //经度
    public float Lng; //纬度
    public short Altitudel;
    public short Head;  // 航点定高点时，用来做朝向
    public int Id;    // 航点序列   （航点拖动不供给APP）
    public int Speed;
    public int CirDist;
    public int NavType;
    public int HoveTime;
}
