/*
 * Drives a polling loop that notices when a firmware version appears or changes, then asks whether
 * a relay is supported and, if so, which relay versions it runs. start schedules poll every 300 ms
 * on a Handler. poll reads the shared PlayInfo.firmwareVer, moves between three states and sends
 * queries through RelayController. Replies reach parseRelaySupport and parseRelayVersion through
 * MessageDispatcher; they only fill the cached fields, and the next poll reads those fields and
 * reports to the single listener. poll always returns true, so once started the loop is not ended
 * by poll.
 */
package app.protocol.relay;

import android.os.Handler;
import android.text.TextUtils;

import app.flight.log.FlightLog;
import app.protocol.control.RelayController;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.util.Locale;

/**
 * 中继状态机。
 * 管理中继支持检测和版本查询的状态流转。
 */
public class RelayStateMachine {

    private static RelayStateMachine instance;

    /** 状态枚举 */
    enum RelayState {
        /** Wi-Fi 已连接，准备查询 */
        WIFI_CONNECTED,
        /** 正在查询中继支持 */
        SUPPORT_RELAY,
        /** 已知支持中继，正在查询中继版本 */
        RELAY_VERSION
    }

    /**
     * 中继状态变化监听器。
     */
    public interface RelayListener {
        /** 中继支持查询结果 */
        void onRelaySupport(boolean supported);
        /** 中继版本信息 */
        void onRelayVersion(String appVersion, String firmVersion);
        /** 首次获取到固件版本 */
        void onFirmwareVersion(String firmwareVer);
        /** 固件版本变化 */
        void onFirmwareChanged();
        /** 轮询 20 次后仍未获取到固件版本 */
        void onConnected();
        /** 开始轮询时状态重置 */
        void onReset();
    }

    private RelayState state = RelayState.WIFI_CONNECTED;
    /**
     * The firmware version seen on the previous poll; empty means none has been seen yet.
     */
    private String lastFirmwareVer = "";
    /**
     * Counts polls after start or reset and stops at 21, so the 20-poll notice fires at most once
     * per count.
     */
    private long elapsedTicks = 0;

    /** 轮询无响应计数 */
    private int wifiTicks = 0;
    /**
     * Counts polls spent in RELAY_VERSION, as wifiTicks does for SUPPORT_RELAY.
     */
    private int relayTicks = 0;

    /** 当前查询结果缓存 */
    private boolean relaySupported = false;
    private String relayAppVer = "";
    private String relayFirmVer = "";

    private RelayListener listener;

    /** 轮询间隔（ms） */
    private static final long POLL_INTERVAL_MS = 300;

    /**
     * Handler() binds to the Looper of the thread that first calls getInstance, and every poll
     * runs there.
     */
    private final Handler handler = new Handler();

    private RelayStateMachine() {}

    public static RelayStateMachine getInstance() {
        if (instance == null) {
            instance = new RelayStateMachine();
        }
        return instance;
    }

    public void setListener(RelayListener listener) {
        this.listener = listener;
    }

    /** Drops the listener if it is still the given one; a newer screen may have set its own. */
    public void removeListener(RelayListener listener) {
        // Compared by identity, so only the same listener object is removed.
        if (this.listener == listener) this.listener = null;
    }

