package com.valdelix.macrochip.mode;

/**
 * Flight telemetry snapshot. The nested state objects are null until assigned, so readers must
 * check before use.
 */
public class FSFlyStateDataInfo {
    public SysStateOneInfo sysStateOneInfo;
    public SysStateTwoInfo sysStateTwoInfo;
    public GpsNumInfo gpsNumInfo;

    /**
     * A short holds at most 32767 m. Larger raw values wrap negative.
     */
    public short Altitude;               //    飞机当前高度    米m
    /**
     * Stored as degrees times 10^7 in a float. A float keeps only about 7 significant digits, so
     * low digits of the scaled value are lost. For example, 1234567890 is held as about
     * 1234567936.
     */
    public float Lat;                        //   无人机纬度     度数      *10的7次方
    public float Lon;                         //    无人机经度        度数     *10的7次方
    public float hLat;                        //   Home 位置纬度    度数      *10的7次方
    public float hLon;                      //     Home 位置经度    度数      *10的7次方
    public short HomeDestance;            //Home 位置与无人机之间距离（水平长度）米m
    /**
     * Hundredths of a degree. For example, 9000 means 90.00 degrees.
     */
    public short HomeHead;              //Home 位置与无人机之间的夹角 0 - 36000 角度

    /**
     * Hundredths of cm/s. For example, -4000 means -40.00 cm/s.
     */
    public int VSpeed;                       //    飞机上下速度 最大40   （-40.00--40.00 cm/s）
    public int FlySpeed;                    //   飞机行进速度   最大40  （0 - 40.00 cm/s)
    public short FlyTimeSec;               //   飞机解锁到现在为止 的时间  秒（s）
    /**
     * Attitude is degrees times 100. For example, -4500 means -45.00 degrees of roll.
     */
    public int ATTRoll;                    //   姿态角：横滚     度        *100     （-9000 -  9000）
    public int ATTPicth;                //      姿态角：俯仰         度           *100     （-9000 -  9000）
    public int InGas;                       //    测试研究专用  （判断悬停值用的 0 -2000）
    /**
     * Volts times 100. For example, 1170 means 11.70 V, and 65535 means 655.35 V.
     */
    public int Volatge;                  //     电压      0.01  V     最大 655.35
    public short ATTYaw;            //  姿态角： 航向（无方向）   度          *100 0 - 36000
    public short GpsHead;            //  （有方向）   度          *100 0 - 36000
    /**
     * Degrees times 10^4. For example, 12345 means 1.2345 degrees.
     */
    public int CompassErrAng;       //   指南针误差角（Deg）      * 0.0001
    public int NavId;           //  航点序号  航点： 序列   0 - 16
    /**
     * HDOP times 10. For example, 15 means 1.5, and a lower value means better precision.
     */
    public int HDOP;              //  水平精度因子   * 0.1（注：数小误差小，数大，飞稳相反）


    /**
     * Non-static inner class, so creating one needs an enclosing FSFlyStateDataInfo instance.
     */
    public class  SysStateTwoInfo
    {
        public int rxRssi;  // 0 - 100
        public int navState;
    }
    /**
     * Non-static inner class holding alarm flags, where 1 means the alarm is raised and 0 means it
     * is not.
     */
    public class  SysStateOneInfo
    {
        public int IsLowVoltage;  // 低电压报警（1 该报警  0 不报）
        public int IsOverLoad;   // 电机负载过高报警（1 该报警  0 不报）
        public int IsAhrsRst;    // 磁场干扰报警（1 该报警  0 不报）
        public int IsMagCalReq; //地磁校准（1 是   0 不是）
        public int MagCalState; //地磁校准状态
        public int RcIsFailed; //遥控 失控状态（1/0）


        //0- 手动
        //1 - 定高
        //2- 定点
        //3 -自主
        //4- 电机锁定
        //6- 停机
        //8- 急停

        public int FlyMode; //0-3.6黑飞
        public int IsImuCalReq; //加速度计校准 0 1  1需要
        /**
         * In this flag, 1 means locked and 0 means unlocked. That is the inverse of what the name
         * suggests.
         */
        public int IsMotoUnlock; // 电机锁定（1- 锁定； 0- 未锁定）

    }
    /**
     * GPS satellite counts as seen by the transmitter side and the receiver side.
     */
    public class GpsNumInfo
    {
        public int TxGpaNum;    //GPS数量
        public int RxGpsNum;
    }
}
