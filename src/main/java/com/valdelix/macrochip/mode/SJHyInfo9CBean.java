/*
 * Holds many status values as public ints: alarms, battery levels, limits and their switches, mode
 * flags, zoom and automatic flight state, feature states and reserves. toString prints all of them
 * under a fixed label in declaration order with no conversion, so the raw numbers appear exactly
 * as stored.
 */
package com.valdelix.macrochip.mode;

public class SJHyInfo9CBean {

    /**
     * The first ten fields carry the same names as LGInfo3BHyBean2, which instead puts a Reserve
     * between Distance and RmoteVol.
     */
    public int MagInterference;   //磁场干扰报警	1
    public int BatVal;        //视觉电池电量百分比	1
    public int GpsQuality;        //GPS信号质量：

    public int IndoorMode;    // 	禁入室内模式： 0：校准的时候室内禁入； 1：室内模式
    public int BatPer;    //电机电池电量百分比	1
    public int IsUseLongDis;    //远距功能禁用标志	1
    public int Distance;    //限制水平距离m	1
    public int RmoteVol;        //遥控音量	1
    public int IMUAccFlag;
    public int YawRotate;


    public int MagErr;        //地磁装置异常提示
    /**
     * HeighLimt and DistanceLimit are switches separate from Distance; nothing here applies a
     * limit.
     */
    public int HeighLimt;        //高度限制 启用/禁用
    public int DistanceLimit;    //水平距离限制 启用/禁用
    public int WiFiTestMode;
    public int OAWarn;
    public int OADis;
    public int MagNeedCal;     //磁罗盘需要校准提示
    public int SportMode;    //运动模式 1：打开运动模式 2：关闭运动模式 3：保留
    public int OASensor;
    public int ZoomInOut; //光变
    public int AutoMode;  //自动飞行状态 1：起飞     2：悬停     3：返航
    public int RtlSetp;
    public int CruiseHor;
    public int CruiseVer;
    /**
     * Resv and Reserve are distinct fields, and both are printed.
     */
    public int Resv;  //接近飞机程度	从远到近对应 ：0：1：2：3：4：5
    public int SkyFlySta;  //  0：关闭	1：弹射	2：启动发动机
    public int FarFlySta; //0：关闭
    public int SpiralSta;
    public int Reserve;  //禁用	禁用

    /**
     * Prints all 29 fields; a field added to the class must also be added here to appear in logs.
     */
    @Override
    public String toString() {
        return "黑飞 功能字9C = {" +
                "MagInterference=" + MagInterference +
                ", BatVal=" + BatVal +
                ", GpsQuality=" + GpsQuality +
                ", IndoorMode=" + IndoorMode +
                ", BatPer=" + BatPer +
                ", IsUseLongDis=" + IsUseLongDis +
                ", Distance=" + Distance +
                ", RmoteVol=" + RmoteVol +
                ", IMUAccFlag=" + IMUAccFlag +
                ", YawRotate=" + YawRotate +
                ", MagErr=" + MagErr +
                ", HeighLimt=" + HeighLimt +
                ", DistanceLimit=" + DistanceLimit +
                ", WiFiTestMode=" + WiFiTestMode +
                ", OAWarn=" + OAWarn +
                ", OADis=" + OADis +
                ", MagNeedCal=" + MagNeedCal +
                ", SportMode=" + SportMode +
                ", OASensor=" + OASensor +
                ", ZoomInOut=" + ZoomInOut +
                ", AutoMode=" + AutoMode +
                ", RtlSetp=" + RtlSetp +
                ", CruiseHor=" + CruiseHor +
                ", CruiseVer=" + CruiseVer +
                ", Resv=" + Resv +
                ", SkyFlySta=" + SkyFlySta +
                ", FarFlySta=" + FarFlySta +
                ", SpiralSta=" + SpiralSta +
                ", Reserve=" + Reserve +
                '}';
    }
}
