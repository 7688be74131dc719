package com.valdelix.gpspro.parse;

import app.common.map.GeoPoint;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.gpspro.app.MyApplication;
import com.valdelix.gpspro.drone.FSDroneType;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;

import java.util.List;

/**
 * Decodes frames from one drone family into listener events and builds the fixed 30-byte
 * navigation commands sent back to it.
 */
public class FeiShaParse extends Parse {

    public static final int TYPE_DRONE_STATUS = 0x1388;
    public static final int TYPE_PHOTO_VIDEO = 0x1389;
    public static final int TYPE_DEVICE_INFO = 0x138A;

    /**
     * Strips a 4-byte header and a 2-byte trailer and routes the payload by the type byte at index
     * 2. Unknown type bytes are ignored. A 6-byte frame yields an empty payload that is still
     * dispatched.
     */
    public static void parse(AnalysisListener listener, byte[] bytes) {
        if (bytes == null || bytes.length < 4 + 2) {
            return;
        }
        byte[] data = new byte[bytes.length - 4 - 2];
        System.arraycopy(bytes, 4, data, 0, data.length);

        switch (bytes[2]) {
            case 0x1D:
                if (listener != null) {
                    listener.data(TYPE_DRONE_STATUS, data);
                }
                break;
            case 0x28:
                if (listener != null) {
                    listener.data(TYPE_PHOTO_VIDEO, data);
                }
                break;
            case 0x0D:
                // SYSID is updated even when there is no listener, so the device id is recorded
                // before any UI is attached.
                FSDroneType.SYSID = FSDataUtil.convertDeviceInfo(data).SysId;
                if (listener != null) {
                    listener.data(TYPE_DEVICE_INFO, data);
                }
                break;
        }
    }

    public static int NT_WayPoint = 1;
    public static int NT_TakeOff = 2;//起飞
    public static int NT_Land = 3;//降落
    public static int NT_RTH = 4;//返航
    public static int NT_Single = 5;//原地连续打点
    public static int NT_Circular = 6;//转圈
    public static int NT_UNLOCKMOTO= 7;//强制上锁
    public static int NT_Nav_STOP = 8;//飞行途中悬停
    public static int NT_Nav_Go = 9;//飞行途中继续执行任务
    public static int NT_Nav_DellAll = 10;//清除所有航点

    /**
     * Sends one 30-byte frame per waypoint over TCP, each carrying its index and the total count.
     * An empty list sends nothing. Byte 4 and byte 6 are single bytes, so above 255 points the
     * index and count wrap.
     */
    public static void sendPointData(List<GeoPoint> mLngLatList, short altitude) {

        for (int i = 0; i < mLngLatList.size(); i++) {
            // Layout: bytes 0..7 header, 8..27 the converted nav record, 28 an XOR checksum, 29
            // the 0x5A tail.
            byte[] pointData = new byte[30];
            pointData[0] = (byte) 0xA5;
            pointData[1] = (byte) 0x1E;
            pointData[2] = (byte) 0x22;
            pointData[3] = (byte) 0x18;
            pointData[4] = (byte) i;

            pointData[5] = 0x01;
            pointData[6] = (byte) mLngLatList.size();
            pointData[7] = 0x00;
            FSNavDataInfoByLS navDataInfoLS = new FSNavDataInfoByLS();
            navDataInfoLS.NavType = NT_WayPoint;
            navDataInfoLS.Id = i;
            navDataInfoLS.Speed = 40;
            navDataInfoLS.Altitudel = altitude;
            navDataInfoLS.HoveTime = 0;
            navDataInfoLS.Head = 0;
            // Coordinates are scaled by 1e7 before conversion, e.g. 113.9 degrees becomes
            // 1139000000. A float holds only about 7 significant digits, so the low digits are
            // rounded.
            navDataInfoLS.Lng = (float) (mLngLatList.get(i).getLongitude() * 10000000);
            navDataInfoLS.Lat = (float) (mLngLatList.get(i).getLatitude() * 10000000);

            byte[] data2 = FSDataUtil.convertPointDataByLS(navDataInfoLS);
            System.arraycopy(data2, 0, pointData, 8, data2.length);

            // The checksum XORs bytes 2..27 and also the current byte 28, which is still 0 unless
            // the record copied in reached it. Bytes 0, 1 and 29 are left out.
            int checkSum = (pointData[2] ^ (pointData[3] ^ (pointData[4] ^ (pointData[5] ^ (pointData[6] ^ pointData[7])))));
            int checkSum2 = checkSum ^ (pointData[8] ^ (pointData[9] ^ (pointData[10] ^ (pointData[11] ^ (pointData[12] ^ (pointData[13] ^ (pointData[14] ^ (pointData[15] ^ (pointData[16] ^ (pointData[17] ^ (pointData[18] ^ (pointData[19] ^ (pointData[20] ^ (pointData[21] ^ (pointData[22] ^ pointData[23])))))))))))))));
            pointData[28] = (byte) (checkSum2 ^ (pointData[24] ^ (pointData[25] ^ (pointData[26] ^ (pointData[27] ^ pointData[28])))));
            pointData[29] = (byte) 0x5A;
            MyApplication.getInstance().writeTCPCmd(pointData);
        }
    }


