/*
 * Stores one track point in the drone_point table through LiteOrm annotations: position, altitude,
 * distance from the previous point, horizontal and vertical speed, attitude angle and state. The
 * four-argument constructor fills only position, angle and state. Altitude, distance and the two
 * speeds stay at 0 until their setters run.
 */
package com.valdelix.gpspro.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("drone_point")
public class PointBean {

    /**
     * AUTO_INCREMENT makes the database supply the key, so a new instance carries 0 here; neither
     * constructor sets it.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id; // <--- ID会自动生成

    @Column("longitude")
    private double longitude; // 经度

    @Column("latitude")
    private double latitude; // 纬度

    @Column("altitude")
    private float altitude; // 高度，单位米

    @Column("distance")
    private float distance; //距离上一个记录点的距离，单位米

    @Column("horizontal_speed")
    private float horizontalSpeed; //水平速度，单位m/s

    @Column("vertical_speed")
    private float verticalSpeed; //垂直速度，单位m/s

    @Column("angle")
    private int angle; // 姿态角，单位：度

    @Column("state")
    private int state; // 飞行状态

    /**
     * Leaves every field at its default of 0, for code that sets values one at a time.
     */
    public PointBean() {
    }

    /**
     * id is not taken here, so the database can assign it on insert.
     */
    public PointBean(double longitude, double latitude, int angle, int state) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.angle = angle;
        this.state = state;
    }

    public float getAltitude() {
        return altitude;
    }

    public int getAngle() {
        return angle;
    }

    public float getDistance() {
        return distance;
    }

    public float getHorizontalSpeed() {
        return horizontalSpeed;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getState() {
        return state;
    }

    public float getVerticalSpeed() {
        return verticalSpeed;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setHorizontalSpeed(float horizontalSpeed) {
        this.horizontalSpeed = horizontalSpeed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVerticalSpeed(float verticalSpeed) {
        this.verticalSpeed = verticalSpeed;
    }

    /**
     * All nine fields appear in the output, so one call logs a point in full.
     */
    @Override
    public String toString() {
        return "PointBean{" +
                "id=" + id +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", altitude=" + altitude +
                ", distance=" + distance +
                ", horizontalSpeed=" + horizontalSpeed +
                ", verticalSpeed=" + verticalSpeed +
                ", angle=" + angle +
                ", state=" + state +
                '}';
    }
}
