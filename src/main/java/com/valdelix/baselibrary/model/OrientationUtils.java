/*
 * Holds the current screen orientation as one global mutable value, which is landscape unless
 * changed.
 */
package com.valdelix.baselibrary.model;

public class OrientationUtils {

    public enum ScreenOrientation{
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * desc:当前的方向，默认横屏
     */
    public static ScreenOrientation ORIENTATION = ScreenOrientation.LANDSCAPE;
}
