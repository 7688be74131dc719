/*
 * Holds one aircraft status snapshot: three attitude angles as shorts, then init flags,
 * calibration progress, battery and alarm states, arm and flight mode, camera and landing states,
 * and GPS details, all as public fields. toString prints every field in declaration order. No
 * field is checked or converted here, so any scaling stays with the code that reads them.
 */
package com.valdelix.macrochip.mode;

public class LGPlaneDFDBean {

    /**
     * Stored as shorts; at the scale given, a roll of -45.5 degrees is held as -4550, well inside
     * the short range.
     */
    public short AttitudeRoll;//火星飞姿态角：横滚     度 *100（-9000 - 9000）
    public short AttitudePitch;//火星飞姿态角：俯仰     度 *100（-9000 - 9000）
    public short AttitudeYaw;// 火星飞姿态角：航向（无方向）   度          *100 （0 - 36000）
    public int InsInitOk;// INS初始化状态：
    public int BaroInitOk;// 气压计初始化状态
    public int MagInitOk;// 地磁初始化状态：
    public int GpsInitOk;// GPS初始化状态
    public int FlowInitOk;// 光流初始化状态
    /**
     * InsCalib, MagXYCalib, MagZCalib and CalibProgress are separate ints; nothing here derives
     * the overall progress from the parts.
     */
    public int InsCalib;// INS校准进度
    public int MagXYCalib;// MAGXY校准进度
    public int MagZCalib;// MAGZ校准进度 ：
    public int CalibProgress;// 校准进度
    public int BatVal; //电量百分比
    public int LowBat;// 火星飞低电量状态：
    public int WiFiReset;// WiFi 复位提醒：（复位：按压5秒后提醒）
    public int CurrOver;// 电流过大告警状态：
    public int Armed;// 飞机解锁状态：
    public int FlyMode;// 飞机飞行模式：
    public int GoHomeStatu;// 返航状态：
    public int Photo; //拍照状态（1 开始 0 停止）
    public int Camera; //相机是否存在
    public int VideoOn; // 录像按钮状态：
    public int Takeoff; // 起飞接收状态：
    public int AutoLand;// 降落指令状态：
    public int LandFinish;// 降落结束状态标识：
    /**
     * GpsNum, GpsFine and GpsQuality are independent ints; no check ties the fix state to the
     * satellite count.
     */
    public int GpsNum;// 卫星个数：
    public int GpsFine;// GPS定位状态
    public int GpsQuality;// GPS信号质量 ：
    public int modeGps;// GPS模块初始化状态：
    public int RcFastMode;// 摇杆响应灵敏度：
    public int PTZadj;  //PTZ调节状态
    public int Magsteng;

    /**
     * Prints all 32 fields in declaration order, the three shorts as signed values.
     */
    @Override
    public String toString() {
        return "LGPlaneDFDBean{" +
                "AttitudeRoll=" + AttitudeRoll +
                ", AttitudePitch=" + AttitudePitch +
                ", AttitudeYaw=" + AttitudeYaw +
                ", InsInitOk=" + InsInitOk +
                ", BaroInitOk=" + BaroInitOk +
                ", MagInitOk=" + MagInitOk +
                ", GpsInitOk=" + GpsInitOk +
                ", FlowInitOk=" + FlowInitOk +
                ", InsCalib=" + InsCalib +
                ", MagXYCalib=" + MagXYCalib +
                ", MagZCalib=" + MagZCalib +
                ", CalibProgress=" + CalibProgress +
                ", BatVal=" + BatVal +
                ", LowBat=" + LowBat +
                ", WiFiReset=" + WiFiReset +
                ", CurrOver=" + CurrOver +
                ", Armed=" + Armed +
                ", FlyMode=" + FlyMode +
                ", GoHomeStatu=" + GoHomeStatu +
                ", Photo=" + Photo +
                ", Camera=" + Camera +
                ", VideoOn=" + VideoOn +
                ", Takeoff=" + Takeoff +
                ", AutoLand=" + AutoLand +
                ", LandFinish=" + LandFinish +
                ", GpsNum=" + GpsNum +
                ", GpsFine=" + GpsFine +
                ", GpsQuality=" + GpsQuality +
                ", modeGps=" + modeGps +
                ", RcFastMode=" + RcFastMode +
                ", PTZadj=" + PTZadj +
                ", Magsteng=" + Magsteng +
                '}';
    }
}
