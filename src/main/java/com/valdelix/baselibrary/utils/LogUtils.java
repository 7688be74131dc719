/*
 * Writes to Android's Log under one tag, gated by a static switch that setLogEnabled also passes
 * to VNDK. The level methods go through logObject or logMulti into printWithElement, which prints
 * the caller's source location, then the message on the next line. printInfo skips the location
 * and logs at info.
 */
package com.valdelix.baselibrary.utils;

import android.util.Log;

import com.valdelix.sdk.VNDK;

public class LogUtils {

    /**
     * Starts true, so logging stays on until setLogEnabled(false) is called.
     */
    private static boolean logEnabled = true;

    private static final String tag = "VisonLog";

    /**
     * 设置日志开关.
     */
    public static void setLogEnabled(boolean logEnabled) {
        LogUtils.logEnabled = logEnabled;
        VNDK.setShowLog(logEnabled);
    }


    /**
     * 打印基本信息.
     *
     * @param message 要打印的内容
     */
    public static void debug(final Object message) {
        logObject(Log.DEBUG, message);
    }

    /**
     * 打印多个消息.
     *
     * @param message 要打印的内容
     */
    public static void debugMulti(final Object... message) {
        logMulti(Log.DEBUG, message);
    }

    /**
     * 打印错误信息.
     *
     * @param message 内容
     */
    public static void error(final Object message) {
        logObject(Log.ERROR, message);
    }

    /**
     * 打印信息.
     *
     * @param message 内容
     */
    public static void info(final Object message) {
        logObject(Log.INFO, message);
    }

    /**
     * 同时打印多个消息.
     *
     * @param message 内容
     */
    public static void infoMulti(final Object... message) {
        logMulti(Log.INFO, message);
    }

    /**
     * 打印多个消息，不带调用位置.
     *
     * @param message 要打印的内容
     */
    public static void printInfo(final Object... message) {
        if (!logEnabled) {
            return;
        }
        StringBuilder stringBuilder = null;
        //循环遍历可变参数
        for (Object o : message) {
            if (stringBuilder == null) {
                // Each argument is wrapped in brackets and joined by spaces: ("a", 1, null) prints
                // "[a] [1] [null]". With no arguments the builder stays null and toString throws
                // NullPointerException; logMulti does the same.
                stringBuilder = new StringBuilder("[" + o + "]");
            } else {
                stringBuilder.append(" [");
                stringBuilder.append(o);
                stringBuilder.append("]");
            }
        }
        Log.i(tag, stringBuilder.toString());
    }

    /**
     * 对消息以及Object参数进行打印.
     *
     * @param level   日志类型
     * @param message 要打印的内容
     */
    private static void logObject(int level, final Object message) {
        if (!logEnabled) {
            return;
        }
        // A null message prints as "[null]", matching how logMulti shows a null argument.
        String content = message != null ? message.toString() : "[null]";
        printWithElement(level, content);
    }

    /**
     * 打印多个消息.
     *
     * @param level   日志类型
     * @param message 要打印的内容
     */
    public static void logMulti(int level, final Object... message) {
        if (!logEnabled) {
            return;
        }
        StringBuilder stringBuilder = null;
        //循环遍历可变参数
        for (Object o : message) {
            if (stringBuilder == null) {
                stringBuilder = new StringBuilder("[" + o + "]");
            } else {
                stringBuilder.append(" [");
                stringBuilder.append(o);
                stringBuilder.append("]");
            }
        }
        printWithElement(level, stringBuilder.toString());
    }


    private static void printWithElement(int level, String message) {
        // 取调用栈中外部调用者的位置
        StackTraceElement element = Thread.currentThread().getStackTrace()[5];
        message = "\n" + message;
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, element.toString() + message);
                break;
            case Log.INFO:
                Log.i(tag, element.toString() + message);
                break;
            case Log.WARN:
                Log.w(tag, element.toString() + message);
                break;
            case Log.ERROR:
                Log.e(tag, element.toString() + message);
                break;
            // Levels other than the four handled, such as Log.VERBOSE, are written at info.
            default:
                Log.i(tag, element.toString() + message);
                break;
        }
    }


}
