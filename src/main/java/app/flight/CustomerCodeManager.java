/*
 * Keeps one shared instance that asks the connected drone for its customer code or
 * flight-controller version and caches the answer. A request method sets the attempt limit and the
 * state, then a Handler task resends the request for the current protocol every 500 ms.
 * onPacketReceived parses incoming frames by protocol and frame length, stores the values, sets
 * state back to IDLE, stops the task and notifies the single listener. The protocol must be set
 * before a request, since both sending and parsing switch on it. The model-check classes read the
 * cached codes through the getters and the comparison helpers.
 */
package app.flight;

import android.os.Handler;
import android.text.TextUtils;

import app.command.lg.SettingSender;
import app.flight.log.FlightLog;
import app.control.DroneApplication;
import app.rx.RxScheduler;
import protocol.ProtocolType;
import vison.protocol.frame.Frame;

import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.macrochip.sdk.FSDataUtil;

/**
 * 客户码管理器
 * <p>
 * 负责客户码的请求的发送辅助
 */
public class CustomerCodeManager {
    /**
     * Created lazily on the first getInstance call; every getter and check in the model-check
     * classes reads this one instance.
     */
    private static CustomerCodeManager instance;
    /**
     * Shared by every request: requestCode sets it to 30 and requestVersion sets it to 8 before
     * polling starts, so the failure limit follows the most recent request.
     */
    private static int maxAttempts = 8;
    /**
     * Counts pollTask runs since the last start or stop; stopPolling resets it to 0.
     */
    private int attempt = 0;
    private ProtocolType protocol = ProtocolType.NONE;
    /**
     * Stays non-IDLE from a request until success or failure. For LAN_GUANG it also picks which
     * request pollAttempt sends.
     */
    private State state = State.IDLE; // 作用是判断是否在请求客户码命令
    private int primaryCode = 0; // 主客户码
    private int secondaryCode = 0; // 次客户码
    /**
     * Empty until a LI_HUANG reply with at least 8 payload bytes is parsed.
     */
    private String liHuangCode = "";
    private String lanGuangCode = ""; // 蓝光/黑飞客户码
    /**
     * This and heiFeiHardware stay empty until a 254-length LAN_GUANG frame fills both.
     */
    private String heiFeiVersion = "";
    private String heiFeiHardware = "";
    /**
     * Stays 0 until a 13-length FEI_SHA reply is parsed.
     */
    private long feiShaCode = 0; // 飞沙客户码

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, so
     * pollTask runs on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Each run counts one attempt and reschedules itself 500 ms later while pollAttempt returns
     * true. With maxAttempts 8, requests go out on attempts 1 to 7, and attempt 8 reports failure
     * about 4 s after the request.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            attempt++;
            if (pollAttempt(attempt)) {
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * 私有构造函数，防止外部实例化
     */
    private CustomerCodeManager() {
    }

    /**
     * 获取单例实例
     *
     * @return 返回CustomerCodeManager的实例
     */
    public static CustomerCodeManager getInstance() {
        if (instance == null) {
            instance = new CustomerCodeManager();
        }
        return instance;
    }

    /**
     * 发送客户码请求
     * 此方法用于构造并发送客户码的请求数据包
     * 数据包的格式为：0xFF 0xFD 0x04 0x04 0xFF 0xFF 校验和
     */
    private void sendVisonCodeRequest() {
        FlightLog.logSeparator("发送读取星河客户码请求");
        byte[] data = new byte[7];
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xFD;
        data[2] = (byte) 0x04;
        data[3] = (byte) 0x04;
        data[4] = (byte) 0xFF;
        data[5] = (byte) 0xFF;
        // XOR of bytes 2 to 5, leaving out header bytes 0 and 1; here 0x04^0x04^0xFF^0xFF gives
        // 0x00.
        data[6] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5]);
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 开始轮询请求客户码，重复发送直到收到回复或达到最大尝试次数。
     */
    private void startPolling() {
        // Clearing first resets the count and keeps a second chain of pollTask from running
        // alongside an earlier one.
        stopPolling();
        // The first request goes out after 500 ms rather than at once, so the state that the
        // caller sets right after this call is in place before pollAttempt reads it.
        handler.postDelayed(pollTask, 500);
    }

