/*
 * Carries the user's flight limits as a plain Serializable bean, so the four values can travel as
 * one object. No field has a range check or a unit of its own here; each keeps whatever the caller
 * set.
 */
package com.valdelix.gpspro.bean;

import java.io.Serializable;

/**
 * Flight limits the user sets (height, distance, return-home height) and beginner mode, in the
 * units each make's settings page and sender use.
 */
public class SettingBean implements Serializable {
    /**
     * All three limits start at 0 and beginner at false.
     */
    private int height;
    private int distance;
    private int backHeight;
    private boolean beginner;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getBackHeight() {
        return backHeight;
    }

    public void setBackHeight(int backHeight) {
        this.backHeight = backHeight;
    }

    public boolean isBeginner() {
        return beginner;
    }

    public void setBeginner(boolean beginner) {
        this.beginner = beginner;
    }

    /**
     * For logs: prints all four fields.
     */
    @Override
    public String toString() {
        return "SettingBean{height=" + height + ", distance=" + distance + ", backHeight=" + backHeight
                + ", beginner=" + beginner + '}';
    }
}
