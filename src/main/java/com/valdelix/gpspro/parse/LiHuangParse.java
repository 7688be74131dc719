/*
 * Decodes incoming frames for another drone link. parse drops a 4-byte head and a 1-byte tail, and
 * picks the frame kind from the hex text of byte 3. It forwards either the whole payload or fixed
 * slices of it to an AnalysisListener under the TYPE_ codes. One kind instead stores an 8-byte
 * model name in MyApplication.lhDroneType. check verifies a frame's XOR checksum, but parse does
 * not call it.
 */
package com.valdelix.gpspro.parse;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.gpspro.app.MyApplication;

public class LiHuangParse extends Parse {

    public static final int TYPE_PLANE_V = 0x1F40;
    public static final int TYPE_CONTROL_V = 0x1F41;
    public static final int TYPE_LOCATION = 0x1F42;
    public static final int TYPE_GPS_NUMBER = 0x1F43;
    public static final int TYPE_HEAD_ANGLE = 0x1F44;
    public static final int TYPE_DRONE_STATUS = 0x1F4C;
    public static final int TYPE_SETTING_STATUS = 0x1F4D;
    public static final int TYPE_ELEVATION_INFO = 0x1F50;
    public static final int TYPE_HEAD_HORIZONTAL_ANGLE = 0x1F4F;
    public static final int TYPE_SEARCH_PHOTO = 0x1F51;
    public static final int TYPE_SEARCH_VIDEO = 0x1F52;

    public static final int TYPE_POINT_FLY = 0x1F54;
    public static final int TYPE_INFO_FOLLOW = 0x1F53;
    public static final int TYPE_FLY_ALERT = 0x1F55;
    public static final int TYPE_CORRECT_ALERT = 0x1F56;
    public static final int TYPE_CLEAR_ALERT = 0x1F57;

    /**
     * Frames under 5 bytes are ignored, and unknown kinds fall through the switch with no effect.
     */
    public static void parse(AnalysisListener listener, byte[] bytes) {
        if (bytes == null || bytes.length < 4 + 1) {
            return;
        }
        byte[] data = new byte[bytes.length - 4 - 1];
        System.arraycopy(bytes, 4, data, 0, data.length);

        // The case labels are lowercase, such as "0b" and "0c", so they only match if
        // bytesToHex returns lowercase.
        switch (ByteUtils.bytesToHex(new byte[]{bytes[3]})) {
            case "00":
                // Kind 00 turns the first three payload bytes into three single-byte
                // notifications. Shorter payloads send nothing.
                if (listener != null && data.length >= 3) {
                    listener.data(TYPE_PLANE_V, new byte[]{data[0]});
                    listener.data(TYPE_CONTROL_V, new byte[]{data[1]});
                    listener.data(TYPE_DRONE_STATUS, new byte[]{data[2]});
                }
                break;
            case "01":
                // Kind 01 needs 13 payload bytes: 8 for location, 1 for GPS count, then two 2-byte
                // angles, sent in that order.
                if (listener != null && data.length >= 13) {
                    listener.data(TYPE_LOCATION, new byte[]{data[0],data[1],data[2],data[3],data[4],data[5],data[6],data[7]});
                    listener.data(TYPE_GPS_NUMBER, new byte[]{data[8]});
                    listener.data(TYPE_HEAD_ANGLE, new byte[]{data[9],data[10]});
                    listener.data(TYPE_HEAD_HORIZONTAL_ANGLE, new byte[]{data[11],data[12]});
                }
                break;
            case "02":
                if (listener != null) {
                    listener.data(TYPE_ELEVATION_INFO, data);
                }
                break;
            case "03":
                if (listener != null) {
                    listener.data(TYPE_SEARCH_PHOTO, data);
                }
                break;
            case "04":
                if (listener != null) {
                    listener.data(TYPE_SEARCH_VIDEO, data);
                }
                break;
            case "05":
                if (listener != null) {
                    listener.data(TYPE_FLY_ALERT, data);
                }
                break;
            case "06":
                if (listener != null) {
                    // This kind gives the listener no payload; null is passed in place of data.
                    listener.data(TYPE_CLEAR_ALERT, null);
                }
                break;
            case "07":
                if (listener != null) {
                    listener.data(TYPE_INFO_FOLLOW, data);
                }
                break;
            case "08":
                if (listener != null) {
                    listener.data(TYPE_POINT_FLY, data);
                }
                break;
            case "0b":
                if (listener != null) {
                    listener.data(TYPE_SETTING_STATUS, data);
                }
                break;
            case "0c":
                if (listener != null) {
                    listener.data(TYPE_CORRECT_ALERT, data);
                }
                break;
            case "09":
                // This kind needs no listener. The first 8 payload bytes become the name through
                // the platform default charset, and payloads shorter than 8 bytes leave
                // lhDroneType unchanged.
                if (data.length >= 8) {
                    byte[] name=new byte[8];
                    System.arraycopy(data,0,name,0,name.length);
                    MyApplication.lhDroneType = new String(name);
                }
                break;
        }
    }

    /**
     * 校验：从下标2到倒数第二个字节的异或值须等于最后一个字节
     */
    public static boolean check(byte[] data) {
        // Null or arrays under 3 bytes fail. With exactly 3 bytes the loop is empty, so the last
        // byte must be 0.
        if (data == null || data.length < 3) {
            return false;
        }
        byte checkSum = 0;
        // For {0xA5, 0x5A, 0x01, 0x02, 0x03} the loop XORs 0x01 and 0x02 to 0x03, which equals the
        // last byte, so check returns true.
        for (int i = 2; i < data.length - 1; i++) {
            checkSum = (byte) (checkSum ^ data[i]);
        }

        if (checkSum == data[data.length - 1]) {
            return true;
        }

        return false;
    }
}
