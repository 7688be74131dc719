/*
 * Declares static native converters in the LGDataUtils library that translate between protocol
 * beans and raw byte arrays. Methods that take a bean return a byte array, so control, settings,
 * extended, cycle and flight-line data are packed for sending. Methods that take a byte array
 * return a bean, so flight-controller status, GPS, test, cycle, flight-line, setting, info and
 * UUID packets are unpacked into objects. There is no Java logic or shared Java state between the
 * calls: each one is a separate crossing into native code, where all of the byte layout is
 * handled.
 */
package com.valdelix.macrochip.sdk;

import com.valdelix.macrochip.mode.Hy1BBean;
import com.valdelix.macrochip.mode.HyABBean;
import com.valdelix.macrochip.mode.HyExtendBean;
import com.valdelix.macrochip.mode.LGControlBean;
import com.valdelix.macrochip.mode.LGControlHyBean;
import com.valdelix.macrochip.mode.LGCycleBean;
import com.valdelix.macrochip.mode.LGFlyLineBean;
import com.valdelix.macrochip.mode.LGGetCycleBean;
import com.valdelix.macrochip.mode.LGGetFlyLineBean;
import com.valdelix.macrochip.mode.LGGetSettingBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGInfo3BHyBean2;
import com.valdelix.macrochip.mode.LGInfo3HyBean;
import com.valdelix.macrochip.mode.LGInfo9CBean;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneDFDBean;
import com.valdelix.macrochip.mode.LGPlaneFLTBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.mode.LGPlaneYDBean;
import com.valdelix.macrochip.mode.LGSettingBean;
import com.valdelix.macrochip.mode.LGTestBean;
import com.valdelix.macrochip.mode.SJHyGetSettingBean;
import com.valdelix.macrochip.mode.SJHyInfo9BBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;
import com.valdelix.macrochip.mode.SJHyInfoBFBean;
import com.valdelix.macrochip.mode.SJHySettingBean;
import com.valdelix.macrochip.mode.SJHyUUIDBean;
import com.valdelix.macrochip.mode.SJLGGetSettingBean;
import com.valdelix.macrochip.mode.SJLGPlaneBean;
import com.valdelix.macrochip.mode.SJLGSettingBean;
import com.valdelix.macrochip.mode.SMLGPlaneHyBean;

/**
 * Has only static members, so callers use it without creating an instance. The Java side only
 * forwards data: each byte array passed to a parse method goes to native code as given, and that
 * native code builds each returned bean or byte array.
 */
public class LGDataUtils {

   static {
       // Runs once, when the class is first initialized (for example on the first call to any
       // method here), so the library is loaded before any native call resolves; if it cannot be
       // found, loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
       System.loadLibrary("LGDataUtils");
   }

   //获取SDK版本
   public static native String getVersion();

    //转换遥控器控制数据
    public static native byte[] convertControl(LGControlBean control);

    //转换遥控器设备设置
    public static native byte[] convertSetInfo(LGSettingBean info);

    //转换手机遥控控制数据
    public static native byte[] convertHyControl(LGControlHyBean control);

    //转换高级设置数据
    public static native byte[] convertExtend(HyExtendBean info);

    //转换设置数据
    public static native byte[] convertSJHySetInfo(SJHySettingBean info);

    //转换设置数据
    public static native byte[] convertSJSetInfo(SJLGSettingBean info);

    //转换周期设置
    public static native byte[] convertCycle(LGCycleBean info);

    //转换航线设置
    public static native byte[] convertFlyLine(LGFlyLineBean info);

    //转换1B设置数据
    public static native byte[] convertHy1BSetInfo(Hy1BBean info);

    //获取转换飞控状态信息
    public static native LGPlaneBean convertGetPlaneInfo(byte[] info);

    //获取转换飞控GPS状态信息
    public static native LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] info);

    //获取转换飞控GPS状态信息
    public static native LGPlaneGpsBean2 convertGetPlaneGpsInfo2(byte[] info);

    //获取转换工作信息
    public static native LGPlaneHyBean convertGetPlaneHyInfo(byte[] info);

    //获取转换飞控FLT状态信息
    public static native LGPlaneFLTBean convertGetPlaneFLTInfo(byte[] info);

    //获取转换飞控YD状态信息
    public static native LGPlaneYDBean convertGetPlaneYDInfo(byte[] info);

    //获取转换飞控DFD状态信息
    public static native LGPlaneDFDBean convertGetPlaneDFDInfo(byte[] info);


    //获取转换测试信息结构体
    public static native LGTestBean convertGetTestInfo(byte[] info);

    //获取转换周期信息
    public static native LGGetCycleBean convertGetCycle(byte[] info);

    //获取转换航线信息
    public static native LGGetFlyLineBean convertGetFlyLine(byte[] info);

    //获取转换飞控返回的信息1
    public static native LGInfo3HyBean convertGetHyInfo3(byte[] info);

    //获取转换飞控返回的信息2
    public static native LGInfo3BHyBean convertGetHyInfo3B(byte[] info);

    //获取转换飞控返回的信息3
    public static native LGInfo3BHyBean2 convertGetHyInfo3B2(byte[] info);

    //获取转换飞控返回的信息4
    public static native SMLGPlaneHyBean convertGetPlaneHySMInfo(byte[] info);

    //获取转换飞控返回的信息9C
    public static native LGInfo9CBean convertLGGetInfo9C(byte[] info);

    //获取转换飞控返回的信息设置包
    public static native LGGetSettingBean convertGetSetInfo(byte[] info);

    //获取转换设置包
    public static native SJHyGetSettingBean convertSjHyGetSetInfo(byte[] info);

    //获取转换设置包
    public static native SJLGGetSettingBean convertSJGetSetInfo(byte[] info);

    //获取遥控器返回的信息设置包
    public static native HyABBean convertHyABGetSetInfo(byte[] info);

    //获取飞机信息
    public static native SJLGPlaneBean convertSjGetPlaneInfo(byte[] info);

    //获取信息9C
    public static native SJHyInfo9CBean convertSjGetHyInfo9C(byte[] info);

    //获取信息9B
    public static native SJHyInfo9BBean convertSjGetHyInfo9B(byte[] info);

    //获取信息BF
    public static native SJHyInfoBFBean convertSjHyBfInfo(byte[] info);

    //获取UUID
    public static native SJHyUUIDBean convertSjHyUUIDInfo(byte[] info);

}
