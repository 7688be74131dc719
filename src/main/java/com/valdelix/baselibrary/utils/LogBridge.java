/*
 * Forwards messages to Logger.getInstance().logTimed, and logMessage always passes true as the
 * condition.
 */
package com.valdelix.baselibrary.utils;

import app.log.Logger;

/**
 * log工具类
 */
@Deprecated
public class LogBridge {

    public static void logMessage(String message) {
        logMessageIf(true, message);
    }

    /**
     * @param expectBoolean 期望的条件
     * @param message       message
     */
    public static void logMessageIf(boolean expectBoolean, String message) {
        Logger.getInstance().logTimed(expectBoolean, message);
    }

}
