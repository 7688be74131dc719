/*
 * Holds int notification codes shared as plain constants. One block runs from 0x7d8 to 0x7eb (2008
 * to 2027) and covers camera, storage card, USB, device, Wi-Fi and TCP events. A second block runs
 * from 3004 to 3017 and covers view and control events.
 */
package com.valdelix.baselibrary.model;

public class SwitchType {
    public static final int NOTIFY_REMOTE_PHOTO = 0x7d8;
    public static final int NOTIFY_REMOTE_RECORD = 0x7d9;
    public static final int NOTIFY_REMOTE_RECORD_START = 0x7da;
    public static final int NOTIFY_REMOTE_RECORD_STOP = 0x7db;
    public static final int NOTIFY_TF_EXIST_CARD = 0x7e2;       //SD卡已存在
    public static final int NOTIFY_TF_NO_CARD = 0x7e3;          //未检测到SD卡
    public static final int NOTIFY_TF_FORMAT_BEGIN = 0x7e4;     //开始格式化
    public static final int NOTIFY_TF_FORMAT_FINISHED = 0x7e5;  //格式化成功
    public static final int NOTIFY_TF_FORMAT_FAIL = 0x7e6;      //格式化失败
    public static final int NOTIFY_TF_NEED_PLUG = 0x7e7;        //SD卡拔出
    public static final int NOTIFY_USB_DISCONNECTED = 0x7dc;    //USB连接断开
    public static final int NOTIFY_DEVICE_DISCONNECTED = 0x7dd; //设备连接断开
    public static final int NOTIFY_WIFI_CONNECTED = 0x7df;      //本APP连接WiFi
    public static final int NOTIFY_WIFI_DISCONNECTED = 0x7e0;   //本APP未连接WiFi
    public static final int NOTIFY_TCP_RECONNECT = 0x7e9;       //TCP重连
    public static final int NOTIFY_SWITCH_CAMERA_MAIN = 0x7ea;  //切换到主摄像头
    public static final int NOTIFY_SWITCH_CAMERA_SUB = 0x7eb;   //切换到副摄像头
    public static final int NOTIFY_TF_FORMAT = 0x7e8; //格式化SD卡
    /**
     * Hex and decimal literals share one number range here, so check both forms before adding a
     * code: 0xbc4 is 3012, just below NOTIFY_CALIBRATION at 3013, and 0xbbc is 3004.
     */
    public static final int NOTIFY_HIDE_CONTENT_VIEW = 0xbc4; //隐藏内容布局
    public static final int NOTIFY_HIDE_BG = 0xbbc; //隐藏背景


    public static final int NOTIFY_TO_FLY = 3005;

    public static final int NOTIFY_TO_LAND = 3006;
    /**
     * NOTIFY_TO_WUTOU and NOTIFY_UNLOCK both equal 0xbc6 (3014), so code that compares values
     * cannot tell them apart, and a switch cannot list both as separate cases.
     */
    public static final int NOTIFY_TO_WUTOU = 0xbc6;
    public static final int NOTIFY_UNLOCK = 0xbc6;
    public static final int NOTIFY_TO_REVESER = 0xbc7;


    public static final int NOTIFY_TO_STOP = 3007;
    public static final int NOTIFY_CALIBRATION = 3013;
    public static final int NOTIFY_GO_HOME = 3017;
}
