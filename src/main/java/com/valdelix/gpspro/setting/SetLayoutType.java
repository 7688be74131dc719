/*
 * Settings page kinds, each with a numeric position and a string value; the positions 0 to 5
 * follow declaration order.
 */
package com.valdelix.gpspro.setting;

public enum SetLayoutType {
    DATA(0, "data"),//设置参数
    AROUND(1, "control"),//沿绕飞
    CALIBRATION(2, "calibration"),//校准和传感器
    FIRMWARE(3, "firmware"),//固件升级
    TF(4, "tf"),//TF卡
    OTHRE(5, "watermark");//其他

    private String value;
    private int position;

    SetLayoutType(int position, String value) {
        this.value = value;
        this.position = position;
    }

    /**
     * Scans all values linearly; any position outside 0 to 5 returns null, so callers must check
     * the result.
     */
    public static SetLayoutType getType(int positon) {
        final SetLayoutType[] values = values();
        for (final SetLayoutType type : values) {
            if (type.getPosition() == positon) {
                return type;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }
}
