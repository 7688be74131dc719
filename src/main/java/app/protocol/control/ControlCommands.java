/*
 * Static helpers that build small control packets and send them through DroneApplication. Callers
 * set the shared static pan and tilt fields before sendSettings packs them into one frame.
 * sendMode chooses its frame and its send method from the protocol that ProtocolManager reports.
 */
package app.protocol.control;

import app.control.DroneApplication;
import protocol.ProtocolManager;
import com.valdelix.baselibrary.utils.LogUtils;

/**
 * 控制命令发送工具类。
 */
public class ControlCommands {

    /** 水平方向值，默认 128 */
    public static int panValue = 128;

    /** 垂直方向值，默认 128 */
    public static int tiltValue = 128;

    /** 变焦等级，默认 5 */
    public static int zoomLevel = 5;

    /** 停止云台水平方向移动 */
    public static void stopPan() {
        DroneApplication.getInstance().sendUdpToDevice(new byte[]{});
    }

    /** 停止云台垂直方向移动 */
    public static void stopTilt() {
        DroneApplication.getInstance().sendUdpToDevice(new byte[]{});
    }

    /** 停止变焦 */
    public static void stopZoom() {
        DroneApplication.getInstance().sendUdpToDevice(new byte[]{});
    }

    /**
     * 发送模式指令。
     * <p>
     * 该协议下：0x68 0x07 0x01 mode 校验（5 字节）。
     * 其他协议：发空数据包。
     *
     * @param mode 模式值
     */
    public static void sendMode(int mode) {
        if (ProtocolManager.getInstance().isLanGuang()) {
            byte[] data = new byte[5];
            data[0] = 0x68;
            data[1] = 0x07;
            data[2] = 0x01;
            // Only the low 8 bits of mode are kept.
            data[3] = (byte) mode;
            // The checksum is the XOR of bytes 1 to 3 and leaves out the 0x68 header: for mode 2
            // it is 0x07 ^ 0x01 ^ 0x02 = 0x04.
            data[4] = (byte) (data[1] ^ data[2] ^ data[3]);
            DroneApplication.getInstance().sendData(data);
        } else {
            byte[] data = {};
            DroneApplication.getInstance().sendUdpToDevice(data);
        }
    }

    /**
     * 发送当前水平与垂直方向值到设备。
     * <p>
     * 格式：0xFF 0x53 0x54 0x0C panValue tiltValue
     */
    public static void sendSettings() {
        byte[] data = new byte[6];
        data[0] = (byte) 0xFF;
        data[1] = 0x53;
        data[2] = 0x54;
        data[3] = 0x0C;
        // The cast keeps the low 8 bits, so 256 wraps to 0; the default 128 goes out as 0x80.
        data[4] = (byte) panValue;
        data[5] = (byte) tiltValue;
        LogUtils.infoMulti(panValue, tiltValue);
        DroneApplication.getInstance().sendUdpToDevice(data);
    }
}
