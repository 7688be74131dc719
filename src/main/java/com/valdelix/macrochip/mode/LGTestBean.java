package com.valdelix.macrochip.mode;

/**
 * Raw sensor readings and initialisation flags in chip units, without scaling.
 */
public class LGTestBean {


    public int mag_x;
    public int mag_y;
    public int mag_z;
    public int baro_alt;
    public int acc_x;
    public int acc_y;
    public int acc_z;
    public int gyro_x;
    public int gyro_y;
    public int gyro_z;
    public int temperature;
    public int current1;
    public int current2;
    public int BatVal;
    public int InsInitOk;
    public int BaroInitOk;
    public int MagInitOk;
    public int GpsInitOk;
    public int FlowInitOk;
    /**
     * The units of the attitude fields are not fixed by this class.
     */
    public int AttitudeRoll;	// 0.1", 0.1 Deg/s, measure microseconds, GPRS signal strength
    public int AttitudePitch;	// 0.1", 0.1 Deg/s, measure microseconds, GPRS signal strength
    public int AttitudeYaw;		// 0.1", 0.1 Deg/s, measure microseconds, GPRS signal strength

    public int GpsNum;
    public int GpsQuality;
    public int GpsFine;
    public int AirplaneLon;
    public int AirplaneLat;

}
