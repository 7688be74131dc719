/*
 * Keeps app-wide settings as public static fields with defaults, so any code can read or change
 * them at runtime and every reader sees the latest assignment. Nothing here checks values or links
 * fields to each other; for example, the TCP, network, USB and WIFI flags are separate booleans
 * that can all be set at once.
 */
package com.valdelix.baselibrary.model;

import app.capture.socket.PhotoUtils;
import app.log.LogRotation;

public class ConfigureInfo {
    /**
     * 是否使用TCP连接方式传递指令
     */
    public static boolean checkTcp = true;

    public static int exitAppDelayed = 30*1000;


    @Deprecated
    public static String version = "1.4.5";
    //保存的日志文件时间模式
    public static LogRotation LOG_SAVE_TYPE = LogRotation.DAY;
    //是否显示【删除全部文件】功能
    public static boolean LOG_SHOW_DELETE_ALL = true;
    //是否输入密码后才能进入日志模块
    public static boolean LOG_SHOW_PASSWORD = false;

    /**
     * app Exif Info
     */
    public static String EXIF_MAKE;
    public static String EXIF_MODEL;
    public static boolean CAUGHT_EXCEPTION=true;
    public static boolean ORIGINAL_FILTER=true;

    //副摄像头缩放开关
    public static boolean SUB_CAMERA_SCALE = true;

    public static boolean NETWORK_TRANSPORT_CONTROL = true;

    public static boolean USB_TRANSPORT=false;

    /**
     * 是否使用WIFI扫描连接
     */
    public static boolean WIFI_SCAN=false;
    /**
     * 照片保存类型
     */
    public static PhotoUtils.CaptureMode IMAGE_SAVE_TYPE = PhotoUtils.CaptureMode.LOCAL_REMOTE_ORIGINAL;
}
