package com.valdelix.macrochip.mode;

/**
 * Joystick and switch state for one control frame. Each field is a plain int, so range checks
 * depend on whoever fills or reads it.
 */
public class FSControlDataInfo {
    public int js_Roll;                /*    副翼         (它和方向组合键一起用)    */
    public int js_Picth;            /*    升降        */
    /**
     * Throttle is signed, running from -100 to 100. Zero is the stick centre, not the bottom.
     */
    public int js_Thr;                /*      油门  （数值范围：-100 - 100）      */
    public int js_Yaw;                /*    方向          */
    public int MotoLock;            /*   锁定      */
    public int SW_CAM_ANGLE;        /*   云台角度调节       */
    public int SW_LIGHT;            /*   灯光          */

    /**
     * The switch fields hold a state value, not a press event. A reader has to compare against the
     * previous frame to detect a change.
     */
    public int SW1_2_STAT;            /*  左上键   拍照     */
    public int SW3_4_STAT;            /*   右上键  录像        */
    public int SW_9_STAT;            /*   定高-智能  */

    public int SW7_CAM_STAT;



}
