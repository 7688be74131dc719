/*
 * Tracks a device firmware update by turning text status messages into listener callbacks. A
 * caller first marks the update as started with startUpdate and then passes each incoming message
 * to onMessage. Messages are ignored outside that window, and a finish or no-firmware message
 * closes it again. The singleton holds the flag and one listener that all callers share.
 */
package app.firmware;

/**
 * 固件更新监听器。
 * 监控设备回传的固件更新状态消息。
 */
public class FirmwareUpdateMonitor {

    private static FirmwareUpdateMonitor instance;

    private boolean updating = false;
    private UpdateListener listener;

    private FirmwareUpdateMonitor() {}

    public static FirmwareUpdateMonitor getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdateMonitor();
        }
        return instance;
    }

    /**
     * 设置更新状态监听器。
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 标记开始更新流程。
     */
    public void startUpdate() {
        updating = true;
    }

    /**
     * 处理设备回传的消息。
     * 仅在更新流程中处理回传消息。
     *
     * @param data 消息字节数组
     */
    public void onMessage(byte[] data) {
        // Until startUpdate has set the flag, every message is dropped, including a stray "update
        // finished".
        if (!updating) return;

        // The bytes are decoded with the platform default charset and compared as a whole,
        // trailing newline included. A message split across two reads, or one that carries extra
        // bytes, matches no case and is ignored.
        switch (new String(data)) {
            case "begin update\n":
                if (listener != null) {
                    listener.onBeginUpdate();
                }
                break;
            case "update finished\n":
                if (listener != null) {
                    listener.onUpdateFinished();
                }
                // Clearing the flag means another startUpdate is needed before further messages
                // count; "begin update" leaves it set.
                updating = false;
                break;
            case "No firmware\n":
                if (listener != null) {
                    listener.onNoFirmware();
                }
                updating = false;
                break;
        }
    }

    /**
     * 更新状态监听接口。
     */
    public interface UpdateListener {
        /** 开始更新 */
        void onBeginUpdate();
        /** 更新完成 */
        void onUpdateFinished();
        /** 无固件可更新 */
        void onNoFirmware();
    }
}