    /**
     * 停止轮询
     * 该方法用于停止客户代码管理器中的轮询机制
     * 它通过设置尝试次数为0并移除回调任务来实现这一点
     */
    private void stopPolling() {
        attempt = 0;
        handler.removeCallbacks(pollTask);
    }

    /**
     * 回调接口，用于监听客户代码操作的结果和状态
     */
    public interface Listener {
        void onSuccess();

        void onFailed(State currentState);

        void onRequestSent(State nextState);

        void onAttempt(int attemptNumber);
    }

    /**
     * 枚举类型，定义客户代码的请求状态
     */
    public enum State {
        IDLE,
        REQUEST_CODE,
        REQUEST_VERSION
    }

    /**
     * 从字节数组中读取指定长度的ASCII字符串
     *
     * @param data   数据源字节数组
     * @param start  读取的起始位置
     * @param length 读取的字节长度
     * @return 从字节数组中读取的ASCII字符串
     */
    private String readAscii(byte[] data, int start, int length) {
        byte[] segment = new byte[length];
        // System.arraycopy throws IndexOutOfBoundsException if start + length runs past the end of
        // data. The String constructor decodes with the platform default charset.
        System.arraycopy(data, start, segment, 0, length);
        return new String(segment);
    }

    /**
     * 尝试进行一次轮询请求
     * <p>
     * 此方法根据当前的协议类型发送对应的请求，并在达到最大尝试次数时停止轮询
     *
     * @param currentAttempt 当前尝试次数
     * @return 是否应继续轮询
     */
    private boolean pollAttempt(int currentAttempt) {
        // 检查是否达到最大尝试次数
        if (currentAttempt >= maxAttempts) {
            // Failure is reported while state is still set, so the listener learns whether the
            // code request or the version request ran out. Only then is state cleared and polling
            // stopped.
            if (listener != null) listener.onFailed(state);
            state = State.IDLE;
            stopPolling();
            return false;
        }

        // 通知尝试次数
        if (listener != null) listener.onAttempt(currentAttempt);

        // 根据协议类型发送不同的请求
        switch (protocol) {
            case VISON:
                sendVisonCodeRequest();
                break;
            case LAN_GUANG:
                // One protocol serves two requests, so state decides between the customer-code
                // request and the version request.
                if (state == State.REQUEST_CODE) {
                    sendLanGuangRequest();
                } else if (state == State.REQUEST_VERSION) {
                    sendHeiFeiVersionRequest();
                }
                break;
            case LI_HUANG:
                sendLiHuangRequest();
                break;
            case FEI_SHA:
                sendFeiShaRequest();
                break;
            // NONE sends nothing, yet attempts still count and pollAttempt still returns true, so
            // the request ends in onFailed once maxAttempts is reached.
            case NONE:
            default:
                break;
        }
        return true;
    }

