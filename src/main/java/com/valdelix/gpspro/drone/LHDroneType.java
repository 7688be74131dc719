/*
 * Holds one non-final model string, YU_XIANG, set to an eight-character code.
 */
package com.valdelix.gpspro.drone;

public class LHDroneType {

    /**
     * 获取机型用
     */
    public static String YU_XIANG = "YXA19020";
}
