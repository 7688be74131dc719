package com.valdelix.macrochip.mode;

/**
 * Home-return height and limit settings. A short limits each of them to 32767 m.
 */
public class Hy1BBean {
    public int MagDec; //地磁偏角惯导等级	还没想好怎么填写
    public int UseMagDec; //惯导等级   1：磁航向补偿     2：磁航向补偿+下传   3：GPS航向补偿+下传
    public short Gohomehigh; //返航高度m	2
    public short Gohomehigh2;
    public short Limhigh;		//限制高度m	2
    public short Limdistance;//限制水平距离m	2
}
