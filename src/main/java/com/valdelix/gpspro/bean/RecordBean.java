/*
 * Holds one flight as a plain bean that the LiteOrm annotations map onto the drone_record table,
 * one column per field. The ORM fills the id on insert, so the class has no setter for it, and
 * city likewise has only a getter. The whole points list maps to the one points column, so a
 * record is saved and loaded together with its track.
 */
package com.valdelix.gpspro.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.ArrayList;

/**
 * One stored flight: its times, its peaks and the track points, in the drone_record table.
 */
@Table("drone_record")
public class RecordBean {

    /**
     * Zero until the row is inserted; AUTO_INCREMENT makes the database pick the value.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    @Column("start_time")
    private long startTime; // ms

    /**
     * Nothing here ties duration to endTime minus startTime; each is set on its own.
     */
    @Column("end_time")
    private long endTime;

    @Column("duration")
    private long duration; // ms

    @Column("mileage")
    private float mileage; // farthest horizontal distance, m

    @Column("altitude")
    private float altitude; // highest, m

    @Column("max_horizontal_speed")
    private float maxHorizontalSpeed; // m/s

    @Column("max_vertical_speed")
    private float maxVerticalSpeed; // m/s

    /**
     * With no setter, this stays null unless the ORM fills it from a stored row.
     */
    @Column("city")
    private String city;

    @Column("points")
    private ArrayList<PointBean> points;

    public int getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getMileage() {
        return mileage;
    }

    public void setMileage(float mileage) {
        this.mileage = mileage;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getMaxHorizontalSpeed() {
        return maxHorizontalSpeed;
    }

    public void setMaxHorizontalSpeed(float maxHorizontalSpeed) {
        this.maxHorizontalSpeed = maxHorizontalSpeed;
    }

    public float getMaxVerticalSpeed() {
        return maxVerticalSpeed;
    }

    public void setMaxVerticalSpeed(float maxVerticalSpeed) {
        this.maxVerticalSpeed = maxVerticalSpeed;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes alter this record; null
     * until set or loaded.
     */
    public ArrayList<PointBean> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<PointBean> points) {
        this.points = points;
    }
}
