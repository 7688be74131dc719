/*
 * Two kinds of device the app tells apart, PHONE and IPAD.
 */
package app.device;

/**
 * The kind of phone the app runs on; MyApplication.isConnectionReady sets it.
 */
public enum DeviceType {
    PHONE,
    IPAD
}
