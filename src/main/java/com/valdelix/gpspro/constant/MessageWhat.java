/*
 * Integer what-codes for messages about follow, around and point modes, TF card state and
 * formatting, the two calibrations, gesture recognition and distance.
 */
package com.valdelix.gpspro.constant;

public class MessageWhat {

    //跟随模式
    public static final int MESSAGE_WHAT_FOLLOW = 60000;

    //环绕模式
    public static final int MESSAGE_WHAT_AROUND = 60001;

    //指点兴趣
    public static final int MESSAGE_WHAT_POINT = 60002;

    //TF卡
    public static final int MESSAGE_TF_REQUEST_STATE = 60003;

    /**
     * Codes 60004 to 60010 continue the numbering after the TF request code 60003, one per TF
     * notification.
     */
    public static final int NOTIFY_TF_STATE_FORMAT = 60004;

    public static final int NOTIFY_TF_STATE_NO = 60005;

    public static final int NOTIFY_TF_STATE_NORMAL = 60006;

    public static final int NOTIFY_TF_STATE_DISMISS = 60007;

    public static final int NOTIFY_TF_LOADING_DISMISS = 60008;

    public static final int NOTIFY_TF_FORMAT_SUCCESS = 60009;

    public static final int NOTIFY_TF_FORMAT_FAIL = 60010;

    public static final int NOTIFY_LEVEL_CALIBRATION = 60011;

    public static final int NOTIFY_GUIDE_CALIBRATION = 60012;

    /**
     * 手势模式重置（退出）
     */
    public static final int MESSAGE_GESTURE_RESET = 1;

    /**
     * 手势识别拍照
     */
    public static final int MESSAGE_GESTURE_PICTURE = 2;

    /**
     * 手势识别录像
     */
    public static final int MESSAGE_GESTURE_VIDEO = 3;

    /**		 * 手势识别开始		 */
    public static final int MESSAGE_GESTURE_START = 4;
    /**		 * 取消手势识别		 */
    public static final int MESSAGE_WHAT_CANCEL = 5;

    /**
     * Resumes the 60000 sequence after 60012, while the gesture codes sit apart at 1 to 5, so a
     * handler receiving both ranges must not reuse those small values.
     */
    public static final int MESSAGE_FRA_DISTANCE = 60013;

}
