/*
 * Lists the kinds of feature entries MorePopup can put in its menu; each MoreItem carries one, and
 * code reading an item tells entries apart by it. The constructor discards its code and message
 * arguments, so constants differ only by identity and ordinal.
 */
package com.valdelix.gpspro.more;

public enum MoreType {
    REV(0, "rev"),
    _3D(1, "_3d"),
    POINT(2, "point"),
    FOLLOW(3, "follow"),
    AROUND(4, "around"),
    GESTURE(5, "ges"),
    UNLOCK(6, "unlock"),
    ROCKER(7, "rocker"),
    SWITCH_CAMERA(8, "switch_camera"),
    FIND_DRONE(9, "find_drone"),
    CAMERA_ADJUST(10, "camera"),
    SPEED(11, "speed"),
    MUSIC(12, "music"),
    PTZ(13, "ptz"),
    FAR(14, "far"),

    GPS_OFF(15, "gps"),
    HEADLESS(16, "Headless"),
    OBSTACLE(17, "obstacle"),
    VISION_OBSTACLE(18, "obstacle"),
    FAR_FLY(19, "far"),
    SKY_FLY(20, "far"),
    SPIRAL_FLY(21, "far"),
    SPORT(21, "sport"),
    FOLLOW_TRACK(22, "follow_track"),
    CRUISE(23, "cruise"),
    PREVIEW_DIRECTION(24, "preview_direction");

    // The code and name are not kept.
    MoreType(int code, String message) {
    }
}
