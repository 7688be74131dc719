/*
 * Public fields only: Limhigh, Limdistance and TransDist are shorts, at most 32767; the rest are
 * ints.
 */
package com.valdelix.macrochip.mode;

/**
 * Limits written to the aircraft (payload of 68 0A 0F). Camera1 to Camera8 together hold the lens
 * parameters.
 */
public class LGSettingBean {
    public int MagDec;// 磁偏角
    public short Limhigh;
    public short Limdistance;
    public int Weight;//飞行器重量
    public int Resolution;//分辨率
    /**
     * The eight lens values stay separate ints; nothing here joins them.
     */
    public int Camera1;
    public int Camera2;
    public int Camera3;
    public int Camera4;
    public int Camera5;
    public int Camera6;
    public int Camera7;
    public int Camera8;//镜头参数
    public short TransDist;
}
