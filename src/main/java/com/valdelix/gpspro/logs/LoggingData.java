package com.valdelix.gpspro.logs;

import com.valdelix.baselibrary.utils.LogRecordUtils;

/**
 * All methods append to the shared flight log via LogRecordUtils.
 */
public class LoggingData {

    /**
     * Codes 0-9 are for writeState, 10-12 for writeAngleInfo and 13-17 for writeFaultInfo; each
     * method ignores codes outside its own set.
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

    public static void writeState(int state) {

        switch (state) {

            case TAKE_OFF:
                LogRecordUtils.addLog("---------------------飞行器起飞---------------------");
                break;
            case LANDING:
                LogRecordUtils.addLog("---------------------飞行器降落---------------------");
                break;
            case MODE_GPS:
                LogRecordUtils.addLog("---------------------GPS模式---------------------");
                break;
            case MODE_INDOOR:
                LogRecordUtils.addLog("---------------------室内模式---------------------");
                break;
            case MODE_FOLLOW:
                LogRecordUtils.addLog("---------------------跟随模式---------------------");
                break;
            case MODE_POINT:
                LogRecordUtils.addLog("---------------------航点模式---------------------");
                break;
            case MODE_ARROUND:
                LogRecordUtils.addLog("---------------------环绕模式---------------------");
                break;
            case MODE_RETURN:
                LogRecordUtils.addLog("---------------------飞机返航---------------------");
                break;
            case GEOMAGNETIC:
                LogRecordUtils.addLog("---------------------地磁干扰---------------------");
                break;
            case LOW_BAT:
                LogRecordUtils.addLog("---------------------飞机低电---------------------");
                break;

        }
    }

    public static void writePlaneProtocol(String protocol) {
        LogRecordUtils.addLog(String.format("飞机协议 ===> [%s]", protocol));
    }

    public static void writeLGPlaneCode(String lgClient) {
        LogRecordUtils.addLog(String.format("北辰/南星飞机客户码 ===> [%s]", lgClient));
    }

    public static void writeLHPlaneCode(String liClient) {
        LogRecordUtils.addLog(String.format("东岳飞机客户码 ===> [%s]", liClient));
    }

    public static void writeVSPlaneCode(int vClient, int vModel) {
        LogRecordUtils.addLog(String.format("西川飞机客户码 ===> [%s]" + ",飞机型号 ===> [%s]", vClient, vModel));
    }

    public static void writeCalibrationInfo(int level, int magX, int magY) {
        LogRecordUtils.addLog(String.format("水平校准 ===> [%s]  地磁X校准 ===> [%s]  地磁Y校准 ===> [%s] ", level, magX, magY));
    }

    public static void writeCalibrationInfo(int cmd) {
        LogRecordUtils.addLog(String.format("校准命令===> [%s] ", cmd));
    }

    /**
     * A state of 0 logs the sensor as absent; any other value logs it as normal.
     */
    public static void writeFaultInfo(int fault, int state) {

        switch (fault) {
            case BAROINITOK:
                LogRecordUtils.addLog("气压计" + " ===> " + (state == 0 ? "无气压计" : "正常"));
                break;
            case MAGINITOK:
                LogRecordUtils.addLog("罗盘" + " ===> " + (state == 0 ? "无罗盘" : "正常"));
                break;
            case GPSINITOK:
                LogRecordUtils.addLog("GPS" + " ===> " + (state == 0 ? "无GPS" : "正常"));
                break;
            case INSINITOK:
                LogRecordUtils.addLog("陀螺仪" + " ===> " + (state == 0 ? "无陀螺仪" : "正常"));
                break;
            case FLOWINITOK:
                LogRecordUtils.addLog("光流" + " ===> " + (state == 0 ? "无光流" : "正常"));
                break;
        }
    }

    public static void writeAngleInfo(int angleType, float data) {

        switch (angleType) {
            case ATTITUDEROLL:
                // Roll and pitch arrive offset by 180, so 200 logs 20 and 160 logs -20. Yaw is
                // logged unchanged.
                LogRecordUtils.addLog("横滚角" + " ===> " + (data - 180));
                break;
            case ATTITUDEPITCH:
                LogRecordUtils.addLog("俯仰角" + " ===> " + (data - 180));
                break;
            case ATTITUDEYAW:
                LogRecordUtils.addLog("偏航角" + " ===> " + data);
                break;
        }

    }

    public static void writeAppInfo(String message) {
        LogRecordUtils.addLog(message);
    }

    public static void writeGPSinfo(int gpsNum, float bat) {

        LogRecordUtils.addLog("GPS卫星信号数量 ===> " + gpsNum);
        LogRecordUtils.addLog("飞机电池电量 ===> " + bat);
    }

    public static void writeException(String exception) {
        LogRecordUtils.addLog(exception);
    }

    /**
     * 记录飞机位置
     */
    public static void writeLocation(float x, float y, int angle) {
        LogRecordUtils.addLog(String.format("飞机坐标[%s , %s]  角度:%s ", x, y, angle));
    }

    public static void writeDistance(float shuiPingJuLi, float chuiZhiJuLi, float shuiPingSuDu, float chuiZhiSuDu) {
        LogRecordUtils.addLog(String.format("飞机距离[水平距离 = %s , 垂直距离 = %s , 水平速度 = %s , 垂直速度 = %s] ", shuiPingJuLi, chuiZhiJuLi, shuiPingSuDu, chuiZhiSuDu));
    }

    public static void writeLHText(String s) {
        LogRecordUtils.addLog(String.format("---------------------%s---------------------", s));
    }

    public static void writeExten(String s) {
        LogRecordUtils.addLog(String.format("---------------------%s---------------------", s));
    }

}
