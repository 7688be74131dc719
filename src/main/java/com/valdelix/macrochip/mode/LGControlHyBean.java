/*
 * Holds one set of control inputs and command switches as public ints and shorts. The four rocker
 * fields start at 128 while every other field starts at 0, so a fresh instance already carries
 * that rocker value. toString prints every field in declaration order.
 */
package com.valdelix.macrochip.mode;

public class LGControlHyBean {

    /**
     * Starts at 128 rather than 0; code that creates an instance and sets only some rockers leaves
     * 128 in the rest.
     */
    public int rocker1=128;
    public int rocker2=128;
    public int rocker3=128;
    public int rocker4=128;
    /**
     * Trim and speed values have no range check; any int is accepted.
     */
    public int leftRightTrim;
    public int upDownTrim;
    public int speed;

    public int noHead;
    public int roll;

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
    public int PTZ_H;
    public int PTZ_V;
    public int ctrlPanel;
    public int display; //屏显

    public int OpticalFlowOn; //光流开启
    public int VisionFollow;
    public int Dis_valid;
    /**
     * Distance, Box_x and Box_y are shorts, so each is limited to -32768 through 32767.
     */
    public short Distance;
    public short Box_x;
    public short Box_y;

    /**
     * Prints all 32 fields in declaration order, so a field added to the class is missing from
     * logs until it is added here too.
     */
    @Override
    public String toString() {
        return "LGControlHyBean{" +
                "rocker1=" + rocker1 +
                ", rocker2=" + rocker2 +
                ", rocker3=" + rocker3 +
                ", rocker4=" + rocker4 +
                ", leftRightTrim=" + leftRightTrim +
                ", upDownTrim=" + upDownTrim +
                ", speed=" + speed +
                ", noHead=" + noHead +
                ", roll=" + roll +
                ", gpsMode=" + gpsMode +
                ", levelCor=" + levelCor +
                ", magCor=" + magCor +
                ", lockUnlock=" + lockUnlock +
                ", autoTakeoff=" + autoTakeoff +
                ", autoLand=" + autoLand +
                ", goHome=" + goHome +
                ", stop=" + stop +
                ", followMe=" + followMe +
                ", circleFly=" + circleFly +
                ", popublicFly=" + popublicFly +
                ", photo=" + photo +
                ", video=" + video +
                ", PTZ_H=" + PTZ_H +
                ", PTZ_V=" + PTZ_V +
                ", ctrlPanel=" + ctrlPanel +
                ", display=" + display +
                ", OpticalFlowOn=" + OpticalFlowOn +
                ", VisionFollow=" + VisionFollow +
                ", Dis_valid=" + Dis_valid +
                ", Distance=" + Distance +
                ", Box_x=" + Box_x +
                ", Box_y=" + Box_y +
                '}';
    }
}
