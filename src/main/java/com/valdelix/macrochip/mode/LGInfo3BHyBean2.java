package com.valdelix.macrochip.mode;

/**
 * Extends the 8F layout. The field at the UnlockFlowMode position is IndoorMode here, and Reserve
 * carries the calibration switch.
 */
public class LGInfo3BHyBean2 {

    public int MagInterference;    //磁场干扰报警	1
    public int BatVal;        //视觉电池电量百分比	1
    public int GpsQuality;        //GPS信号质量：
    public int IndoorMode;    //	禁入室内模式： 0：校准的时候室内禁入； 1：室内模式
    public int BatPer;    //电机电池电量百分比	1
    public int IsUseLongDis;    //远距功能禁用标志	1
    public int Distance;    //限制水平距离m	1
    /**
     * Despite its name, 0 turns calibration off and 1 turns it on.
     */
    public int Reserve; //	校准开关： 0：关闭校准开关    1：打开校准开关
    public int RmoteVol;
    public int IMUAccFlag;
    public int YawRotate;

}
