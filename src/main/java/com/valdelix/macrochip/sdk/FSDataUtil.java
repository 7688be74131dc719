/*
 * Binds static native converters in the FSDataApplication library: three turn follow or navigation
 * beans into byte arrays, three turn byte arrays into device or flight-state beans, and one
 * returns a version string.
 */
package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.FSDeviceInfo;
import com.valdelix.macrochip.mode.FSFlyStateDataInfo;
import com.valdelix.macrochip.mode.FSFlyStateDataInfoByLS;
import com.valdelix.macrochip.mode.FSFollowDataInfo;
import com.valdelix.macrochip.mode.FSNavDataInfo;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;

public class FSDataUtil {

    static {
        // Runs when the class is first initialized; if the library is missing, loadLibrary throws
        // UnsatisfiedLinkError.
        System.loadLibrary("FSDataApplication");
    }

    public static native String getVersion();

    public static native byte[] convertFollowData(FSFollowDataInfo fsFollowDataInfo);

    public static native byte[] convertPointData(FSNavDataInfo fsFollowDataInfo);

    public static native byte[] convertPointDataByLS(FSNavDataInfoByLS fsFollowDataInfo);

    public static native FSDeviceInfo convertDeviceInfo(byte[] bytes);

    public static native FSFlyStateDataInfo convertFlyData(byte[] bytes);

    public static native FSFlyStateDataInfoByLS convertFlyDataByLS(byte[] bytes);

}