    /**
     * Resumes the paused mission. Unlike sendPointData, this and the following single commands go
     * over UDP and always use index 0 and count 1.
     */
    public static void pointGo( ) {
        byte[] pointData = new byte[30];
        pointData[0] = (byte) 0xA5;
        pointData[1] = (byte) 0x1E;
        pointData[2] = (byte) 0x22;
        pointData[3] = (byte) 0x18;
        pointData[4] = (byte) 0;
        pointData[5] = 0x01;
        pointData[6] = 0x01;
        pointData[7] = 0x00;
        FSNavDataInfoByLS navDataInfoLS = new FSNavDataInfoByLS();
        navDataInfoLS.NavType = NT_Nav_Go;

        byte[] data2 = FSDataUtil.convertPointDataByLS(navDataInfoLS);
        System.arraycopy(data2, 0, pointData, 8, data2.length);

        // Same XOR over bytes 2..28 as sendPointData, written as one flat expression.
        pointData[28] = (byte) (pointData[2] ^ pointData[3] ^ pointData[4] ^ pointData[5] ^ pointData[6] ^ pointData[7] ^ pointData[8] ^ pointData[9] ^ pointData[10] ^ pointData[11] ^ pointData[12] ^ pointData[13] ^ pointData[14] ^ pointData[15] ^ pointData[16] ^ pointData[17] ^ pointData[18] ^ pointData[19] ^ pointData[20] ^ pointData[21] ^ pointData[22] ^ pointData[23] ^ pointData[24] ^ pointData[25] ^ pointData[26] ^ pointData[27] ^ pointData[28]);
        pointData[29] = (byte) 0x5A;
        MyApplication.getInstance().writeUDPCmd(pointData);
    }


    /**
     * Pauses the drone mid-route in a hover. Every field except NavType keeps its default value.
     */
    public static void pointStop( ) {
        byte[] pointData = new byte[30];
        pointData[0] = (byte) 0xA5;
        pointData[1] = (byte) 0x1E;
        pointData[2] = (byte) 0x22;
        pointData[3] = (byte) 0x18;
        pointData[4] = (byte) 0;
        pointData[5] = 0x01;
        pointData[6] = 0x01;
        pointData[7] = 0x00;
        FSNavDataInfoByLS navDataInfoLS = new FSNavDataInfoByLS();
        navDataInfoLS.NavType = NT_Nav_STOP;

        byte[] data2 = FSDataUtil.convertPointDataByLS(navDataInfoLS);
        System.arraycopy(data2, 0, pointData, 8, data2.length);

        pointData[28] = (byte) (pointData[2] ^ pointData[3] ^ pointData[4] ^ pointData[5] ^ pointData[6] ^ pointData[7] ^ pointData[8] ^ pointData[9] ^ pointData[10] ^ pointData[11] ^ pointData[12] ^ pointData[13] ^ pointData[14] ^ pointData[15] ^ pointData[16] ^ pointData[17] ^ pointData[18] ^ pointData[19] ^ pointData[20] ^ pointData[21] ^ pointData[22] ^ pointData[23] ^ pointData[24] ^ pointData[25] ^ pointData[26] ^ pointData[27] ^ pointData[28]);
        pointData[29] = (byte) 0x5A;
        MyApplication.getInstance().writeUDPCmd(pointData);
    }

