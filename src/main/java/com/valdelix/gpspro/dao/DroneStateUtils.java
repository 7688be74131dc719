/*
 * Holds the integer codes for the drone's flight states, a static slot for the current state, and
 * a lookup that turns a code into a Chinese display label.
 */
package com.valdelix.gpspro.dao;

public class DroneStateUtils {

    public static final  int MODE_INDOOR = 3; // 无GPS模式
    public static final  int MODE_FOLLOW = 4; // 跟随模式
    public static final  int MODE_POINT = 5; // 航点模式
    public static final  int MODE_ARROUND = 6; // 环绕模式

    public static final  int MODE_RETURN = 7; // 返航模式
    public static final  int MODE_NORMAL = 8; // 正常飞行

    public static final  int MODE_GPS = 2; // GPS模式
    public static final  int LANDING = 1; // 降落

    public static final  int TAKE_OFF = 0; // 起飞

    /**
     * Starts at -1, which matches no constant; only setCurrentState writes it, and getCurrentState
     * does not read it but takes its code as an argument.
     */
    public static int CURRENT_STATE = -1; //无人机当前状态


    public static String getCurrentState(int state) {

        String s;

        switch (state) {

                case TAKE_OFF:
                s = "起飞";
                break;
                case LANDING:
                s = "降落";
                break;
                case MODE_FOLLOW:
                s = "跟随模式";
                break;
                case MODE_POINT:
                s = "航点模式";
                break;
                case MODE_ARROUND:
                s = "环绕模式";
                break;
                case MODE_NORMAL:
                s = "飞行中";
                break;
                case MODE_RETURN:
                s = "返航模式";
                break;

            // MODE_GPS (2), MODE_INDOOR (3), the initial -1 and any other unlisted code all reach
            // this branch, so they share the same generic label.
            default:
                s = "正常";
                break;


        }

        return s;
    }

    public static void setCurrentState(int state) {
        CURRENT_STATE = state;
    }
}
