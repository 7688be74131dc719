/*
 * Its PointNum can be matched to the PointNum of the LGFlyLineBean that was sent.
 */
package com.valdelix.macrochip.mode;

/**
 * The aircraft's answer to a waypoint: the number of the point it received.
 */
public class LGGetFlyLineBean {
    public int PointNum;
}