    public static void tackOff() {
        byte[] pointData = new byte[30];
        pointData[0] = (byte) 0xA5;
        pointData[1] = (byte) 0x1E;
        pointData[2] = (byte) 0x22;
        pointData[3] = (byte) 0x18;
        pointData[4] = (byte) 0;
        pointData[5] = 0x01;
        pointData[6] = 0x01;
        pointData[7] = 0x00;
        FSNavDataInfoByLS navDataInfoLS = new FSNavDataInfoByLS();
        // Takeoff carries a fixed altitude of 300 in the record's own units. Other fields stay at
        // their defaults.
        navDataInfoLS.NavType = NT_TakeOff;
        navDataInfoLS.Altitudel= 300;
        byte[] data2 = FSDataUtil.convertPointDataByLS(navDataInfoLS);
        System.arraycopy(data2, 0, pointData, 8, data2.length);

        pointData[28] = (byte) (pointData[2] ^ pointData[3] ^ pointData[4] ^ pointData[5] ^ pointData[6] ^ pointData[7] ^ pointData[8] ^ pointData[9] ^ pointData[10] ^ pointData[11] ^ pointData[12] ^ pointData[13] ^ pointData[14] ^ pointData[15] ^ pointData[16] ^ pointData[17] ^ pointData[18] ^ pointData[19] ^ pointData[20] ^ pointData[21] ^ pointData[22] ^ pointData[23] ^ pointData[24] ^ pointData[25] ^ pointData[26] ^ pointData[27] ^ pointData[28]);
        pointData[29] = (byte) 0x5A;
        MyApplication.getInstance().writeUDPCmd(pointData);
    }

    public static void land() {
        byte[] pointData = new byte[30];
        pointData[0] = (byte) 0xA5;
        pointData[1] = (byte) 0x1E;
        pointData[2] = (byte) 0x22;
        pointData[3] = (byte) 0x18;
        pointData[4] = (byte) 0;
        pointData[5] = 0x01;
        pointData[6] = 0x01;
        pointData[7] = 0x00;
        FSNavDataInfoByLS navDataInfoLS = new FSNavDataInfoByLS();
        navDataInfoLS.NavType = NT_Land;


        byte[] data2 = FSDataUtil.convertPointDataByLS(navDataInfoLS);
        System.arraycopy(data2, 0, pointData, 8, data2.length);

        pointData[28] = (byte) (pointData[2] ^ pointData[3] ^ pointData[4] ^ pointData[5] ^ pointData[6] ^ pointData[7] ^ pointData[8] ^ pointData[9] ^ pointData[10] ^ pointData[11] ^ pointData[12] ^ pointData[13] ^ pointData[14] ^ pointData[15] ^ pointData[16] ^ pointData[17] ^ pointData[18] ^ pointData[19] ^ pointData[20] ^ pointData[21] ^ pointData[22] ^ pointData[23] ^ pointData[24] ^ pointData[25] ^ pointData[26] ^ pointData[27] ^ pointData[28]);
        pointData[29] = (byte) 0x5A;
        MyApplication.getInstance().writeUDPCmd(pointData);
    }

    public static void goHome() {
        byte[] pointData = new byte[30];
        pointData[0] = (byte) 0xA5;
        pointData[1] = (byte) 0x1E;
        pointData[2] = (byte) 0x22;
        pointData[3] = (byte) 0x18;
        pointData[4] = (byte) 0;
        pointData[5] = 0x01;
        pointData[6] = 0x01;
        pointData[7] = 0x00;
        FSNavDataInfoByLS navDataInfoLS = new FSNavDataInfoByLS();
        navDataInfoLS.NavType = NT_RTH;
        byte[] data2 = FSDataUtil.convertPointDataByLS(navDataInfoLS);
        System.arraycopy(data2, 0, pointData, 8, data2.length);

        pointData[28] = (byte) (pointData[2] ^ pointData[3] ^ pointData[4] ^ pointData[5] ^ pointData[6] ^ pointData[7] ^ pointData[8] ^ pointData[9] ^ pointData[10] ^ pointData[11] ^ pointData[12] ^ pointData[13] ^ pointData[14] ^ pointData[15] ^ pointData[16] ^ pointData[17] ^ pointData[18] ^ pointData[19] ^ pointData[20] ^ pointData[21] ^ pointData[22] ^ pointData[23] ^ pointData[24] ^ pointData[25] ^ pointData[26] ^ pointData[27] ^ pointData[28]);
        pointData[29] = (byte) 0x5A;
        MyApplication.getInstance().writeUDPCmd(pointData);
    }
}
