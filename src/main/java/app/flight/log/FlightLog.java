/*
 * Turns flight-controller readings and identifiers into readable text lines and sends each line
 * through the private logMessage helper, which hands it to LogBridge.logMessage. Most methods
 * build their text with String.format and %s, so a float prints in its toString form regardless of
 * locale, for example 12.5f as 12.5. The code-driven methods (logSensorStatus, logAttitude,
 * logFlightState) pick a fixed label from an int code and log nothing for codes they do not
 * handle. None of the methods read the static fields.
 */
package app.flight.log;

import com.valdelix.baselibrary.utils.LogBridge;

public class FlightLog {
    public static int primaryValue = -1;
    public static int secondaryValue = -1;

    /**
     * Every logging method ends here, directly or through logSeparator, so changing where output
     * goes or adding a common prefix only needs this one method.
     */
    private static void logMessage(String message) {
        LogBridge.logMessage(message);
    }

    /**
     * Handles codes 13 through 17. Each case logs its own fixed label followed by one of two fixed
     * texts: the first when ctrlModeParam is nonzero, the second when it is zero. So (13, 5) and
     * (13, 1) log the same line. Any other ctrlMode logs nothing.
     */
    public static void logSensorStatus(int ctrlMode, int ctrlModeParam) {
        switch (ctrlMode) {
            case 13:
                StringBuilder gyroMessage = new StringBuilder();
                gyroMessage.append("陀螺仪 ===> ");
                gyroMessage.append(ctrlModeParam != 0 ? "正常" : "无陀螺仪");
                logMessage(gyroMessage.toString());
                break;
            case 14:
                StringBuilder baroMessage = new StringBuilder();
                baroMessage.append("气压计 ===> ");
                baroMessage.append(ctrlModeParam != 0 ? "正常" : "无气压计");
                logMessage(baroMessage.toString());
                break;
            case 15:
                StringBuilder compassMessage = new StringBuilder();
                compassMessage.append("罗盘 ===> ");
                compassMessage.append(ctrlModeParam != 0 ? "正常" : "无罗盘");
                logMessage(compassMessage.toString());
                break;
            case 16:
                StringBuilder gpsMessage = new StringBuilder();
                gpsMessage.append("GPS ===> ");
                gpsMessage.append(ctrlModeParam != 0 ? "正常" : "无GPS");
                logMessage(gpsMessage.toString());
                break;
            case 17:
                StringBuilder opticalMessage = new StringBuilder();
                opticalMessage.append("光流 ===> ");
                opticalMessage.append(ctrlModeParam != 0 ? "正常" : "无光流");
                logMessage(opticalMessage.toString());
                break;
        }
    }

    public static void logSatellitesBattery(int satelliteCount, float batteryVoltage) {
        logMessage(String.format("GPS卫星信号数量:%s ,飞机电池电量:%s ", satelliteCount, batteryVoltage));
    }

    /**
     * Arguments fill the placeholders in order, so currentBatteryVoltage takes the second slot and
     * totalVoltage the third.
     */
    public static void logGpsBatteryVoltage(int satelliteCount, float currentBatteryVoltage, float totalVoltage) {
        logMessage(String.format("GPS卫星信号数量:%s ,飞机电池电量:%s ,飞机电池电压:%s ", satelliteCount, currentBatteryVoltage, totalVoltage));
    }

    /**
     * A null name or code is printed as the text null rather than throwing, because %s formats
     * null that way.
     */
    public static void logBlackBoxVersion(String name, String code) {
        logMessage(String.format("Globex飞机飞控版本号 ===> name = [%s]  code = [%s]", name, code));
    }

    public static void logBluetoothCode(String code) {
        logMessage(String.format("Acme/Globex飞机客户码 ===> [%s]", code));
    }

    public static void logStandardCode(String code) {
        logMessage(String.format("Initech飞机客户码 ===> [%s]", code));
    }

    public static void logPosition(float x, float y, int angle) {
        logMessage(String.format("飞机坐标[%s , %s]  角度:%s ", x, y, angle));
    }

    /**
     * The text is passed through without String.format, so percent signs in it are logged as they
     * are instead of being read as format specifiers.
     */
    public static void logRaw(String dataString) {
        logMessage(dataString);
    }

    public static void logProtocol(String protocolName) {
        logMessage(String.format("飞机协议 ===> [%s]", protocolName));
    }

