/*
 * Lists display aspect modes, each with a numeric code. getDefault picks a fill mode from the
 * frame size in PlayInfo, and valueOf(int) maps a code back to its constant.
 */
package com.valdelix.baselibrary.model;

/**
 * 配置显示窗口比列
 */
public enum  ScreenScaleType {
    FULL(0x00),//全屏
    FULL_16_TO_9(0x05),  //填充16:9
    FULL_4_TO_3(0x0a),   //填充4:3
    CUT_9_TO_16(0x0e),   //裁剪9:16
    CUT_3_TO_4(0x0f),    //裁剪3:4
    CUT_1_TO_1(0x14);    //裁剪1:1
    private final int value;

    ScreenScaleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 根据分辨率选择一个适合当前视频的比率
     */
    public static ScreenScaleType getDefault() {
        if (PlayInfo.frameWidth != 0 && PlayInfo.frameHeight != 0) {
            // Both dimensions must be nonzero, which rules out division by zero. 1920/1080 = 1.778
            // falls within 0.2 of 1.77 and gives FULL_16_TO_9, while 640/480 = 1.333 gives
            // FULL_4_TO_3. A ratio of 1.57 misses both windows, by exactly 0.2 and by 0.24, and
            // falls through to FULL_16_TO_9. The two windows do not overlap, so the order of the
            // checks only matters at their edges.
            float v = (float) PlayInfo.frameWidth / PlayInfo.frameHeight;
            if (Math.abs(v - 1.77F) < 0.2) {
                return ScreenScaleType.FULL_16_TO_9;
            }
            if (Math.abs(v - 1.33F) < 0.2) {
                return ScreenScaleType.FULL_4_TO_3;
            }
        }
        return ScreenScaleType.FULL_16_TO_9;
    }

    /**
     * Returns null for any code not listed, for example 1, so callers must handle the null result.
     */
    public static ScreenScaleType valueOf(int scale) {
        for (ScreenScaleType value : ScreenScaleType.values()) {
            if (value.value == scale) {
                return value;
            }
        }
        return null;
    }
}
