/*
 * Builds and sends FeiSha-protocol command packets, and routes FeiSha replies to the callback.
 * Most senders fill one 30-byte layout: header 0xA5, total length, two fixed command bytes, index
 * and count bytes, the block that FSDataUtil.convertPointDataByLS makes from an FSNavDataInfoByLS
 * at offset 8, an XOR check byte at 28 and the trailer 0x5A at 29. These senders differ only in
 * the FSNavDataInfoByLS fields they set. sendNavQuery and sendSettingsPacket use their own shorter
 * and longer layouts. handleNavResponse is the receive side, reached through CommandDispatcher.
 */
package app.protocol.dispatch;

import app.control.DroneApplication;
import app.callback.DataCallback;
import com.valdelix.baselibrary.utils.ByteUtils;
import app.common.map.GeoPoint;
import vison.protocol.frame.Frame;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.FSNavDataInfoByLS;
import com.valdelix.macrochip.sdk.FSDataUtil;

import java.util.List;

public class NavCommandSender {

    /**
     * Values for FSNavDataInfoByLS.NavType; each sender picks one. Takeoff and landing both use
     * NAV_ALTITUDE and differ only in altitude.
     */
    public static int NAV_WAYPOINT = 1;
    public static int NAV_ALTITUDE = 2;
    public static int NAV_CIRCLE = 3;
    public static int NAV_HOME = 4;
    public static int NAV_UNLOCK = 7;
    public static int NAV_RETURN = 8;
    public static int NAV_PAUSE = 9;
    public static int NAV_STOP = 10;

    public static void sendNavReturn() {
        byte[] data = new byte[30];
        //包头(1Byte)
        data[0]= (byte) 0xA5;
        //长度(1Byte)
        data[1]= (byte) (data.length);
        //命令号(1Byte)
        data[2]=(byte) 34;
        // Bytes 2 and 3 are the same pair in every 30-byte packet here, so the command itself is
        // carried only by the NavType inside the converted block.
        data[3]=(byte) 24;
        //包序号(1B+1B)
        data[4] = (byte) 0;
        // Bytes 4 to 6 hold packet index 0, a constant 1 and packet count 1, because a single
        // command is one packet. uploadWaypoints fills the index and count per waypoint instead.
        data[5] = (byte) 1;
        data[6] = (byte) (1);
        data[7] = 0x00;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_RETURN;

        byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);

        // The converted block must end before index 28, because the check byte and trailer are
        // written after this copy. A block longer than 22 bytes would run past the array and
        // throw.
        System.arraycopy(bytes, 0, data, 8, bytes.length);
        //异或校验(1B)
        data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
        //包尾 固定上传0x5A
        data[29] = 0x5a;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 处理飞沙协议回传数据
     *
     * @param frame 原始数据帧
     */
    public static void handleNavResponse(DataCallback dataCallback, Frame frame) {
        byte[] payload = frame.payload.getBytes();
        // Replies are told apart by frame.length. Each known value forwards the whole payload
        // under its own ID, other values are dropped, and nothing is sent when the callback is
        // null.
        switch (frame.length) {
            case 29:
                if (dataCallback != null)
                    dataCallback.onDataReceived(5000, payload);
                break;

            case 40:
                if (dataCallback != null)
                    dataCallback.onDataReceived(5001, payload);
                break;

            case 9:
                if (dataCallback != null)
                    dataCallback.onDataReceived(5003, payload);
                break;

            // -69 is 0xBB held as a signed byte, the same command value sendNavQuery writes at
            // data[2].
            case -69:
                if (dataCallback != null)
                    dataCallback.onDataReceived(5004, payload);
                break;

            default:
                break;
        }
    }




    /**
     * Same packet as sendNavReturn except that NavType is NAV_STOP.
     */
    public static void sendNavStop() {


        byte[] data = new byte[30];
        data[0]=(byte) 0xA5;
        data[1]=(byte) (data.length);
        data[2]= (byte) 34;
        data[3]=(byte) 24;
        data[4] =(byte) 0;
        data[5] = (byte) 1;
        data[6] = (byte) (1);
        data[7] = 0x00;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_STOP;
        byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);
        System.arraycopy(bytes, 0, data, 8, bytes.length);