    /**
     * 设置状态为初始态，清零计数器，开始轮询。
     * A version already known is reported again, as the first, to the listener set since.
     */
    public void start() {
        // The wifiTicks and relayTicks counters and the cached replies are not cleared here; reset
        // clears them when the first version is seen.
        state = RelayState.WIFI_CONNECTED;
        elapsedTicks = 0;
        lastFirmwareVer = "";
        startPolling();
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * 轮询任务。约 300ms 执行一次。
     */
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting only after poll returns keeps the polls 300 ms apart after each one ends.
            if (poll()) {
                // 继续下一轮轮询
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    /**
     * 执行一轮状态轮询。
     *
     * @return true 表示继续轮询，false 表示已停止
     */
    private boolean poll() {
        // 轮询 20 次仍无固件版本时通知
        if (elapsedTicks == 20 && TextUtils.isEmpty(PlayInfo.firmwareVer)) {
            // Checked before the increment, this fires on the 21st poll after start or reset,
            // about 21 × 300 = 6.3 s, if no version has arrived by then.
            if (listener != null) {
                listener.onConnected();
            }
        }
        if (elapsedTicks <= 20) {
            elapsedTicks++;
        }

        // 首次获取到固件版本
        if (TextUtils.isEmpty(lastFirmwareVer) && !TextUtils.isEmpty(PlayInfo.firmwareVer)) {
            // The first non-empty version is the only way into SUPPORT_RELAY, so the relay queries
            // restart only after start or after the version has gone empty and come back.
            reset();
            state = RelayState.SUPPORT_RELAY;
            if (listener != null) {
                listener.onFirmwareVersion(PlayInfo.firmwareVer);
            }
        }

        // 固件版本变化
        if (!TextUtils.isEmpty(lastFirmwareVer) && !lastFirmwareVer.equals(PlayInfo.firmwareVer)) {
            // Handles a change from one non-empty version to another or to empty. This branch and
            // the one above cannot both fire in one poll, because one needs lastFirmwareVer empty
            // and the other needs it non-empty.
            reset();
            if (listener != null) {
                listener.onFirmwareChanged();
            }
        }
        // Recording the version on every poll makes each appearance or change trigger its branch
        // only once.
        lastFirmwareVer = PlayInfo.firmwareVer;

        // 状态流转
        switch (state) {
            case WIFI_CONNECTED:
                // 等待连接
                break;

            case SUPPORT_RELAY:
                // 超过 20 次仍无结果则回到初始态
                if (wifiTicks >= 20) {
                    // After 20 polls in SUPPORT_RELAY, about 6 s, the state falls back to waiting.
                    // The check below still runs in the same poll, so a reply that arrives late is
                    // still honoured.
                    wifiTicks = 0;
                    state = RelayState.WIFI_CONNECTED;
                }
                // onRelaySupport is only ever called with true; a "not supported" reply just lets
                // the retries run out. Until then stopFocus is sent again on every poll.
                if (relaySupported) {
                    wifiTicks = 0;
                    state = RelayState.RELAY_VERSION;
                    if (listener != null) {
                        listener.onRelaySupport(relaySupported);
                    }
                } else {
                    RelayController.getInstance().stopFocus();
                }
                wifiTicks++;
                break;

            case RELAY_VERSION:
                // 超过 20 次仍无结果则回到初始态
                if (relayTicks >= 20) {
                    relayTicks = 0;
                    state = RelayState.WIFI_CONNECTED;
                }
                // Both version strings must be filled before they are reported. Returning to
                // WIFI_CONNECTED afterwards stops the queries until the next first-version event.
                if (!(TextUtils.isEmpty(relayAppVer) || TextUtils.isEmpty(relayFirmVer))) {
                    relayTicks = 0;
                    state = RelayState.WIFI_CONNECTED;
                    if (listener != null) {
                        listener.onRelayVersion(relayAppVer, relayFirmVer);
                    }
                } else {
                    RelayController.getInstance().queryRelayState();
                }
                relayTicks++;
                break;
        }

        return true; // 继续轮询
    }

    /**
     * 重置状态机。
     */
    private void reset() {
        // state and lastFirmwareVer are left alone, so a version change keeps the current phase
        // and only restarts its counters and cached answers.
        elapsedTicks = 0;
        wifiTicks = 0;
        relayTicks = 0;
        relaySupported = false;
        relayAppVer = "";
        relayFirmVer = "";
    }

    private void startPolling() {
        // Removing the pending poll first keeps only one chain running, even when start is called
        // repeatedly.
        stopPolling();
        handler.postDelayed(pollingRunnable, POLL_INTERVAL_MS);
    }

    private void stopPolling() {
        handler.removeCallbacks(pollingRunnable);
    }

    // ===== 协议响应处理 =====

    /**
     * 处理中继支持查询响应。
     *
     * @param data 完整帧数据
     */
    public void parseRelaySupport(byte[] data) {
        if (data.length >= 6) {
            // A frame shorter than six bytes is ignored. Only the value 0x01 at index 5 counts as
            // supported; any other value sets false.
            relaySupported = data[5] == 0x01;
            FlightLog.logSeparator("是否支持中继:" + relaySupported);
            LogUtils.debugMulti("是否支持中继",relaySupported);
        }
    }

    /**
     * 处理中继版本查询响应。
     *
     * @param data 完整帧数据
     */
    public void parseRelayVersion(byte[] data) {
        if (data.length >= 10) {
            // Bytes 4 to 6 and 7 to 9 are read as unsigned, so 0x01 0x02 0xFF becomes "1.2.255".
            // Locale.US keeps the digits ASCII.
            relayAppVer = String.format(Locale.US, "%d.%d.%d", ByteUtils.toUnsignedInt(data[4]), ByteUtils.toUnsignedInt(data[5]), ByteUtils.toUnsignedInt(data[6]));
            relayFirmVer = String.format(Locale.US, "%d.%d.%d", ByteUtils.toUnsignedInt(data[7]), ByteUtils.toUnsignedInt(data[8]), ByteUtils.toUnsignedInt(data[9]));
            String message = String.format("中继版本 应用：%s 固件：%s", relayAppVer, relayFirmVer);
            LogUtils.info(message);
            FlightLog.logSeparator(message);
        }
    }
}
