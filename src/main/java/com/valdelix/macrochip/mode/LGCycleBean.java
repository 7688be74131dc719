/*
 * Public fields only; nothing here scales the coordinates, so callers store them already
 * multiplied.
 */
package com.valdelix.macrochip.mode;

/**
 * Orbit (circle) order (payload of 68 03 0C). Coordinates are degrees times 10^7.
 */
public class LGCycleBean {
    public float CircleGpsLon;
    public float CircleGpsLat;
    public int CircleSpeed;
    public int CircleAltitude;
    public short CircleRadius;
    public int CircleNumber;
}
