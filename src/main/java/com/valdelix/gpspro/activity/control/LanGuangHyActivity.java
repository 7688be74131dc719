/*
 * Turns telemetry packets from the aircraft into on-screen indicators, dialogs, flight-log entries
 * and stored flight statistics, and turns screen actions into flags on a HyControlSender. onCreate
 * builds that sender and a LocationSender, subscribes the sender to an RxJava interval, and pushes
 * per-customer default limits. onRockerToggled later replaces that interval with an 80 ms one
 * while the sticks are shown and a 200 ms one while they are hidden. Most decisions branch on
 * customer codes tested through CustomerCodeManager. Fields such as lastFlyMode, lastGpsFine and
 * the *State ints keep the previous packet's values so that changes between packets can be
 * detected. Waypoint upload loops through message 3501 until packet 3003 has marked each point as
 * sent, and onDestroy disposes all five subscriptions.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.control.DroneApplication;
import drone.modelcheck.ModelCheck;
import app.rx.RxScheduler;
import app.command.hy.FlyLineSender;
import app.command.hy.HyControlSender;
import app.command.lg.CycleEmitter;
import app.command.lg.FlyLineEmitter;
import app.command.lg.Hy1BSettingEmitter;
import app.command.lg.LocationSender;
import app.command.lg.SettingSender;
import app.flight.CustomerCodeManager;
import app.flight.DroneModelChecks;
import app.protocol.control.RelayController;
import com.valdelix.baselibrary.utils.ByteUtils;
import app.device.RingtonePlayer;
import app.device.ScreenBrightness;
import app.device.ToastUtils;
import app.device.ViewUtils;
import app.flight.log.FlightLog;
import app.common.map.GeoPoint;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.setting.layout.LgDataLayout;
import com.valdelix.gpspro.view.dialog.ConnectionWarningDialog;
import com.valdelix.gpspro.view.dialog.CountdownDialog;
import com.valdelix.gpspro.view.popup.TFPopup;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGInfo3HyBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneHyBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * Most UI toggles become a 1/0 int on flyController, which stays set until the next toggle and is
 * read by the interval that drives the sender. Telemetry arrives in onDataReceived on the thread
 * that delivers it and writes the fields below that later packets and handler messages read.
 */
public class LanGuangHyActivity extends BaseControlActivity {
    /**
     * Distance as last shown in the D: label, after any per-customer scaling. saveWaypoint and
     * LiteOrmManager read it, and packet 3002 compares the previous value with 2000 for HC780VFX.
     */
    private float distance;
    /**
     * Height as last shown, in display units. uploadRoute also passes it as the route altitude, so
     * waypoints take the height the aircraft reported most recently.
     */
    private float altitude;
    /**
     * Screen brightness kept in the 0–255 range. onCreate seeds it from the current screen so that
     * the ±5 steps for XG0001FX start from what the user already has.
     */
    private int brightness = 0;
    /**
     * Most recent 3009 packet, or null until one arrives. Packet 3000 reads its MagErr flag for
     * HC780VFX.
     */
    private SJHyInfo9CBean info9C;
    /**
     * Most recent 3006 packet, or null until one arrives. Packet 3002 reads its Distance for
     * HC7581HM and skips the update while it is null.
     */
    private LGInfo3BHyBean info3B;
    /**
     * While non-null, this dialog counts as showing. It is created lazily and set back to null
     * when the calibration flag clears, which is also when a CountdownDialog is shown.
     */
    private com.valdelix.gpspro.view.dialog.ConnectionWarningDialog magXYCalibDialog;
    private com.valdelix.gpspro.view.dialog.ConnectionWarningDialog magZCalibDialog;
    private com.valdelix.gpspro.view.dialog.ConnectionWarningDialog insCalibDialog;
    /**
     * Values filled from packets 3006 and 3009 and printed in the tvTestData line on the next
     * throttled attitude update.
     */
    private float horizontalSpeed, verticalSpeed, gpsQuality, magInterference, unlockFlowMode, batteryVoltage;
    /**
     * Previous packet's SportMode, SpiralSta, SkyFlySta and FarFlySta values from 3009. Comparing
     * them with the new values turns those levels into start and stop edges.
     */
    private int sportModeState = 0;
    private int spiralFlyState = 0;
    private int skyFlyState = 0;
    private int farFlyState = 0;
    /**
     * Route currently being uploaded. onPointsSelected clears each point's sent flag, packet 3003
     * sets them by index, and message 3501 scans them.
     */
    private List<GeoPoint> pointInfoList;
    private Disposable rockerDisposable;
    /**
     * taskDisposable is the FlyLineEmitter run, heartbeatDisposable the 200 ms follow-location
     * stream, spiralDisposable the CycleEmitter, and flowDisposable the default-settings push.
     */
    private Disposable taskDisposable, heartbeatDisposable, spiralDisposable, flowDisposable;
    protected boolean remoteRecording; //标记是否开启了遥控器录像
    /**
     * Rearmed when the remote reports Photo 0. A held photo button therefore fires one shot until
     * it is released.
     */
    private boolean remotePhotoPending;//标记遥控器开始拍照
    /**
     * Last Camera value from packet 3000. It is used only by the edge-triggered recording
     * branches.
     */
    private int remoteCameraState = 0;//标记遥控器录像状态
    /**
     * Cleared after each logged attitude snapshot and set again by message 3506 500 ms later. This
     * limits the snapshot and the test line to about two per second.
     */
    private boolean attitudeDisplayPending = true; // 标记并进行姿态信息显示
    /**
     * Limits the weak-GPS toast to once per arming. It is cleared when Armed reads 0.
     */
    private boolean gpsWeakWarned = false; //标记GPS弱提示
    /**
     * Ensures the remote-disconnect return-home is sent once. It is cleared as soon as RcFastMode
     * is no longer 3.
     */
    private boolean returnHomeSent = false; //标记通过遥控器断开 发送返航
    /**
     * Written by packets 3005, 3006 and 3009, each with its own threshold, and read by packet 3000
     * to show the interference tip. The last packet to arrive decides the value.
     */
    private boolean magneticInterference = false;//是否磁力异常
    private boolean lowBatteryAlerted = false;//低电已提醒
    private boolean lowBatteryGoHomeAlerted = false;//低电返航已提醒
    private TFPopup calibrationPopup;//确认标定的提示弹框
    private HyControlSender flyController;//摇杆发送器
    private LocationSender locationManager;//发送获取的位置信息 用于跟随
    /**
     * Stops cruise from being restarted on every 3000 or 3009 packet while returning, landing or
     * leaving sport mode. It is cleared when packet 3009 reports that horizontal cruise is off.
     */
    private boolean horizontalCruiseResumed = false;//标记水平是否巡航，着陆时判断是否再启动巡航
    private boolean verticalCruiseResumed = false;//标记垂直是否巡航，着陆时判断是否再启动巡航
    /**
     * Stays true for 7 s after the obstacle sound plays, until message 60026 clears it.
     */
    private boolean obstacleAlertShown = false;// 避障预警已播放
    /**
     * Previous FlyMode, used to enable or disable the cruise menu item only when the mode changes.
     */
    private int lastFlyMode = 0;
    /**
     * Starting at 0 means the first packet with GpsFine 1 counts as a change from bad to good.
     */
    private int lastGpsFine = 0;//上一个GPS模式状态

    /**
     * Starting at 101 makes the first battery reading show the top level. After that the icon
     * shows the larger of the current and previous readings, so a one-packet dip is never
     * displayed.
     */
    private int lastBatteryVal = 101;//上一个电量，防止跳电

    /**
     * Receives the FlyLineEmitter run started by uploadRoute. Only completion matters: it starts
     * the acknowledgement check through message 3501.
     */
    Observer<Integer> pointObserver = new Observer<Integer>() {
        @Override
        public void onSubscribe(Disposable d) {
            // The handle is kept so that the completion path, message 3501 and onDestroy can
            // dispose the run.
            taskDisposable = d;
        }

        @Override
        public void onNext(Integer i) {
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            RxScheduler.getInstance().dispose(taskDisposable);
            // The 200 ms delay gives packet 3003 acknowledgements time to mark points as sent
            // before message 3501 checks them.
            messageHandler.sendEmptyMessageDelayed(3501, 200);
        }
    };
    /**
     * Confirm listener of the calibration prompt shown in onCreate for JYEX5XFX and JYEX5DFX. It
     * starts compass calibration before closing the popup.
     */
    private void confirmCalibration(CenterPopupView popupView) {
        startCompassCalibration();
        popupView.dismiss();
    }

    /**
     * Messages posted by this class: 3500 clears the route-start flag, 3501 checks waypoint
     * acknowledgements, 60026 rearms the obstacle sound and 3506 rearms the attitude snapshot.
     */
    @Override
    protected void onHandleMessageExtra(Message msg) {
        super.onHandleMessageExtra(msg);
        // True means no unsent point was found. It is only meaningful for 3501.
        boolean isEmpty = true;
        switch (msg.what) {
            // Sent 1 s after the route-start flag is set to 1, so the sender carries that flag as
            // a one-second pulse.
            case 3500:
                if (flyController!=null) {
                    flyController.setPopublicFly(0);
                }
                break;
            case 3501:
                // pointInfoList is set in onPointsSelected before any upload, and 3501 is only
                // posted by an upload. Example: with three points where 3003 has acknowledged 0
                // and 2, point 1 is still unsent, so isEmpty stays false and the route is uploaded
                // again.
                for (int i = 0; i < pointInfoList.size(); i++) {
                    if (!pointInfoList.get(i).isSent()) {
                        isEmpty = false;
                        break;
                    }
                }
                if (!isEmpty) {
                    uploadRoute(pointInfoList);
                } else {
                    if (flyController!=null) {
                        flyController.setPopublicFly(1);
                    }
                    FlightLog.logSeparator("航点接受完毕，开始执行航点");
                    messageHandler.sendEmptyMessageDelayed(3500, 1000);
                    RxScheduler.getInstance().dispose(taskDisposable);
                }
                break;
            case 60026:
                obstacleAlertShown = false;
                break;
            case 3506:
                attitudeDisplayPending = true;
                break;
        }
    }


