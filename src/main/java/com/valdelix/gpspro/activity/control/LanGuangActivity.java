/*
 * Runs a drone control screen on top of BaseControlActivity. UI actions become flags on a
 * ControlSender, which an 80 ms timer polls. Waypoint lists and settings go out through Rx
 * emitters. Incoming reports are decoded by command number into the battery, satellite,
 * flight-mode, position, calibration, obstacle and zoom displays. Report fields are shared:
 * position, altitude, distance and speeds from report 3002 feed the watermark, the waypoint upload
 * and the data popup, and GPS quality from report 3007 feeds the location warning built in report
 * 3000. Timed pulses, blinking and upload retries run through messageHandler messages handled in
 * onHandleMessageExtra. Many branches depend on the customer code held by CustomerCodeManager.
 */
package com.valdelix.gpspro.activity.control;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.flight.CustomerCodeManager;
import app.flight.log.FlightLog;
import app.rx.RxScheduler;
import app.command.lg.ControlSender;
import app.command.lg.CycleEmitter;
import app.command.lg.FlyLineEmitter;
import app.command.lg.LocationSender;
import app.command.lg.SettingSender;
import com.valdelix.baselibrary.utils.ByteUtils;
import app.device.RingtonePlayer;
import app.device.ViewUtils;
import app.common.map.GeoPoint;
import app.common.map.MapController;
import app.callback.FinishCallback;
import app.camera.control.PreviewController;
import app.camera.video.gl.util.FitMode;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.gpspro.bean.DataLgInfo;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.more.MorePopup;
import com.valdelix.gpspro.setting.SettingPopup;
import com.valdelix.gpspro.view.dialog.ConnectionWarningDialog;
import com.valdelix.gpspro.view.dialog.CountdownDialog;
import com.valdelix.gpspro.view.map.BaseMapView;
import com.valdelix.gpspro.view.popup.DataPopup;
import com.valdelix.gpspro.view.popup.TFPopup;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.macrochip.mode.LGInfo9CBean;
import com.valdelix.macrochip.mode.LGPlaneBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGTestBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

public class LanGuangActivity extends BaseControlActivity {

    /**
     * Created when report 3000 shows a calibration flag at 0. Dismissed and set back to null once
     * the flag clears, so at most one dialog of each kind exists.
     */
    protected ConnectionWarningDialog magXYDialog;
    protected ConnectionWarningDialog magZDialog;
    /**
     * Decimal degrees taken from the last 3002 report. They stay 0 until the first report, so a
     * watermark made before that shows zeros.
     */
    private float latitude = 0;
    private float longitude = 0;
    /**
     * Flipped on every 3505 message so the display flag sent to the drone alternates between 1 and
     * 0.
     */
    private boolean blinkState = false;
    /**
     * Updated by each 3002 report. Also read by takePhoto, sendWaypoints and the 3007 popup
     * update, so those calls use the latest reported values.
     */
    private float altitude = 0;
    private float distance = 0;
    private float horizontalSpeed = 0;
    private float verticalSpeed = 0;
    /**
     * Carries every command flag to the drone. It is built in onCreate, so calls made before that
     * find it null, which is why most setters check it.
     */
    private ControlSender flightController;
    /**
     * Receives phone fixes in onLocationUpdated, but it only sends while setFollowMode has it
     * subscribed to the 200 ms timer.
     */
    private LocationSender locationReceiver;
    protected CountdownDialog progressDialog;
    protected DataPopup dataPopup;
    /**
     * Values from the previous 3000 report, kept so remote video start and stop fire only on a
     * 0-to-1 or 1-to-0 change, not on every report.
     */
    private int lastVideoOn = 0;
    private int lastCamera = 0;
    /**
     * Set when the obstacle sound plays and cleared by message 60026 seven seconds later. While
     * OAWarn stays 1, the sound restarts at most once per seven seconds.
     */
    private boolean obstacleWarned = false;
    /**
     * Set by onPointsSelected. Reply 3003 marks entries by index, and message 3501 checks it to
     * decide whether to send the points again.
     */
    private List<GeoPoint> waypointList;

    /**
     * Arms the remote photo trigger. It starts false, so a Photo value of 1 fires only after some
     * report has shown Photo 0.
     */
    protected boolean photoTriggered;
    protected boolean videoStarted;

    /**
     * GpsQuality scaled to units, plus the GpsFine flag, both from report 3007. At 0 before any
     * 3007 report, the outdoor check counts the fix as good.
     */
    private float gpsAccuracy = 0;
    private int gpsFine = 0;
    /**
     * warnType from the previous 3000 report. Unless warnVisible is already set, a repeat of the
     * same type hides the warning layout.
     */
    private float lastWarnLevel = 0;

    private TFPopup calibrationPopup;

    private Disposable rockerDisposable;//摇杆发送模块
    private Disposable completeDisposable;
    private Disposable dataTimerDisposable;//跟随模式
    private Disposable sensorDisposable;//环绕模块
    private Disposable settingDisposable;//设置参数

