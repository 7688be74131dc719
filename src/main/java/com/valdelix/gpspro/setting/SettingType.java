/*
 * Kinds of settings pages, each of which the popup maps to an icon and a page class.
 */
package com.valdelix.gpspro.setting;

public enum SettingType {
    DATA,
    AROUND, // 障碍物避让
    CALIBRATION,
    FIRMWARE,
    TF,
    TRACK,
    UNIT,
    OTHRE,
    CONTROL_FIRMWARE;

    private String value;
    private int position;
}
