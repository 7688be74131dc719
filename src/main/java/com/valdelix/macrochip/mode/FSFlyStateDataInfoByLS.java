/*
 * Holds one flight-state snapshot as public fields: three nested status records plus flat
 * position, speed, attitude and voltage values. The nested classes are non-static, so each must be
 * created through an outer instance, as in outer.new SysStateOneInfo(). Only TSysStateInfo
 * overrides toString; the other two print the default class name and hash.
 */
package com.valdelix.macrochip.mode;

public class FSFlyStateDataInfoByLS {
    /**
     * This field and the two below are null on a new instance until a caller assigns them, and
     * reading through them before that throws NullPointerException.
     */
    public SysStateOneInfo sysStateOneInfo;
    public SysStateTwoInfo sysStateTwoInfo;
    public TSysStateInfo tSysStateInfo;

    public int reserve2;
    public int reserve3;
    public int reserve4;

    /**
     * A short, so altitude values are limited to -32768 through 32767.
     */
    public short Altitude;               //    飞机当前高度    米m

    public float Lat;                        //   无人机纬度     度数      *10的7次方
    public float Lon;                         //    无人机经度        度数     *10的7次方
    public short HomeDestance;            //Home 位置与无人机之间距离（水平长度）米m
    public short HomeHead;              //Home 位置与无人机之间的夹角 0 - 36000 角度

    public int VSpeed;                       //    飞机上下速度 最大40   （-40.00--40.00 cm/s）
    public int FlySpeed;                    //   飞机行进速度   最大40  （0 - 40.00 cm/s)
    /**
     * As a short it holds at most 32767 seconds, a little over nine hours.
     */
    public short FlyTimeSec;               //   飞机解锁到现在为止 的时间  秒（s）
    public int ATTRoll;                    //   姿态角：横滚     度        *100     （-9000 -  9000）
    public int ATTPicth;                //      姿态角：俯仰         度           *100     （-9000 -  9000）
    public int InGas;                       //    测试研究专用  （判断悬停值用的 0 -2000）
    /**
     * Paired with VoltageHigh; no code in this class joins the two into one value.
     */
    public int Volatge;                    //    电压的整数部分
    public int VoltageHigh;                 //电压的高2位小数位
    public short ATTYaw;            //  姿态角： 航向（无方向）   度          *100 0 - 36000
    public short GpsHead;            //  （有方向）   度          *100 0 - 36000
    public int VDOP;              //  垂直精度因子   * 0.1（注：数小高度方向上误差小，数大高度方向上误差大。）


    /**
     * Non-static inner class holding per-sensor failure flags and flight-phase flags as ints.
     */
    public class TSysStateInfo {
        public int GyroFailed;
        public int BarometerFailed;
        public int MagFailed;
        public int OptFlowFailed;
        public int GpsFailed;

        public int isLanding;
        public int isUping;
        public int isReturn;
        public int isCircleFly;

        public int IsLowVtg2;

        public int Tip_NOGPS;       //无GPS警告

        @Override
        public String toString() {
            return "TSysStateInfo{" +
                    "GyroFailed=" + GyroFailed +
                    ", BarometerFailed=" + BarometerFailed +
                    ", MagFailed=" + MagFailed +
                    ", OptFlowFailed=" + OptFlowFailed +
                    ", GpsFailed=" + GpsFailed +
                    ", isLanding=" + isLanding +
                    ", isUping=" + isUping +
                    ", isReturn=" + isReturn +
                    ", isCircleFly=" + isCircleFly +
                    ", IsLowVtg2=" + IsLowVtg2 +
                    ", Tip_NOGPS=" + Tip_NOGPS +
                    '}';
        }
    }

    /**
     * Only two ints and no toString.
     */
    public class SysStateTwoInfo {
        public int GpsNum;
        public int rxRssi;

    }

    /**
     * Eleven int status fields with no methods; each is 0 on a new instance until written.
     */
    public class SysStateOneInfo {
        public int IsLowVoltage;  // 低电压报警（1 该报警  0 不报）
        public int RcIsFailed;
        public int MagCalState;     //rock专用
        public int IsMotoUnlock;
        public int IsMagCalReq; //地磁校准（1 是   0 不是）
        public int IsImuCalReq;
        public int IsAccCalReq; //IMU 加计校准提示状态码
        public int FlyMode;
        public int IsAhrsRst;

        public int navState;
        public int IsAltFailed;


    }
}
