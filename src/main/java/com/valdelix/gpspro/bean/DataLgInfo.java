/*
 * Holds one snapshot of device readings as plain int fields: altitude, satellite count, two
 * battery levels, a temperature, voltage, GPS values, three-axis attitude, gyroscope, compass and
 * gradienter readings, and five calibration anomaly flags. Every getter and setter passes the
 * value straight through, with no scaling, range check or validation. Units and meaning are
 * therefore set by the code that fills and reads the object.
 */
package com.valdelix.gpspro.bean;

public class DataLgInfo {

    /*
     * 海拔
     * */
    private int barometer;

    /*
     * GPS星数
     * */
    private int gpsNumber;

    /*
     * 电池1电量
     * */
    private int electricity1;

    /*
     * 电池2电量
     * */
    private int electricity2;

    /*
     * 其他温度
     * */
    private int otherT;

    /**
     * No unit or scale is applied here; the int is kept exactly as set.
     */
    private int voltage;

    /**
     * gpsLocation is one int, not a latitude and longitude pair, so the code that sets it decides
     * how a position is packed into it.
     */
    private int gpsLocation;

    private int gpsLocationAcc;

    /**
     * Roll, pitch and yaw are separate ints with no angle normalisation, so values outside any
     * expected range pass through unchanged.
     */
    private int attitudeRoll;
    private int attitudePitch;
    private int attitudeYaw;

    /**
     * Each sensor group stores X, Y and Z on its own, and nothing here keeps the three axes
     * consistent or updated together.
     */
    private int gyroscopeX;
    private int gyroscopeY;
    private int gyroscopeZ;

    private int compassX;
    private int compassY;
    private int compassZ;

    /**
     * Same three-axis layout as the gyroscope and compass fields.
     */
    private int gradienterX;
    private int gradienterY;
    private int gradienterZ;

    /**
     * The five anomaly flags are ints, not booleans, and the class does not interpret them; like
     * every field here, they are zero until set.
     */
    private int anomalyMaginit;  //磁力计校准异常标志
    private int anomalyInsinit;  //加速度计校准异常标志
    private int anomalyGpsinit;  //GPS校准异常标志
    private int anomalyBaroinit;  //气压计校准异常标志
    private int anomalyFlowinit;  //光流校准异常标志


    /**
     * Every field starts at 0, so a reading that was never set cannot be told apart from a real
     * zero.
     */
    public DataLgInfo() {
    }

    public int getAnomalyBaroinit() {
        return anomalyBaroinit;
    }

    public int getAnomalyFlowinit() {
        return anomalyFlowinit;
    }

    public int getAnomalyGpsinit() {
        return anomalyGpsinit;
    }

    public int getAnomalyInsinit() {
        return anomalyInsinit;
    }

    public int getAnomalyMaginit() {
        return anomalyMaginit;
    }

    public int getAttitudePitch() {
        return attitudePitch;
    }

    public int getAttitudeRoll() {
        return attitudeRoll;
    }

    public int getAttitudeYaw() {
        return attitudeYaw;
    }

    public int getBarometer() {
        return barometer;
    }

    public int getCompassX() {
        return compassX;
    }

    public int getCompassY() {
        return compassY;
    }

    public int getCompassZ() {
        return compassZ;
    }

    public int getElectricity1() {
        return electricity1;
    }

    public int getElectricity2() {
        return electricity2;
    }

    public int getGpsLocation() {
        return gpsLocation;
    }

    public int getGpsLocationAcc() {
        return gpsLocationAcc;
    }

    public int getGpsNumber() {
        return gpsNumber;
    }

    public int getGradienterX() {
        return gradienterX;
    }

    public int getGradienterY() {
        return gradienterY;
    }

    public int getGradienterZ() {
        return gradienterZ;
    }

    public int getGyroscopeX() {
        return gyroscopeX;
    }

    public int getGyroscopeY() {
        return gyroscopeY;
    }

    public int getGyroscopeZ() {
        return gyroscopeZ;
    }

    public int getOtherT() {
        return otherT;
    }

    public int getVoltage() {
        return voltage;
    }

    /**
     * The setters assign directly with no checks, so a caller can store any int, negative values
     * included.
     */
    public void setAnomalyBaroinit(int anomalyBaroinit) {
        this.anomalyBaroinit = anomalyBaroinit;
    }

    public void setAnomalyFlowinit(int anomalyFlowinit) {
        this.anomalyFlowinit = anomalyFlowinit;
    }

    public void setAnomalyGpsinit(int anomalyGpsinit) {
        this.anomalyGpsinit = anomalyGpsinit;
    }

    public void setAnomalyInsinit(int anomalyInsinit) {
        this.anomalyInsinit = anomalyInsinit;
    }

    public void setAnomalyMaginit(int anomalyMaginit) {
        this.anomalyMaginit = anomalyMaginit;
    }

    public void setAttitudePitch(int attitudePitch) {
        this.attitudePitch = attitudePitch;
    }

    public void setAttitudeRoll(int attitudeRoll) {
        this.attitudeRoll = attitudeRoll;
    }

    public void setAttitudeYaw(int attitudeYaw) {
        this.attitudeYaw = attitudeYaw;
    }

    public void setBarometer(int barometer) {
        this.barometer = barometer;
    }

    public void setCompassX(int compassX) {
        this.compassX = compassX;
    }

    public void setCompassY(int compassY) {
        this.compassY = compassY;
    }

    public void setCompassZ(int compassZ) {
        this.compassZ = compassZ;
    }

    public void setElectricity1(int electricity1) {
        this.electricity1 = electricity1;
    }

    public void setElectricity2(int electricity2) {
        this.electricity2 = electricity2;
    }

    public void setGpsLocation(int gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public void setGpsLocationAcc(int gpsLocationAcc) {
        this.gpsLocationAcc = gpsLocationAcc;
    }

    public void setGpsNumber(int gpsNumber) {
        this.gpsNumber = gpsNumber;
    }

    public void setGradienterX(int gradienterX) {
        this.gradienterX = gradienterX;
    }

    public void setGradienterY(int gradienterY) {
        this.gradienterY = gradienterY;
    }

    public void setGradienterZ(int gradienterZ) {
        this.gradienterZ = gradienterZ;
    }

    public void setGyroscopeX(int gyroscopeX) {
        this.gyroscopeX = gyroscopeX;
    }

    public void setGyroscopeY(int gyroscopeY) {
        this.gyroscopeY = gyroscopeY;
    }

    public void setGyroscopeZ(int gyroscopeZ) {
        this.gyroscopeZ = gyroscopeZ;
    }

    public void setOtherT(int otherT) {
        this.otherT = otherT;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }


}