    /**
     * 发送飞沙客户码请求
     */
    private void sendFeiShaRequest() {
        FlightLog.logSeparator("发送读取飞沙客户码请求");
        byte[] data = new byte[6];

        // Fixed 6-byte frame with no computed checksum.
        data[0] = (byte) 0xA5;
        data[1] = (byte) 0x06;
        data[2] = (byte) 0x0D;
        data[3] = (byte) 0x02;
        data[4] = (byte) 0x0F;
        data[5] = (byte) 0x5A;

        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 发送黑飞飞控版本号请求
     * <p>
     * 最后一个字节为第1到第32个字节的异或校验
     */
    private void sendHeiFeiVersionRequest() {
        FlightLog.logSeparator("发送读取黑飞飞控版本信息请求");
        byte[] data = new byte[34];
        // i fills bytes 0 to 32; byte 33 keeps the 0 from allocation so the loop below can XOR
        // into it.
        int i = 0;
        data[i++] = (byte) 0x68;
        data[i++] = (byte) 0x7E;
        data[i++] = (byte) 0x1E;
        data[i++] = (byte) 0x48;
        data[i++] = (byte) 0x46;
        data[i++] = (byte) 0x2D;  //-
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x2D;  //-
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x58;
        data[i++] = (byte) 0x30;  //0
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x2e;  //.
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x2e;  //.
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x30;
        data[i++] = (byte) 0x00;
        data[i++] = (byte) 0x00;
        data[i++] = (byte) 0x00;
        data[i++] = (byte) 0x00;
        data[i++] = (byte) 0x00;
        data[i++] = (byte) 0x00;
        // Starts at index 1, leaving out header byte 0, and stops before the checksum byte, so the
        // XOR covers bytes 1 to 32.
        for (int k = 1; k < data.length - 1; k++) {
            data[data.length - 1] ^= data[k];
        }
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * 发送蓝光客户码请求
     * 此方法用于发送读取蓝光客户码的请求
     */
    private void sendLanGuangRequest() {
        // For drone43 nothing is sent, so polling ends in onFailed unless a matching frame arrives
        // anyway.
        if (DroneApplication.droneType == DroneEnum.drone43)
            return;
        FlightLog.logSeparator("发送读取蓝光/黑飞客户码请求");
        SettingBean settingBean = new SettingBean();
        settingBean.setBeginner(true);
        settingBean.setDistance(2000);
        settingBean.setHeight(1000);
        // The request goes out as a settings write on an IO-to-main scheduler. Only height 1000
        // and distance 2000 reach SettingSender; setBeginner on the bean does not affect what is
        // sent.
        SettingSender settingSender = (new SettingSender(settingBean.getHeight(), settingBean.getDistance()));
        RxScheduler.getInstance().ioToMain(settingSender).subscribe();
    }

    /**
     * 发送立煌客户码请求
     */
    private void sendLiHuangRequest() {
        FlightLog.logSeparator("发送读取立煌客户码请求");
        byte[] data = new byte[7];
        data[0] = (byte) 0x5A;
        data[1] = (byte) 0x56;
        data[2] = (byte) 0x02;
        data[3] = (byte) 0x04;
        data[4] = (byte) 0x01;
        data[5] = (byte) 0x07;
        // Same XOR rule as the VISON frame, over bytes 2 to 5: 0x02^0x04^0x01^0x07 gives 0x00.
        data[6] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5]);
        DroneApplication.getInstance().sendUdpToDevice(data);
    }

    /**
     * Set this before requestCode or requestVersion. Changing it during a request also changes
     * which frames onPacketReceived accepts.
     */
    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    /**
     * Only one listener is held; setListener replaces any earlier one.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Drops the listener if it is still the given one; a newer screen may have set its own. */
    public void removeListener(Listener listener) {
        if (this.listener == listener) this.listener = null;
    }

    /**
     * 获取主客户码
     *
     * @return 返回主客户码，类型为整型
     */
    public int getPrimaryCode() {
        return primaryCode;
    }

    /**
     * 获取次客户码
     *
     * @return 返回次客户码，类型为整型
     */
    public int getSecondaryCode() {
        return secondaryCode;
    }

    public String getLiHuangCode() {
        return liHuangCode;
    }

    public String getHeiFeiVersion() {
        return heiFeiVersion;
    }

    public String getHeiFeiHardware() {
        return heiFeiHardware;
    }

    public String getLanGuangCode() {
        return lanGuangCode;
    }

    public long getFeiShaCode() {
        return feiShaCode;
    }

    public boolean isFeiShaCode(long code) {
        return code == getFeiShaCode();
    }

    public boolean isLanGuangCode(String code) {
        // Throws NullPointerException for a null code. It returns false for every code until a
        // 138-length LAN_GUANG reply is parsed, because the cached value starts empty.
        return code.equals(getLanGuangCode());
    }

    public boolean hasHeiFeiInfo() {
        // True after any 254-length LAN_GUANG frame, since readAscii returns non-empty strings for
        // 12 bytes.
        return !TextUtils.isEmpty(getHeiFeiVersion()) && !TextUtils.isEmpty(getHeiFeiHardware());
    }

    public boolean isLiHuangCode(String code) {
        return code.equals(getLiHuangCode());
    }

    public boolean isSecondaryCode(int code) {
        return code == getSecondaryCode();
    }

    public boolean isPrimaryCode(int code) {
        return code == getPrimaryCode();
    }

