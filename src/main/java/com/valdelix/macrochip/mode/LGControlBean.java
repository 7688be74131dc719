/*
 * Public int fields for one control frame, with no setters or range checks, so whatever fills the
 * payload decides each value's range. Trims, speed and every command field start at 0.
 */
package com.valdelix.macrochip.mode;

/**
 * Control frame of the remote (payload of 68 01 09). The sticks default to 128, the centre of a
 * 0-255 range, so an untouched frame sends neutral sticks instead of zero.
 */
public class LGControlBean {

    public int rocker1=128;
    public int rocker2=128;
    public int rocker3=128;
    public int rocker4=128;
    public int leftRightTrim;
    public int upDownTrim;
    public int speed;

    public int noHead;
    public int gpsMode;

    public int levelCor;
    public int magCor;
    //主要的命令控制
    public int lockUnlock;
    public int autoTakeoff;
    public int autoLand;
    public int goHome;
    public int stop;
    public int followMe;
    public int circleFly;
    public int popublicFly;

    public int photo;
    public int video;
    //PTZ 云台控制
    public int PTZ_V;
    public int ctrlPanel;
    public int display; //屏显
}
