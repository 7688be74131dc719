/*
 * Formats the current date in the device's default time zone, with a new formatter on each call.
 */
package com.valdelix.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Today's date as yyyyMMdd, e.g. "20240317".
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
