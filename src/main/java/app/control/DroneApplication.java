/*
 * Acts as the process-wide hub that finds a connected camera board, records its settings in the
 * static PlayInfo fields and starts the links the rest of the app uses to talk to it. onCreate
 * opens the log, starts listening for UDP on port 8081 and registers receivers for Wi-Fi state,
 * USB state and USB permission broadcasts. Replies from the TCP, UDP and USB links arrive as
 * messages on mainHandler, which passes them to handleDeviceData or handleStatusMessage. Once a
 * board is identified, those handlers reconnect TCP to the gateway on port 8888 and start the init
 * and config polling runnables, and they report events to eventListener as numeric codes. Every
 * runnable posts to mainHandler, so the retry counters and flags they share are only changed on
 * that handler's looper.
 */
package app.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.MacAddress;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import app.callback.ActivityTracker;
import app.callback.DataCallback;
import app.camera.control.CommandSender;
import app.camera.control.CountryUploader;
import app.drone.core.decode.VideoDecoder;
import app.log.LogRotation;
import app.log.Logger;
import app.net.udp.StreamManager;
import app.net.udp.TcpSocket;
import app.net.udp.UdpReceiver;
import app.net.udp.UdpTransfer;
import app.net.udp.WifiNetworkBinder;
import app.net.listener.DebugLogger;
import app.cache.FrameCache;
import thumb.RemoteFileSearch;
import app.stream.route.UsbAccessoryLink;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.CrashHandler;
import com.valdelix.baselibrary.utils.FirmwareUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 封装了一些通用的功能
 */
public class DroneApplication extends Application {

    /**
     * Set in onCreate and never cleared, so getInstance returns null only for code that runs
     * before onCreate.
     */
    public static DroneApplication instance;
    /**
     * Empty until createSaveDirectory runs; after that it is an absolute DCIM path ending in "/".
     */
    public static String saveDirectory = "";
    /**
     * Filled by refreshDeviceInfo with the surrounding quotes removed, and matched against scan
     * results when the app tries to find the same network again after Wi-Fi is lost.
     */
    public static String wifiSsid;
    /**
     * Lets the network broadcast act only on a change: connect setup runs when this is false, and
     * disconnect cleanup runs when it is true.
     */
    public static boolean wifiConnected = false;
    /**
     * Dotted-quad form of the DHCP gateway, set in onWifiConnected; restartTcp uses it as the TCP
     * host. It stays null until Wi-Fi has connected once.
     */
    public static String gatewayIp;
    /**
     * Total and current counts taken from the three-byte fields of an ff5354 report; some
     * sub-codes reset both to 0.
     */
    public static int frameTotal;
    public static int frameCount;
    /**
     * Receives each numeric event code with a null payload; every dispatch checks it for null, so
     * with no listener the events are dropped.
     */
    public DataCallback eventListener;
    /**
     * Read from WifiManager in onWifiConnected and set to null on disconnect; refreshDeviceInfo
     * only reads the SSID when it is non-null.
     */
    public WifiInfo wifiInfo;
    public ActivityTracker activityTracker;
    /**
     * Tracks the last pause or resume status so that 2010 and 2011 fire only when the state
     * changes, not on every repeated status message.
     */
    public boolean streamPaused = false;
    /**
     * Resolved from gatewayIp; sendUdpToDevice sends to this address on port 8080 when USB is not
     * connected. If resolving fails it keeps its earlier value.
     */
    public InetAddress gatewayAddress;
    /**
     * Created on the first restartTcp call and reused after that; it stays null until then, so
     * every caller except the 2703 case checks it for null.
     */
    public TcpSocket tcpClient;
    /**
     * Decoded from the reply whose hex starts with the code prefix, with newlines removed.
     */
    public static String deviceCode;
    /**
     * Holds a placeholder until the first phot1 or phot2 status arrives, so the first such status
     * always counts as a change and fires 2008.
     */
    public String photoMode = "XXXX";
    /**
     * Parsed from the raw reply bytes whose hex starts with 64726f6e65.
     */
    public static DroneEnum droneType = DroneEnum.no_drone;

    /**
     * USB accessory presence seen on the last poll; usbStateCheck compares against it to notice an
     * attach or detach.
     */
    private boolean lastUsbState;
    /**
     * Time in milliseconds of the last USB state broadcast that was handled; broadcasts within 500
     * ms of it are ignored.
     */
    private long lastUsbEventTime = 0;
    /**
     * Poll count for usbStateCheck, reset by each handled USB broadcast; polling stops at 10.
     */
    private int usbCheckCount;
    /**
     * Round counters for initRunnable and configPollRunnable, reset by scheduleInitRun and
     * scheduleConfigPoll.
     */
    private int initRetryCount;
    private int configRetryCount;
    /**
     * Date text from onCreate that names the log file; its precision depends on
     * ConfigureInfo.LOG_SAVE_TYPE.
     */
    protected String logDateStamp;


    /**
     * 判断当前有无设备连接
     *
     * @return true：有设备连接上 false：无设备连接
     */
    public static boolean isDeviceConnected() {
        // Either field counts as a connection: the text identification paths set deviceType, and
        // the binary 0xaa 0xff header path sets deviceId. connectionCheck keeps polling until this
        // returns true.
        return PlayInfo.deviceType != null || PlayInfo.deviceId != 0;
    }

    /**
     * 刷新设备信息
     */
    private void refreshDeviceInfo() {
        // Called only after a firmware version reply has been parsed into PlayInfo.firVersion. It
        // refreshes the firmware string, logs the SSID and device summary, runs the
        // onFirmwareReady hook and then starts the firmware check.
        PlayInfo.setFirmwareVer();
        if (wifiInfo != null) {
            wifiSsid = wifiInfo.getSSID();
            // getSSID may return the name wrapped in double quotes; one leading and one trailing
            // quote are removed separately, so a value with only one of them is still cleaned.
            if (wifiSsid.startsWith("\"")) {
                wifiSsid = wifiSsid.substring(1);
            }
            if (wifiSsid.endsWith("\"")) {
                wifiSsid = wifiSsid.substring(0, wifiSsid.length() - 1);
            }
            LogUtils.debugMulti("记录当前Wi-Fi名称", wifiSsid);
            Logger.getInstance().log("Wi-Fi名称 Application  " + wifiSsid);
        }
        LogUtils.info(PlayInfo.string());
        Logger.getInstance().log(PlayInfo.string());

        // The hook runs before the firmware check, so a subclass sees the refreshed PlayInfo but
        // nothing the check produces.
        onFirmwareReady();

        // TextUtils.isEmpty is also true for null, so a board that has not reported a firmware
        // string is not checked.
        if (!TextUtils.isEmpty(PlayInfo.firmwareVer)) {
            FirmwareUtils.checkFirmware(this);
        }
    }


