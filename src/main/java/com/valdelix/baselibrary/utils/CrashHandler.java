/*
 * Records an uncaught exception's full stack trace twice, in the app log with the thread's name
 * and through LogUtils. It then passes the same exception on, unchanged.
 */
package com.valdelix.baselibrary.utils;

import app.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception with its stack trace to the app log, then hands it to the handler
 * that was installed before (the platform's, which ends the process).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read once, when this object is constructed; when it is null, the exception goes no further
     * than the two logs.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        Logger.getInstance().log("crash in thread " + thread.getName() + "\n" + trace);
        LogUtils.error(trace.toString());
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
