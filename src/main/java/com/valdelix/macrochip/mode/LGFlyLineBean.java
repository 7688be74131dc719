/*
 * Public fields only; PointNum numbers the waypoint, and LGGetFlyLineBean's reply carries that
 * number back.
 */
package com.valdelix.macrochip.mode;

/**
 * One waypoint of a flight line (payload of 68 04 0C). Coordinates are degrees times 10^7, the
 * altitude is in tenths of a metre.
 */
public class LGFlyLineBean {
    public float PointGpsLon;
    public float PointGpsLat;
    public int PointNum;
    public int PointAltitude;
    public int PointSpeed;
    public int PointTime;
}
