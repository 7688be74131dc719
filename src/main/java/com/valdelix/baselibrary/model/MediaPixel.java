/*
 * Lists video resolution presets plus CUSTOM, whose width and height are filled in at runtime by
 * setCustom.
 */
package com.valdelix.baselibrary.model;

/***媒体类型像素****/
public enum  MediaPixel {
    P_VGA,
    P_480,
    P_720,
    P_1080,
    P_2K,
    P_2K_2048,
    P_27K,
    P_4K,
    P_4K_4096,
    P_4K_4096_3072,
    P_4K_4096_2160,
    P_4K_4800_2700,
    P_4K_5184_3040,
    P_6K,
    P_6K_6144_3456,
    P_8K_7680_4320,
    CUSTOM;



    /**
     * CUSTOM is one shared instance, so each call overwrites the size seen through every existing
     * CUSTOM reference. Preset constants keep customWidth and customHeight at 0.
     */
    public static MediaPixel setCustom(int w,int h){
        MediaPixel pixel = MediaPixel.CUSTOM;
        pixel.customWidth=w;
        pixel.customHeight=h;
        return pixel;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int customWidth;
    public int customHeight;
}
