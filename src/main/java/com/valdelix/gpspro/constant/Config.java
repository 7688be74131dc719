/*
 * Firmware version strings; the current version is copied from PlayInfo.firVersion once, when this
 * class is initialised, so later changes there are not seen.
 */
package com.valdelix.gpspro.constant;

import com.valdelix.baselibrary.model.PlayInfo;

public class Config {

    /**
     * 新版本号
     */
    public static final String FIRMWARE_NEW_VERSION = "V2.9.2";

    /**
     * 当前固件版本号
     */
    public static final String FIRMWARE_CURRENT_VERSION = PlayInfo.firVersion;

    public static String FIRMWARE_CURRENT_VERSION_NAME = "";

}