        // The check byte is the XOR of bytes 2 to 27. data[28] also appears in the expression but
        // is still 0 at this point, so it changes nothing. Bytes 2 to 7 alone give 34^24^0^1^1^0 =
        // 58, and the converted block is XORed onto that.
        data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
        data[29] = 0x5a;
        DroneApplication.getInstance().sendUdpToDevice(data);

    }

    /**
     * 发送 0xBB 查询包
     */
    public static void sendNavQuery() {
        // A 7-byte packet with no FSNavDataInfoByLS block: header, length 7, 0xBB, 3, 0, check
        // byte, trailer.
        byte[] data = new byte[7];
        data[0] = (byte) 0xA5;
        data[1] = (byte) (data.length);
        data[2] = (byte) 0xBB;
        data[3] = (byte) 3;
        data[4] = 0x0;
        // The check covers only bytes 2 to 4: 0xBB^3^0 = 0xB8.
        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        data[6] = 0x5A;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }


    /**
     * Same packet as sendNavReturn with NavType NAV_HOME.
     */
    public static void sendNavHome() {

        byte[] data = new byte[30];
        data[0]= (byte) 0xA5;
        data[1]= (byte) (data.length);
        data[2]=(byte) 34;
        data[3]=(byte) 24;
        data[4] =(byte) 0;
        data[5] = (byte) 1;
        data[6] = (byte) (1);
        data[7] = 0x00;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_HOME;

        byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);

        System.arraycopy(bytes, 0, data, 8, bytes.length);
        data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
        data[29] = (byte) 0x5a;



        DroneApplication.getInstance().sendUdpToDevice(data);

    }

    /**
     * Same packet as sendNavReturn with NavType NAV_CIRCLE.
     */
    public static void sendNavCircle() {

        byte[] data = new byte[30];
        data[0]= (byte) 0xA5;
        data[1]= (byte) (data.length);
        data[2]=(byte) 34;
        data[3]=(byte) 24;
        data[4] =(byte) 0;
        data[5] = (byte) 1;
        data[6] = (byte) (1);
        data[7] = 0x00;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_CIRCLE;

        byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);

        System.arraycopy(bytes, 0, data, 8, bytes.length);
        data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
        data[29] = 0x5a;

        DroneApplication.getInstance().sendUdpToDevice(data);


    }

    /**
     * Same packet as sendNavReturn with NavType NAV_PAUSE.
     */
    public static void sendNavPause() {
        byte[] data = new byte[30];
        data[0]= (byte) 0xA5;
        data[1]= (byte) (data.length);
        data[2]=(byte) 34;
        data[3]=(byte) 24;
        data[4] =(byte) 0;
        data[5] = (byte) 1;
        data[6] = (byte) (1);
        data[7] = 0x00;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_PAUSE;

        byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);

        System.arraycopy(bytes, 0, data, 8, bytes.length);


        data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
        data[29] = (byte) 0x5a;


        DroneApplication.getInstance().sendUdpToDevice(data);


    }

    /**
     * 航线传递
     *
     * @param list
     */
    public static void uploadWaypoints(List<GeoPoint> list, short tempHeight){

        // Sends one 30-byte packet per point, in list order. An empty list sends nothing, and a
        // null list throws.
        for (int i =0;i<list.size();i++){
            byte[] data = new byte[30];
            data[0]= (byte) 0xA5;
            data[1]= (byte) (data.length);
            data[2]= (byte) 34;
            data[3]= (byte) 24;
            // Both index i and the list size are cut to one byte, so from 256 points on they wrap.
            // The 257th point gets index 0, and a list of exactly 256 points reports a count of 0.
            data[4] = (byte) i;
            data[5] = (byte) 1;
            data[6] = (byte) (list.size());
            data[7] = 0x00;


            FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
            navPointData.NavType = NAV_WAYPOINT;
            navPointData.Id = i;
            // Speed 40, hover time 0 and heading 0 are fixed for every point. Only the altitude
            // comes from the caller, and every point gets the same tempHeight.
            navPointData.Speed = 40;
            navPointData.Altitudel = tempHeight;
            navPointData.HoveTime = 0;
            navPointData.Head = 0;
            //近似转换
            navPointData.Lng = (float) (list.get(i).getLongitude() * 10000000l);
            // Coordinates are scaled by 10^7 and stored as floats, which keep only about 7
            // significant digits. For example, a longitude of 113.5 becomes 1,135,000,000, held
            // only to the nearest multiple of 128.
            navPointData.Lat = (float) (list.get(i).getLatitude() * 10000000l);




            byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);

            System.arraycopy(bytes, 0, data, 8, bytes.length);
            data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                    data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                    data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
            data[29] = (byte) 0x5a;

            // Waypoints go out through sendData, while every other sender here uses
            // sendUdpToDevice.
            DroneApplication.getInstance().sendData(data);

        }
    }

    /** @brief 发送飞机设置参数 */
    public static void sendSettingsPacket(int cmd,int cmdType, boolean mode, byte[] settings){
        // Uses its own 63-byte layout: header, length 63, 0xBB, 57, 0xA3, settings from index 5,
        // mode flag at 14, cmd at 53–54, cmdType at 57–60, XOR check at 61 and trailer at 62. All
        // other bytes stay zero.
        byte data[] = new byte[63];
        data[0]= (byte) 0xA5;
        data[1]= (byte) (data.length);
        data[2]= (byte) 0xBB;
        data[3]= (byte) 57;
        data[4] =(byte) 0xA3;
        int i=0;
        // settings is copied into data[5] onward. More than 58 bytes runs past the array and
        // throws, and a null array also throws. Because data[14] is written after this loop, the
        // mode flag replaces settings[9] whenever settings is that long.
        for( i =0;i<settings.length ;i++){
            data[5+i] = settings[i];
        }
        data[14]= (byte) (mode?1:0);
        // The cast to short keeps only the low 16 bits of cmd; shortToBytesLittleEndian supplies
        // the two bytes stored at 53 and 54.
        byte[] cmd_low_high=ByteUtils.shortToBytesLittleEndian((short)cmd);
        data[53] = cmd_low_high[0];
        data[54] = cmd_low_high[1];
        // cmdType keeps all four bytes, in the order ByteUtils.intToBytes returns them. Bytes 55
        // and 56 stay zero.
        byte[] cmd_low_high_low_high=ByteUtils.intToBytes(cmdType);
        data[57] = cmd_low_high_low_high[0];
        data[58] = cmd_low_high_low_high[1];
        data[59] = cmd_low_high_low_high[2];
        data[60] = cmd_low_high_low_high[3];

        // data[61] starts at 0 and collects the XOR of indices 2 to 59. The fixed bytes alone give
        // 0xBB^57^0xA3 = 0x21 before the settings, mode and cmd bytes are folded in.
        for( i =2;i<60;i++){
            LogUtils.debugMulti("发送设置",i);
            data[61] ^= data[i];
        }
        data[62] = 0X5A;

        LogUtils.debugMulti("发送设置",mode?1:0,cmd,cmdType, ByteUtils.bytesToHex(data));
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 起飞
     */
    public static void sendNavTakeoff() {
        // Takeoff is NAV_ALTITUDE with Altitudel 300; sendNavLand sends the same packet with 0.
        byte[] data = new byte[30];
        data[0]=(byte) 0xA5;
        data[1]=(byte) (data.length);
        data[2]= (byte) 34;
        data[3]=(byte) 24;
        data[4] =(byte) 0;
        data[5] = (byte) 1;
        data[6] = (byte) (1);
        data[7] = 0x00;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_ALTITUDE;
        navPointData.Altitudel = 300;
        byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);

        System.arraycopy(bytes, 0, data, 8, bytes.length);


        data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
        data[29] = 0x5a;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 电机解锁
     */
    public static void sendNavUnlock() {
        // Bytes 4 and 7 keep the array default of 0, giving the same header as the other
        // single-command packets.
        byte[] data = new byte[30];
        data[0] = (byte) 0xA5;
        data[1] = (byte) (data.length);
        data[2] = (byte) 34;
        data[3] = (byte) 24;
        data[5] = (byte) 1;
        data[6] = (byte) 1;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_UNLOCK;
        byte[] bytes = FSDataUtil.convertPointDataByLS(navPointData);
        System.arraycopy(bytes, 0, data, 8, bytes.length);

        // Looping over bytes 2 to 27 gives the same check byte as the long XOR expression in the
        // other senders.
        for (int i = 2; i < 28; i++) {
            data[28] ^= data[i];
        }
        data[29] = 0x5a;
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 降落
     */
    public static void sendNavLand() {
        // Landing is NAV_ALTITUDE with Altitudel 0.
        byte[] data = new byte[30];
        data[0]=(byte) 0xA5;
        data[1]=(byte) (data.length);
        data[2]= (byte) 34;
        data[3]=(byte) 24;
        data[4] =(byte) 0;
        data[5] = (byte) 1;
        data[6] = (byte) (1);
        data[7] = 0x00;

        FSNavDataInfoByLS navPointData = new FSNavDataInfoByLS();
        navPointData.NavType = NAV_ALTITUDE;
        navPointData.Altitudel = 0;
        byte [] bytes = FSDataUtil.convertPointDataByLS(navPointData);

        System.arraycopy(bytes, 0, data, 8, bytes.length);

        data[28] = (byte) (data[2]^data[3]^data[4] ^data[5] ^  data[6] ^ data[7] ^data[8] ^data[9] ^
                data[10]^data[11] ^ data[12] ^data[13] ^ data[14]^data[15]^data[16] ^data[17] ^data[18] ^
                data[19] ^ data[20]^data[21]^data[22] ^data[23]^data[24]^data[25] ^ data[26] ^data[27]^data[28]);
        data[29] = 0x5a;

        DroneApplication.getInstance().sendUdpToDevice(data);
    }
}