    /**
     * 处理接收到的帧
     * <p>
     * 按当前协议解析客户码或版本信息，成功后重置状态、停止轮询并通知监听器
     *
     * @param frame 接收到的帧
     */
    public void onPacketReceived(Frame frame) {
        // Frames that arrive while no request is outstanding are dropped, including late replies
        // after onFailed.
        if (state == State.IDLE)
            return;
        switch (protocol) {
            case VISON:
                // Only 6-length frames count. The first payload byte is skipped and the next
                // becomes the primary code; the secondary is read only when at least two bytes
                // remain, and otherwise it keeps its earlier value.
                if (frame.length == 6) {
                    frame.payload.skipByte();
                    primaryCode = frame.payload.readByte();
                    if (frame.payload.remaining() >= 2)
                        secondaryCode = frame.payload.readByte();
                    LogUtils.debugMulti("星河客户码", primaryCode, secondaryCode);
                    state = State.IDLE;
                    stopPolling();
                    if (listener != null)
                        listener.onSuccess();
                }
                break;
            case LAN_GUANG:
                // The branch is chosen by frame length, not by state. A 138-length frame carries
                // the 8-character code at payload offset 0; a 254-length frame carries the version
                // at offset 0 and the hardware at offset 12, each 12 bytes. Frames of other
                // lengths are ignored and polling goes on.
                if (frame.length == 138) {
                    LogUtils.debug(ByteUtils.bytesToHex(frame.payload.toByteArray()));
                    lanGuangCode = readAscii(frame.payload.toByteArray(), 0, 8 /* cust code */);
                    LogUtils.debugMulti("蓝光/黑飞客户码", lanGuangCode);
                    state = State.IDLE;
                    stopPolling();
                    if (listener != null)
                        listener.onSuccess();
                } else if (frame.length == 254) {
                    heiFeiVersion = readAscii(frame.payload.toByteArray(), 0, 12);
                    heiFeiHardware = readAscii(frame.payload.toByteArray(), 12, 12);
                    LogUtils.debugMulti("黑飞飞控版本号", lanGuangCode, heiFeiVersion, heiFeiHardware);
                    FlightLog.logBlackBoxVersion(heiFeiVersion, heiFeiHardware);
                    state = State.IDLE;
                    stopPolling();
                    if (listener != null)
                        listener.onSuccess();
                }
                break;
            case LI_HUANG:
                // Requires both length 9 and at least 8 remaining payload bytes, since readAscii
                // copies 8 bytes from offset 0.
                if (frame.length == 9) {
                    if (frame.payload.remaining() >= 8) {
                        liHuangCode = readAscii(frame.payload.toByteArray(), 0, 8);
                        LogUtils.debugMulti("立煌客户码", liHuangCode);
                        state = State.IDLE;
                        stopPolling();
                        if (listener != null)
                            listener.onSuccess();
                    }
                }
                break;
            case FEI_SHA:
                if (frame.length == 13) {
                    // Only the SysId field of the parsed device info is kept.
                    feiShaCode = FSDataUtil.convertDeviceInfo(frame.payload.toByteArray()).SysId;
                    LogUtils.debugMulti("飞鲨客户码", feiShaCode);
                    state = State.IDLE;
                    stopPolling();
                    if (listener != null)
                        listener.onSuccess();
                }
                break;
        }
    }

    /**
     * 请求客户代码
     * <p>
     * 此方法设置请求的最大尝试次数，开始轮询客户代码请求，并通知监听器请求已发送
     * 它还会记录请求的协议信息
     */
    public void requestCode() {
        // With 30, up to 29 requests go out, one every 500 ms, and onFailed fires about 15 s after
        // the call.
        maxAttempts = 30; // 最大尝试次数
        startPolling();
        // Setting state after startPolling still works because the first pollTask run is delayed
        // 500 ms.
        state = State.REQUEST_CODE;
        if (listener != null)
            listener.onRequestSent(state);
        LogUtils.debug(protocol);
    }

    /**
     * 请求版本信息
     * <p>
     * 此方法设置最大尝试次数，开始轮询，更新状态，并通知监听器请求已发送
     */
    public void requestVersion() {
        // Version requests get 7 sends before failure, about 4 s after the call.
        maxAttempts = 8; // 最大尝试次数
        startPolling();
        state = State.REQUEST_VERSION;
        if (listener != null)
            listener.onRequestSent(state);
        LogUtils.debug(protocol);
    }

}
