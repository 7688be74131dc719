/*
 * Singleton wrapper that sends relay-related commands through DroneApplication. Of its methods,
 * only queryRelayState chooses a route: the USB accessory link when it is connected, otherwise UDP
 * to port 8086. Every other method goes through sendUdpToDevice. On each poll while it waits for
 * answers, RelayStateMachine calls stopFocus and queryRelayState.
 */
package app.protocol.control;

import app.control.DroneApplication;
import app.stream.route.UsbAccessoryLink;

/**
 * 中继控制器。
 * 封装中继相关的指令发送，单例模式。
 */
public class RelayController {

    private static RelayController instance;

    private RelayController() {}

    public static RelayController getInstance() {
        if (instance == null) {
            instance = new RelayController();
        }
        return instance;
    }

    /**
     * 停止中继相关操作。
     */
    public void stopAll() {
        DroneApplication.getInstance().sendUdpToDevice(new byte[]{});
    }

    /**
     * 查询中继状态。
     * USB 连接时经 UsbAccessoryLink 发送，否则发往端口 8086。
     */
    public void queryRelayState() {
        byte[] data = {};
        // The link state is checked at each call, so the route follows whichever link is up when
        // the query is sent.
        if (UsbAccessoryLink.getInstance().isConnected()) {
            UsbAccessoryLink.getInstance().sendExtraData(data);
        } else {
            DroneApplication.getInstance().sendUdp("", 8086, data);
        }
    }

    /**
     * 停止对焦操作。
     */
    public void stopFocus() {
        DroneApplication.getInstance().sendUdpToDevice(new byte[]{});
    }

    /**
     * 停止变焦操作。
     */
    public void stopZoomRelay() {
        DroneApplication.getInstance().sendUdpToDevice(new byte[]{});
    }

    /**
     * 设置中继工作模式。
     *
     * @param mode 模式值
     */
    public void setRelayMode(int mode) {
        byte[] data = {};
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 设置中继电平。
     *
     * @param level 电平值
     */
    public void setRelayLevel(int level) {
        byte[] data = {};
        DroneApplication.getInstance().sendUdpToDevice(data);
    }
}
