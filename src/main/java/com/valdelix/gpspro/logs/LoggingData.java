/*
 * Builds readable log lines, mostly in Chinese, for flight events, sensor checks and telemetry.
 * Three methods switch on the int codes below and write nothing for a code they do not handle; the
 * rest format their arguments into a single message, or two for writeGPSinfo. No state is kept
 * between calls.
 */
package com.valdelix.gpspro.logs;

import com.valdelix.baselibrary.utils.LogBridge;

/**
 * All methods append to the shared flight log via LogBridge.
 */
public class LoggingData {

    /**
     * Codes 0 to 9 are events for writeState, 10 to 12 angle kinds for writeAngleInfo and 13 to 17
     * sensor kinds for writeFaultInfo; they share one int space, so values must stay distinct.
     */
    public final static int TAKE_OFF = 0;                //起飞
    public final static int LANDING = 1;                 //降落
    public final static int MODE_GPS = 2;                //GPS模式
    public final static int MODE_INDOOR = 3;             //室内模式
    public final static int MODE_FOLLOW = 4;             //跟随模式
    public final static int MODE_POINT = 5;              //航点模式
    public final static int MODE_ARROUND = 6;            //环绕模式
    public final static int MODE_RETURN = 7;            //返航模式
    public final static int GEOMAGNETIC = 8;            //地磁干扰
    public final static int LOW_BAT = 9;                //低电
    public final static int ATTITUDEROLL = 10;          //横滚角
    public final static int ATTITUDEPITCH = 11;         //俯仰角
    public final static int ATTITUDEYAW = 12;           //偏航角
    public final static int INSINITOK = 13;             //陀螺仪
    public final static int BAROINITOK = 14;            //气压计
    public final static int MAGINITOK = 15;             //罗盘
    public final static int GPSINITOK = 16;             //GPS
    public final static int FLOWINITOK = 17;            //光流

    /**
     * Codes outside 0 to 9, including the angle and sensor codes, are ignored because the switch
     * has no default.
     */
    public static void writeState(int state) {

        switch (state) {

            case TAKE_OFF:
                LogBridge.logMessage("---------------------飞行器起飞---------------------");
                break;
            case LANDING:
                LogBridge.logMessage("---------------------飞行器降落---------------------");
                break;
            case MODE_GPS:
                LogBridge.logMessage("---------------------GPS模式---------------------");
                break;
            case MODE_INDOOR:
                LogBridge.logMessage("---------------------室内模式---------------------");
                break;
            case MODE_FOLLOW:
                LogBridge.logMessage("---------------------跟随模式---------------------");
                break;
            case MODE_POINT:
                LogBridge.logMessage("---------------------航点模式---------------------");
                break;
            case MODE_ARROUND:
                LogBridge.logMessage("---------------------环绕模式---------------------");
                break;
            case MODE_RETURN:
                LogBridge.logMessage("---------------------飞机返航---------------------");
                break;
            case GEOMAGNETIC:
                LogBridge.logMessage("---------------------地磁干扰---------------------");
                break;
            case LOW_BAT:
                LogBridge.logMessage("---------------------飞机低电---------------------");
                break;

        }
    }

    public static void writePlaneProtocol(String protocol) {
        LogBridge.logMessage(String.format("飞机协议 ===> [%s]", protocol));
    }

    public static void writeLGPlaneCode(String lgClient) {
        LogBridge.logMessage(String.format("北辰/南星飞机客户码 ===> [%s]", lgClient));
    }

    public static void writeLHPlaneCode(String liClient) {
        LogBridge.logMessage(String.format("东岳飞机客户码 ===> [%s]", liClient));
    }

    public static void writeVSPlaneCode(int vClient, int vModel) {
        // The two literals are joined before String.format sees them; each %s renders its int as a
        // plain decimal, so 3 and 12 give [3] and [12].
        LogBridge.logMessage(String.format("西川飞机客户码 ===> [%s]" + ",飞机型号 ===> [%s]", vClient, vModel));
    }

    public static void writeCalibrationInfo(int level, int magX, int magY) {
        LogBridge.logMessage(String.format("水平校准 ===> [%s]  地磁X校准 ===> [%s]  地磁Y校准 ===> [%s] ", level, magX, magY));
    }

    /**
     * Overload for a bare calibration command code, logged as its decimal value.
     */
    public static void writeCalibrationInfo(int cmd) {
        LogBridge.logMessage(String.format("校准命令===> [%s] ", cmd));
    }

    /**
     * A state of 0 means the sensor is missing; any other value, negatives included, is logged as
     * normal. Codes outside 13 to 17 write nothing.
     */
    public static void writeFaultInfo(int fault, int state) {

        switch (fault) {
            case BAROINITOK:
                LogBridge.logMessage("气压计" + " ===> " + (state == 0 ? "无气压计" : "正常"));
                break;
            case MAGINITOK:
                LogBridge.logMessage("罗盘" + " ===> " + (state == 0 ? "无罗盘" : "正常"));
                break;
            case GPSINITOK:
                LogBridge.logMessage("GPS" + " ===> " + (state == 0 ? "无GPS" : "正常"));
                break;
            case INSINITOK:
                LogBridge.logMessage("陀螺仪" + " ===> " + (state == 0 ? "无陀螺仪" : "正常"));
                break;
            case FLOWINITOK:
                LogBridge.logMessage("光流" + " ===> " + (state == 0 ? "无光流" : "正常"));
                break;
        }
    }

    public static void writeAngleInfo(int angleType, float data) {

        switch (angleType) {
            case ATTITUDEROLL:
                // Roll and pitch arrive offset by 180, so 180 logs as 0.0 and 200 as 20.0; yaw
                // below is logged unchanged.
                LogBridge.logMessage("横滚角" + " ===> " + (data - 180));
                break;
            case ATTITUDEPITCH:
                LogBridge.logMessage("俯仰角" + " ===> " + (data - 180));
                break;
            case ATTITUDEYAW:
                LogBridge.logMessage("偏航角" + " ===> " + data);
                break;
        }

    }

    public static void writeAppInfo(String message) {
        LogBridge.logMessage(message);
    }

    /**
     * Writes two separate log entries instead of one combined line.
     */
    public static void writeGPSinfo(int gpsNum, float bat) {

        LogBridge.logMessage("GPS卫星信号数量 ===> " + gpsNum);
        LogBridge.logMessage("飞机电池电量 ===> " + bat);
    }

    public static void writeException(String exception) {
        LogBridge.logMessage(exception);
    }

    /**
     * 记录飞机位置
     */
    public static void writeLocation(float x, float y, int angle) {
        // %s formats the floats with Float.toString, so 1.5f prints as 1.5.
        LogBridge.logMessage(String.format("飞机坐标[%s , %s]  角度:%s ", x, y, angle));
    }

    public static void writeDistance(float shuiPingJuLi, float chuiZhiJuLi, float shuiPingSuDu, float chuiZhiSuDu) {
        LogBridge.logMessage(String.format("飞机距离[水平距离 = %s , 垂直距离 = %s , 水平速度 = %s , 垂直速度 = %s] ", shuiPingJuLi, chuiZhiJuLi, shuiPingSuDu, chuiZhiSuDu));
    }

    public static void writeLHText(String s) {
        // Wraps the text in the same dashed banner writeState uses; writeExten below formats
        // identically.
        LogBridge.logMessage(String.format("---------------------%s---------------------", s));
    }

    public static void writeExten(String s) {
        LogBridge.logMessage(String.format("---------------------%s---------------------", s));
    }

}
