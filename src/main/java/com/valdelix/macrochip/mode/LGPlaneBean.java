/*
 * Public-field snapshot of one status record. Values are kept as decoded, with no conversion, so
 * attitude stays scaled and flags stay plain ints. toString uses getClass().getSimpleName(), so a
 * subclass logs under its own name, and it prints every field in declaration order.
 */
package com.valdelix.macrochip.mode;

/**
 * Aircraft status (function word 8B): attitude in degrees times 100, sensor initialisation,
 * calibration, battery and flight flags. Same record as LGPlaneDFDBean.
 */
public class LGPlaneBean {

    /**
     * Signed shorts in hundredths of a degree: -4500 reads as -45.00 degrees, and the type holds
     * at most 327.67.
     */
    public short AttitudeRoll;
    public short AttitudePitch;
    public short AttitudeYaw;
    /**
     * Initialisation flags, one int per sensor; any decoded value, not only 0 or 1, is kept as is.
     */
    public int InsInitOk;
    public int BaroInitOk;
    public int MagInitOk;
    public int GpsInitOk;
    public int FlowInitOk;
    /**
     * Calibration state and its progress, kept as decoded ints.
     */
    public int InsCalib;
    public int MagXYCalib;
    public int MagZCalib;
    public int CalibProgress;
    /**
     * BatVal carries no unit here; LowBat and CurrOver are separate flags.
     */
    public int BatVal;
    public int LowBat;
    public int WiFiReset;
    public int CurrOver;
    public int Armed;
    public int FlyMode;
    public int GoHomeStatu;
    public int Photo;
    public int Camera;
    public int VideoOn;
    public int Takeoff;
    public int AutoLand;
    public int LandFinish;
    public int GpsNum;
    public int GpsFine;
    public int GpsQuality;
    public int modeGps;
    public int RcFastMode;
    public int PTZadj;
    public int Magsteng;

    /**
     * Each field appears as name=value, so this is for logs, not for parsing back.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "AttitudeRoll=" + AttitudeRoll +
                ", AttitudePitch=" + AttitudePitch +
                ", AttitudeYaw=" + AttitudeYaw +
                ", InsInitOk=" + InsInitOk +
                ", BaroInitOk=" + BaroInitOk +
                ", MagInitOk=" + MagInitOk +
                ", GpsInitOk=" + GpsInitOk +
                ", FlowInitOk=" + FlowInitOk +
                ", InsCalib=" + InsCalib +
                ", MagXYCalib=" + MagXYCalib +
                ", MagZCalib=" + MagZCalib +
                ", CalibProgress=" + CalibProgress +
                ", BatVal=" + BatVal +
                ", LowBat=" + LowBat +
                ", WiFiReset=" + WiFiReset +
                ", CurrOver=" + CurrOver +
                ", Armed=" + Armed +
                ", FlyMode=" + FlyMode +
                ", GoHomeStatu=" + GoHomeStatu +
                ", Photo=" + Photo +
                ", Camera=" + Camera +
                ", VideoOn=" + VideoOn +
                ", Takeoff=" + Takeoff +
                ", AutoLand=" + AutoLand +
                ", LandFinish=" + LandFinish +
                ", GpsNum=" + GpsNum +
                ", GpsFine=" + GpsFine +
                ", GpsQuality=" + GpsQuality +
                ", modeGps=" + modeGps +
                ", RcFastMode=" + RcFastMode +
                ", PTZadj=" + PTZadj +
                ", Magsteng=" + Magsteng +
                '}';
    }
}
