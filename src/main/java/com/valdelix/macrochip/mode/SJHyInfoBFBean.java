/*
 * Holds one status record: float status and tick, int speeds and link values, and short distances
 * plus a crc16 value, with no methods.
 */
package com.valdelix.macrochip.mode;

public class SJHyInfoBFBean {
    public float status;    // 0=NOT FLY,1=FLYING
    public float tick;
    public int fun;
    public int vel_xy_m_s;
    public int vel_z_m_s;
    public int gps_accuracy;
    public int satellites_used;
    public int bat;
    public int rssi;
    public short home_distance_m;
    public short ground_distance_m;
    public short crc16;
}