    /**
     * 复位拍照标记
     */
    private void restartFlyController() {
        flyController.setPhoto(0);
    }


    /**
     * Sets the sender's photo flag to 1 and clears it after 1 s, giving a pulse that the periodic
     * sender picks up. The reset is only scheduled when the sender exists, because
     * restartFlyController does not check for null.
     */
    @Override
    protected void onPictureTaken() {
        super.onPictureTaken();
        if (flyController != null) {
            flyController.setPhoto(1);
            messageHandler.postDelayed(() -> restartFlyController(), 1000);
        }
    }

    /**
     * Completion callback for FlyLineSender uploads. It starts the same execution pulse as message
     * 3501 but has no emitter subscription to dispose.
     */
    private void startRouteExecution() {
        if( flyController !=null) {
                flyController.setPopublicFly(1);
        }
        FlightLog.logSeparator( "航点接受完毕，开始执行航点");
        messageHandler.sendEmptyMessageDelayed(3500, 1000);
    }

    /**
     * 按机型下发默认设置
     */
    private void startSettingSubscription() {
        if (DroneApplication.droneType == DroneEnum.drone43) {
            return;
        }
        SettingBean setting = (SettingBean) droneManager.getAsObject("setting_lg_data", null);
        ObservableOnSubscribe<Integer> settingSource;
        // SettingSender takes height first and then distance, so the argument order mirrors the
        // constructor and not the setter order.
        if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0")) {
            if (setting == null) {
                setting = new SettingBean();
                setting.setBeginner(true);
                setting.setDistance(30);
                setting.setHeight(30);
            }
            settingSource = new SettingSender(setting.getHeight(), setting.getDistance());
        } else if (CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")) {
            if (setting == null) {
                setting = new SettingBean();
                setting.setBeginner(true);
                setting.setDistance(3000);
                setting.setHeight(3000);
            }
            settingSource = new SettingSender(setting.getHeight(), setting.getDistance());
        } else if (CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")) {
            if (setting == null) {
                setting = new SettingBean();
                setting.setBeginner(true);
                setting.setDistance(3000);
                setting.setHeight(500);
            }
            settingSource = new SettingSender(setting.getHeight(), setting.getDistance());
        } else if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
            if (setting == null) {
                setting = new SettingBean();
                setting.setBeginner(true);
                setting.setDistance(30);
                setting.setHeight(30);
                setting.setBackHeight(30);
            }
            // FX30P3FX stores values as the user sees them. These steps invert the display scaling
            // used in packets 3008 and 3009 so that the aircraft receives its own units.
            int settingDistance = setting.getDistance();
            int settingHeight = setting.getHeight();
            int backHeight = setting.getBackHeight();
            // 显示值换算回飞机实际值
            if (DroneModelChecks.isFx30WithA2()) {
                // Above 300 the distance is compressed by 2.1 for the A2 variant. Example: a shown
                // 930 becomes 630 / 2.1 = 300 after the cast, plus 300, giving 600. The cast to
                // int drops the fraction.
                if (settingDistance > 300) {
                    settingDistance -= 300;
                    settingDistance = (int) (settingDistance / 2.1f + 300f);
                }
            } else if (settingDistance > 300) {
                // Without A2 the factor is 10, using integer division. Example: 930 becomes 630 /
                // 10 = 63, plus 300, giving 363.
                settingDistance -= 300;
                settingDistance = settingDistance / 10 + 300;
            }
            // The 022 variant halves height above 50 and divides return height above 50 by 3, both
            // with integer division. Example: a height of 150 becomes 50 + 100 / 2 = 100, and a
            // return height of 150 becomes 50 + 33 = 83.
            if (DroneModelChecks.isFx30With022()) {
                if (settingHeight > 50) {
                    settingHeight -= 50;
                    settingHeight = settingHeight / 2 + 50;
                }
                if (backHeight > 50) {
                    backHeight -= 50;
                    backHeight = backHeight / 3 + 50;
                }
            }
            // The actual distance sent is capped at 2000. The static LgDataLayout fields keep
            // these actual-unit limits, and packets 3008 and 3009 compare raw telemetry against
            // them.
            int limitedDistance = 2000;
            if (settingDistance < 2000) {
                limitedDistance = settingDistance;
            }
            LgDataLayout.mDistance = limitedDistance;
            LgDataLayout.mHeight = settingHeight;
            settingSource = new Hy1BSettingEmitter(settingHeight, limitedDistance, backHeight);
        } else {
            if (setting == null) {
                setting = new SettingBean();
                setting.setBeginner(true);
                setting.setDistance(2000);
                setting.setHeight(2000);
            }
            settingSource = new SettingSender(setting.getHeight(), setting.getDistance());
        }
        // flowDisposable is released in onDestroy. Nothing else observes the emitted values.
        flowDisposable = RxScheduler.getInstance().ioToMain(settingSource).subscribe();
    }


    @Override
    public void onPointsSelected(List<GeoPoint> pointInfoList) {
        super.onPointsSelected(pointInfoList);
        this.pointInfoList = pointInfoList;
        //重置航点状态
        for (GeoPoint point : pointInfoList) {
            point.setSent(false);
        }
        uploadRoute(this.pointInfoList);
    }

    /**
     * Two upload paths. For the five listed codes, FlyLineSender sends the points and calls
     * startRouteExecution when done, with packet 3003 feeding it acknowledgements. Every other
     * code runs a FlyLineEmitter observed by pointObserver, whose completion loops through message
     * 3501.
     */
    protected void uploadRoute(List<GeoPoint> pointInfoList) {
        if (CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX")||CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")||
                CustomerCodeManager.getInstance().isLanGuangCode("YH0001FX")||CustomerCodeManager.getInstance().isLanGuangCode("LH0001FX")
                ||CustomerCodeManager.getInstance().isLanGuangCode("LH0002FX")) {
            FlyLineSender.getInstance().startSending(pointInfoList, altitude, ()->startRouteExecution());
        } else {
            //阻断发送
            RxScheduler.getInstance().ioToMain(new FlyLineEmitter(pointInfoList, altitude)).subscribe(pointObserver);
        }
    }

    @Override
    public void setAroundState(boolean enable) {
        super.setAroundState(enable);
        if (enable) {
            spiralDisposable = RxScheduler.getInstance().ioToMain(new CycleEmitter(getAroundRadius(5))).subscribe();
        }
        if (flyController != null) {
            flyController.setCircleFly(enable ? 1 : 0);
        }
    }

    @Override
    public void setTakeOffState(boolean enable) {
        super.setTakeOffState(enable);
        if (flyController != null) {
            flyController.setAutoTakeoff(enable ? 1 : 0);
        }
    }

    @Override
    public void setFollowMode(boolean isFollow) {
        super.setFollowMode(isFollow);
        if (isFollow) {
            RxScheduler.getInstance().dispose(heartbeatDisposable);
            heartbeatDisposable = RxScheduler.getInstance().interval(0, 200)
                    .subscribe(locationManager);
        }
        if (flyController != null)
            flyController.setFollowMe(isFollow ? 1 : 0);
    }

    @Override
    public void setLandingState(boolean enable) {
        super.setLandingState(enable);
        if (flyController != null)
            flyController.setAutoLand(enable ? 1 : 0);
    }

    @Override
    protected void onRockerToggled(boolean isShow) {
        super.onRockerToggled(isShow);
        if (flyController != null) {
            flyController.setUseRocker(isShow);
        }
        if (isShow) {
            //打开 80毫秒
            RxScheduler.getInstance().dispose(rockerDisposable);
            rockerDisposable = RxScheduler.getInstance().interval(0, 80)
                    .subscribe(flyController);
        } else {
            //关闭 200毫秒
            RxScheduler.getInstance().dispose(rockerDisposable);
            rockerDisposable = RxScheduler.getInstance().interval(0, 200)
                    .subscribe(flyController);
        }
    }

    @Override
    protected void setTurnBackState(boolean enable) {
        super.setTurnBackState(enable);
        if (flyController != null)
            flyController.setGoHome(enable ? 1 : 0);
    }


    @Override
    public void setUnlockFlyState(boolean enable) {
        super.setUnlockFlyState(enable);
        if (flyController != null)
            flyController.setLockUnlock(enable ? 1 : 0);
    }


    @Override
    protected void setRecordingState(boolean recordState) {
        super.setRecordingState(recordState);
        if (flyController != null)
            flyController.setVideo(recordState ? 1 : 0);
    }


    @Override
    public void onCameraStatusChanged(int cameraState) {
        super.onCameraStatusChanged(cameraState);
        if (flyController != null) {
            flyController.setHyVisualWarn(cameraState);
        }
    }

    @Override
    public void setVisionObstacleVisible(boolean isShow) {
        super.setVisionObstacleVisible(isShow);
        if (flyController != null) {
            flyController.setHyVisualOa(isShow);
        }
    }


    @Override
    protected void setLevelCalibrationState(boolean isStart) {
        super.setLevelCalibrationState(isStart);
        flyController.setLevelCor(isStart ? 1 : 0);
    }

    @Override
    protected void setCompassCalibrationState(boolean isStart) {
        super.setCompassCalibrationState(isStart);
        flyController.setMagCor(isStart ? 1 : 0);
    }

    @Override
    protected void setSportState(boolean enable) {
        super.setSportState(enable);
        if (flyController != null) {
            flyController.setSportMode(enable ? 1 : 0);
        }
        FlightLog.logSeparator("手动点击Sport功能 " + enable);
    }

    @Override
    protected void setFollowTrackState(boolean enable) {
        super.setFollowTrackState(enable);
        if (flyController != null) {
            flyController.setUseRocker(enable);
            flyController.setVisionFollow(enable);
        }
    }



    @Override
    protected void setSkyFlyState(boolean enable) {
        super.setSkyFlyState(enable);
        if (flyController != null) {
            flyController.setSkyFly(enable?1:0);
        }
        FlightLog.logSeparator("手动点击冲天功能 " + enable);
    }

    @Override
    protected void setSpeedLevel(int level) {
        super.setSpeedLevel(level);
        if (flyController == null) {
            return;
        }
        flyController.setSpeed(level);
    }



    @Override
    protected void setSpiralFlyState(boolean enable) {
        super.setSpiralFlyState(enable);
        if (!CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX") && !CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX")) {
            spiralDisposable = RxScheduler.getInstance().ioToMain(new CycleEmitter(getAroundRadius(5))).subscribe();
        }

        if (flyController != null) {
            flyController.setSpiralFly(enable?1:0);
        }
        FlightLog.logSeparator("手动点击螺旋功能 " + enable);
    }

    @Override
    protected void onCruiseHorStep(int level) {
        super.onCruiseHorStep(level);
        if (flyController != null) {
            flyController.setCruiseHorPec(level);
        }
    }
    @Override
    protected void onCruiseVerStep(int level) {
        super.onCruiseVerStep(level);
        if (flyController != null) {
            flyController.setCruiseVerPec(level);
        }
    }


    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        if (locationManager != null) {
            locationManager.setLocation(location);
        }
    }

    @Override
    protected void setHeadlessMode(boolean enable) {
        super.setHeadlessMode(enable);
        if (flyController != null) {
            flyController.setNoHead(enable?1:0);
        }
    }


    @Override
    protected void setFarFlyActive(boolean enable) {
        super.setFarFlyActive(enable);
        if (flyController != null) {
            flyController.setFarFly(enable?1:0);
        }
        FlightLog.logSeparator("手动点击远飞功能 " + enable);
    }

    @Override
    public void onDataReceived(int msg_id, byte[] data) {
        super.onDataReceived(msg_id, data);
        switch (msg_id) {
            case 3004:
                FlightLog.logSeparator( LGDataUtils.convertGetSetInfo(data).toString());
                // A settings readback with no open popup returns early. Nothing follows the
                // switch, so this has the same effect as break.
                if (settingPopup == null) {
                    return;
                }
                settingPopup.setNotifyStatus(4, null);
                break;

            //飞机状态 拍照录像通知
            case 3000:
                LGPlaneHyBean bean = LGDataUtils.convertGetPlaneHyInfo(data);
                if (CustomerCodeManager.getInstance().isLanGuangCode("XG0001FX")) {
                    // For XG0001FX only, Brightness 2 raises the screen by 5 and 1 lowers it by 5,
                    // clamped to 0–255. Example: 253 + 5 = 258, which is clamped to 255. Any other
                    // value leaves the screen unchanged.
                    int deltaBrightness = bean.Brightness;
                    FlightLog.logSeparator( "亮度 =" + deltaBrightness);
                    if (deltaBrightness == 2) {
                        brightness = brightness + 5;
                        if (brightness > 255) {
                            brightness = 255;
                        }
                        ScreenBrightness.setScreenBrightness(this, brightness);
                    }
                    if (deltaBrightness == 1) {
                        brightness = brightness - 5;
                        if (brightness < 0) {
                            brightness = 0;
                        }
                        ScreenBrightness.setScreenBrightness(this, brightness);
                    }
                }
                // Example: readings of 50 then 49 show 50 and then 49, so a drop appears one
                // packet late. A single reading of 30 between two 50s still shows 50.
                int currentBatVal = Math.max(bean.BatVal, lastBatteryVal);
                // The icon has six levels, 0 to 5, with thresholds at 95, 80, 60, 40 and 20.
                // Example: 72 gives level 3.
                if (!ModelCheck.isRestrictedBasic()) {
                    if (currentBatVal >= 95) {
                        ivElectricity.setImageLevel(5);
                    } else if (currentBatVal >= 80) {
                        ivElectricity.setImageLevel(4);
                    } else if (currentBatVal >= 60) {
                        ivElectricity.setImageLevel(3);
                    } else if (currentBatVal >= 40) {
                        ivElectricity.setImageLevel(2);
                    } else if (currentBatVal >= 20) {
                        ivElectricity.setImageLevel(1);
                    } else {
                        ivElectricity.setImageLevel(0);
                    }
                }
                lastBatteryVal = bean.BatVal;

                // Satellite count maps to six icon levels: 0 gives 0, 1–5 give 1, 6–11 give 2,
                // 12–17 give 3, 18–23 give 4, and 24 or more give 5. Example: 13 satellites give
                // level 3.
                int gpsNum = bean.GpsNum;
                if (gpsNum == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else if (gpsNum < 6) {
                    ivLevelMoon.setImageLevel(1);
                } else if (gpsNum < 12) {
                    ivLevelMoon.setImageLevel(2);
                } else if (gpsNum < 18) {
                    ivLevelMoon.setImageLevel(3);
                } else if (gpsNum < 24) {
                    ivLevelMoon.setImageLevel(4);
                } else {
                    ivLevelMoon.setImageLevel(5);
                }
                tvLevelNumber.setText(String.format(Locale.ENGLISH, "%d", gpsNum));
                gpsStrength = gpsNum;

                // A remote photo press clicks the on-screen shoot button in photo mode once per
                // press, and only when not recording. The pending flag is cleared until Photo
                // drops back to 0.
                if (bean.Photo == 1 && !recording&&remotePhotoPending) {
                    gestureActive = false;
                    setVideoMode(false);
                    btnShoot.callOnClick();
                    FlightLog.logSeparator( "遥控器拍照");
                    remotePhotoPending = false;
                }
                if (bean.Photo == 0) {
                    remotePhotoPending = true;
                }
                // Remote recording has three schemes. Most codes start when VideoOn and Camera are
                // both 1 and stop when both are 0. LH0002FX clicks shoot on each change of Camera.
                // TXJLGCX0, TXJLGDG0 and FLYLGCO0 click only on a change of Camera from 0 to 1.
                if (!CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0") && !CustomerCodeManager.getInstance().isLanGuangCode("TXJLGDG0") &&
                        !CustomerCodeManager.getInstance().isLanGuangCode("FLYLGCO0")) {
                    if (!CustomerCodeManager.getInstance().isLanGuangCode("LH0002FX")) {
                        // remoteRecording keeps the button from being clicked again on each packet
                        // while both flags stay at 1.
                        if (bean.VideoOn == 1 && bean.Camera == 1 && !remoteRecording) {
                            gestureActive = true;
                            setVideoMode(true);
                            btnShoot.callOnClick();
                            remoteRecording = true;
                            FlightLog.logSeparator( "开始遥控器录像");
                        }
                        if (bean.VideoOn == 0 && bean.Camera == 0 && remoteRecording) {

                            btnShoot.callOnClick();
                            remoteRecording = false;
                            FlightLog.logSeparator( "结束遥控器录像");
                        }
                    } else {
                        //只按照Camera 由0变1、由1变0来处理录像
                        FlightLog.logSeparator( "遥控器录像 camera=" + bean.Camera);
                        // Both edges click the same shoot button in video mode, so the button's
                        // own state decides whether recording starts or stops.
                        if (bean.Camera == 1 && remoteCameraState == 0) {
                            gestureActive = true;
                            setVideoMode(true);
                            btnShoot.callOnClick();
                            FlightLog.logSeparator( "开始遥控器录像 " + recording);
                        }
                        if (bean.Camera == 0 && remoteCameraState == 1) {
                            gestureActive = true;
                            setVideoMode(true);
                            btnShoot.callOnClick();
                            FlightLog.logSeparator( "结束遥控器录像 " + recording);
                        }
                        remoteCameraState = bean.Camera;
                    }
                } else {
                    FlightLog.logSeparator( "遥控器录像 camera=" + bean.Camera);
                    // Only a 0→1 change clicks shoot. A 1→0 change just updates remoteCameraState.
                    if (bean.Camera == 1 && bean.Camera != remoteCameraState) {
                        gestureActive = true;
                        setVideoMode(true);
                        btnShoot.callOnClick();
                        FlightLog.logSeparator( "遥控器录像 " + recording);
                    }
                    remoteCameraState = bean.Camera;
                }
                // FlyMode 1 is return, 2 follow, 3 around and 4 point. Any other value falls back
                // to the Takeoff and AutoLand flags. FlightLog.primaryValue records which case was
                // shown.
                if (bean.FlyMode == 1) {
                    tvTip.setText(getString(R.string.turn_back_mode));
                    FlightLog.primaryValue = 7;
                    // While a low-battery alert is active, the return cancel button is not made
                    // visible.
                    if(!lowBatteryAlerted) {
                        setCancelVisible(true);
                    }
                    // For FX30P3FX, return cancels follow-track and restarts any cruise whose
                    // stage was 1. The resumed flags make this happen once, until packet 3009
                    // reports that cruise is off.
                    if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                        cancelFollowTrack();
                        FlightLog.logSeparator("返航落取消巡航 :lastCruiseHor= " + cruiseHorStage+" lastCruiseVer= "+ cruiseVerStage+" isCruiseHorFirst= "+horizontalCruiseResumed+" isCruiseVerFirst= "+verticalCruiseResumed);
                        //巡航取消了需要恢复巡航
                        if (cruiseHorStage == 1) {
                            if (!horizontalCruiseResumed) {
                                startCruiseHor();
                                horizontalCruiseResumed = true;
                            }
                        }
                        if (cruiseVerStage == 1) {
                            if (!verticalCruiseResumed) {
                                startCruiseVer();
                                verticalCruiseResumed = true;
                            }
                        }
                    }
                } else if (bean.FlyMode == 2) {
                    FlightLog.primaryValue = 4;
                    tvTip.setText(R.string.follow_mode);
                    setCancelVisible(true);
                } else if (bean.FlyMode == 3) {
                    FlightLog.primaryValue = 6;
                    tvTip.setText(R.string.around_mode);
                    setCancelVisible(true);
                } else if (bean.FlyMode == 4) {
                    FlightLog.primaryValue = 5;
                    tvTip.setText(getString(R.string.point_mode));
                    setCancelVisible(true);
                } else {
                    if (bean.Takeoff == 1) {
                        FlightLog.primaryValue = 0;
                        tvTip.setText(R.string.fly_mode);
                        // This condition is false only when JYEX5XFX matches and JYEX5DFX does
                        // not, so it skips the direction change just for that case.
                        if (!CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")) {
                            setFlyDirection(false);
                        }
                        setCancelVisible(false);
                    } else if (bean.AutoLand == 1) {
                        FlightLog.primaryValue = 1;
                        tvTip.setText(R.string.land_mode);
                        setCancelVisible(false);
                        // Landing repeats the FX30P3FX cruise handling used for return mode.
                        if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {

                            cancelFollowTrack();
                            FlightLog.logSeparator("降落取消巡航 :lastCruiseHor= " + cruiseHorStage + " lastCruiseVer= " + cruiseVerStage + " isCruiseHorFirst= " + horizontalCruiseResumed + " isCruiseVerFirst= " + verticalCruiseResumed);
                            //巡航取消了需要恢复巡航
                            if (cruiseHorStage == 1) {
                                if (!horizontalCruiseResumed) {
                                    startCruiseHor();
                                    horizontalCruiseResumed = true;
                                }
                            }
                            if (cruiseVerStage == 1) {
                                if (!verticalCruiseResumed) {
                                    startCruiseVer();
                                    verticalCruiseResumed = true;
                                }
                            }
                        }

                    } else {
                        setCancelVisible(false);
                        tvTip.setText(R.string.connected);
                    }
                }

                //跟随、环绕、指点模式下禁止使用巡航
                if (lastFlyMode != 2 && bean.FlyMode == 2) {
                    morePopup.setItemEnabled(MoreType.CRUISE, false);
                }
                if (lastFlyMode == 2 && bean.FlyMode != 2) {
                    morePopup.setItemEnabled(MoreType.CRUISE, true);
                }
                if (lastFlyMode != 3 && bean.FlyMode == 3) {
                    morePopup.setItemEnabled(MoreType.CRUISE, false);
                }
                if (lastFlyMode == 3 && bean.FlyMode != 3) {
                    morePopup.setItemEnabled(MoreType.CRUISE, true);
                }
                if (lastFlyMode != 4 && bean.FlyMode == 4) {
                    morePopup.setItemEnabled(MoreType.CRUISE, false);
                }
                if (lastFlyMode == 4 && bean.FlyMode != 4) {
                    morePopup.setItemEnabled(MoreType.CRUISE, true);
                }
                // Updated after all edge checks so that the next packet compares against this one.
                lastFlyMode = bean.FlyMode;
                //地磁干扰提示
                if (!CustomerCodeManager.getInstance().isLanGuangCode("HC7581HM") && !CustomerCodeManager.getInstance().isLanGuangCode("HC7590FX")
                        && !CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX") && !CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")) {
                    // Runs after the mode text above, so the interference tip replaces it.
                    // HC780VFX uses the MagErr flag from packet 3009, and other codes outside the
                    // HC list use the magneticInterference flag. A null info9C counts as no
                    // interference.
                    boolean mag = false;
                    if (!CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")) {
                        mag = magneticInterference;
                    } else {
                        mag = info9C != null && info9C.MagErr == 1;
                    }
                    if (mag) {
                        FlightLog.primaryValue = 8;
                        tvTip.setText(R.string.Geomagnetic_interference);
                    }
                }

                if (CustomerCodeManager.getInstance().isLanGuangCode("HC7581HM") || CustomerCodeManager.getInstance().isLanGuangCode("HC7590FX")
                        || CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX") || CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX")
                        || CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")) {
                    // For the HC codes, modeGps 0 forces the indoor text. Otherwise a poor fix
                    // shows the searching text and leaves FlightLog.secondaryValue unchanged.
                    if (bean.modeGps != 0) {
                        if (bean.GpsFine == 1) {
                            FlightLog.secondaryValue = 2;
                            tvMode.setText(R.string.gps_mode_new);
                            gpsMode = true;
                        } else {
                            tvMode.setText(R.string.search_gps);
                            gpsMode = false;
                        }
                    } else {
                        FlightLog.secondaryValue = 3;
                        tvMode.setText(R.string.indoor_mode_new);
                        gpsMode = false;
                    }
                } else {
                    // Other codes have two states: a good fix shows GPS mode, and anything else
                    // shows indoor mode.
                    if (bean.GpsFine == 1) {
                        FlightLog.secondaryValue = 2;
                        tvMode.setText(R.string.gps_mode_new);
                        gpsMode = true;
                    } else {
                        FlightLog.secondaryValue = 3;
                        tvMode.setText(R.string.indoor_mode_new);
                        gpsMode = false;
                    }
                }
                //gps 和视觉避障互斥
                if (CustomerCodeManager.getInstance().isLanGuangCode("PP0001FX") || CustomerCodeManager.getInstance().isLanGuangCode("PP0002FX")) {
                    // For PP0001FX and PP0002FX, GPS and vision obstacle avoidance exclude each
                    // other. Losing the fix offers vision avoidance, and regaining it stops vision
                    // avoidance and disables the menu item.
                    if (lastGpsFine == 1 && bean.GpsFine == 0) {
                        //gps 由好到坏
                        morePopup.setItemEnabled(MoreType.VISION_OBSTACLE, true);
                    } else if (lastGpsFine == 0 && bean.GpsFine == 1) {
                        //gps 由坏到好
                        stopVisionObstacle();
                        morePopup.setItemEnabled(MoreType.VISION_OBSTACLE, false);
                    }
                }
                if (CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
                        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")) {
                    // A good-to-bad GPS change shows the indoor-mode notice with one confirm
                    // button, which cannot be dismissed by touching outside it.
                    if (lastGpsFine == 1 && bean.GpsFine == 0) {
                        //gps 由好到坏 进入室内模式提醒
                        XPopup.Builder builder = new XPopup.Builder(this);
                        builder.dismissOnTouchOutside(Boolean.FALSE);
                        TFPopup tfPopup = new TFPopup(this);
                        builder.asCustom(tfPopup);
                        tfPopup.setMessage("室内模式适用于室内空旷地方 ，无人机可以起飞但是没有定位功能容易飞丢，请谨慎飞行");
                        tfPopup.setOnlyConfirm(true);
                        tfPopup.setCancelListener(BasePopupView::dismiss);
                        tfPopup.setConfirmListener(BasePopupView::dismiss);
                        tfPopup.show();
                    }
                    // With RcFastMode 3 and Armed 2, return home is started once. returnHomeSent
                    // rearms only after RcFastMode changes away from 3.
                    if (bean.RcFastMode == 3) {//遥控器
                        if (bean.Armed == 2) {
                            if (!returnHomeSent) {
                                returnHomeSent = true;
                                FlightLog.logSeparator("遥控器断开发送返航");
                                startTurnBack();
                            }
                        }
                    } else {
                        returnHomeSent = false;
                    }
                }
                // Must stay after both GPS edge checks above, or they would compare the packet
                // with itself.
                lastGpsFine = bean.GpsFine;
                // Armed 2 turns the direction flag off, 1 starts point recording, and 0 turns
                // direction back on, stops recording and rearms the weak-GPS toast.
                if (bean.Armed == 2) {
                    if(!CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX"))  {
                        setFlyDirection(false);
                    }
                } else if (bean.Armed == 1) {
                    startPointRecording();
                } else if (bean.Armed == 0) {
                    setFlyDirection(true);
                    stopPointRecording();
                    gpsWeakWarned = false;
                }
                // Example: Armed 2 with 9 satellites, AutoLand 0 and FlyMode 0 allows cruise. The
                // same packet with FlyMode 1 (return) does not.
                unlockFlyAllowed = bean.Armed != 0;
                cruiseSupported = bean.Armed == 2 && gpsNum > 0 && bean.AutoLand == 0&&bean.FlyMode!=1;
                // gpsStrength was set from this packet's GpsNum above, so 7 or fewer satellites
                // while Armed is 1 warns once per arming.
                if ((CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")) && bean.Armed == 1 && gpsStrength <= 7) {
                    if (!gpsWeakWarned) {
                        gpsWeakWarned = true;
                        ToastUtils.showToast(R.string.gps_weak);
                    }
                }
                // XG0001FX has two alert levels, each shown once, and both rearm when LowBat
                // returns to 0. If LowBat goes 1 → 2 without passing 0, each alert still fires
                // once.
                if (CustomerCodeManager.getInstance().isLanGuangCode("XG0001FX")) {
                    //低电量
                    if (bean.LowBat == 1 && !lowBatteryAlerted) {
                        String warn = getString(R.string.low_battery_gohome_1);
                        showWarning(warn);
                        lowBatteryAlerted = true;
                    } else if (bean.LowBat == 2 && !lowBatteryGoHomeAlerted) {
                        String warn = getString(R.string.low_battery_gohome_2);
                        showWarning(warn);
                        lowBatteryGoHomeAlerted = true;
                    } else if (bean.LowBat == 0) {
                        lowBatteryAlerted = false;
                        lowBatteryGoHomeAlerted = false;
                    }
                } else if (bean.LowBat > 0 && !lowBatteryAlerted) {
                    // Other codes give one alert for any LowBat above 0, and it is rearmed when
                    // LowBat is 0.
                    showPowerLowWarning();
                    lowBatteryAlerted = true;
                } else if (bean.LowBat == 0) {
                    lowBatteryAlerted = false;
                }
                // Menu check marks mirror the aircraft's reported state, so they follow the
                // aircraft even when a mode was changed from the remote.
                ViewUtils.setSelected(bean.FlyMode == 1, btnTurnBack);
                if (null != morePopup) {
                    morePopup.setItemChecked(MoreType.UNLOCK, !(bean.Armed == 0));
                    morePopup.setItemChecked(MoreType.AROUND, bean.FlyMode == 3);
                    morePopup.setItemChecked(MoreType.POINT, bean.FlyMode == 4);
                    morePopup.setItemChecked(MoreType.FOLLOW, bean.FlyMode == 2);
                }
                //标定问题展示
                if (!CustomerCodeManager.getInstance().isLanGuangCode("ZCZ210FX") && !CustomerCodeManager.getInstance().isLanGuangCode("ZCZ110FX")) {
                    // Most codes treat InsCalib 0 as "needs calibration" and re-show the dialog on
                    // each such packet. When the value changes, an existing dialog is closed and a
                    // type-1 CountdownDialog is shown for 3 s. Without a dialog, no countdown
                    // appears.
                    if (bean.InsCalib != 0) {
                        if (insCalibDialog != null) {
                            insCalibDialog.dismiss();
                            insCalibDialog = null;
                            CountdownDialog countdownDialog = new CountdownDialog(this, 1);
                            countdownDialog.show();
                            messageHandler.postDelayed(countdownDialog::dismiss, 3000);
                        }
                    } else {
                        if (insCalibDialog == null) {
                            insCalibDialog = new ConnectionWarningDialog(this, 3);
                        }
                        insCalibDialog.show();
                    }
                } else {
                    // ZCZ210FX and ZCZ110FX use the opposite value: InsCalib 1 shows the dialog,
                    // and anything else counts as calibrated.
                    if (bean.InsCalib != 1) {
                        if (insCalibDialog != null) {
                            insCalibDialog.dismiss();
                            insCalibDialog = null;
                            CountdownDialog countdownDialog = new CountdownDialog(this, 1);
                            countdownDialog.show();
                            messageHandler.postDelayed(countdownDialog::dismiss, 3000);
                        }
                    } else {
                        if (insCalibDialog == null) {
                            insCalibDialog = new ConnectionWarningDialog(this, 3);
                        }
                        insCalibDialog.show();
                    }
                }

                // For these codes and TXJLGD50, the Z-axis dialog shows only when MagZCalib is 0
                // and the XY step is done (MagXYCalib 1). This makes the Z step follow the XY
                // step.
                if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0") || CustomerCodeManager.getInstance().isLanGuangCode("DW0001FX")
                        || CustomerCodeManager.getInstance().isLanGuangCode("DW0132FX") || CustomerCodeManager.getInstance().isLanGuangCode("FLYLGCO0")) {
                    if (bean.MagXYCalib == 0) {
                        if (magXYCalibDialog == null) {
                            magXYCalibDialog = new ConnectionWarningDialog(this, 1);
                        }
                        magXYCalibDialog.show();
                    } else {
                        if (magXYCalibDialog != null) {
                            magXYCalibDialog.dismiss();
                            magXYCalibDialog = null;
                        }
                    }
                    // Closing the Z dialog, after the step finishes or after the XY flag drops
                    // back, shows a type-0 countdown for 3 s.
                    if (bean.MagZCalib != 0 || bean.MagXYCalib != 1) {
                        if (magZCalibDialog != null) {
                            magZCalibDialog.dismiss();
                            magZCalibDialog = null;
                            CountdownDialog countdownDialog = new CountdownDialog(this, 0);
                            countdownDialog.show();
                            messageHandler.postDelayed(countdownDialog::dismiss, 3000);
                        }
                    } else {
                        if (magZCalibDialog == null) {
                            magZCalibDialog = new ConnectionWarningDialog(this, 2);
                        }
                        magZCalibDialog.show();
                    }

                } else if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGD50")) {
                    if (bean.MagXYCalib == 0) {
                        if (magXYCalibDialog == null) {
                            magXYCalibDialog = new ConnectionWarningDialog(this, 1);
                        }
                        magXYCalibDialog.show();
                    } else {
                        if (magXYCalibDialog != null) {
                            magXYCalibDialog.dismiss();
                            magXYCalibDialog = null;
                        }
                    }
                    if (bean.MagZCalib != 0 || bean.MagXYCalib != 1) {
                        if (magZCalibDialog != null) {
                            magZCalibDialog.dismiss();
                            magZCalibDialog = null;
                            CountdownDialog countdownDialog = new CountdownDialog(this, 0);
                            countdownDialog.show();
                            messageHandler.postDelayed(countdownDialog::dismiss, 3000);
                        }
                    } else {
                        if (magZCalibDialog == null) {
                            magZCalibDialog = new ConnectionWarningDialog(this, 2);
                        }
                        magZCalibDialog.show();
                    }

                } else {
                    // For the remaining codes, the Z dialog depends on MagZCalib alone, so both
                    // dialogs can show together.
                    if (bean.MagXYCalib == 0) {
                        if (magXYCalibDialog == null) {
                            magXYCalibDialog = new ConnectionWarningDialog(this, 1);
                        }
                        magXYCalibDialog.show();
                    } else {
                        if (magXYCalibDialog != null) {
                            magXYCalibDialog.dismiss();
                            magXYCalibDialog = null;
                        }
                    }
                    if (bean.MagZCalib != 0) {
                        if (magZCalibDialog != null) {
                            magZCalibDialog.dismiss();
                            magZCalibDialog = null;
                            CountdownDialog countdownDialog = new CountdownDialog(this, 0);
                            countdownDialog.show();
                            messageHandler.postDelayed(countdownDialog::dismiss, 3000);
                        }
                    } else {
                        if (magZCalibDialog == null) {
                            magZCalibDialog = new ConnectionWarningDialog(this, 2);
                        }
                        magZCalibDialog.show();
                    }
                }
                // For the listed codes, yaw arrives in hundredths of a degree and is divided by
                // 100 and truncated: 12345 gives 123. Other codes use the raw value as degrees.
                heading = CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
                        || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX") ||
                        CustomerCodeManager.getInstance().isLanGuangCode("XG0001FX") || CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX")
                        ||CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")||CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX") ? (int) (bean.AttitudeYaw / 100f) : (int) bean.AttitudeYaw;
                if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                    // Example: -90 becomes 270. The wrap and the angle-view update apply to
                    // FX30P3FX only.
                    if (heading < 0) {
                        heading += 360;
                    }
                    if (null != mAngleView) {
                        mAngleView.setDroneAngle(heading);
                    }
                }
                // Logs a full state snapshot and refreshes the test line at most once per 500 ms.
                // Message 3506 sets the flag again.
                if (attitudeDisplayPending) {
                    attitudeDisplayPending = false;
                    if (CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX") ||CustomerCodeManager.getInstance().isLanGuangCode("U39003FX")) {
                        // The values from packets 3006 and 3009 may come from an earlier packet
                        // than this attitude.
                        String text = String.format(Locale.ENGLISH, "横滚角:%s 俯仰角:%s 偏航角:%s \n" +
                                        " 地磁干扰信息:%s GPS精度:%s GPS开关:%s 电压:%s"
                                , bean.AttitudeRoll / 100f,
                                bean.AttitudePitch / 100f,
                                bean.AttitudeYaw / 100f,
                                magInterference
                                , gpsQuality, unlockFlowMode, batteryVoltage);
                        tvTestData.setText(text);
                    }
                    FlightLog.logSeparator( bean.toString());
                    FlightLog.logFlightState(FlightLog.primaryValue);
                    FlightLog.logFlightState(FlightLog.secondaryValue);
                    if (bean.LowBat > 0) {
                        FlightLog.logFlightState(9);
                    }
                    FlightLog.logCalibrationResult(bean.InsCalib, bean.MagXYCalib, bean.MagZCalib);
                    FlightLog.logGpsBatteryVoltage(gpsNum, bean.BatVal, batteryVoltage);
                    FlightLog.logSensorStatus(13, bean.InsInitOk);
                    FlightLog.logSensorStatus(14, bean.BaroInitOk);
                    FlightLog.logSensorStatus(15, bean.MagInitOk);
                    FlightLog.logSensorStatus(16, bean.GpsInitOk);
                    FlightLog.logSensorStatus(17, bean.FlowInitOk);
                    FlightLog.logAttitude(10, bean.AttitudeRoll);
                    FlightLog.logAttitude(11, bean.AttitudePitch);
                    FlightLog.logAttitude(12, bean.AttitudeYaw);
                    messageHandler.sendEmptyMessageDelayed(3506, 500);
                }
                break;

            //位置 高度 距离 速度
            case 3002:
                // Position and scaled readings from the 3002 packet.
                LGPlaneGpsBean planeGpsBean = LGDataUtils.convertGetPlaneGpsInfo(data);
                FlightLog.logSeparator(planeGpsBean.toString());
                // Coordinates arrive in units of 1e-7 degrees. Example: 225000000 becomes 22.5.
                float lat = planeGpsBean.AirplaneLat / 10000000f;
                float lon = planeGpsBean.AirplaneLon / 10000000f;
                // A zero latitude or longitude is treated as no fix. The map and path are then
                // skipped, but the position is still logged and saved below.
                if (lon != 0 && lat != 0) {
                    // distance and altitude have not yet been updated from this packet, so the
                    // waypoint stores the previous packet's values.
                    saveWaypoint(lon, lat, distance, altitude, horizontalSpeed, verticalSpeed);
                    if (null != mAngleView) {
                        mAngleView.updateBearing(lat, lon);
                    }
                    if (DensityUtils.isNotNull(mapView)) {
                        if (mapView.isMapReady()) {
                            // The marker rotation adds heading to the map's own rotation, modulo
                            // 360. Example: 350 + 30 gives 20.
                            mapView.getBaseMap().setDroneLocation(lon, lat, (mapView.getBaseMap().getMapRotation() + heading) % 360);
                        }
                    }
                }
                FlightLog.logPosition(lat, lon, heading);
                saveDroneLocation(lon, lat);
                //对高度再处理
                if (CustomerCodeManager.getInstance().isLanGuangCode("PP0003FX")||CustomerCodeManager.getInstance().isLanGuangCode("PP0005FX")) {
                    // Height offsets differ by customer. PP0003FX and PP0005FX subtract 100, the
                    // HC codes subtract 1000, and the rest subtract 1000 and divide by 10.
                    // Example: 1253 becomes 25.3.
                    altitude = (planeGpsBean.Altitude - 100);
                } else if (CustomerCodeManager.getInstance().isLanGuangCode("HC7590FX") ||CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX")
                        || CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")|| CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")){
                    altitude = (planeGpsBean.Altitude - 1000);
                }else {
                    altitude = (planeGpsBean.Altitude - 1000) / 10f;
                }
                // FX30P3FX shows height from packet 3008, so this packet only stores it.
                if (!CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                    tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(altitude)));
                }
                droneHeight = altitude;
                // When ModelCheck.isRestricted() is true, distance is neither recomputed nor shown
                // here and keeps its earlier value.
                if (!ModelCheck.isRestricted()) {

                    // These codes and drone43 report distance in tenths. Example: 1234 becomes
                    // 123.4.
                    if (CustomerCodeManager.getInstance().isLanGuangCode("TQM1RQFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQP1RQFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQM1RUFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TXJLGD50")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TXJLGDG0")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQZ10ZFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("HKX09PFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("FLYLGCO0")
                            ||DroneApplication.droneType == DroneEnum.drone43) {
                        distance = planeGpsBean.Distance / 10f;
                    } else {
                        if (CustomerCodeManager.getInstance().isLanGuangCode("PP0003FX")) {
                            distance = (planeGpsBean.Distance);
                        } else {
                            if (CustomerCodeManager.getInstance().isLanGuangCode("HC7581HM")) {
                                // HC7581HM takes distance from the last 3006 packet and keeps the
                                // old value until one arrives.
                                if (info3B != null) {
                                    distance = info3B.Distance;
                                }
                            } else if (CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")) {
                                //超过2000米后按系数放大
                                if (distance <= 2000) {
                                    distance = planeGpsBean.Distance;
                                } else {
                                    // Once the stored distance is past 2000, the raw value above
                                    // 2000 is stretched by 1.3. Example: a raw 2500 gives 2000 +
                                    // 500 × 1.3 = 2650.
                                    distance = (2000 + (planeGpsBean.Distance - 2000) * 1.3f);
                                }
                            } else {
                                distance = (planeGpsBean.Distance);
                            }
                        }
                    }
                    //分段补偿显示距离
                    if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0")) {
                        // The TXJLGCX0 mapping is piecewise linear and continuous: 70 → 110, 90 →
                        // 190, 110 → 290, 130 → 410 and 150 → 550. Example: 100 gives 190 + 10 × 5
                        // = 240.
                        if (distance > 50 && distance <= 70) {
                            float fixed = 50;
                            distance = (fixed + (distance - 50) * 3f);
                        } else if (distance > 70 && distance <= 90) {
                            distance = (110 + (distance - 70) * 4f);
                        } else if (distance > 90 && distance <= 110) {
                            distance = (190 + (distance - 90) * 5f);
                        } else if (distance > 110 && distance <= 130) {
                            distance = (290 + (distance - 110) * 6f);
                        } else if (distance > 130 && distance <= 150) {
                            distance = (410 + (distance - 130) * 7f);
                        } else if (distance > 150) {
                            distance = (550 + (distance - 150) * 8f);
                        }
                    }
                    tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));
                }
                // Both speeds arrive in tenths. Example: 57 becomes 5.7.
                verticalSpeed = planeGpsBean.Velocity / 10f;
                tvSpeedVertical.setText((String.format("V.S:%s", ByteUtils.formatDecimal(verticalSpeed))));
                horizontalSpeed = planeGpsBean.Speed / 10f;
                tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(horizontalSpeed)));
                // Logs the raw 8C values next to the derived ones, so any scaling can be checked
                // in the flight log.
                FlightLog.logSourceDistance("8C", planeGpsBean.Distance, planeGpsBean.Altitude, planeGpsBean.Speed, planeGpsBean.Velocity);
                FlightLog.logFunctionDistance("8C", distance, altitude, horizontalSpeed, verticalSpeed);
                // The same four values go to LiteOrmManager after each position packet.
                LiteOrmManager.getInstance().setMileage(distance);
                LiteOrmManager.getInstance().setAltitude(altitude);
                LiteOrmManager.getInstance().setMaxHorizontalSpeed(horizontalSpeed);
                LiteOrmManager.getInstance().setMaxVerticalSpeed(verticalSpeed);
                break;

            case 3001:
                int receiveOk = LGDataUtils.convertGetCycle(data).ReceiveOk;
                break;
            case 3008:
                // Second position format, 3008. Unlike packet 3002, it carries no map rotation,
                // and FX30P3FX takes its display scaling from here.
                LGPlaneGpsBean2 planeGpsBean2 = LGDataUtils.convertGetPlaneGpsInfo2(data);
                FlightLog.logSeparator(planeGpsBean2.toString());
                float lat1 = planeGpsBean2.AirplaneLat / 10000000f;
                float lon1 = planeGpsBean2.AirplaneLon / 10000000f;
                // The map-ready call runs before the null check below.
                if (lon1 != 0 && lat1 != 0 && mapView.isMapReady()) {
                    saveWaypoint(lon1, lat1, distance, altitude, horizontalSpeed, verticalSpeed);
                    if (null != mAngleView) {
                        mAngleView.updateBearing(lat1, lon1);
                    }
                    if (DensityUtils.isNotNull(mapView)) {
                        if (mapView.isMapReady()) {
                            mapView.getBaseMap().setDroneLocation(lon1, lat1, heading);
                        }
                    }
                }

                FlightLog.logPosition(lat1, lon1, heading);
                saveDroneLocation(lon1, lat1);
                // XMM010FX and XMM011FX subtract 100, and the others divide by 10 with no offset.
                // Example: 253 becomes 25.3.
                if (CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX")||CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")) {
                    altitude = planeGpsBean2.Altitude - 100;
                } else {
                    altitude = planeGpsBean2.Altitude / 10f;
                }
                //高度上限500
                if(CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")){
                    // TQK3RBFX caps the height at 500, matching its default height limit in
                    // startSettingSubscription.
                    if (altitude > 500) {
                        altitude = 500;
                    }
                }
                if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                    //高度达到设置的限高后不再允许垂直巡航
                    if (altitude >= LgDataLayout.mHeight) {
                        // Compared against the actual-unit limit before the 022 display scaling.
                        // Vertical cruise is hidden once the aircraft reaches its height limit.
                        setCruiseVerVisible(false);
                    } else {
                        setCruiseVerVisible(true);
                    }
                    if (DroneModelChecks.isFx30With022()) {
                        // Above 50 the shown height is doubled, the inverse of the halving in
                        // startSettingSubscription. Example: 80 becomes 50 + 30 × 2 = 110.
                        if (altitude > 50) {
                            altitude = 50 + (altitude - 50) * 2f;
                        }
                    }
                }
                tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(altitude)));
                droneHeight = altitude;
                // FX30P3FX takes its distance from packet 3009, so this packet leaves it alone.
                if (!CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                    distance = planeGpsBean2.Distance;
                    tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));
                }
                verticalSpeed = planeGpsBean2.Velocity / 10f;
                // Both speeds are scaled by 1.5 for FX30P3FX. Example: a raw 40 gives 4.0 and then
                // 6.0.
                if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                    verticalSpeed = verticalSpeed * 1.5f;
                }
                tvSpeedVertical.setText((String.format("V.S:%s", ByteUtils.formatDecimal(verticalSpeed))));
                horizontalSpeed = planeGpsBean2.Speed / 10f;
                if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                    horizontalSpeed = horizontalSpeed * 1.5f;
                }
                tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(horizontalSpeed)));
                FlightLog.logSourceDistance("9D", planeGpsBean2.Distance, planeGpsBean2.Altitude, planeGpsBean2.Speed, planeGpsBean2.Velocity);
                FlightLog.logFunctionDistance("9D", distance, altitude, horizontalSpeed, verticalSpeed);
                LiteOrmManager.getInstance().setMileage(distance);
                LiteOrmManager.getInstance().setAltitude(altitude);
                LiteOrmManager.getInstance().setMaxHorizontalSpeed(horizontalSpeed);
                LiteOrmManager.getInstance().setMaxVerticalSpeed(verticalSpeed);
                break;
            case 3003:
                // Index of the waypoint the aircraft acknowledged. FlyLineSender is told in either
                // upload path.
                int pointNum = LGDataUtils.convertGetFlyLine(data).PointNum;
                FlightLog.logSeparator( "飞机成功接收到的航点：" + pointNum);
                FlyLineSender.getInstance().markSendSuccess(pointNum);
                // Out-of-range or negative indexes are ignored, as is an acknowledgement that
                // arrives before any route exists.
                if (null != pointInfoList && pointNum >= 0 && pointNum < pointInfoList.size()) {
                    pointInfoList.get(pointNum).setSent(true);
                }
                break;

            case 3005:
                LGInfo3HyBean info3HyBean = LGDataUtils.convertGetHyInfo3(data);
                FlightLog.logSeparator(info3HyBean.toString());
                // A value of 120 or more sets the interference flag read by packet 3000. Packets
                // 3006 and 3009 may overwrite it.
                if (info3HyBean.MagInterference >= 120) {
                    magneticInterference = true;
                } else {
                    magneticInterference = false;
                }
                break;
            case 3006:
                info3B=LGDataUtils.convertGetHyInfo3B(data);
                FlightLog.logSeparator(info3B.toString());
                // The TQK3R codes take the voltage branch further below. For the others, DW0001FX
                // shows voltage bars, three codes take only distance, and the rest update only the
                // interference flag.
                if (!CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX") && !CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX") &&
                        !CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX") && !CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")) {

                    if (CustomerCodeManager.getInstance().isLanGuangCode("DW0001FX")) {
                        //按电池电压显示电量
                       float volLanguang = info3B.BatVal / 100f;

                        // DW0001FX thresholds step every 0.4 V from 8.4 down to 6.8. Example:
                        // BatVal 790 gives 7.9 V, which is level 3.
                        if (volLanguang > 8.4f) {
                            ivElectricity.setImageLevel(5);
                        } else if (volLanguang <= 8.4f && volLanguang > 8.0f) {
                            ivElectricity.setImageLevel(4);
                        } else if (volLanguang <= 8.0f && volLanguang > 7.6f) {
                            ivElectricity.setImageLevel(3);
                        } else if (volLanguang <= 7.6f && volLanguang > 7.2f) {
                            ivElectricity.setImageLevel(2);
                        } else if (volLanguang <= 7.2f && volLanguang > 6.8f) {
                            ivElectricity.setImageLevel(1);
                        } else {
                            ivElectricity.setImageLevel(0);
                        }

                        distance = info3B.Distance;
                        tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));
                        batteryVoltage = volLanguang;
                        gpsQuality = info3B.GpsQuality/100f;
                        magInterference = info3B.MagInterference;
                        if (info3B.MagInterference >= 120) {
                            magneticInterference = true;
                        } else {
                            magneticInterference = false;
                        }
                    } else if (!CustomerCodeManager.getInstance().isLanGuangCode("OR0181FX")&& !CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")&& !CustomerCodeManager.getInstance().isLanGuangCode("DW0132FX")) {
                        // These codes use the 120 threshold, like packet 3005.
                        if (info3B.MagInterference >= 120) {
                            magneticInterference = true;
                        } else {
                            magneticInterference = false;
                        }
                    } else {
                        // OR0181FX, HC782VFX and DW0132FX use this packet only for distance.
                        distance = info3B.Distance;
                        tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));
                    }
                } else {
                    //按电池电压显示电量
                    float volTQK = info3B.BatVal/100f;
                    // Voltage bars for the TQK3R codes. Example: BatVal 1130 gives 11.3 V, which
                    // is level 3. The bounds overlap at each step, and the first matching branch
                    // wins.
                    if (volTQK >= 12.0) {
                        ivElectricity.setImageLevel(5);
                    }else if (volTQK < 12.0 && volTQK >= 11.5){
                        ivElectricity.setImageLevel(4);
                    }else if (volTQK < 11.5 && volTQK >= 11.21){
                        ivElectricity.setImageLevel(3);
                    }else if (volTQK < 11.21 && volTQK >= 10.95){
                        ivElectricity.setImageLevel(2);
                    }else if (volTQK < 10.95 && volTQK >= 10.3){
                        ivElectricity.setImageLevel(1);
                    }else if (volTQK < 10.3){
                        ivElectricity.setImageLevel(0);
                    }
                    //路线距离
                    distance = info3B.Distance;
                    // Distance comes from this packet and is shown without scaling.
                    FlightLog.logSeparator("3B距离 = " + distance);
                    tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));
                    batteryVoltage = volTQK;
                    gpsQuality = info3B.GpsQuality/100f;
                    magInterference = info3B.MagInterference;
                    unlockFlowMode = info3B.UnlockFlowMode;
                    // TQK3R codes use a threshold of 300, not 120.
                    if (magInterference >= 300) {
                        magneticInterference = true;
                    } else {
                        magneticInterference = false;
                    }
                }
                break;
            case 3009:
                // Extended state: voltage, interference, the remote's battery, obstacle warnings,
                // sport, far, sky and spiral states, and cruise stages.
                info9C=LGDataUtils.convertSjGetHyInfo9C(data);
                FlightLog.logSeparator(info9C.toString());
               float volTQK = info9C.BatVal/100f;
                // Voltage bars use the same thresholds as the TQK3R branch of packet 3006, except
                // for HC780VFX and the XMM codes.
                if (!CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")&&!CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX")
                &&!CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")) {
                    if (volTQK >= 12.0) {
                        ivElectricity.setImageLevel(5);
                    }else if (volTQK < 12.0 && volTQK >= 11.5){
                        ivElectricity.setImageLevel(4);
                    }else if (volTQK < 11.5 && volTQK >= 11.21){
                        ivElectricity.setImageLevel(3);
                    }else if (volTQK < 11.21 && volTQK >= 10.95){
                        ivElectricity.setImageLevel(2);
                    }else if (volTQK < 10.95 && volTQK >= 10.3){
                        ivElectricity.setImageLevel(1);
                    }else if (volTQK < 10.3){
                        ivElectricity.setImageLevel(0);
                    }
                }
                batteryVoltage = volTQK;
                gpsQuality = info9C.GpsQuality/100f;
                magInterference = info9C.MagInterference;
                // Overwrites whatever flag packet 3005 or 3006 set, using 300 as the threshold.
                magneticInterference = magInterference >= 300;
                if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                    //遥控器电量
                    int rmoteVol=info9C.RmoteVol;
                    LogUtils.debugMulti("遥控器电量", rmoteVol);
                    // Remote battery maps to levels like the aircraft battery. Below 20, the
                    // warning is raised on each 3009 packet.
                    if (rmoteVol >= 95) {
                        ivElectricityRc.setImageLevel(5);
                    } else if (rmoteVol >= 80) {
                        ivElectricityRc.setImageLevel(4);
                    } else if (rmoteVol >= 60) {
                        ivElectricityRc.setImageLevel(3);
                    } else if (rmoteVol >= 40) {
                        ivElectricityRc.setImageLevel(2);
                    } else if (rmoteVol >= 20) {
                        ivElectricityRc.setImageLevel(1);
                    } else {
                        String warn = "警告：遥控器电量低";
                        showWarning(warn);
                        ivElectricityRc.setImageLevel(0);
                    }
                    //超过300米后按系数放大显示距离
                    if (DroneModelChecks.isFx30WithA2()) {
                        // Inverse of the settings conversion for the A2 variant. Example: raw 400
                        // shows 300 + 100 × 2.1 = 510. Without A2 the factor is 10, so the same
                        // 400 shows 1300.
                        if (info9C.Distance > 300) {
                            distance = (300 + ((info9C.Distance - 300) * 2.1f));
                        } else {
                            distance = info9C.Distance;
                        }
                    } else {
                        if (info9C.Distance > 300) {
                            distance = (300 + ((info9C.Distance - 300) * 10));
                        } else {
                            distance = info9C.Distance;
                        }
                    }
                    // The raw distance, not the scaled one, is compared with the actual-unit limit
                    // saved in startSettingSubscription. Horizontal cruise is hidden at the limit.
                    if (info9C.Distance>=LgDataLayout.mDistance) {
                        setCruiseHorVisible(false);
                    }else {
                        setCruiseHorVisible(true);
                    }
                    FlightLog.logSeparator("9C 显示距离 = " + distance);
                    tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));
                }
                //避障显示
                if(info9C.OAWarn==1&&!obstacleModeOn){
                    // The obstacle warning is shown only while obstacleModeOn is false. Otherwise
                    // the views are hidden and any sound is stopped.
                    tvObstacleDistance.setText(String.format(Locale.ENGLISH, "OADIS:%d",info9C.OADis));
                    tvObstacleDistance.setVisibility(View.VISIBLE);
                    tvObstacleTip.setVisibility(View.VISIBLE);
                    // The sound plays once, and message 60026 allows it again after 7 s even if
                    // the warning never cleared.
                    if (!obstacleAlertShown) {
                        obstacleAlertShown = true;
                        RingtonePlayer.playRawSound(this, R.raw.oa_warning2);
                        //7秒后允许再次播放
                        messageHandler.sendEmptyMessageDelayed(60026, 7000);
                    }
                }else{
                    tvObstacleDistance.setVisibility(View.GONE);
                    tvObstacleTip.setVisibility(View.GONE);
                    RingtonePlayer.stopSound();
                }
                boolean ret =info9C.SportMode==1;
                sportModeOn =ret;
                // Leaving sport mode restarts any cruise whose stage is 1 and has not been resumed
                // yet.
                if(sportModeState==1&&info9C.SportMode==0){
                    if (cruiseHorStage == 1) {
                        if (!horizontalCruiseResumed) {
                            startCruiseHor();
                            horizontalCruiseResumed = true;
                        }
                    }
                    if (cruiseVerStage == 1) {
                        if (!verticalCruiseResumed) {
                            startCruiseVer();
                            verticalCruiseResumed = true;
                        }
                    }
                }
                sportModeState=info9C.SportMode;
                // Each start or stop of far, sky or spiral flight clicks the shoot button in video
                // mode. Cruise is disabled while the flight runs and enabled when it ends.
                if(farFlyState==0&&info9C.FarFlySta==1){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    morePopup.setItemEnabled(MoreType.CRUISE, false);
                }
                if(farFlyState!=0&&info9C.FarFlySta==0){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    morePopup.setItemEnabled(MoreType.CRUISE, true);
                }
                farFlyState=info9C.FarFlySta;
                if(skyFlyState==0&&info9C.SkyFlySta==1){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    morePopup.setItemEnabled(MoreType.CRUISE, false);
                }
                if(skyFlyState!=0&&info9C.SkyFlySta==0){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    morePopup.setItemEnabled(MoreType.CRUISE, true);
                }
                skyFlyState=info9C.SkyFlySta;
                if(spiralFlyState==0&&info9C.SpiralSta==1){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    morePopup.setItemEnabled(MoreType.CRUISE, false);
                }
                if(spiralFlyState!=0&&info9C.SpiralSta==0){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    morePopup.setItemEnabled(MoreType.CRUISE, true);
                }
                spiralFlyState=info9C.SpiralSta;
                // When the aircraft reports horizontal cruise off, the local cruise state is reset
                // and resuming is rearmed. The vertical check below mirrors it.
                if(cruiseHorStage==1&&info9C.CruiseHor==0){
                    FlightLog.logSeparator( "水平巡航关闭");
                    resetCruiseHor();
                    resetCruise();
                    horizontalCruiseResumed=false;
                }
                // The stage is stored after the check. Packet 3000 and the sport exit read it to
                // decide whether to resume.
                cruiseHorStage=info9C.CruiseHor;
                if(cruiseVerStage==1&&info9C.CruiseVer==0){
                    FlightLog.logSeparator( "垂直巡航关闭");
                    resetCruiseVer();
                    resetCruise();
                    verticalCruiseResumed=false;
                }
                cruiseVerStage=info9C.CruiseVer;
                // Menu checks and the cancel buttons follow the reported states, so they also
                // clear when the aircraft ends a mode by itself.
                if(morePopup!=null){
                    morePopup.setItemChecked(MoreType.FAR_FLY,info9C.FarFlySta>0);
                    morePopup.setItemChecked(MoreType.SKY_FLY,info9C.SkyFlySta>0);
                    morePopup.setItemChecked(MoreType.SPIRAL_FLY,info9C.SpiralSta>0);
                    morePopup.setItemChecked(MoreType.SPORT,info9C.SportMode==1);
                }
                btnCancelFar.setVisibility(info9C.FarFlySta>0?View.VISIBLE: View.GONE);
                btnCancelSky.setVisibility(info9C.SkyFlySta>0?View.VISIBLE: View.GONE);
                btnCancelSpiral.setVisibility(info9C.SpiralSta>0?View.VISIBLE: View.GONE);
                btnCancelObstacle.setVisibility(info9C.SportMode==1?View.VISIBLE: View.GONE);
                break;
            // Logged only.
            case 3012:
                FlightLog.logSeparator( LGDataUtils.convertSjGetHyInfo9B(data).toString());
                break;
            case 3010:
                FlightLog.logSeparator( LGDataUtils.convertSjHyGetSetInfo(data).toString());
                if (settingPopup == null) {
                    return;
                }
                settingPopup.setNotifyStatus(4, null);
                break;
            case 3011:
                FlightLog.logSeparator( LGDataUtils.convertHyABGetSetInfo(data).toString());
                if (settingPopup == null) {
                    return;
                }
                settingPopup.setNotifyStatus(4, null);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxScheduler.getInstance().dispose(rockerDisposable);
        RxScheduler.getInstance().dispose(taskDisposable);
        RxScheduler.getInstance().dispose(heartbeatDisposable);
        RxScheduler.getInstance().dispose(spiralDisposable);
        RxScheduler.getInstance().dispose(flowDisposable);
    }

    @Override
    protected void setCancelState(boolean enable) {
        super.setCancelState(enable);
        if (flyController != null) {
            flyController.setGpsMode(enable?1:0);
        }
        if (null != heartbeatDisposable) {
            RxScheduler.getInstance().dispose(heartbeatDisposable);
            heartbeatDisposable = null;
        }
        if (null != spiralDisposable) {
            RxScheduler.getInstance().dispose(spiralDisposable);
            spiralDisposable = null;
        }
    }


    @Override
    protected void onSliderChanged(int value, int type) {
        super.onSliderChanged(value, type);
        if (flyController == null) {
            return;
        }
        if (CustomerCodeManager.getInstance().isLanGuangCode("YH0001FX")
                || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX")||CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")
                || CustomerCodeManager.getInstance().isLanGuangCode("JY531VFX")) {
            if (1 == type) {
                flyController.setPtzV(1);
            } else if (2 == type) {
                flyController.setPtzV(2);
            } else {
                flyController.setPtzV(0);
            }
        }else {
            if (1 == type) {
                flyController.setPtzV(2);
            } else if (2 == type) {
                flyController.setPtzV(1);
            } else {
                flyController.setPtzV(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flyController = new HyControlSender(rockerLeft,rockerRight);
        // The sender reads the sticks only while they are shown; the screen may show them from the start.
        flyController.setUseRocker(rockerLayout.getVisibility() == View.VISIBLE);
        rockerDisposable = RxScheduler.getInstance().interval(0, 100)
                .subscribe(flyController);
        // LocationSender receives phone positions from onLocationUpdated. It only runs when
        // setFollowMode subscribes it.
        locationManager = new LocationSender();
        RelayController.getInstance().stopAll();
        // Runs once per creation. Changes made later in settings are not pushed from here.
        startSettingSubscription();
        FlightLog.logSeparator(getClass().getName());
        // A long press on the settings button copies the telemetry test line for the TQK3R codes
        // and U39003FX. The press is consumed for every code.
        btnSetting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX") ||
                        CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX") || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")
                ||CustomerCodeManager.getInstance().isLanGuangCode("U39003FX")) {
                    ViewUtils.copyText(tvTestData);
                }
                return true;
            }
        });
        // JYEX5XFX and JYEX5DFX ask for compass calibration on opening. Confirm starts it through
        // confirmCalibration, and cancel only closes the popup.
        if (CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX") || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")) {
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.dismissOnTouchOutside(Boolean.FALSE);
            calibrationPopup = new TFPopup(this);
            builder.asCustom(calibrationPopup);
            calibrationPopup.setMessage(getString(R.string.calibration_message));
            calibrationPopup.setOnlyConfirm(false);
            calibrationPopup.setCancelListener(BasePopupView::dismiss);
            calibrationPopup.setConfirmListener(this::confirmCalibration);
            calibrationPopup.show();
        }
        // Seeds the brightness steps used by packet 3000 for XG0001FX.
        brightness = ScreenBrightness.getScreenBrightness(this);
        LogUtils.debugMulti("当前亮度", brightness);
    }


    @Override
    protected void setCourtFly(boolean enable) {
        super.setCourtFly(enable);
        if (flyController != null) {
            flyController.setAutoVoyage(enable?1:0);
        }
    }

    @Override
    protected void setNoFlyAreaVisible(boolean visible) {
        super.setNoFlyAreaVisible(visible);
        if (flyController != null) {
            flyController.setHyNoFlyShow(visible?1:0);
        }
    }

    @Override
    protected void onHeart(int hart) {
        super.onHeart(hart);
        if (flyController != null) {
            flyController.setHeart(hart);
        }
    }

    @Override
    protected void onControlParamChanged(int value) {
        super.onControlParamChanged(value);
        if (flyController != null) {
            flyController.setControlParam(value);
        }
    }
}
