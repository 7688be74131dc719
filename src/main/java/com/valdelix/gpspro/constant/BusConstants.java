/*
 * Integer event codes numbered in sequence from 1000 to 1006. Each value is distinct, so a new
 * code should take the next free number.
 */
package com.valdelix.gpspro.constant;

public class BusConstants {

    //水平校準
    public static final int LEVEL_CALIBRATION = 1000;

    //指南針校準
    public static final int GUIDE_CALIBRATION = 1001;

    public static final int BUS_TF_BEGIN = 1002;

    public static final int UPLOAD_FIRMWARE_CLOSE = 1003;

    public static final int UPLOAD_FIRMWARE_RESTART = 1004;

    public static final int TEST_INFO = 1005;

    public static final int BUS_SWITCH_LANGAUGE = 1006;

}
