package com.valdelix.macrochip.mode;

/**
 * Settings written to the aircraft. A short limits each height and distance to 32767 m.
 */
public class SJHySettingBean {
    public int MagDec; //地磁偏角惯导等级	还没想好怎么填写
    /**
     * 1 is magnetic compensation, 2 adds downlink, and 3 is GPS compensation with downlink.
     */
    public int UseMagDec; //惯导等级   1：磁航向补偿     2：磁航向补偿+下传   3：GPS航向补偿+下传
    public short Gohomehigh; //返航高度m	2
    public short Limhigh;		//限制高度m	2
    public short Limdistance;//限制水平距离m	2
}