    /**
     * Codes 10 and 11 log the angle shifted down by 180, so a raw 185.0 is logged as 5.0 and a raw
     * 90.0 as -90.0. Code 12 logs the angle unchanged, and any other code logs nothing.
     */
    public static void logAttitude(int attitudeType, float angle) {
        switch (attitudeType) {
            case 10:
                StringBuilder rollMessage = new StringBuilder();
                rollMessage.append("横滚角 ===> ");
                rollMessage.append(angle - 180.0f);
                logMessage(rollMessage.toString());
                break;
            case 11:
                StringBuilder pitchMessage = new StringBuilder();
                pitchMessage.append("俯仰角 ===> ");
                pitchMessage.append(angle - 180.0f);
                logMessage(pitchMessage.toString());
                break;
            case 12:
                StringBuilder yawMessage = new StringBuilder();
                yawMessage.append("偏航角 ===> ");
                yawMessage.append(angle);
                logMessage(yawMessage.toString());
                break;
        }
    }

    /**
     * Maps codes 0 through 9 to a fixed title and logs it framed by logSeparator. The default
     * branch returns before logging, so unknown codes, negatives included, produce no separator
     * line at all.
     */
    public static void logFlightState(int flightState) {
        // This empty value is never logged, because every matched case replaces it and the default
        // branch returns first.
        String modeName = "";
        switch (flightState) {
            case 0:
                modeName = "飞行器起飞";
                break;
            case 1:
                modeName = "飞行器降落";
                break;
            case 2:
                modeName = "GPS模式";
                break;
            case 3:
                modeName = "室内模式";
                break;
            case 4:
                modeName = "跟随模式";
                break;
            case 5:
                modeName = "航点模式";
                break;
            case 6:
                modeName = "环绕模式";
                break;
            case 7:
                modeName = "飞机返航";
                break;
            case 8:
                modeName = "地磁干扰";
                break;
            case 9:
                modeName = "飞机低电";
                break;
            default:
                return;
        }
        logSeparator(modeName);
    }

    public static void logAircraftCode(int customerCode, int modelCode) {
        logMessage(String.format("Hooli飞机客户码 ===> [%s],飞机型号 ===> [%s]", customerCode, modelCode));
    }

    public static void logCalibrationCommand(int calibrationType) {
        logMessage(String.format("校准命令===> [%s] ", calibrationType));
    }

    public static void logCalibrationResult(int horizontalCalibration, int magnetX, int magnetY) {
        logMessage(String.format("水平校准 ===> [%s]  地磁X校准 ===> [%s]  地磁Y校准 ===> [%s] ", horizontalCalibration, magnetX, magnetY));
    }

    /**
     * This method and the two after it share the same four-value layout. String.format fills
     * placeholders by position, so argument order must match the labels.
     */
    public static void logDistance(float horizontalDistance, float verticalDistance, float horizontalSpeed, float verticalSpeed) {
        logMessage(String.format("飞机距离[水平距离 = %s , 垂直距离 = %s , 水平速度 = %s , 垂直速度 = %s] ",
                horizontalDistance, verticalDistance, horizontalSpeed, verticalSpeed));
    }

    public static void logFunctionDistance(String functionName, float horizontalDistance, float verticalDistance, float horizontalSpeed, float verticalSpeed) {
        logMessage(String.format("飞机距离 功能字[%s]，[水平距离 = %s , 垂直距离 = %s , 水平速度 = %s , 垂直速度 = %s] ",
                functionName, horizontalDistance, verticalDistance, horizontalSpeed, verticalSpeed));
    }

    public static void logSourceDistance(String sourceName, float horizontalDistance, float verticalDistance, float horizontalSpeed, float verticalSpeed) {
        logMessage(String.format("源飞机距离 功能字[%s]，[水平距离 = %s , 垂直距离 = %s , 水平速度 = %s , 垂直速度 = %s] ",
                sourceName, horizontalDistance, verticalDistance, horizontalSpeed, verticalSpeed));
    }

    public static void logParseError(String dataString) {
        logMessage(String.format("解析异常 %s", dataString));
    }

    /**
     * Wraps the title between two identical fixed runs of dashes. logFlightState uses this for its
     * titles.
     */
    public static void logSeparator(String title) {
        logMessage(String.format("---------------------%s---------------------", title));
    }
}