    /**
     * Once set, the low-battery warning is not shown again here. It also stops the return-home
     * branch from showing the cancel button and switches off the location warning block.
     */
    protected boolean lowBatteryWarned = false;

    /**
     * Passes each phone fix to the LocationSender, which only transmits while follow mode has it
     * on the timer.
     */
    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        if (locationReceiver != null) {
            locationReceiver.setLocation(location);
        }
    }

    /**
     * Handles this screen's timed messages. 3500 and 3501 finish a waypoint upload, 3504 closes
     * the countdown dialog, 3505 blinks the display flag, and 60026 rearms the obstacle sound.
     */
    @Override
    protected void onHandleMessageExtra(Message msg) {
        super.onHandleMessageExtra(msg);
        switch (msg.what) {
            // Second half of a one-second pulse: 3501 sets setPopublicFly to 1 and posts this
            // message, which sets it back to 0.
            case 3500:
                if (flightController != null) {
                    flightController.setPopublicFly(0);
                }
                break;
            case 3501:
                // Posted 200 ms after an upload completes. If any point lacks a 3003
                // acknowledgement, the list is sent again. For example, with 5 points and only
                // indexes 0 to 3 acknowledged, the upload repeats.
                boolean isSending = false;
                for (int i = 0; i < waypointList.size(); i++) {
                    if (!waypointList.get(i).isSent()) {
                        isSending = true;
                        break;
                    }
                }
                if (isSending) {
                    sendWaypoints(waypointList);
                } else {
                    if (flightController != null) {
                        flightController.setPopublicFly(1);
                    }
                    // With every point acknowledged, the fly flag pulses high for 1000 ms and the
                    // upload's subscription is released.
                    messageHandler.sendEmptyMessageDelayed(3500, 1000);
                    RxScheduler.getInstance().dispose(completeDisposable);
                }
                break;
            case 3504:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case 3505:
                // Assigns and tests in one step. It reposts itself every 500 ms, so the display
                // flag toggles twice a second from the first post in onCreate.
                int controllerDisplay = (blinkState = !blinkState) ? 1 : 0;
                if (flightController != null) {
                    flightController.setDisplay(controllerDisplay);
                }
                messageHandler.sendEmptyMessageDelayed(3505, 500);
                break;
            case 60026: //障碍物回调到此
                // The seven-second wait has passed, so the next OAWarn report may play the warning
                // sound again.
                obstacleWarned = false;
                break;
        }
    }

    @Override
    public void onConnectedExtra() {
        super.onConnectedExtra();

        // For this customer code the preview zoom floor is raised to 1.06 and applied right away.
        // The same transform is applied again one second later.
        if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")) {
            zoomMin = 1.06F;
            PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, zoomMin);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, zoomMin);
                }
            }, 1000);
        }
    }

    @Override
    protected void takePhoto(final FinishCallback callback) {
        super.takePhoto(callback);
        beforeShowDialog();
        // Watermark text uses altitude, longitude and latitude from the latest 3002 report.
        // Without the preference, the 4K capture goes through startLiveWithPixel with no overlay.
        boolean waterMark = SpUtils.getInstance(this).getBoolean("shoot_watermark", false);
        if (waterMark) {
            String message = String.format("altitude:%s [lon:%s,lat:%s]", altitude, longitude, latitude);
            Watermark watermark = new Watermark();
            watermark.setDirection(Watermark.Direction.RIGHT_BOTTOM);
            watermark.setText(message);
            watermark.setColor(Color.WHITE);
            watermark.setMargin(15);
            watermark.setSize(20);
            PreviewController.startPreview(MediaPixel.P_4K, watermark, callback);
        } else {
            PreviewController.startLiveWithPixel(MediaPixel.P_4K, callback);
        }
    }

    @Override
    protected void setLevelCalibrationState(boolean enabled) {
        super.setLevelCalibrationState(enabled);
        // No null check here, so this must not run before onCreate has built flightController.
        flightController.setLevelCor(enabled ? 1 : 0);
    }

    @Override
    protected void setCompassCalibrationState(boolean enabled) {
        super.setCompassCalibrationState(enabled);
        flightController.setMagCor(enabled ? 1 : 0);
    }

    @Override
    protected void onPictureTaken() {
        super.onPictureTaken();
        // Photo flag pulse: set to 1 now and back to 0 by stopControl after 1000 ms.
        if (flightController != null) {
            flightController.setPhoto(1);
            messageHandler.postDelayed(() -> stopControl(), 1000);
        }
    }

    private void stopControl() {
        flightController.setPhoto(0);
    }

    @Override
    public void onPointsSelected(List<GeoPoint> list) {
        super.onPointsSelected(list);
        waypointList = list;
        for (GeoPoint waypoint : waypointList) {
            waypoint.setSent(false);
        }
        sendWaypoints(waypointList);
    }


    protected void sendWaypoints(List<GeoPoint> waypointList) {
        // The current altitude is passed with the list, so points are sent at the height last
        // reported by 3002. Completion is handled by waypointObserver.
        RxScheduler.getInstance().ioToMain(new FlyLineEmitter(waypointList, altitude)).subscribe(waypointObserver);
    }

    /**
     * One shared observer for every upload. onSubscribe keeps the latest subscription, and
     * onComplete starts the acknowledgement check through message 3501.
     */
    Observer<Integer> waypointObserver = new Observer<Integer>() {
        @Override
        public void onSubscribe(Disposable d) {
            completeDisposable = d;
        }

        @Override
        public void onNext(Integer integer) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            // Releases the finished upload, then waits 200 ms before message 3501 checks for
            // acknowledgements.
            RxScheduler.getInstance().dispose(completeDisposable);
            messageHandler.sendEmptyMessageDelayed(3501, 200);
        }
    };

    @Override
    public void setAroundState(boolean viewEnable) {
        super.setAroundState(viewEnable);
        if (viewEnable) {
            // The circle radius comes from getAroundRadius with 5 as the argument. The emitter
            // starts only when circling is turned on, and the circle flag is sent either way.
            CycleEmitter cycleEmitter = new CycleEmitter(getAroundRadius(5));
            sensorDisposable = RxScheduler.getInstance().ioToMain(cycleEmitter).subscribe();
        }
        if (flightController != null) {
            flightController.setCircleFly(viewEnable ? 1 : 0);
        }
    }


    @Override
    public void setTakeOffState(boolean enabled) {
        super.setTakeOffState(enabled);
        if (flightController != null) {
            flightController.setAutoTakeoff(enabled ? 1 : 0);
        }

        // For this customer code, takeoff also starts map tracking and puts the home point at the
        // drone's last reported position.
        if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")) {
            if (mapView != null) {
                MapController baseMap = mapView.getBaseMap();
                baseMap.setTracking(true);
                baseMap.setHomePoint(longitude, latitude);
            }
        }
    }

    @Override
    public void setFollowMode(boolean followFlag) {
        super.setFollowMode(followFlag);
        if (followFlag) {
            // Phone location is sent every 200 ms while following. A new timer replaces the one
            // before it on each enable, and the last is disposed in onDestroy.
            RxScheduler.getInstance().dispose(dataTimerDisposable);
            dataTimerDisposable = RxScheduler.getInstance().interval(0, 200).subscribe(locationReceiver);
        }
        if (flightController != null) {
            flightController.setFollowMe(followFlag ? 1 : 0);
        }
    }

    @Override
    public void setLandingState(boolean followFlag) {
        super.setLandingState(followFlag);
        if (flightController != null) {
            flightController.setAutoLand(followFlag ? 1 : 0);
        }
    }

    @Override
    protected void onRockerToggled(boolean done) {
        super.onRockerToggled(done);
        if (flightController != null) {
            flightController.setControllerEnabled(done);
        }
    }

    @Override
    protected void setTurnBackState(boolean visible) {
        super.setTurnBackState(visible);
        if (flightController != null) {
            flightController.setGoHome(visible ? 1 : 0);
        }
    }

    @Override
    public void setUnlockFlyState(boolean stateOpen) {
        super.setUnlockFlyState(stateOpen);
        if (flightController != null) {
            flightController.setLockUnlock(stateOpen ? 1 : 0);
        }
    }

    @Override
    protected void setRecordingState(boolean flag) {
        super.setRecordingState(flag);
        if (flightController != null) {
            flightController.setVideo(flag ? 1 : 0);
        }
    }

    private void initSettingBean() {
        // Uses the settings cached under setting_lg_data if present. Otherwise beginner defaults
        // apply: distance 500 and height 120 for JYLGDB00, or 30 and 30 for other codes. The
        // height and distance are sent once through SettingSender.
        SettingBean settingBean = (SettingBean) droneManager.getAsObject("setting_lg_data", null);
        if (settingBean == null) {
            settingBean = new SettingBean();
            settingBean.setBeginner(true);
            if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGDB00")) {
                settingBean.setDistance(500);
                settingBean.setHeight(120);
            } else {
                settingBean.setDistance(30);
                settingBean.setHeight(30);
            }
        }
        SettingSender settingSender = new SettingSender(settingBean.getHeight(), settingBean.getDistance());
        settingDisposable = RxScheduler.getInstance().ioToMain(settingSender).subscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sender is built from the two stick views, then subscribed to an 80 ms interval, so
        // stick and flag state goes out about 12 times a second until onDestroy disposes it.
        flightController = new ControlSender(rockerLeft, rockerRight);
        // The sender reads the sticks only while they are shown; the screen may show them from the start.
        flightController.setControllerEnabled(rockerLayout.getVisibility() == View.VISIBLE);
        rockerDisposable = RxScheduler.getInstance().interval(0, 80).subscribe(flightController);
        // Created here but not subscribed. setFollowMode attaches it to its own timer.
        locationReceiver = new LocationSender();
        initSettingBean();
        FlightLog.logSeparator(getClass().getName());

        // A long press on the settings button opens the sensor data popup for two customer codes
        // and sets the display flag to 1. Report 3007 then fills the popup.
        btnSetting.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")
                        || CustomerCodeManager.getInstance().isLanGuangCode("DFLLG401")) {
                    LanGuangActivity activity = LanGuangActivity.this;
                    activity.beforeShowDialog();
                    XPopup.Builder builder = new XPopup.Builder(activity);
                    dataPopup = new DataPopup(LanGuangActivity.this);
                    builder.asCustom(dataPopup);
                    dataPopup.show();
                    if (flightController != null) {
                        flightController.setDisplay(1);
                    }
                }
                // The long press is consumed for every customer code, even when no popup opens.
                return true;
            }
        });

        // For this code the warning strip is shown at start, display blinking begins after one
        // second, and a calibration prompt appears that cannot be closed by touching outside it.
        if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")) {
            warningLayout.setVisibility(View.VISIBLE);
            messageHandler.sendEmptyMessageDelayed(3505, 1000);


            XPopup.Builder builder = new XPopup.Builder(this);
            builder.dismissOnTouchOutside(Boolean.FALSE);
            calibrationPopup = new TFPopup(this);
            builder.asCustom(calibrationPopup);
            calibrationPopup.setMessage(getString(R.string.calibration_message));
            calibrationPopup.setOnlyConfirm(false);
            calibrationPopup.setCancelListener((view) -> view.dismiss());
            calibrationPopup.setConfirmListener((view) -> confirmCalibration(view));
            calibrationPopup.show();


        }

        LogUtils.infoMulti("LGDataUtils Version：", LGDataUtils.getVersion(), CustomerCodeManager.getInstance().getLanGuangCode());

    }

    //确认开始自动校准
    private void confirmCalibration(CenterPopupView view) {
        // Compass calibration sends the magnetometer-calibration flag (see
        // setCompassCalibrationState); MSG_GUIDE_CALIBRATION_RESET ends it one second later.
        setCompassCalibrationState(true);
        messageHandler.sendEmptyMessageDelayed(MSG_GUIDE_CALIBRATION_RESET, PULSE_MS);
        view.dismiss();
    }

    @Override
    protected void onSliderChanged(int progress, int flag) {
        super.onSliderChanged(progress, flag);
        if (flightController == null) {
            return;
        }
        // Only the flag is used: flag 1 sends 2, flag 2 sends 1, and anything else sends 0. The
        // progress value is not passed on.
        if (1 == flag) {
            flightController.setPtzV(2);
        } else if (2 == flag) {
            flightController.setPtzV(1);
        } else {
            flightController.setPtzV(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every timer and emitter subscription held by this screen, including any
        // unfinished waypoint upload.
        RxScheduler.getInstance().dispose(rockerDisposable);
        RxScheduler.getInstance().dispose(completeDisposable);
        RxScheduler.getInstance().dispose(dataTimerDisposable);
        RxScheduler.getInstance().dispose(sensorDisposable);
        RxScheduler.getInstance().dispose(settingDisposable);

    }

    @Override
    protected void onCommandReceived(Integer command) {
        super.onCommandReceived(command);
        // Command 1005 turns off the display flag set by the data popup or by blinking.
        if (command.intValue() == 1005) {
            if (flightController != null) {
                flightController.setDisplay(0);
            }
        }
    }

    @Override
    protected void setCancelState(boolean selected) {
        super.setCancelState(selected);
        if (flightController != null) {
            // The cancel button's state is sent as the GPS mode flag.
            flightController.setGpsMode(selected ? 1 : 0);
        }
    }

    @Override
    protected void setSpeedLevel(int selectedIndex) {
        super.setSpeedLevel(selectedIndex);
        // The selected index is sent as the speed value without a null check, so this needs
        // onCreate to have run.
        flightController.setSpeed(selectedIndex);
    }

    @Override
    public void onDataReceived(int cmd, byte[] data) {
        super.onDataReceived(cmd, data);
        switch (cmd) {
            // Waypoint acknowledgement. PointNum is used as an index into waypointList to mark
            // that point sent, which message 3501 then checks.
            case 3003:
                int pointIndex = LGDataUtils.convertGetFlyLine(data).PointNum;
                if (waypointList != null) {
                    waypointList.get(pointIndex).setSent(true);
                }
                break;
            case 3004:
                LGDataUtils.convertGetSetInfo(data);
                // Settings reply. With no settings popup open, the method returns; otherwise the
                // popup gets status 4.
                if (settingPopup == null) {
                    return;
                }
                settingPopup.setNotifyStatus(4, null);
                break;
            case 3000:
                LGPlaneBean planeBean = LGDataUtils.convertGetPlaneInfo(data);
                FlightLog.logSeparator(planeBean.toString());
                // Battery percentage maps to six image levels in steps of about 20. For example,
                // 70 falls in the 61 to 80 band and gives level 3, and 20 or less gives level 0.
                int planePower = planeBean.BatVal;
                //electric
                if (planePower > 95) {
                    ivElectricity.setImageLevel(5);
                } else if (planePower <= 95 && planePower > 80) {
                    ivElectricity.setImageLevel(4);
                } else if (planePower <= 80 && planePower > 60) {
                    ivElectricity.setImageLevel(3);
                } else if (planePower <= 60 && planePower > 40) {
                    ivElectricity.setImageLevel(2);
                } else if (planePower <= 40 && planePower > 20) {
                    ivElectricity.setImageLevel(1);
                } else if (planePower <= 20) {
                    ivElectricity.setImageLevel(0);
                }
                //satellite
                int planeSatellite = planeBean.GpsNum;
                // Satellite count maps to levels in steps of six: 0 gives level 0, 1 to 5 give 1,
                // and 24 or more give 5. For example, 8 satellites give level 2.
                if (planeSatellite == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else if (planeSatellite < 6) {
                    ivLevelMoon.setImageLevel(1);
                } else if (planeSatellite < 12) {
                    ivLevelMoon.setImageLevel(2);
                } else if (planeSatellite < 18) {
                    ivLevelMoon.setImageLevel(3);
                } else if (planeSatellite < 24) {
                    ivLevelMoon.setImageLevel(4);
                } else {
                    ivLevelMoon.setImageLevel(5);
                }
                tvLevelNumber.setText(String.valueOf(planeSatellite));
                FlightLog.logSatellitesBattery(planeSatellite, planeBean.BatVal);

                //遥控器拍照
                if (planeBean.Photo == 1 && !recording &&photoTriggered) {
                    gestureActive = false;
                    setVideoMode(false);
                    btnShoot.callOnClick();
                    photoTriggered = false;
                    FlightLog.logSeparator("遥控器拍照");
                }

                if (planeBean.Photo==0) {
                    photoTriggered = true;
                }

                //遥控器录像
                if (!CustomerCodeManager.getInstance().isLanGuangCode("JYLGDB00")&&!CustomerCodeManager.getInstance().isLanGuangCode("JYLGMK01")&&!CustomerCodeManager.getInstance().isLanGuangCode("JYLGMG01")&&!CustomerCodeManager.getInstance().isLanGuangCode("JYLGMJ01") ) {
                    if (CustomerCodeManager.getInstance().isLanGuangCode("PPHMH108")) {
                        // Starting switches to video mode before pressing the shoot button.
                        // Stopping only presses it. lastVideoOn starts at 0, so a first report
                        // with VideoOn 1 starts a recording.
                        if (lastVideoOn == 0 && planeBean.VideoOn == 1) {
                            gestureActive = true;
                            setVideoMode(true);
                            btnShoot.callOnClick();
                            FlightLog.logSeparator("遥控器录像 " + recording);
                        }
                        if (lastVideoOn == 1 && planeBean.VideoOn == 0) {
                            btnShoot.callOnClick();
                            FlightLog.logSeparator("遥控器录像 " + recording);
                        }
                        lastVideoOn = planeBean.VideoOn;
                    } else {
                        // Recording starts when both flags are 1 and stops when both are 0.
                        // videoStarted keeps repeated reports from pressing the button again, and
                        // mixed values change nothing.
                        if (planeBean.VideoOn == 1 && planeBean.Camera == 1) {
                            if (!videoStarted) {
                                gestureActive = true;
                                setVideoMode(true);
                                btnShoot.callOnClick();
                                videoStarted = true;
                                FlightLog.logSeparator("开始遥控器录像");
                            }
                        }

                        if (planeBean.VideoOn == 0 && planeBean.Camera == 0) {
                            if (videoStarted) {
                                btnShoot.callOnClick();
                                videoStarted = false;
                                FlightLog.logSeparator("结束遥控器录像");
                            }
                        }
                    }
                } else {
                    FlightLog.logSeparator("遥控器录像 camera=" + planeBean.Camera);
                    // The shoot button is pressed only when Camera moves from another value to 1,
                    // so a steady 1 across reports does nothing.
                    if (planeBean.Camera == 1) {
                        if (planeBean.Camera != lastCamera) {
                            gestureActive = true;
                            setVideoMode(true);
                            btnShoot.callOnClick();
                            FlightLog.logSeparator("遥控器录像 " + recording);
                        }
                    }
                    lastCamera = planeBean.Camera;
                }
                //飞机状态
                if (planeBean.GoHomeStatu > 0) {
                    FlightLog.logFlightState(7);
                    tvTip.setText(getString(R.string.turn_back_mode));
                    // While returning home, the cancel button stays hidden once the low-battery
                    // warning has appeared.
                    if (!lowBatteryWarned) {
                        setCancelVisible(true);
                    }
                } else if (planeBean.FlyMode == 4) {
                    FlightLog.logFlightState(5);
                    tvTip.setText(getString(R.string.point_mode));
                    setCancelVisible(true);
                } else if (planeBean.FlyMode == 2) {
                    FlightLog.logFlightState(4);
                    tvTip.setText(R.string.follow_mode);
                    setCancelVisible(true);
                } else if (planeBean.FlyMode == 3) {
                    FlightLog.logFlightState(6);
                    tvTip.setText(R.string.around_mode);
                    setCancelVisible(true);
                } else {
                    if (planeBean.Takeoff == 1) {
                        FlightLog.logFlightState(0);
                        tvTip.setText(R.string.fly_mode);
                        setFlyDirection(false);
                    } else {
                        if (planeBean.AutoLand == 1) {
                            FlightLog.logFlightState(0x01);
                            tvTip.setText(R.string.land_mode);
                        } else {
                            tvTip.setText(R.string.connected);
                        }
                    }
                    setCancelVisible(false);
                }
                //室内外模式
                if (planeBean.modeGps == 1) {
                    FlightLog.logFlightState(2);
                    tvMode.setText(R.string.gps_mode_new);
                    cameraSwitchLocked = true;
                } else {
                    FlightLog.logFlightState(3);
                    tvMode.setText(R.string.indoor_mode_new);
                    cameraSwitchLocked = false;
                }

                //解锁方向和地图
                if (planeBean.Armed == 1) {
                    startPointRecording();
                } else if (planeBean.Armed == 0) {
                    setFlyDirection(true);
                    stopPointRecording();

                    if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")) {
                        if (mapView != null) {
                            MapController baseMap = mapView.getBaseMap();
                            baseMap.setTracking(false);
                            baseMap.clearTrack();
                        }
                    }
                }

                //电量低
                if (planeBean.LowBat > 0) {
                    if (!lowBatteryWarned) {
                        showPowerLowWarning();
                        lowBatteryWarned = true;
                    }
                }

                if (planeBean.LowBat > 0) {
                    FlightLog.logFlightState(9);
                }

                //定位状态提示，与上次相同时隐藏
                if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01") && !lowBatteryWarned) {
                    int warnType = 5;
                    if (planeBean.modeGps != 1) { // 室内
                        if (planeBean.Armed == 0) {
                            // Indoor with Armed 0, 1 or 2: a zero GpsFine shows the no-location
                            // warning, and a fix gives type 0 with the text left as it was.
                            if (gpsFine == 0) {
                                FlightLog.logFlightState(3);
                                warnType = 4;
                                tvTip.setText(R.string.connected);
                                ivWarnMark.setImageResource(R.drawable.ic_warning);
                                tvWarnMessage.setText(R.string.warn_not_loaction);
                                tvWarnMessage.setTextColor(Color.YELLOW);
                            } else {
                                warnType = 0;
                            }
                        } else if (planeBean.Armed == 1) {
                            if (gpsFine == 0) {
                                FlightLog.logFlightState(3);
                                tvTip.setText(R.string.indoor_mode);
                                ivWarnMark.setImageResource(R.drawable.ic_warning);
                                tvWarnMessage.setText(R.string.warn_not_loaction);
                                tvWarnMessage.setTextColor(Color.YELLOW);
                            } else {
                                warnType = 0;
                            }
                        } else if (planeBean.Armed == 2) {
                            if (gpsFine == 0) {
                                FlightLog.logFlightState(3);
                                warnType = 6;
                                tvTip.setText(R.string.indoor_mode);
                                ivWarnMark.setImageResource(R.drawable.ic_warning);
                                tvWarnMessage.setText(R.string.warn_not_loaction);
                                tvWarnMessage.setTextColor(Color.YELLOW);
                            } else {
                                warnType = 0;
                            }
                        } else {
                            // Armed values outside 0 to 2 always give type 3 and the no-location
                            // warning, whatever GpsFine says.
                            warnType = 3;
                            FlightLog.logFlightState(3);
                            tvTip.setText(R.string.indoor_mode);
                            ivWarnMark.setImageResource(R.drawable.ic_warning);
                            tvWarnMessage.setText(R.string.warn_not_loaction);
                            tvWarnMessage.setTextColor(Color.YELLOW);
                        }
                    } else {
                        // 室外
                        if (gpsAccuracy < 1) {
                            warnType = 1;
                            warningLayout.setVisibility(View.VISIBLE);
                            ivWarnMark.setImageResource(R.drawable.ic_warning_normal);
                            tvWarnMessage.setText(R.string.warn_has_loaction);
                            tvWarnMessage.setTextColor(Color.GREEN);
                        } else {
                            warnType = 2;
                            warningLayout.setVisibility(View.VISIBLE);
                            ivWarnMark.setImageResource(R.drawable.ic_warning);
                            tvWarnMessage.setText(R.string.warn_loaction_accurate);
                            tvWarnMessage.setTextColor(Color.YELLOW);
                        }
                    }
                    // Until warnVisible is set, the strip shows only when the type changes. For
                    // example, types 1 then 1 hide it the second time, while 1 then 2 show it and
                    // set warnVisible, after which it always shows.
                    if (!warnVisible) {
                        if (lastWarnLevel == warnType) {
                            warningLayout.setVisibility(View.GONE);
                        } else {
                            warnVisible = true;
                            warningLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        warningLayout.setVisibility(View.VISIBLE);
                    }
                    lastWarnLevel = warnType;
                }

                // The return-home button looks selected whenever GoHomeStatu is positive,
                // whichever side started the return.
                ViewUtils.setSelected(planeBean.GoHomeStatu > 0, btnTurnBack);

                if (morePopup != null) {
                    // The menu checks are rebuilt from each report, so they follow the drone
                    // rather than the last tap.
                    morePopup.setItemChecked(MoreType.UNLOCK, planeBean.Armed != 0);
                    morePopup.setItemChecked(MoreType.AROUND, planeBean.FlyMode == 3);
                    morePopup.setItemChecked(MoreType.POINT, planeBean.FlyMode == 4);
                    morePopup.setItemChecked(MoreType.FOLLOW, planeBean.FlyMode == 2);
                }
                //校准是否完成
                LogUtils.debugMulti("校准", planeBean.InsCalib, planeBean.MagXYCalib, planeBean.MagZCalib);
                FlightLog.logCalibrationResult(planeBean.InsCalib, planeBean.MagXYCalib, planeBean.MagZCalib);
                // XY magnetometer not calibrated: a single dialog of type 1 is shown and kept
                // until a report shows calibration done.
                if (planeBean.MagXYCalib == 0) {
                    if (magXYDialog == null) {
                        magXYDialog = new ConnectionWarningDialog(this, 1);
                    }
                    magXYDialog.show();
                } else if (magXYDialog != null) {
                    magXYDialog.dismiss();
                    magXYDialog = null;
                }

                // The Z dialog appears only after XY calibration is done. When it closes for any
                // reason, a countdown dialog appears and message 3504 dismisses it 3000 ms later.
                if (planeBean.MagZCalib == 0 && planeBean.MagXYCalib == 1) {
                    if (magZDialog == null) {
                        magZDialog = new ConnectionWarningDialog(this, 2);
                    }
                    magZDialog.show();
                } else if (magZDialog != null) {
                    magZDialog.dismiss();
                    magZDialog = null;

                    progressDialog = new CountdownDialog(this, 0);
                    progressDialog.show();
                    messageHandler.sendEmptyMessageDelayed(3504, 3000);
                }

                // Yaw is kept for the map icon, which 3002 reports rotate by it.
                heading = planeBean.AttitudeYaw;

                FlightLog.logSensorStatus(13, planeBean.InsInitOk);
                FlightLog.logSensorStatus(14, planeBean.BaroInitOk);
                FlightLog.logSensorStatus(15, planeBean.MagInitOk);
                FlightLog.logSensorStatus(16, planeBean.GpsInitOk);
                FlightLog.logSensorStatus(17, planeBean.FlowInitOk);
                FlightLog.logAttitude(10, planeBean.AttitudeRoll);
                FlightLog.logAttitude(11, planeBean.AttitudePitch);
                FlightLog.logAttitude(12, planeBean.AttitudeYaw);
                break;
            case 3001:
                int receiveOk = LGDataUtils.convertGetCycle(data).ReceiveOk;
                break;
            case 3002:
                LGPlaneGpsBean planeGpsBean = LGDataUtils.convertGetPlaneGpsInfo(data);
                FlightLog.logSeparator(planeGpsBean.toString());
                // Coordinates come as degrees times 10 million. For example, a raw 225000000 gives
                // 22.5. A zero in either value skips the map update.
                latitude = planeGpsBean.AirplaneLat / 10000000f;
                longitude = planeGpsBean.AirplaneLon / 10000000f;

                if (longitude != 0 && latitude != 0) {
                    if (mapView.isMapReady()) {
                        saveWaypoint(longitude, latitude, distance, altitude, horizontalSpeed, verticalSpeed);
                        if (DensityUtils.isVisible(mapView)) {
                            // The icon angle is the map rotation plus the drone heading, wrapped
                            // to 0 to 360. For example, 300 + 90 = 390 gives 30.
                            mapView.getBaseMap().setDroneLocation(longitude, latitude, (mapView.getBaseMap().getMapRotation() + heading) % 360f);
                        }
                    }
                }

                FlightLog.logPosition(latitude, longitude, heading);
                saveDroneLocation(longitude, latitude);

                if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGDB00")) {
                    // JYLGDB00 reports distance in tenths, so a raw 125 gives 12.5. Other codes
                    // use the raw value.
                    distance = planeGpsBean.Distance / 10.0f;
                } else {
                    distance = planeGpsBean.Distance;
                }
                // Altitude carries an offset of 1000 in tenths. A raw 1250 gives 25.0, and a raw
                // 1000 gives 0.
                altitude = (planeGpsBean.Altitude - 1000) / 10.0f;
                tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(altitude)));
                tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));

                // Both speeds come in tenths. For example, a raw 35 is shown as 3.5.
                verticalSpeed = planeGpsBean.Velocity / 10f;
                tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.formatDecimal(verticalSpeed)));
                horizontalSpeed = planeGpsBean.Speed / 10f;
                tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(horizontalSpeed)));
                FlightLog.logDistance(distance, altitude, horizontalSpeed, verticalSpeed);

                // Every 3002 report passes the latest distance, altitude and both speeds to
                // LiteOrmManager.
                LiteOrmManager.getInstance().setMileage(distance);
                LiteOrmManager.getInstance().setAltitude(altitude);
                LiteOrmManager.getInstance().setMaxHorizontalSpeed(horizontalSpeed);
                LiteOrmManager.getInstance().setMaxVerticalSpeed(verticalSpeed);
                break;
            case 3007:
                LGTestBean bean = LGDataUtils.convertGetTestInfo(data);
                // GpsQuality arrives in hundredths; a raw 85 gives 0.85, which counts as a
                // good fix against the < 1 test in the warning block. gpsAccuracy and gpsFine
                // are refreshed on every report, whether or not dataPopup exists.
                gpsAccuracy = bean.GpsQuality / 100f;
                gpsFine = bean.GpsFine;
                // The popup receives raw sensor values. GpsQuality is passed unscaled, unlike
                // gpsAccuracy, and the distance line uses the fields last set by report 3002.
                if (dataPopup != null) {
                    DataLgInfo dataLgInfo = new DataLgInfo();
                    dataLgInfo.setGyroscopeX(bean.gyro_x);
                    dataLgInfo.setGyroscopeY(bean.gyro_y);
                    dataLgInfo.setGyroscopeZ(bean.gyro_z);

                    dataLgInfo.setGradienterX(bean.acc_x);
                    dataLgInfo.setGradienterY(bean.acc_y);
                    dataLgInfo.setGradienterZ(bean.acc_z);

                    dataLgInfo.setCompassX(bean.mag_x);
                    dataLgInfo.setCompassY(bean.mag_y);
                    dataLgInfo.setCompassZ(bean.mag_z);

                    dataLgInfo.setGpsNumber(bean.GpsNum);
                    dataLgInfo.setGpsLocation(bean.GpsFine);
                    dataLgInfo.setGpsLocationAcc(bean.GpsQuality);

                    dataLgInfo.setOtherT(bean.temperature);
                    dataLgInfo.setBarometer(bean.baro_alt);
                    dataLgInfo.setVoltage(bean.BatVal);

                    dataLgInfo.setElectricity1(bean.current1);
                    dataLgInfo.setElectricity2(bean.current2);

                    dataLgInfo.setAttitudeRoll(bean.AttitudeRoll);
                    dataLgInfo.setAttitudePitch(bean.AttitudePitch);
                    dataLgInfo.setAttitudeYaw(bean.AttitudeYaw);

                    dataLgInfo.setAnomalyInsinit(bean.InsInitOk);
                    dataLgInfo.setAnomalyBaroinit(bean.BaroInitOk);
                    dataLgInfo.setAnomalyMaginit(bean.MagInitOk);
                    dataLgInfo.setAnomalyGpsinit(bean.GpsInitOk);
                    dataLgInfo.setAnomalyFlowinit(bean.FlowInitOk);

                    dataPopup.setDataLgInfo(dataLgInfo);
                    dataPopup.updateDistance(altitude, distance, verticalSpeed, horizontalSpeed);
                }
                break;
            case 3009:
                LGInfo9CBean lgInfo9CBean = LGDataUtils.convertLGGetInfo9C(data);
                FlightLog.logSeparator(lgInfo9CBean.toString());
                LogUtils.debug(lgInfo9CBean.toString());
                // OAWarn 1 shows the obstacle distance and tip and plays the sound under the
                // obstacleWarned gate. Any other value hides both views and stops the sound.
                if (lgInfo9CBean.OAWarn == 1) {
                    tvObstacleDistance.setText(String.format(Locale.ENGLISH, "OADIS:%d", lgInfo9CBean.OADis));
                    tvObstacleDistance.setVisibility(View.VISIBLE);
                    tvObstacleTip.setVisibility(View.VISIBLE);
                    if (!obstacleWarned) {
                        obstacleWarned = true;
                        RingtonePlayer.playRawSound(this, R.raw.oa_warning2);
                        messageHandler.sendEmptyMessageDelayed(60026, 7000);
                    }
                } else {
                    tvObstacleDistance.setVisibility(View.GONE);
                    tvObstacleTip.setVisibility(View.GONE);
                    RingtonePlayer.stopSound();
                }

                // ZoomInOut 1 steps the preview zoom down by one and 2 steps it up. A step can
                // pass the limit, so the second test clamps it. For example, a level 0.5 above
                // zoomMin would land 0.5 below and is reset to zoomMin.
                if (lgInfo9CBean.ZoomInOut == 1) {
                    if (zoomLevel > zoomMin) {
                        zoomLevel--;
                    }

                    if (zoomLevel < zoomMin) {
                        zoomLevel = zoomMin;
                    }
                    PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, zoomLevel);
                }

                if (lgInfo9CBean.ZoomInOut == 2) {
                    if (zoomLevel < zoomMax) {
                        zoomLevel++;
                    }
                    if (zoomLevel > zoomMax) {
                        zoomLevel = zoomMax;
                    }
                    PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, zoomLevel);
                }
                break;
        }
    }



}
