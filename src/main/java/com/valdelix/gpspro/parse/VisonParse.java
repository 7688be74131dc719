/*
 * Decodes incoming frames for a third drone link. parse drops a 4-byte head and a 1-byte tail,
 * selects the kind from the uppercased hex text of byte 3, and forwards the payload to an
 * AnalysisListener under the TYPE_ codes. Kind 00 is a telemetry frame sliced into nine fixed
 * fields. Kind 06 also stores drone type bytes in MyApplication.vsDroneType and
 * VsDroneType.DRONE_CHILD_TYPE before sending the factory code.
 */
package com.valdelix.gpspro.parse;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.drone.VsDroneType;

public class VisonParse extends Parse {

    public static final int TYPE_PLANE_V = 0xFA0;
    public static final int TYPE_CONTROL_V = 0xFA1;
    public static final int TYPE_LOCATION = 0xFA2;
    public static final int TYPE_GPS_NUMBER = 0xFA3;
    public static final int TYPE_HEAD_ANGLE = 0xFA4;
    public static final int TYPE_LEVEL_DISTANCE = 0xFA5;
    public static final int TYPE_VERTICAL_DISTANCE = 0xFA6;
    public static final int TYPE_VERTICAL_SPEED = 0xFA7;
    public static final int TYPE_LEVEL_SPEED = 0xFA8;
    public static final int TYPE_SETTING_DATA = 0xFAB;
    public static final int TYPE_DRONE_STATUS = 0xFAC;
    public static final int TYPE_PHOTO_VIDEO = 0xFAA;
    public static final int TYPE_SETTING_STATUS = 0xFAD;
    public static final int TYPE_MOTOR_INFO = 0xFAE;


    public static void parse(AnalysisListener listener, byte[] bytes) {
        if (bytes == null || bytes.length < 4 + 1) {
            return;
        }
        byte[] data = new byte[bytes.length - 4 - 1];
        System.arraycopy(bytes, 4, data, 0, data.length);
        // Uppercasing makes matching independent of the hex helper's letter case. All labels here
        // are digits only.
        switch (ByteUtils.bytesToHex(new byte[]{bytes[3]}).toUpperCase()) {
            case "00":
                // Slices come from raw frame offsets, so bytes[4] here is data[0]. A 27-byte frame
                // covers the last slice at offsets 25 and 26. Each field is two bytes except
                // location, which is 8, and GPS count, which is 1.
                if (listener != null && bytes.length >= 27) {
                    listener.data(TYPE_PLANE_V, new byte[]{bytes[4], bytes[5]});
                    listener.data(TYPE_CONTROL_V, new byte[]{bytes[6], bytes[7]});
                    listener.data(TYPE_LOCATION, new byte[]{bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13], bytes[14], bytes[15]});
                    listener.data(TYPE_GPS_NUMBER, new byte[]{bytes[16]});
                    listener.data(TYPE_HEAD_ANGLE, new byte[]{bytes[17], bytes[18]});
                    listener.data(TYPE_LEVEL_DISTANCE, new byte[]{bytes[19], bytes[20]});
                    listener.data(TYPE_VERTICAL_DISTANCE, new byte[]{bytes[21], bytes[22]});
                    listener.data(TYPE_LEVEL_SPEED, new byte[]{bytes[23], bytes[24]});
                    listener.data(TYPE_VERTICAL_SPEED, new byte[]{bytes[25], bytes[26]});
                }
                break;
            case "01":
                if (listener != null) {
                    listener.data(TYPE_PHOTO_VIDEO, data);
                }
                break;
            case "02":// status
                if (listener != null) {
                    listener.data(TYPE_DRONE_STATUS, data);
                }
                break;
            case "03":
                if (listener != null) {
                    listener.data(TYPE_SETTING_DATA, data);
                }
                break;
            case "04":
                if (listener != null) {
                    listener.data(TYPE_MOTOR_INFO, data);
                }
                break;
            case "05":// status
                if (listener != null) {
                    listener.data(TYPE_SETTING_STATUS, data);
                }
                break;
            case "06":
                // The length guard at the top ensures byte 4 exists. Byte 5 is read only when
                // present; otherwise DRONE_CHILD_TYPE keeps its earlier value. Both are set even
                // with no listener, before the notification.
                MyApplication.vsDroneType=bytes[4];

                if (bytes.length >= 6) {
                    VsDroneType.DRONE_CHILD_TYPE = bytes[5];
                }


                if (listener != null) {
                    listener.data(TYPE_FACTORY_CODE, data);
                }
                break;
        }
    }

}