    public static DroneApplication getInstance() {
        return instance;
    }


    /**
     * Built on the looper of the thread that constructs the application. Link classes post to it
     * through setHandler, so all parsing and state changes below run on that one thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mainHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.what picks the route: 10001 and 11001 carry device data bytes, 2702 carries
            // status bytes, 2703 reconnects TCP, 1701 exits, 1702 runs the onAppReady hook and
            // 10006 rebuilds UDP after a network change.
            int msgId = msg.what;
            byte[] buff;
            switch (msgId) {
                case 10001:
                case 11001:
                    buff = (byte[]) msg.obj;
                    handleDeviceData(buff);
                    break;
                case 2702:
                    buff = (byte[]) msg.obj;
                    handleStatusMessage(buff);
                    break;
                case 2703:
                    // Requires tcpClient to have been created by an earlier restartTcp call.
                    tcpClient.connect();
                    if (eventListener != null) {
                        eventListener.onDataReceived(2025, null);
                    }
                    break;
                case 1701:
                    exitApp();
                    break;
                case 1702:
                    onAppReady();
                    break;
                case 10006:
                    // UdpTransfer is reset, and the new instance must get mainHandler again before
                    // onWifiConnected so its replies still reach this handler.
                    UdpTransfer.reset();
                    UdpTransfer.getInstance().setHandler(mainHandler);
                    onWifiConnected();
                    break;
                default:
            }
        }
    };

    /**
     * 状态指令
     *
     * @param msg 状态
     */
    public void handleStatusMessage(byte[] msg) {
        // The bytes are compared as a lowercase hex string by prefix, and the first branch that
        // matches wins. Prefixes are not checked for overlap beyond that order.
        String smsg = ByteUtils.bytesToHex(msg);
        if (smsg.startsWith("70686f746f")) {
            if (eventListener != null) {
                eventListener.onDataReceived(2008, null);
            }
        } else if (smsg.startsWith("7265636f7264")) {
            if (eventListener != null) {
                eventListener.onDataReceived(2009, null);
            }
        } else if (smsg.startsWith("6e6f6163740d0a")) {
            // 不处理
        } else if (smsg.startsWith("7265636f7274")) {
            // 2010 fires only on a change from not paused to paused. A repeated pause status
            // returns early, and the resume branch below does the reverse, so each change produces
            // one event.
            if (streamPaused) {
                return;
            }
            if (eventListener != null) {
                eventListener.onDataReceived(2010, null);
            }
            streamPaused = true;
        } else if (smsg.startsWith("73746f70")) {
            if (!streamPaused) {
                return;
            }
            if (eventListener != null) {
                eventListener.onDataReceived(2011, null);
            }
            streamPaused = false;
        } else if (smsg.startsWith("70686f7431")) {
            // 2008 fires only when the reported mode differs from the stored one; for example
            // phot1, phot1, phot2 gives two events. The mode is stored either way.
            if (!"phot1".equals(photoMode)) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2008, null);
                }
            }
            photoMode = "phot1";
        } else if (smsg.startsWith("70686f7432")) {
            if (!"phot2".equals(photoMode)) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2008, null);
                }
            }
            photoMode = "phot2";
        }
    }


    /**
     * 更新指令
     *
     * @param bmsg 指令
     */
    public void handleDeviceData(byte[] bmsg) {

        // Branches run in order and most of them return. A longer identification prefix is tested
        // before a shorter one it shares a start with (for example 56474132 before 564741), so the
        // more specific board wins. Only the first branch falls through to the shared tail at the
        // end of the method.
        String smsg = ByteUtils.bytesToHex(bmsg);

        if (smsg.startsWith("797576")) {
            // The YUV board sets its fields here but has no return, so the reconnect and polling
            // at the end of the method run for it.
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.YUV;
            PlayInfo.deviceType = PlayInfo.DeviceType.YUV;
            PlayInfo.frameRate = 25;


        } else if (smsg.startsWith("4d4a564741") || smsg.startsWith("5653564741")) {
            // These boards return without restarting TCP or scheduling init or polling;
            // firmwareVer is set to a fixed string instead of waiting for a version reply.
            PlayInfo.initConfigure();
            PlayInfo.deviceType = smsg.startsWith("4d4a564741") ? PlayInfo.DeviceType.MJ_VGA : PlayInfo.DeviceType.VS_VGA;
            PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            PlayInfo.firmwareVer = "not support";
            return;
        } else if (smsg.startsWith("56474132")) {
            // The VGA2 variants differ only in deviceType. Each one reconnects TCP, sends setup
            // and switches the decoder to JPEG, but none schedules init rounds or config polling.
            PlayInfo.initConfigure();
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA2;
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            restartTcp();
            CountryUploader.sendDeviceSetup();
            onDeviceSetup();
            VideoDecoder.getInstance().switchToJpeg();
            return;
        } else if (smsg.startsWith("38373245545f3332305f333230")) {
            PlayInfo.initConfigure();
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA2_872ET_320_320;
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            restartTcp();
            CountryUploader.sendDeviceSetup();
            onDeviceSetup();
            VideoDecoder.getInstance().switchToJpeg();
            return;
        } else if (smsg.startsWith("38373241545f3634305f363430")) {
            PlayInfo.initConfigure();
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA2_872AT_640_640;
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            restartTcp();
            CountryUploader.sendDeviceSetup();
            onDeviceSetup();
            VideoDecoder.getInstance().switchToJpeg();
            return;
        } else if (smsg.startsWith("564741")) {
            // Reached only when none of the longer VGA-prefixed identifications above matched.
            // This path starts config polling but not the init rounds.
            LogUtils.debug("VGA");
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            PlayInfo.streamType = PlayInfo.StreamType.H264_VGA;
            PlayInfo.deviceType = PlayInfo.DeviceType.VGA;

            restartTcp();

            CountryUploader.sendDeviceSetup();

            scheduleConfigPoll();
            onDeviceSetup();
            return;
        } else if (smsg.startsWith("554450373230505955")) {
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.deviceType = PlayInfo.DeviceType.YU_YAN_720;
            restartTcp();

            CountryUploader.sendDeviceSetup();

            scheduleInitRun();
            scheduleConfigPoll();
            // The boolean result is not used here; the call has no side effects.
            isConnectionReady();
            return;
        } else if (smsg.equals("55445037323050") || smsg.equals("373230502d3567") || smsg.equals("373230502d3547") ||
                smsg.equals("3130383050") || smsg.equals("31303830502d3567") || smsg.equals("554450324b") ||
                smsg.equals("554450344b") || smsg.equals("31303830502d49") || smsg.equals("554450324b2d3330") || smsg.equals("55445032374b")
                || smsg.equals("4849344b") || smsg.equals("4849324b") || smsg.equals("484932354b") || smsg.equals("4648383632365f737376367835785f3234675f313932305f31323830")
                || smsg.equals("4648383632365f737376367835785f35675f313932305f31323830") || smsg.equals("383835365f3838313263755f343030305f31323830")
                || smsg.equals("4d723130305f737376367835785f313932305f31393230") || smsg.equals("4d723130305f737376367835785f313932305f31323830")
                || smsg.equals("4d723130305f737376367835785f343030305f31393230") || smsg.equals("4d723130305f737376367835785f343030305f31323830")
                || smsg.equals("4d723130305f737376367835785f323034385f32303438") || smsg.equals("4d723130305f737376367835785f343030305f32303438")
                || smsg.equals("4d723130305f383830315f323034385f32303438") || smsg.equals("4d723130305f383830315f343030305f32303438")
                || smsg.equals("4d723130305f383830315f313932305f31393230") || smsg.equals("4d723130305f383830315f313932305f31323830")
                || smsg.equals("4d723130305f383830315f343030305f31393230") || smsg.equals("4d723130305f383830315f343030305f31323830")) {

            // The condition uses exact equality, so trailing bytes stop a match. Every string it
            // accepts has its own case in the switch below, so the default case is never taken.
            PlayInfo.initConfigure();
            switch (smsg) {
                case "55445037323050":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_720;
                    PlayInfo.frameRate = 25;
                    break;
                case "554450324b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2K;
                    PlayInfo.frameRate = 25;
                    break;
                case "554450344b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_4K;
                    PlayInfo.frameRate = 25;
                    break;
                case "4849324b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HI2K;
                    PlayInfo.frameRate = 30;
                    break;
                case "4849344b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HI4K;
                    PlayInfo.frameRate = 30;
                    break;
                case "484932354b":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HI25K;
                    PlayInfo.frameRate = 30;
                    break;
                case "554450324b2d3330":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2K_30;
                    PlayInfo.frameRate = 30;
                    break;
                case "373230502d3547":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_720_2;
                    PlayInfo.frameRate = 25;
                    break;
                case "373230502d3567":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_720_1;
                    PlayInfo.frameRate = 25;
                    break;
                case "31303830502d49":
                    PlayInfo.deviceType = PlayInfo.DeviceType.I_1080;
                    PlayInfo.frameRate = 25;
                    break;
                case "31303830502d3567":
                    PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_1080_1;
                    PlayInfo.frameRate = 25;
                    break;
                case "55445032374b":
                    // This case sets no frame rate, so frameRate keeps whatever value
                    // initConfigure leaves.
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_2_7K;
                    break;
                case "3130383050":
                    PlayInfo.deviceType = PlayInfo.DeviceType.UDP_1080;
                    PlayInfo.frameRate = 25;
                    break;
                case "4d723130305f383830315f323034385f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_2048_2048;
                    PlayInfo.frameRate = 25;
                    // The cases for the first board family also mark the sub-camera as
                    // TCP_MULTIPLE.
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f343030305f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_2048;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f343030305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f343030305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_4000_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_1920_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f383830315f313932305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_8801_1920_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f323034385f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f343030305f32303438":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_2048;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f343030305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f343030305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1280;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "4d723130305f737376367835785f313932305f31393230":
                    PlayInfo.deviceType = PlayInfo.DeviceType.Mr100_ssv6x5x_1920_1920;
                    PlayInfo.frameRate = 25;
                    PlayInfo.subCameraType = PlayInfo.SubCameraType.TCP_MULTIPLE;
                    break;
                case "383835365f3838313263755f343030305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.FH8856_8812cu_4000_1280;
                    PlayInfo.frameRate = 25;
                    break;
                case "4648383632365f737376367835785f3234675f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.FH8626_ssv6x5x_24g_1920_1280;
                    PlayInfo.frameRate = 25;
                    break;
                case "4648383632365f737376367835785f35675f313932305f31323830":
                    PlayInfo.deviceType = PlayInfo.DeviceType.FH8626_ssv6x5x_5g_1920_1280;
                    PlayInfo.frameRate = 25;
                    break;
                default:
                    break;
            }

            // Every board in the list uses TCP with H264, whatever deviceType the switch picked.
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            restartTcp();
            CountryUploader.sendDeviceSetup();
            CountryUploader.sendWifiRate();
            scheduleInitRun();
            scheduleConfigPoll();
            isConnectionReady();
            onDeviceSetup();
            return;
        } else if (smsg.equals("31303830502d3547")) {
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.deviceType = PlayInfo.DeviceType.HZ_5G_1080_2;
            PlayInfo.frameRate = 25;
            restartTcp();
            CountryUploader.sendDeviceSetup();
            scheduleInitRun();
            scheduleConfigPoll();
            isConnectionReady();
            onDeviceSetup();
            return;
        } else if (smsg.startsWith("5254535037323050") || smsg.equals("3732305000")) {
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.frameRate = 25;
            PlayInfo.deviceType = smsg.equals("3732305000") ? PlayInfo.DeviceType._720P : PlayInfo.DeviceType.RTSP_720;
            restartTcp();
            scheduleInitRun();
            CountryUploader.sendDeviceSetup();
            CountryUploader.sendWifiRate();
            scheduleConfigPoll();
            isConnectionReady();
            onDeviceSetup();
            return;
        } else if (smsg.startsWith("525453503130383050")) {
            PlayInfo.initConfigure();
            PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            PlayInfo.streamType = PlayInfo.StreamType.H264;
            PlayInfo.deviceType = PlayInfo.DeviceType.RTSP_1080;
            PlayInfo.frameRate = 25;
            restartTcp();
            scheduleInitRun();
            CountryUploader.sendDeviceSetup();
            CountryUploader.sendWifiRate();
            scheduleConfigPoll();
            isConnectionReady();
            onDeviceSetup();
            return;
        } else if (bmsg.length >= 11 && bmsg[0] == (byte) 0xaa && bmsg[1] == (byte) 0xff) {
            PlayInfo.initConfigure();
            PlayInfo.setPlayInfo(bmsg);
            if (PlayInfo.chipMaker == 3
                    && PlayInfo.chipType == 1) {
                VideoDecoder.getInstance().switchToJpeg();
                PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            }
            if (PlayInfo.chipMaker == 4
                    && (PlayInfo.chipType == 1 || PlayInfo.chipType == 2)) {
                VideoDecoder.getInstance().switchToJpeg();
                PlayInfo.streamType = PlayInfo.StreamType.JPEG;
            }

            // bandId at or above 200 selects Wi-Fi rate 1 and sends it right away; sendWifiRate is
            // called again at the end of this branch whichever rate was chosen.
            if (PlayInfo.bandId >= 200) {
                PlayInfo.wifiRate = 1;
                CountryUploader.sendWifiRate();
            } else {
                PlayInfo.wifiRate = 0;
            }

            //传输模式
            if (bmsg[7] == 0x01) {
                PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
            } else if (bmsg[7] == 0x02) {
                PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
            } else if (bmsg[7] == 0x03) {
                PlayInfo.transportMode = PlayInfo.TransportMode.RTSP;
            }
            //副镜头
            short deviceId;
            // 11- and 12-byte packets carry the device id in bytes 9 and 10. Longer packets put
            // the sub-camera type in byte 9 and move the id to bytes 11 and 12.
            if (bmsg.length < 13) {
                deviceId = ByteUtils.bytesToShort(new byte[]{bmsg[9], bmsg[10]});
            } else {
                PlayInfo.subCameraType = PlayInfo.SubCameraType.valueOf(bmsg[9]);
                deviceId = ByteUtils.bytesToShort(new byte[]{bmsg[11], bmsg[12]});
            }
            PlayInfo.deviceId = deviceId;
            // Boards that report a sub-camera are asked for its details right away.
            if (PlayInfo.subCameraType == PlayInfo.SubCameraType.UDP_SINGLE || PlayInfo.subCameraType == PlayInfo.SubCameraType.TCP_MULTIPLE) {
                CountryUploader.requestSubCamera();
            }
            if (PlayInfo.deviceId == 58 || PlayInfo.deviceId == 71 || PlayInfo.deviceId == 72) {
                PlayInfo.streamType = PlayInfo.StreamType.H265;
            } else if (PlayInfo.deviceId == 59 || PlayInfo.deviceId == 61) {
                PlayInfo.streamType = PlayInfo.StreamType.H264;
            }
            //设置分辨率
            int i = ByteUtils.toUnsignedInt(bmsg[5]);
            switch (i) {
                case 1:
                    PlayInfo.frameWidth = 320;
                    PlayInfo.frameHeight = 240;
                    break;
                case 10:
                    PlayInfo.frameWidth = 640;
                    PlayInfo.frameHeight = 360;
                    break;
                case 11:
                    PlayInfo.frameWidth = 640;
                    PlayInfo.frameHeight = 480;
                    break;
                case 20:
                    PlayInfo.frameWidth = 1280;
                    PlayInfo.frameHeight = 720;
                    break;
                case 21:
                    PlayInfo.frameWidth = 1024;
                    PlayInfo.frameHeight = 576;
                    break;
                case 30:
                    PlayInfo.frameWidth = 1920;
                    PlayInfo.frameHeight = 1080;
                    break;
                case 31:
                    PlayInfo.frameWidth = 1632;
                    PlayInfo.frameHeight = 928;
                    break;
                case 40:
                    PlayInfo.frameWidth = 2048;
                    PlayInfo.frameHeight = 1152;
                    break;
                case 41:
                    PlayInfo.frameWidth = 2592;
                    PlayInfo.frameHeight = 1520;
                    break;
                case 42:
                    PlayInfo.frameWidth = 2560;
                    PlayInfo.frameHeight = 1440;
                    break;
                case 43:
                    PlayInfo.frameWidth = 2592;
                    PlayInfo.frameHeight = 1952;
                    break;
                case 44:
                    PlayInfo.frameWidth = 2976;
                    PlayInfo.frameHeight = 1680;
                    break;
                case 50:
                    PlayInfo.frameWidth = 3840;
                    PlayInfo.frameHeight = 2160;
                    break;
                case 60:
                    PlayInfo.frameWidth = 4000;
                    PlayInfo.frameHeight = 3000;
                    break;
                default:
                    break;
            }


            // The hex of the full packet is logged so that unknown boards can be traced.
            Logger.getInstance().log("新的WiFi版型解析:" + smsg);
            LogUtils.printInfo("新的WiFi版型解析:" + smsg);
            restartTcp();
            scheduleInitRun();
            CountryUploader.sendDeviceSetup();
            CountryUploader.sendWifiRate();
            scheduleConfigPoll();
            isConnectionReady();
            onDeviceSetup();
            return;
        } else {
            // Not an identification reply. The branches below handle acknowledgements, version
            // strings and card or camera events, and each returns without reconnecting.
            if (smsg.startsWith("70686f746f")) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2008, null);
                }
            } else if (smsg.startsWith("7265636f7264")) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2009, null);
                }
            } else if (smsg.startsWith("56322e")) {
                // The version text is decoded from the whole reply. The comparison is by string
                // order: a UDP_720 board reporting V2.1.8 sorts below V2.1.9, so it is switched to
                // UDP.
                PlayInfo.firVersion = ByteUtils.hexToString(smsg);
                refreshDeviceInfo();
                if ("V2.1.9".compareTo(PlayInfo.firVersion) > 0 && PlayInfo.DeviceType.UDP_720 == PlayInfo.deviceType) {
                    PlayInfo.transportMode = PlayInfo.TransportMode.UDP;
                }
                CountryUploader.sendFirmwareAck();
                Logger.getInstance().log(PlayInfo.firmwareVer);
                return;
            } else if (smsg.startsWith("56332e")) {
                PlayInfo.firVersion = ByteUtils.hexToString(smsg);
                // For a VGA board the transport becomes TCP when the version sorts at or after
                // V3.0.0. This runs after refreshDeviceInfo, so the firmware check sees the
                // transport set before it.
                refreshDeviceInfo();
                if ("V3.0.0".compareTo(PlayInfo.firVersion) <= 0 && PlayInfo.deviceType == PlayInfo.DeviceType.VGA) {
                    PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
                }
                CountryUploader.sendFirmwareAck();
                Logger.getInstance().log(PlayInfo.firmwareVer);
                return;
            } else if (smsg.startsWith("56342e") || smsg.startsWith("56352e")
                    || smsg.startsWith("56362e")|| smsg.startsWith("56372e")
                    || smsg.startsWith("56382e")|| smsg.startsWith("56392e")
            ) {
                // Version replies from V4 to V9 take the same VGA rule as V3.
                PlayInfo.firVersion = ByteUtils.hexToString(smsg);
                refreshDeviceInfo();
                if ("V3.0.0".compareTo(PlayInfo.firVersion) <= 0 && PlayInfo.deviceType == PlayInfo.DeviceType.VGA) {
                    PlayInfo.transportMode = PlayInfo.TransportMode.TCP;
                }
                CountryUploader.sendFirmwareAck();
                Logger.getInstance().log(PlayInfo.firmwareVer);
                return;
            } else if (smsg.startsWith("6d6972726f723d30")) {
                // Mirror state comes either from a key-value reply or from a short
                // acknowledgement; each form has one set of codes for off and one for on.
                PlayInfo.mirror = false;
            } else if (smsg.startsWith("6d6972726f723d31")) {
                PlayInfo.mirror = true;
            } else if (smsg.equals("6f6b01") || smsg.equals("6f6b300a") || smsg.equals("6f6b31")) {
                PlayInfo.mirror = false;
            } else if (smsg.equals("6f6b02") || smsg.equals("6f6b310a") || smsg.equals("6f6b32")) {
                PlayInfo.mirror = true;
            } else if (smsg.startsWith("63757220646973745f636f64653d")) {
                // The fixed prefix is removed from the hex string before decoding, so only the
                // value is kept; a trailing newline is then dropped.
                deviceCode = ByteUtils.hexToString(smsg.replace("63757220646973745f636f64653d", ""));
                deviceCode = deviceCode.replace("\n", "");
            } else if (smsg.equals("73657420435452206f6b")) {
                LogUtils.info("SET_COUNTRY_SUC");
            } else if (smsg.startsWith("64726f6e65")) {
                // The raw bytes are decoded with the platform default charset rather than through
                // the hex helper, then newlines are removed before the enum lookup.
                droneType = DroneEnum.valueByString(new String(bmsg).replace("\n", ""));
            } else if (smsg.contains("456e6f207364636172640a")) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2019, null);
                }
            } else if (smsg.contains("45544620636172640a")) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2018, null);
                }
            } else if (smsg.startsWith("626567696e20666f726d6174")) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2020, null);
                }
            } else if (smsg.startsWith("666f726d61742066696e6973686564")) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2021, null);
                }
            } else if (smsg.startsWith("6e6f2063617264")) {
                if (eventListener != null) {
                    eventListener.onDataReceived(2019, null);
                }
            } else if (smsg.startsWith("ff5354") && bmsg.length >= 6) {
                if (bmsg[3] == 0x0 && bmsg[4] == 0x01 && bmsg[5] == 0x00) {
                    frameTotal = 0;
                    frameCount = 0;
                    if (eventListener != null) {
                        eventListener.onDataReceived(2019, null);
                    }
                } else if (bmsg[3] == 0x0 && bmsg[4] == 0x01 && (bmsg[5] == 0x01 || bmsg[5] == 0x02)) {
                    if (eventListener != null) {
                        eventListener.onDataReceived(2024, null);
                    }
                } else if (bmsg[3] == 0x0 && bmsg[4] == 0x01 && bmsg[5] == 0x03) {
                    // The count fields are three bytes each, padded with a leading zero into four,
                    // so they range from 0 to 16777215. If the packet is too short the earlier
                    // value is kept.
                    if (bmsg.length >= 9) {
                        byte[] array = new byte[]{0, bmsg[6], bmsg[7], bmsg[8]};
                        frameTotal = ByteUtils.bytesToInt(array);
                    }
                    if (bmsg.length >= 12) {
                        byte[] array = new byte[]{0, bmsg[9], bmsg[10], bmsg[11]};
                        frameCount = ByteUtils.bytesToInt(array);
                    }
                    if (eventListener != null) {
                        eventListener.onDataReceived(2018, null);
                    }
                } else if (bmsg[3] == 0x0 && bmsg[4] == 0x01 && bmsg[5] == 0x04) {
                    frameTotal = 0;
                    frameCount = 0;
                    if (eventListener != null) {
                        eventListener.onDataReceived(2023, null);
                    }
                } else if (bmsg[3] == 0x0 && bmsg[4] == 0x02 && bmsg[5] == 0x00) {
                    if (eventListener != null) {
                        eventListener.onDataReceived(2020, null);
                    }
                } else if (bmsg[3] == 0x0 && bmsg[4] == 0x02 && bmsg[5] == 0x01) {
                    if (eventListener != null) {
                        eventListener.onDataReceived(2022, null);
                    }
                } else if (bmsg[3] == 0x0 && bmsg[4] == 0x02 && bmsg[5] == 0x02) {
                    if (eventListener != null) {
                        eventListener.onDataReceived(2021, null);
                    }
                } else if (bmsg[3] == '3' && bmsg[4] == 0x16 && bmsg[5] == 0x00) {
                    PlayInfo.cameraIndex = 0;
                    LogUtils.debug("当前主镜头");
                } else if (bmsg[3] == '3' && bmsg[4] == 0x16 && bmsg[5] == 0x01) {
                    PlayInfo.cameraIndex = 1;
                    LogUtils.debug("当前副镜头");
                }
            } else if (smsg.startsWith("0b00")) {
                // Camera switch reply. On boards whose sub-camera sends YUV, the stream type
                // follows the active lens: H264 for the main lens and YUV for the sub lens.
                PlayInfo.cameraIndex = 0;
                if (PlayInfo.isSubYuv()) {
                    PlayInfo.streamType = PlayInfo.StreamType.H264;
                }
                LogUtils.debugMulti("udp切换到主镜头", PlayInfo.deviceId);
                if (eventListener != null) {
                    eventListener.onDataReceived(2026, null);
                }
            } else if (smsg.startsWith("0b01")) {
                PlayInfo.cameraIndex = 1;
                if (PlayInfo.isSubYuv()) {
                    PlayInfo.streamType = PlayInfo.StreamType.YUV;
                }
                LogUtils.debugMulti("udp切换到副镜头", PlayInfo.deviceId);
                if (eventListener != null) {
                    eventListener.onDataReceived(2027, null);
                }
            } else if (RemoteFileSearch.getInstance().isResponseHeader(bmsg)) {
                RemoteFileSearch.getInstance().onResponse(bmsg);
            }
            return;
        }

        // Reached only by the YUV identification branch; it runs the same reconnect and polling
        // steps that the other branches run before returning.
        restartTcp();
        CountryUploader.sendDeviceSetup();
        scheduleInitRun();
        scheduleConfigPoll();
        isConnectionReady();
    }


    /**
     * Registered in onCreate for three actions: USB state, Wi-Fi network state and the app's own
     * USB permission result.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.hardware.usb.action.USB_STATE":
                    // Debounce: a broadcast within 500 ms of the last handled one is dropped
                    // without updating the timestamp. For example, events at 1000, 1300 and 1600
                    // ms are handled at 1000 and 1600 only.
                    if (lastUsbEventTime + 500 > System.currentTimeMillis()) {
                        return;
                    }
                    lastUsbEventTime = System.currentTimeMillis();
                    if (ConfigureInfo.USB_TRANSPORT) {
                        // The poll counter is reset and any pending poll is removed first, so a
                        // new USB broadcast restarts the state polling instead of adding a second
                        // chain.
                        usbCheckCount = 0;
                        mainHandler.removeCallbacks(usbStateCheck);
                        mainHandler.post(usbStateCheck);
                    }

                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (!wifiConnected && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        onWifiConnected();
                    } else if (wifiConnected && netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        // While the USB accessory link is active, a Wi-Fi drop is ignored, so the
                        // USB session is not torn down.
                        if (UsbAccessoryLink.getInstance().isConnected()) {// 如果在usb模式下，不处理wifi消息
                            return;
                        }
                        onWifiDisconnected();
                    }
                    break;
                case "com.valdelix.usb.permission":
                    // The result is read again from the accessory link, not from the intent. On
                    // success the link starts and connectionCheck begins asking for device info.
                    boolean hasUsbPermission = UsbAccessoryLink.getInstance().hasPermission();
                    LogUtils.debugMulti("用户授权 ", hasUsbPermission);
                    if (hasUsbPermission) {
                        LogUtils.debug("用户授权成功");
                        Logger.getInstance().log("用户授权USB外设权限成功");
                        UsbAccessoryLink.getInstance().start();
                        UsbAccessoryLink.getInstance().setMessageHandler(mainHandler);
                        mainHandler.postDelayed(connectionCheck, 100);
                    } else {
                        LogUtils.debug("用户授权失败！请授权USB外设权限");
                        Logger.getInstance().log("用户授权失败！请授权USB外设权限");
                        Toast.makeText(getApplicationContext(), "请授权USB外设权限", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Sends a device info request every 500 ms until a reply sets the identification fields; there
     * is no retry limit. Callers remove it before posting so that only one chain runs.
     */
    private final Runnable connectionCheck = new Runnable() {
        @Override
        public void run() {
            if (!isDeviceConnected()) {
                CountryUploader.requestDeviceInfo();
                mainHandler.postDelayed(connectionCheck, 500);
            }
        }
    };

    /**
     * 检查USB外设及其权限
     */
    private final Runnable usbPermissionCheck = new Runnable() {
        @Override
        public void run() {
            boolean hasUsb = UsbAccessoryLink.getInstance().findAccessory();
            if (hasUsb) {
                if (UsbAccessoryLink.getInstance().hasPermission()) {
                    LogUtils.debug("有权限");
                    UsbAccessoryLink.getInstance().start();
                    UsbAccessoryLink.getInstance().setMessageHandler(mainHandler);
                    mainHandler.postDelayed(connectionCheck, 100);
                } else {
                    LogUtils.debug("没有权限");
                    UsbAccessoryLink.getInstance().requestPermission();
                }
            } else {
                LogUtils.debug("断开USB");
                Logger.getInstance().log("disconnected usb");
                UsbAccessoryLink.getInstance().stop();
                PlayInfo.initConfigure();
                if (eventListener != null) {
                    eventListener.onDataReceived(2012, null);
                }
                if (eventListener != null) {
                    eventListener.onDataReceived(2013, null);
                }
                if (tcpClient != null) {
                    tcpClient.close();
                }

            }
        }
    };


    /**
     * Polls for the accessory up to nine times: after runs one to four it waits 100 ms, and after
     * runs five to nine it waits 200 ms, so polling lasts about 1.4 s. It stops as soon as
     * presence changes and hands off to usbPermissionCheck.
     */
    private final Runnable usbStateCheck = new Runnable() {
        @Override
        public void run() {
            usbCheckCount++;
            if (usbCheckCount < 10) {
                boolean hasUsb = UsbAccessoryLink.getInstance().findAccessory();
                if (lastUsbState != hasUsb) {
                    lastUsbState = hasUsb;
                    mainHandler.removeCallbacks(usbPermissionCheck);
                    mainHandler.postDelayed(usbPermissionCheck, 100);
                    return;
                }
                if (usbCheckCount < 5) {
                    mainHandler.postDelayed(usbStateCheck, 100);
                } else {
                    mainHandler.postDelayed(usbStateCheck, 200);
                }
            }
        }
    };


    public void onWifiConnected() {
        // The flag is set first so that a repeated CONNECTED broadcast does not run this setup
        // again.
        wifiConnected = true;
        LogUtils.debug("连接上wifi");
        Logger.getInstance().log("connected wifi");

        if (eventListener != null) {
            eventListener.onDataReceived(2015, null);
        }

        // Reconnects an existing TCP client using the host it already has; a new gateway is
        // applied only when a later identification reply calls restartTcp.
        if (tcpClient != null) {
            tcpClient.connect();
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        Logger.getInstance().log("wifi info:" + wifiInfo.toString() + "\nDhcpInfo:" + dhcpInfo.toString());
        LogUtils.debug("wifi info:" + wifiInfo.toString());
        VideoDecoder.getInstance().setLocalIp(ipAddress);
        // The gateway integer from DhcpInfo is turned into dotted form for the stream host; the
        // local IP integer is passed unchanged to the decoder and to setPort.
        StreamManager.getInstance().setHost(ByteUtils.intToIp(dhcpInfo.gateway));
        StreamManager.getInstance().setPort(ipAddress);
        DebugLogger.getInstance().logMessage(ByteUtils.intToIp(dhcpInfo.gateway));
        DebugLogger.getInstance().logCount(ipAddress);
        gatewayIp = ByteUtils.intToIp(dhcpInfo.gateway);
        try {
            // gatewayIp is a numeric literal, so no DNS lookup is needed. If it still fails,
            // gatewayAddress keeps its earlier value and only the stack trace is printed.
            gatewayAddress = InetAddress.getByName(gatewayIp);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // Identification polling starts one second after connecting, and any earlier chain is
        // removed so it does not run twice.
        mainHandler.removeCallbacks(connectionCheck);
        mainHandler.postDelayed(connectionCheck, 1000);
    }


    public void onWifiDisconnected() {
        LogUtils.debug("断开wifi");
        Logger.getInstance().log("disconnected wifi");
        // The state is cleared before listeners are told, so anything they call sees the device as
        // disconnected. Two events are sent in a fixed order: 2016 and then 2013.
        wifiConnected = false;
        wifiInfo = null;

        PlayInfo.initConfigure();

        if (eventListener != null) {
            eventListener.onDataReceived(2016, null);
        }

        if (eventListener != null) {
            eventListener.onDataReceived(2013, null);
        }

        if (tcpClient != null) {
            tcpClient.close();
        }

        // Background scanning for the last SSID starts only when ConfigureInfo.WIFI_SCAN is set.
        if (ConfigureInfo.WIFI_SCAN) {
            startWifiScan();
        }
    }

    /**
     * 重启TCP，通讯连接设备
     */
    public void restartTcp() {
        // Does nothing while the USB accessory link carries the traffic. Otherwise one TcpSocket
        // is reused for the life of the process; its handler is set only when it is created, and
        // host and port are applied again on each call.
        if (UsbAccessoryLink.getInstance().isConnected()) return;
        LogUtils.debug("----restartTCP----");
        if (tcpClient == null) {
            tcpClient = new TcpSocket();
            tcpClient.setHandler(mainHandler);
        }
        tcpClient.setHost(gatewayIp);
        tcpClient.setPort(8888);
        tcpClient.connect();
    }

    /**
     * 开始  初始化检测
     */
    public void scheduleInitRun() {
        // Each identified device gets at most 7 init rounds, 500 ms apart.
        initRetryCount = 0;
        mainHandler.removeCallbacks(initRunnable);
        mainHandler.postDelayed(initRunnable, 10);
    }

    /**
     * 初始化检测
     */
    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            initRetryCount++;
            if (initRetryCount < 8) {
                // HiSilicon-type boards get only a date and time command each round; other boards
                // get a time sync followed by the init command.
                if (PlayInfo.isHisi()) {
                    CommandSender.sendCurrentDateTime();
                } else {
                    CountryUploader.sendTimeSync();
                    CountryUploader.sendInitCommand();
                }
                mainHandler.postDelayed(initRunnable, 500);
            }
        }
    };

    /**
     * 设置回调函数
     *
     * @param eventListener 回调实例
     */
    public void setEventListener(DataCallback eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Sets the frame pacing and cache depth for boards that need it. The 202 band derives the
     * interval from frameRate (25 gives 40000 µs), so frameRate must be nonzero there. Other
     * boards leave FrameCache unchanged.
     */
    public void applyFrameInterval() {
        if (PlayInfo.bandId == PlayInfo.Band._8822CS_58G_202.getId()) {
            FrameCache.frameIntervalUs = 1000000 / PlayInfo.frameRate;
            FrameCache.cacheSize = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
            FrameCache.frameIntervalUs = 66666;
            FrameCache.cacheSize = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2_7K || PlayInfo.deviceType == PlayInfo.DeviceType.UDP_2K) {
            FrameCache.frameIntervalUs = 40000;
            FrameCache.cacheSize = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K) {
            FrameCache.frameIntervalUs = 33333;
            FrameCache.cacheSize = 2;
        } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI25K) {
            FrameCache.frameIntervalUs = 33333;
            FrameCache.cacheSize = 5;
        }
    }

    /**
     * Returns a constant; callers in this class ignore the result.
     */
    public boolean isConnectionReady() {
        return true;
    }


    /**
     * Starts a scan every 2 s once started. Results arrive through wifiScanReceiver, and
     * stopWifiScan ends the chain.
     */
    private final Runnable wifiScanRunnable = new Runnable() {
        @Override
        public void run() {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            wifiManager.startScan();
            LogUtils.debug("扫描wifi");
            mainHandler.postDelayed(wifiScanRunnable, 2000);
        }
    };


    /**
     * Looks for the remembered SSID in the latest results. On Android Q and later it suggests that
     * network by SSID and BSSID and, if the suggestion is accepted, stops scanning and binds. On
     * older versions a match changes nothing and scanning goes on.
     */
    private final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.info(action);
            switch (action) {
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION: {
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                    boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                    LogUtils.debugMulti("success", success);
                    if (success) {
                        ScanResult target = null;
                        List<ScanResult> scanResults = wifiManager.getScanResults();

                        boolean targetFound = false;
                        for (int i = 0; i < scanResults.size(); i++) {
                            // An empty or null wifiSsid never matches, so scanning goes on until
                            // refreshDeviceInfo has recorded a name.
                            if (!TextUtils.isEmpty(wifiSsid) && wifiSsid.equals(scanResults.get(i).SSID)) {
                                target = scanResults.get(i);
                                LogUtils.debugMulti("wifi列表 找到了", target.toString());
                                targetFound = true;
                                break;
                            }
                        }

                        if (!targetFound) return;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            WifiNetworkSuggestion suggestion = new WifiNetworkSuggestion.Builder()
                                    .setSsid(target.SSID)
                                    .setBssid(MacAddress.fromString(target.BSSID))
                                    .setIsAppInteractionRequired(true).build();

                            List<WifiNetworkSuggestion> suggestions = new ArrayList<>();
                            suggestions.add(suggestion);

                            // Only a success status stops scanning; any other status keeps the
                            // scan loop running so the next result can try again.
                            int status = wifiManager.addNetworkSuggestions(suggestions);
                            if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                                stopWifiScan();
                                LogUtils.debugMulti("wifi绑定", target.toString());
                                Logger.getInstance().log("wifi绑定 " + target.toString());
                                WifiNetworkBinder.getInstance().connectToWifi(target, mainHandler);
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 开启周期扫描WiFi网络
     */
    public void startWifiScan() {
        LogUtils.debug("扫描wifi启动");
        Logger.getInstance().log("扫描wifi启动");
        mainHandler.removeCallbacks(wifiScanRunnable);
        mainHandler.postDelayed(wifiScanRunnable, 5000);

        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(wifiScanReceiver, scanFilter);
    }

    /**
     * 关闭WiFi扫描周期任务
     */
    public void stopWifiScan() {
        Logger.getInstance().log("扫描wifi关闭");
        LogUtils.debug("扫描wifi关闭");
        mainHandler.removeCallbacks(wifiScanRunnable);
        unregisterReceiver(wifiScanReceiver);
    }


    /**
     * 向飞控通过tcp发送数据
     *
     * @param msg 数据
     */
    public void sendData(byte[] msg) {
        if (UsbAccessoryLink.getInstance().isConnected()) {
            UsbAccessoryLink.getInstance().sendMainData(msg);
        } else if (tcpClient != null) {
            tcpClient.enqueue(msg);
        }
    }

    /**
     * 向外部IP 通过UDP发送数据
     *
     * @param ip   iP
     * @param port 端口号
     * @param msg  发送的数据
     */
    public void sendUdp(String ip, int port, byte[] msg) {
        try {
            UdpTransfer.getInstance().send(msg, InetAddress.getByName(ip), port);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向飞控设备通过UDP发送数据
     *
     * @param msg 数据
     */
    public void sendUdpToDevice(byte[] msg) {
        if (UsbAccessoryLink.getInstance().isConnected()) {
            UsbAccessoryLink.getInstance().sendExtraData(msg);
        } else {
            UdpTransfer.getInstance().send(msg, gatewayAddress, 8080);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so the singletons started below can reach the application
        // through getInstance.
        instance = this;


        AppUtils.init(this);

        // Second-level rotation gives each launch its own log file, while the day pattern makes
        // launches on the same day share one file.
        String logRotation = ConfigureInfo.LOG_SAVE_TYPE == LogRotation.SECOND ? "yyyy-MM-dd-HH-mm-ss" : "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(logRotation, Locale.US);
        logDateStamp = format.format(new Date(System.currentTimeMillis()));
        Logger.getInstance().openLog(logDateStamp);//初始化日志实例

        //捕捉异常信息
        if (ConfigureInfo.CAUGHT_EXCEPTION) {
            // The crash handler is installed only when ConfigureInfo.CAUGHT_EXCEPTION is set;
            // otherwise the platform default stays.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }//启用全局异常捕捉

        //wifi控制模式下，网络传输是否绑定网卡
        if (ConfigureInfo.NETWORK_TRANSPORT_CONTROL) {
            WifiNetworkBinder.getInstance().registerWifiCallback();
        }//开启wifi连接时网络绑定

        // The UDP sender and the receiver on port 8081 both post to mainHandler, so their data
        // reaches handleDeviceData on the same thread as the TCP and USB replies.
        UdpTransfer.getInstance().setHandler(mainHandler);
        UdpReceiver.getInstance().open(8081);
        UdpReceiver.getInstance().setHandler(mainHandler);

        @SuppressLint("SimpleDateFormat") String appStart = "\n\n----------------------open app------" + DateFormat.getDateInstance(DateFormat.FULL).format(new Date()) + "-----";
        Logger.getInstance().logTimed(false, appStart);

        // Setting a VmPolicy built with no options replaces any earlier VM policy with one that
        // detects nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.addAction("android.hardware.usb.action.USB_STATE");
        wifiFilter.addAction("com.valdelix.usb.permission");
        // Registered once for the life of the app and unregistered in exitApp.
        registerReceiver(usbReceiver, wifiFilter);

        // The tracker keeps the list of live activities that exitApp finishes, and it receives
        // mainHandler.
        activityTracker = new ActivityTracker(mainHandler);
        registerActivityLifecycleCallbacks(activityTracker);

        String ss = String.format("APP:%s version:%s VNDK:%s device info:%s  %s  %s",//
                AppUtils.getAppName(),//
                AppUtils.getVersionName(),//
                VNDK.getVersion(),//
                Build.MANUFACTURER,//
                Build.MODEL,//
                Build.VERSION.SDK_INT
        );

        Logger.getInstance().log(ss);

    }

    /**
     * Empty hook run after a board is identified and its links are started; subclasses override
     * it.
     */
    protected void onDeviceSetup() {
    }

    /**
     * Empty hook, run when mainHandler receives message 1702.
     */
    public void onAppReady() {

    }


    /**
     * Finishes every tracked activity, then releases the receiver, the UDP sockets and TCP. The
     * log writer is closed last, just before the process exits.
     */
    public void exitApp() {
        LogUtils.debugMulti("应用进程", activityTracker.getActivities().size());

        for (Activity activity : activityTracker.getActivities()) {
            if (activity != null) {
                activity.finish();
            }
        }

        unregisterReceiver(usbReceiver);
        UdpTransfer.getInstance().close();
        UdpReceiver.getInstance().close();
        if (tcpClient != null) {
            tcpClient.close();
        }
        Logger.getInstance().log("----------------------exit app----------------------");
        Logger.getInstance().closeWriter();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());


    }


    /**
     * 开始定时获取配置信息
     */
    public void scheduleConfigPoll() {
        // Each identified device gets at most 4 status requests, 300 ms apart.
        configRetryCount = 0;
        mainHandler.removeCallbacks(configPollRunnable);
        mainHandler.postDelayed(configPollRunnable, 10);
    }

    private final Runnable configPollRunnable = new Runnable() {
        @Override
        public void run() {
            configRetryCount++;
            if (configRetryCount < 5) {
                CountryUploader.requestStatus();
                mainHandler.postDelayed(configPollRunnable, 300);
            }
        }
    };

    /**
     * Empty hook called from refreshDeviceInfo, before the firmware check.
     */
    protected void onFirmwareReady() {

    }

    /**
     * Sets saveDirectory to DCIM/<app name>/ as an absolute path. On Android R and later it
     * inserts a MediaStore image row with that relative path instead of creating the folder.
     * Before R it creates the folder itself with mkdir, which makes only the last level.
     */
    public void createSaveDirectory() {
        String SAVE_REAL_PATH;//存储的路径
        File dirDcim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/" + AppUtils.getAppName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");

            ContentResolver contentResolver = DroneApplication.getInstance().getContentResolver();
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            dirDcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), AppUtils.getAppName());
            SAVE_REAL_PATH = dirDcim.getAbsolutePath() + "/";
        } else {
            dirDcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), AppUtils.getAppName());
            if (!dirDcim.exists()) {
                dirDcim.mkdir();
            }
            SAVE_REAL_PATH = dirDcim.getAbsolutePath() + "/";
        }
        saveDirectory = SAVE_REAL_PATH;

    }
}
