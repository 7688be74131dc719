/*
 * Plain holder of device identity values in public fields, with no behaviour.
 */
package com.valdelix.macrochip.mode;

public class FSDeviceInfo {
    public int MVER;                //设备类型
    /**
     * Long, as are BuildTime, SysId and FlyTime, so values past the int range fit.
     */
    public long ChipId;                //设备id
    public int DesStr;                //设备型号字符串
    public int fwver;                    //固件版本
    public long BuildTime;                //编译时间
    public long SysId;                //设备标记(上电次数)
    public long FlyTime;                //飞行时间
    public int HWVER;                //硬件版本

}
