/*
 * Sends a short, fixed run of heartbeat frames to the device through an Android Handler.
 * startIfIdle posts the first tick one second later, and each tick sends a frame and reposts
 * itself until eight have gone out. tickCount is never reset, so after one run startIfIdle does
 * nothing for the life of the singleton.
 */
package app.protocol.relay;

import android.os.Handler;

import app.control.DroneApplication;

/**
 * 中继心跳定时器。
 * 每秒发送 1 次心跳数据包，发送 8 次后停止。
 */
public class HeartbeatTimer {

    private static HeartbeatTimer instance;

    /** 当前滴答计数 */
    private int tickCount = 0;

    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, and tickTask runs
     * on that thread.
     */
    private final Handler handler = new Handler();

    private HeartbeatTimer() {}

    public static HeartbeatTimer getInstance() {
        if (instance == null) {
            instance = new HeartbeatTimer();
        }
        return instance;
    }

    /**
     * 每秒触发一次，发送心跳包，最多 8 次后停止。
     */
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // The post-increment compares the old value, so runs with counts 0 to 7 send a frame
            // and the ninth run sees 8 and stops. That makes eight frames about one second apart,
            // with tickCount ending at 9.
            if (tickCount++ < 8) {
                sendHeartbeatFrame();
                handler.postDelayed(this, 1000);
            } else {
                stopTicking();
            }
        }
    };

    /**
     * 发送一帧心跳数据到设备。
     * 帧头之后的数据均为 0。
     */
    private void sendHeartbeatFrame() {
        // Bytes 4 to 17 are all zero, so the XOR checksum in byte 18 works out to 0x10 ^ 0x00 =
        // 0x10.
        byte[] data = new byte[19];
        data[0] = (byte) 0xff;
        data[1] = (byte) 0xfd;
        data[2] = 0x10;
        data[3] = 0x00;
        data[4] = 0;
        data[5] = 0;
        data[6] = 0;
        data[7] = 0;
        data[8] = 0;
        data[9] = 0;
        data[10] = 0;
        data[11] = 0;
        data[12] = 0;
        data[13] = 0;
        data[14] = 0;
        data[15] = 0;
        data[16] = 0;
        data[17] = 0;
        // 校验位：从 data[2] 到 data[17] 异或
        data[18] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5]
                ^ data[6] ^ data[7] ^ data[8] ^ data[9]
                ^ data[10] ^ data[11] ^ data[12] ^ data[13]
                ^ data[14] ^ data[15] ^ data[16] ^ data[17]);
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 开始滴答。先移除已排队的任务，再延迟 1 秒开始。
     */
    private void startTicking() {
        // Removing any pending tick first keeps only one chain scheduled.
        stopTicking();
        handler.postDelayed(tickTask, 1000);
    }

    /**
     * 停止滴答。
     */
    private void stopTicking() {
        handler.removeCallbacks(tickTask);
    }

    /**
     * 如果尚未开始过滴答则开始。
     */
    public void startIfIdle() {
        // tickCount stays 0 until the first tick runs, so a second call within that first second
        // reposts the tick instead of adding a second chain.
        if (tickCount == 0) {
            startTicking();
        }
    }
}
