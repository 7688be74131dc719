/*
 * Configures the app at start-up and sits on the device data path. onCreate sets flags,
 * initialises storage, assets, firmware files and music, then restores the saved screen scale.
 * handleDeviceData takes each incoming buffer and starts the heartbeat. For some chips it also
 * sends the buffer through handleStatusMessage, which detects the protocol and parses frames byte
 * by byte, then feeds the firmware monitor and dispatches valid frames. Outgoing sends are copied
 * to the firmware handler, and isConnectionReady and applyFrameInterval change shared static
 * settings for particular hardware.
 */
package com.valdelix.gpspro.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import app.device.AssetCopier;
import app.device.DeviceType;
import app.device.FirmwareExtractor;
import app.device.LocaleHelper;
import app.firmware.FirmwareUpdateMonitor;
import app.flight.log.FlightLog;
import protocol.ProtocolManager;
import protocol.ProtocolType;
import vison.protocol.frame.Frame;
import vison.protocol.parser.Parser;
import vison.protocol.parser.ParserFactory;
import app.protocol.dispatch.CommandDispatcher;
import app.protocol.dispatch.MessageDispatcher;
import app.flight.CustomerCodeManager;
import app.protocol.relay.HeartbeatTimer;
import app.control.DroneApplication;
import app.cache.FrameCache;

import com.valdelix.baselibrary.activity.VideoPlayFilterActivity;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FirmwareUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.macrochip.gps.pro.R;

public class MyApplication extends DroneApplication {

    /**
     * Static handle to the running application, assigned in onCreate after the base class has
     * initialised.
     */
    public static MyApplication instance2;
    /**
     * Rewritten on every isConnectionReady call; it stays PHONE until then.
     */
    public static DeviceType deviceType = DeviceType.PHONE;
    private Parser parser;
    private ProtocolType parserProtocol;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super, so the saved locale is applied on top of the new configuration and not
        // replaced by it.
        LocaleHelper.applySavedLocale(this);
    }

    @Override
    public void onCreate() {
        // These calls come before super.onCreate(), so the base class's own start-up already sees
        // these values.
        AppUtils.init(this);
        ConfigureInfo.USB_TRANSPORT = true;
        ConfigureInfo.exitAppDelayed = 3000;
        super.onCreate();
        instance2 = this;
        FlightLog.logRaw(String.format("APP:%s APP version:%s", getString(R.string.app_name), "4.4.2"));

        // Logging is on only for the set-up steps between here and the later setLogEnabled(false).
        LogUtils.setLogEnabled(true);
        LiteDao.init(this, true);
        AssetCopier.copyModelInBackground();
        FirmwareExtractor.extractFirmwareAssets(this);
        com.valdelix.gpspro.music.MusicManager.init(this);
        LogUtils.setLogEnabled(false);

        VideoPlayFilterActivity.filterEnabled = false;
        // The saved scale is a ScreenScaleType value; FULL is the default.
        PlayInfo.screenScaleType = ScreenScaleType.valueOf(SpUtils.getInstance(this).getInt("screen_scale_type", ScreenScaleType.FULL.getValue()));
    }

    @Override
    protected void onFirmwareReady() {
        super.onFirmwareReady();
    }

    @Override
    public boolean isConnectionReady() {

        // Uppercasing makes the manufacturer match case-insensitive. On a match the device is
        // marked IPAD and the connection is reported as not ready.
        if (Build.MANUFACTURER.toUpperCase().contains("SKYTHTEK")) {
            deviceType = DeviceType.IPAD;
            return false;
        }

        deviceType = DeviceType.PHONE;
        return true;
    }

    @Override
    public void sendData(byte[] pData) {
        super.sendData(pData);
        // Only frames whose first byte is 0x68 are passed to the firmware handler.
        if (pData != null && pData.length > 0 && pData[0] == (byte) 0x68) {
            FirmwareUtils.processFirmwareFrame(pData);
        }
    }

    @Override
    public void sendUdpToDevice(byte[] pData) {
        super.sendUdpToDevice(pData);
        // Applies the same first-byte filter as sendData to UDP sends.
        if (pData != null && pData.length > 0 && pData[0] == (byte) 0x68) {
            FirmwareUtils.processFirmwareFrame(pData);
        }
    }

    @Override
    public void handleStatusMessage(byte[] buffer) {
        super.handleStatusMessage(buffer);
        try {
            // ── 自动检测协议 ──
            ProtocolManager pm = ProtocolManager.getInstance();
            // Detection runs only while no protocol is known, so once one is found later buffers
            // skip it.
            if (pm.isNone()) {
                pm.detectProtocol(buffer);
            }

            // ── 只有当协议已识别且被支持时才进行解析 ──
            if (pm.isSupported()) {
                // 设置 CustomerCodeManager 使用的协议
                CustomerCodeManager.getInstance().setProtocol(pm.getProtocol());
                // The parser is kept across buffers, so a frame split across two reads is joined;
                // it is replaced only when the protocol changes.
                if (parser == null || parserProtocol != pm.getProtocol()) {
                    parser = ParserFactory.create(pm.getProtocol());
                    parserProtocol = pm.getProtocol();
                }
                if (parser != null) {
                    // Bytes are fed one at a time, and each completed frame goes first to
                    // CustomerCodeManager, then to the command dispatcher.
                    for (byte b : buffer) {
                        Frame f = parser.parse(b);
                        if (f != null) {
                            CustomerCodeManager.getInstance().onPacketReceived(f);
                            // 全局命令分发器
                            CommandDispatcher.getInstance().dispatch(eventListener, f);
                        }
                    }
                }
            }
        } catch (Exception e) {

            // An exception ends processing of the rest of this buffer. It is logged and not
            // rethrown.
            LogUtils.debugMulti("解析异常", e.getMessage());

            FlightLog.logParseError(e.getMessage());
        }
    }

    @Override
    public void handleDeviceData(byte[] buffer) {
        super.handleDeviceData(buffer);
        // 启动心跳定时器（如果尚未启动）
        HeartbeatTimer.getInstance().startIfIdle();

        // The two chip conditions need chipMaker to be 3 in one and 4 in the other, so one call
        // parses the buffer here at most once.
        if (PlayInfo.chipMaker == 3 && PlayInfo.chipType == 1)
            handleStatusMessage(buffer);

        if (PlayInfo.chipMaker == 4)
            handleStatusMessage(buffer);

        // 固件升级状态监控
        FirmwareUpdateMonitor.getInstance().onMessage(buffer);

        // ── 协议消息分发 ──
        if (MessageDispatcher.isValidFrame(buffer)) {
            MessageDispatcher.dispatch(eventListener, buffer);
        }
    }

    @Override
    public void applyFrameInterval() {
        super.applyFrameInterval();
        // Runs after super, so for device ids 38 and 10 these values override what the base class
        // set. Other ids keep those values.
        if (PlayInfo.deviceId == 38 || PlayInfo.deviceId == 10) {
            FrameCache.frameIntervalUs = 40000L;
            FrameCache.cacheSize = 3;
        }
    }
}
