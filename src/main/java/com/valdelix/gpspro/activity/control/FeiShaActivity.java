/*
 * Drives a drone control screen: it decodes incoming packets in onDataReceived and turns user
 * actions into NavCommandSender calls. Code 5000 packets carry flight state. Each is parsed into
 * flyState and drives the tip text, mode label, telemetry readouts, satellite and battery icons,
 * map marker and compass-calibration dialogs. Code 5003 fills the sensor popup, 5001 presses the
 * shutter and 5004 stores settings. Orbit and follow run as RxScheduler interval subscriptions fed
 * by NavDataSender and FollowDataSender; setCancelState disposes them, then sends stop or pause
 * according to missionType, the mission last recognised from flight state.
 */
package com.valdelix.gpspro.activity.control;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.flight.log.FlightLog;
import app.protocol.dispatch.NavCommandSender;
import app.flight.CustomerCodeManager;
import app.flight.MagicValues;
import app.rx.RxScheduler;
import app.rxbus.navigation.FollowDataSender;
import app.rxbus.navigation.NavDataSender;
import lib.drone.core.util.NumberUtils;
import app.device.ViewUtils;
import app.common.map.GeoPoint;
import app.camera.control.PreviewController;
import app.camera.video.gl.util.FitMode;
import app.ui.popup.LoadingPopupFactory;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LogBridge;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.DataLgInfo;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.setting.SettingPopup;
import com.valdelix.gpspro.setting.layout.FsDataLayout;
import com.valdelix.gpspro.view.dialog.ConnectionWarningDialog;
import com.valdelix.gpspro.view.dialog.CountdownDialog;
import com.valdelix.gpspro.view.popup.DataPopup;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.macrochip.mode.FSFlyStateDataInfoByLS;
import com.valdelix.macrochip.mode.LGTestBean;
import com.valdelix.macrochip.sdk.FSDataUtil;
import com.valdelix.macrochip.sdk.LGDataUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * Extends BaseControlActivity and reads and writes its fields, such as the buttons, text views,
 * morePopup, mapView, lastLocation, cameraSwitchLocked, zoomMin and recording, as shared screen
 * state.
 */
public class FeiShaActivity extends BaseControlActivity {
    /**
     * Non-null while a follow stream runs; startFollow creates it only when null, and
     * setCancelState disposes and nulls it so a later follow can start again.
     */
    private Disposable gpsSubscription;
    /**
     * Holds the orbit stream that startAroundFly creates at most once until setCancelState
     * disposes and nulls it.
     */
    private Disposable altitudeSubscription;
    /**
     * Receives each phone location from onLocationUpdated while following; null outside a follow.
     */
    private FollowDataSender locationListener;
    /**
     * Throttles logging of 5003 packets: starting at 0, the 11th packet finds it at 10, logs and
     * resets it, and after that every 10th packet logs.
     */
    private int logCounter;
    /**
     * Telemetry from the latest 5000 packet, with raw tenths divided by 10, e.g. raw Altitude 123
     * becomes 12.3.
     */
    private float verticalSpeed, horizontalSpeed, altitude;
    private float homeDistance;
    /**
     * Previous-packet values, compared against each new 5000 packet so that updateWarningState
     * runs only on a change; all start at 0.
     */
    private int lastFlyMode = 0;
    private int lastGpsNum = 0;
    private int lastMotorUnlock = 0;
    private int lastLowVoltage = 0;
    /**
     * Last navigation mission seen: 0 after a waypoint tip, 3 while navState is 3, back to 2 when
     * navState returns to 2, and the previous value decides what is cleared then.
     */
    private int navMode = 2;
    /**
     * Latest decoded flight state; null until the first 5000 packet, unless a 5003 packet arrives
     * first and creates an empty one. onPointsSelected and startAroundFly read its Altitude, Lat
     * and Lon.
     */
    private FSFlyStateDataInfoByLS flyState;
    /**
     * Set when IsMotoUnlock changes; it gates the take-off command and the fly-direction flag.
     */
    private boolean motorUnlocked = false;
    /**
     * Set only by a long press on the battery area in the unmatched customer branch; while it is
     * set, 5003 packets push sensor data into it.
     */
    protected DataPopup dataPopup;
    /**
     * Shown while MagCalState is 1 and 2 respectively; non-null means the dialog is already
     * showing, which stops a new dialog from opening on every packet.
     */
    private ConnectionWarningDialog magCalDialog, magCalDoneDialog;
    /**
     * Shown after the done dialog closes, and dismissed by message 4003 three seconds later.
     */
    private CountdownDialog calResultDialog;
    private int missionType = -1;  //当前所属的多点飞行的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the base setup before touching the buttons and views, which this class does not
        // declare. The branches then match CustomerCodeManager against MagicValues.primary, then
        // secondary; anything else gets the reduced layout.
        super.onCreate(savedInstanceState);

        //特殊处理,用户的
        if (CustomerCodeManager.getInstance().isFeiShaCode(MagicValues.primary)) {
            btnFly.setVisibility(View.VISIBLE);
            btnTurnBack.setVisibility(View.VISIBLE);
            btnSetting.setVisibility(View.VISIBLE);
        } else if (CustomerCodeManager.getInstance().isFeiShaCode(MagicValues.secondary)) {
            // Only the secondary match asks the aircraft for its navigation state up front and
            // uses the alternate battery drawable, whose levels 0 to 3 are set in onDataReceived.
            NavCommandSender.sendNavQuery();
            btnFly.setVisibility(View.VISIBLE);
            btnTurnBack.setVisibility(View.VISIBLE);
            btnSetting.setVisibility(View.VISIBLE);
            ivElectricity.setImageResource(R.drawable.draw_battery_plane_elect_fs);
        } else {
            // Without a match, the flight, return and setting buttons are hidden, and a long press
            // on the battery area opens the sensor DataPopup instead.
            btnFly.setVisibility(View.GONE);
            btnTurnBack.setVisibility(View.GONE);
            btnSetting.setVisibility(View.GONE);
            electricityLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    beforeShowDialog();
                    LoadingPopupFactory.LoadingPopupBuilder loadingBuilder = new LoadingPopupFactory.LoadingPopupBuilder(FeiShaActivity.this);
                    DataPopup flyContentPopup = new DataPopup(FeiShaActivity.this);
                    loadingBuilder.asCustom(flyContentPopup);
                    // Keeping the popup in dataPopup lets onDataReceived feed it 5003 sensor data
                    // while it exists.
                    dataPopup = (DataPopup) flyContentPopup;
                    dataPopup.show();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

        tvElectricity.setVisibility(View.VISIBLE);
        FlightLog.logRaw(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any orbit or follow stream still running when the screen is destroyed.
        RxScheduler.getInstance().dispose(altitudeSubscription);
        RxScheduler.getInstance().dispose(gpsSubscription);
    }

    @Override
    protected void onHandleMessageExtra(Message msg) {
        super.onHandleMessageExtra(msg);
        switch (msg.what) {
            // 4003 is posted three seconds after the calibration result dialog appears, and closes
            // that dialog.
            case 4003:
                if (calResultDialog != null)
                    calResultDialog.dismiss();
                break;
        }
    }

    @Override
    public void onConnectedExtra() {
        super.onConnectedExtra();
        // Only for the tertiary match: the preview is zoomed to 1.06 at once, and zoomMin is
        // applied again after 1000 ms, so any change to zoomMin in between takes effect.
        if (CustomerCodeManager.getInstance().isFeiShaCode(MagicValues.tertiary)) {
            zoomMin = 1.06f;
            PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, 1.06f);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, zoomMin);
                }
            }, 1000);

        }

    }

    //途经点设置
    @Override
    public void onPointsSelected(List<GeoPoint> pathPoints) {
        super.onPointsSelected(pathPoints);
        // An empty selection sends nothing. Otherwise the whole list goes out with the current raw
        // Altitude from flyState, or 0 before the first flight-state packet.
        if (pathPoints.isEmpty())
            return;

        // The drone flies the route once its last point is in: NavCommandSender has no start
        // command (the 9 the old parser named "go" is NAV_PAUSE there).
        NavCommandSender.uploadWaypoints(pathPoints, flyState == null ? 0 : flyState.Altitude);
    }

    @Override
    protected void startTurnBack() {
        // Return home is a single command; the return tip and missionType 1 are set later from the
        // state the aircraft reports, not here.
        NavCommandSender.sendNavReturn();
    }

    //环绕
    @Override
    public void startAroundFly() {
        super.startAroundFly();
        // Orbit starts only if none is running. The position is copied from flyState once, when
        // the orbit starts, and nothing in this class updates the sender afterwards.
        if (altitudeSubscription == null) {
            NavDataSender navDataSender = new NavDataSender();
            if (flyState != null)
                navDataSender.setPosition(flyState.Altitude, flyState.Lat, flyState.Lon);
            //环绕距离，默认5M
            navDataSender.setCircDist(getAroundRadius(5));
            // The sender is the subscriber of a repeating interval(0, 20) stream until
            // setCancelState or onDestroy disposes it.
            altitudeSubscription = RxScheduler.getInstance().interval(0, 20).subscribe(navDataSender);
        }
    }

    /**
     * 跟随飞行
     */
    @Override
    public void startFollow() {
        super.startFollow();

        // Follow starts only when none is running and the phone has a fix with an accuracy radius
        // of at most 10 metres; e.g. accuracy 12 shows the searching toast and returns without
        // starting.
        if (gpsSubscription == null) {
            if (lastLocation == null || lastLocation.getAccuracy() > 10) {
                showToastById(R.string.text_seach_gps);
                return;
            }
            locationListener = new FollowDataSender();
            // The sender subscribes to interval(0, 200) and gets fresh phone positions through
            // onLocationUpdated.
            gpsSubscription = RxScheduler.getInstance().interval(0, 200).subscribe(locationListener);
        }

    }

    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);

        // Locations reach the sender only while a follow is active; otherwise only the base class
        // gets them.
        if (locationListener != null)
            locationListener.setLocation(location);
    }

    @Override
    public void setLandingState(boolean isLanding) {
        super.setLandingState(isLanding);

        // Only true sends the land command; false just updates the base state.
        if (isLanding) {
            NavCommandSender.sendNavLand();
        }
    }

    @Override
    protected void setCancelState(boolean isCancel) {
        super.setCancelState(isCancel);

        // Both local streams are stopped and nulled first so the start methods can recreate them.
        // The command that follows depends on missionType from the last flight-state packet, and
        // -1 sends nothing.
        if (gpsSubscription != null) {
            RxScheduler.getInstance().dispose(gpsSubscription);
            gpsSubscription = null;
            locationListener = null;
        }
        if (altitudeSubscription != null) {
            RxScheduler.getInstance().dispose(altitudeSubscription);
            altitudeSubscription = null;
        }
        // 1: return home, 2: waypoint flight
        if(missionType == 1 || missionType == 2){
            NavCommandSender.sendNavStop();
        }
        // 3: surrounding flight, 4: following flight
        if(missionType == 3 || missionType == 4){
            NavCommandSender.sendNavPause();
        }
    }

    //设置起飞状态
    @Override
    public void setTakeOffState(boolean enabled) {
        super.setTakeOffState(enabled);

        // Take-off is sent only while the motors are unlocked; otherwise it is just a local state
        // change.
        if (enabled && motorUnlocked)
            NavCommandSender.sendNavTakeoff();
    }

    @Override
    public void setUnlockFlyState(boolean isUnlockFly) {
        super.setUnlockFlyState(isUnlockFly);

        // Only true sends unlock; nothing here sends a lock command for false.
        if (isUnlockFly)
            NavCommandSender.sendNavUnlock();
    }

    @Override
    public void onDataReceived(int code, byte[] dataBytes) {
        // Base handling runs first for every packet; each case below reads fixed byte offsets of
        // its own layout.
        super.onDataReceived(code, dataBytes);

        switch (code) {
            case 5000:
                // Each 5000 packet replaces flyState completely, so all per-packet values below
                // come from this one decode.
                flyState = FSDataUtil.convertFlyDataByLS(dataBytes);
                FSFlyStateDataInfoByLS.SysStateOneInfo sysStateOneInfo = flyState.sysStateOneInfo;
                FSFlyStateDataInfoByLS.SysStateTwoInfo sysStateTwoInfo = flyState.sysStateTwoInfo;
                // The tip follows a fixed priority: calibration request, landing, return,
                // waypoints, orbit, follow, then idle. Except for the calibration request, the
                // first match also sets missionType and whether cancel is shown; a calibration
                // request leaves missionType as it was.
                FlightLog.logRaw("FlyMode = " + sysStateOneInfo.FlyMode + "navState " + sysStateOneInfo.navState);
                //任务指令进行中
                if (sysStateOneInfo.IsMagCalReq == 1) {
                    FlightLog.logFlightState(8);
                    tvTip.setText(R.string.Geomagnetic_interference);
                } else {
                    // While landing, every such packet hides cancel and calls setCancelState,
                    // which sends stop or pause again for the missionType left by an earlier
                    // packet.
                    if (flyState.tSysStateInfo.isLanding == 1) {
                        setCancelVisible(false);
                        setCancelState(true);
                        tvTip.setText(getString(R.string.fs_landing));
                    } else if ((flyState.tSysStateInfo.isReturn == 1 || sysStateOneInfo.FlyMode == 7) && cameraSwitchLocked) {
                        tvTip.setText(getString(R.string.return_flight));
                        missionType = 1;
                        setCancelVisible(true);
                        FlightLog.logFlightState(7);
                    } else if (sysStateOneInfo.navState == 0) {
                        // navState 0 is checked before the orbit flags, so an orbit report with
                        // navState 0 still shows the waypoint tip.
                        tvTip.setText(R.string.waypoint_flight);
                        missionType = 2;
                        setCancelVisible(true);
                        FlightLog.logFlightState(5);
                        navMode = 0;
                    } else if (flyState.tSysStateInfo.isCircleFly == 1 || sysStateOneInfo.FlyMode == 6) {
                        tvTip.setText(R.string.surrounding_flight);
                        missionType = 3;
                        setCancelVisible(true);
                        FlightLog.logFlightState(6);
                    } else if (sysStateOneInfo.navState == 3) {
                        tvTip.setText(R.string.following_flight);
                        missionType = 4;
                        setCancelVisible(true);
                        FlightLog.logFlightState(4);
                    } else {
                        // The search tip shows up to 8 satellites; the warning-state check below
                        // and updateWarningState count 8 or more as located.
                        if (sysStateOneInfo.FlyMode == 3 && sysStateTwoInfo.GpsNum <= 8)
                            tvTip.setText(R.string.search_gps);
                        else
                            tvTip.setText(R.string.connected);
                        // Idle: with missionType -1, setCancelState sends no command.
                        missionType = -1;
                        setCancelVisible(false);
                    }


                }

                // Only FlyMode 1, 2 and 3 change the mode label and cameraSwitchLocked; other
                // modes keep both from earlier packets.
                switch (sysStateOneInfo.FlyMode) {
                    case 1:
                    case 2:
                        tvMode.setText(R.string.indoor_mode_new);
                        FlightLog.logFlightState(3);
                        cameraSwitchLocked = false;
                        break;
                    case 3:
                        tvMode.setText(R.string.gps_mode_new);
                        FlightLog.logFlightState(2);
                        cameraSwitchLocked = true;
                        break;
                }


                // The turn-back and orbit items mirror the aircraft's reported state on every
                // packet, so the next packet overwrites any local toggle.
                if ((flyState.tSysStateInfo.isReturn == 1 || sysStateOneInfo.FlyMode == 7) && cameraSwitchLocked) {
                    ViewUtils.setSelected(true, btnTurnBack);
                } else {
                    ViewUtils.setSelected(false, btnTurnBack);
                }

                if (flyState.tSysStateInfo.isCircleFly == 1 || sysStateOneInfo.FlyMode == 6) {
                    morePopup.setItemChecked(MoreType.AROUND, true);
                } else {
                    morePopup.setItemChecked(MoreType.AROUND, false);
                }

                if (sysStateOneInfo.navState == 3) {
                    morePopup.setItemChecked(MoreType.FOLLOW, true);
                    navMode = 3;
                }

                // A return to navState 2 ends the mission: after a follow the follow item is
                // unchecked, and after waypoints the drawn route is cleared when a base map
                // exists.
                if (sysStateOneInfo.navState == 2) {
                    if (navMode == 3) {
                        morePopup.setItemChecked(MoreType.FOLLOW, false);
                    } else if (navMode == 0) {
                        if(mapView.getBaseMap() != null)
                            mapView.getBaseMap().clearWaypoints();
                    }
                    navMode = 2;
                }

                // lastFlyMode is stored after the refresh; updateWarningState reads flyState,
                // which already holds the new mode.
                if (lastFlyMode != sysStateOneInfo.FlyMode) {
                    updateWarningState();
                    lastFlyMode = sysStateOneInfo.FlyMode;
                }

                // Any change of IsMotoUnlock away from 0 counts as an unlock and starts point
                // recording, and any change back counts as a lock and stops it; e.g. 0 then 1
                // starts, 1 then 0 stops.
                if (lastMotorUnlock != (sysStateOneInfo.IsMotoUnlock)) {
                    if (lastMotorUnlock == 0) {
                        motorUnlocked = true;
                        startPointRecording();
                    } else {
                        motorUnlocked = false;
                        stopPointRecording();
                    }
                    updateWarningState();
                    lastMotorUnlock = sysStateOneInfo.IsMotoUnlock;
                }
                // The unlock item is rewritten from motorUnlocked on every packet.
                this.morePopup.setItemChecked(MoreType.UNLOCK, motorUnlocked);

                FlightLog.logRaw("FlyMode = " + sysStateOneInfo.FlyMode);

                // HomeDestance is used as is, while altitude and speeds are raw tenths; e.g.
                // Altitude 123 shows H:12.3.
                homeDistance = 1f * flyState.HomeDestance;
                altitude = flyState.Altitude / 10f;
                horizontalSpeed = flyState.FlySpeed / 10f;
                verticalSpeed = flyState.VSpeed / 10f;
                tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(homeDistance)));
                tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(altitude)));
                tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(horizontalSpeed)));
                tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.formatDecimal(verticalSpeed)));
                FlightLog.logDistance(homeDistance, altitude, horizontalSpeed, verticalSpeed);
                // The current values go to the record store on every packet.
                LiteOrmManager.getInstance().setMileage(homeDistance);
                LiteOrmManager.getInstance().setAltitude(altitude);
                LiteOrmManager.getInstance().setMaxHorizontalSpeed(horizontalSpeed);
                LiteOrmManager.getInstance().setMaxVerticalSpeed(verticalSpeed);

                // The direction flag turns false only when the motors are unlocked and altitude is
                // at least 1.0, i.e. raw Altitude 10 or more.
                if (motorUnlocked && altitude >= 1.0f) {
                    setFlyDirection(false);
                } else {
                    setFlyDirection(true);
                }

                int gpsNum = sysStateTwoInfo.GpsNum;

                // The warning is refreshed only when the satellite count crosses 8. lastGpsNum is
                // updated only on a crossing, so it tracks which side of 8 the count is on, not
                // the latest count.
                if ((gpsNum >= 8 && lastGpsNum < 8) || (gpsNum < 8 && lastGpsNum >= 8)) {
                    // Starting from 0, a count of 9 refreshes and stores 9, then 12 changes
                    // nothing, then 7 refreshes and stores 7.
                    updateWarningState();
                    lastGpsNum = gpsNum;
                }

                // Icon levels: 0 satellites give 0, 1 to 4 give 1, 5 to 6 give 2, 7 to 8 give 3, 9
                // to 11 give 4, and 12 or more give 5.
                if (gpsNum == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else if (gpsNum < 5) {
                    ivLevelMoon.setImageLevel(1);
                } else if (gpsNum < 7) {
                    ivLevelMoon.setImageLevel(2);
                } else if (gpsNum < 9) {
                    ivLevelMoon.setImageLevel(3);
                } else if (gpsNum < 12) {
                    ivLevelMoon.setImageLevel(4);
                } else {
                    ivLevelMoon.setImageLevel(5);
                }

                // The number is hidden at 0, but its text is still updated.
                tvLevelNumber.setVisibility(gpsNum == 0 ? View.GONE : View.VISIBLE);
                tvLevelNumber.setText(String.valueOf(gpsNum));
                FlightLog.logSatellitesBattery(gpsNum, flyState.Volatge);

                // The low-battery tip set below runs after the priority chain, so it replaces any
                // mission tip while IsLowVoltage is 1.
                if (lastLowVoltage != sysStateOneInfo.IsLowVoltage) {
                    updateWarningState();
                    lastLowVoltage = sysStateOneInfo.IsLowVoltage;
                }

                //电量
                if (CustomerCodeManager.getInstance().isFeiShaCode(MagicValues.secondary)) {
                    // Secondary match: a four-step icon with cut points 84, 78 and 72 on raw
                    // Volatge, and a percentage label.
                    tvElectricity.setTextColor(Color.WHITE);
                    tvTip.setTextColor(Color.WHITE);

                    if (sysStateOneInfo.IsLowVoltage == 1) {
                        ivElectricity.setImageLevel(0);
                        tvElectricity.setTextColor(Color.RED);
                        tvTip.setText(R.string.low_electricity);
                        tvTip.setTextColor(Color.RED);
                        FlightLog.logFlightState(9);
                    } else {
                        if (flyState.Volatge > 84) {
                            ivElectricity.setImageLevel(3);
                        } else if (flyState.Volatge > 78) {
                            ivElectricity.setImageLevel(2);
                        } else if (flyState.Volatge > 72) {
                            ivElectricity.setImageLevel(1);
                        } else {
                            ivElectricity.setImageLevel(0);
                        }
                    }
                    // Maps 6.8 to 8.85 volts onto 0 to 100, and the int cast truncates: raw 84
                    // gives (8.4 - 6.8) / 2.05 * 100, about 78. The result is not clamped, so raw
                    // 90 gives 107.
                    int num = (int) (((flyState.Volatge / 10f - 6.8) / 2.05) * 100);
                    tvElectricity.setText(String.format(Locale.getDefault(), "%d%%", num));
                } else {//其他泛用电池图标
                    // Other matches: a six-step icon in steps of 4 above raw 68, and the voltage
                    // itself; e.g. raw 81 shows 8.1V at level 4.
                    tvElectricity.setTextColor(Color.WHITE);
                    tvTip.setTextColor(Color.WHITE);

                    if (sysStateOneInfo.IsLowVoltage == 1) {
                        ivElectricity.setImageLevel(0);
                        tvElectricity.setTextColor(Color.RED);
                        tvTip.setText(R.string.low_electricity);
                        tvTip.setTextColor(Color.RED);
                        FlightLog.logFlightState(9);
                    } else {
                        if (flyState.Volatge > 84) {
                            ivElectricity.setImageLevel(5);
                        } else if (flyState.Volatge > 80) {
                            ivElectricity.setImageLevel(4);
                        } else if (flyState.Volatge > 76) {
                            ivElectricity.setImageLevel(3);
                        } else if (flyState.Volatge > 72) {
                            ivElectricity.setImageLevel(2);
                        } else if (flyState.Volatge > 68) {
                            ivElectricity.setImageLevel(1);
                        }
                    }
                    tvElectricity.setText(String.format(Locale.getDefault(), "%.1fV", flyState.Volatge / 10f));
                }

                // Lat and Lon arrive as degrees times 10^7; e.g. 225000000 gives 22.5.
                float curLat = flyState.Lat / 10000000f;
                float curLon = flyState.Lon / 10000000f;

                // A zero on either axis counts as no fix. Nothing is saved or drawn until the map
                // is ready, and the marker moves only while the map view is visible.
                if (!(curLon == 0 || curLat == 0)) {
                    if (mapView.isMapReady()) {
                        saveWaypoint(curLon, curLat, homeDistance, altitude, horizontalSpeed, verticalSpeed);
                        // The marker bearing adds the map rotation to heading and wraps into 0 to
                        // 360; e.g. 300 plus 90 gives 30.
                        if (DensityUtils.isVisible(mapView))
                            mapView.getBaseMap().setDroneLocation(curLon, curLat, (mapView.getBaseMap().getMapRotation() + heading) % 360.0f);
                        FlightLog.logPosition(curLat, curLon, 0);
                    }
                }
                // MagCalState 1 and 2 each show their dialog once. Any other value closes both,
                // and closing the done dialog also shows the result dialog and posts 4003 for
                // three seconds later.
                if (sysStateOneInfo.MagCalState == 1) {
                    if (magCalDialog == null) {
                        beforeShowDialog();
                        magCalDialog = new ConnectionWarningDialog(this, sysStateOneInfo.MagCalState);
                        magCalDialog.show();
                    }
                } else if (sysStateOneInfo.MagCalState == 2) {
                    if (magCalDoneDialog == null) {
                        beforeShowDialog();
                        magCalDoneDialog = new ConnectionWarningDialog(this, sysStateOneInfo.MagCalState);
                        magCalDoneDialog.show();
                    }
                } else {
                    if (magCalDialog != null) {
                        magCalDialog.dismiss();
                        magCalDialog = null;
                    }
                    if (magCalDoneDialog != null) {
                        magCalDoneDialog.dismiss();
                        magCalDoneDialog = null;
                        beforeShowDialog();
                        calResultDialog = new CountdownDialog(this, 0);
                        calResultDialog.show();
                        messageHandler.sendEmptyMessageDelayed(4003, 3000);
                    }
                }

                break;
            case 5003:
                // Sensor-test packet: barometer, temperature and attitude are read from bytes 18
                // to 27 as little-endian shorts, while GPS, voltage and failure flags come from
                // the last flight state.
                LGTestBean dataBean = LGDataUtils.convertGetTestInfo(dataBytes);

                // Creating an empty state lets this case run before any 5000 packet, with the GPS
                // and voltage fields at their defaults.
                if (flyState == null)
                    flyState = new FSFlyStateDataInfoByLS();
                FSFlyStateDataInfoByLS.SysStateOneInfo infoOne = flyState.sysStateOneInfo;
                FSFlyStateDataInfoByLS.SysStateTwoInfo infoTwo = flyState.sysStateTwoInfo;
                DataLgInfo dataLgInfo = new DataLgInfo();
                dataLgInfo.setGyroscopeX(dataBean.gyro_x);
                dataLgInfo.setGyroscopeY(dataBean.gyro_y);
                dataLgInfo.setGyroscopeZ(dataBean.gyro_z);
                dataLgInfo.setGradienterX(dataBean.acc_x);
                dataLgInfo.setGradienterY(dataBean.acc_y);
                dataLgInfo.setGradienterZ(dataBean.acc_z);
                dataLgInfo.setCompassX(dataBean.mag_x);
                dataLgInfo.setCompassY(dataBean.mag_y);
                dataLgInfo.setCompassZ(dataBean.mag_z);
                short barometer = ByteUtils.readShortLittleEndian(new byte[]{dataBytes[18], dataBytes[19]});
                short otherT = ByteUtils.readShortLittleEndian(new byte[]{dataBytes[20], dataBytes[21]});

                // Attitude words are sines scaled by 1000; asin times 57.29 gives degrees, and 180
                // is added. E.g. raw 500 gives asin(0.5), about 0.5236 rad or 30 degrees, so 210.
                // Beyond plus or minus 1000, asin returns NaN, which the int cast turns into 0.
                double pitch = 180.0 + Math.asin(ByteUtils.readShortLittleEndian(new byte[]{dataBytes[22], dataBytes[23]}) / 1000f) * 57.29f;
                double roll = 180.0 + Math.asin(ByteUtils.readShortLittleEndian(new byte[]{dataBytes[24], dataBytes[25]}) / 1000f) * 57.29f;
                short yaw = ByteUtils.readShortLittleEndian(new byte[]{dataBytes[26], dataBytes[27]});

                dataLgInfo.setAttitudeRoll((int) roll);
                dataLgInfo.setAttitudePitch((int) pitch);
                dataLgInfo.setAttitudeYaw(yaw);
                dataLgInfo.setOtherT(otherT);
                dataLgInfo.setBarometer(barometer);
                dataLgInfo.setGpsNumber(infoTwo.GpsNum);
                // Counts above 7, i.e. 8 or more, are flagged as located, which matches the
                // threshold in updateWarningState.
                dataLgInfo.setGpsLocation(infoTwo.GpsNum > 7 ? 1 : 0);
                dataLgInfo.setGpsLocationAcc(flyState.VDOP * 10);
                dataLgInfo.setVoltage(flyState.Volatge);
                dataLgInfo.setAnomalyInsinit(flyState.tSysStateInfo.GyroFailed);
                dataLgInfo.setAnomalyBaroinit(flyState.tSysStateInfo.BarometerFailed);
                dataLgInfo.setAnomalyMaginit(flyState.tSysStateInfo.MagFailed);
                dataLgInfo.setAnomalyGpsinit(flyState.tSysStateInfo.GpsFailed);
                dataLgInfo.setAnomalyFlowinit(flyState.tSysStateInfo.OptFlowFailed);

                // Attitude and sensor-failure logging runs once every 10 packets, while the popup
                // update below runs on every packet.
                if (logCounter >= 10) {
                    logCounter = 0;
                    FlightLog.logAttitude(10, (int) roll);
                    FlightLog.logAttitude(11, (int) pitch);
                    FlightLog.logAttitude(12, yaw);
                    FlightLog.logRaw("陀螺仪 ===> " + flyState.tSysStateInfo.GyroFailed);
                    FlightLog.logRaw("气压计 ===> " + flyState.tSysStateInfo.BarometerFailed);
                    FlightLog.logRaw("罗盘 ===> " + flyState.tSysStateInfo.MagFailed);
                    FlightLog.logRaw("GPS ===> " + flyState.tSysStateInfo.GpsFailed);
                    FlightLog.logRaw("光流 ===> " + flyState.tSysStateInfo.OptFlowFailed);
                }
                logCounter++;

                if (dataPopup != null)
                    dataPopup.setDataLgInfo(dataLgInfo);

                break;
            case 5001:
                // The first byte picks the action: 2 and 0 select video mode, and any other value
                // selects photo mode unless recording, in which case the packet is dropped without
                // pressing the shutter. Case order has no effect in a Java switch, so default
                // still catches only values other than 0 and 2.
                switch (dataBytes[0]) {
                    case 2:
                        FlightLog.logRaw("开始录像");
                        gestureActive = true;
                        setVideoMode(true);
                        break;
                    default:
                        FlightLog.logRaw("拍照");
                        if (recording) {
                            return;
                        }
                        gestureActive = false;
                        setVideoMode(false);
                        break;
                    case 0:
                        FlightLog.logRaw("停止录像");
                        gestureActive = true;
                        setVideoMode(true);
                        break;
                }
                // The shutter press reuses the on-screen button's click handler, with the mode
                // just set.
                btnShoot.callOnClick();
                break;

            case 5004:
                LogBridge.logMessage("获取到设置数据-->" + ByteUtils.bytesToHex(dataBytes));
                LogUtils.debugMulti("获取到设置数据", ByteUtils.bytesToHex(dataBytes), dataBytes.length);
                // The highest offset read is 55, so packets shorter than 56 bytes are rejected
                // before parsing.
                if (dataBytes.length < 56) {
                    LogBridge.logMessage("获取到设置数据长度错误-->" + dataBytes.length);
                    return;
                }
                byte beginner = dataBytes[9];//新手模式
                byte[] barometerBytes = new byte[]{dataBytes[48], dataBytes[49]};
                short barometerHeight = ByteUtils.readShortLittleEndian(barometerBytes);
                int distance = NumberUtils.bytesToInt(new byte[]{dataBytes[52], dataBytes[53], dataBytes[54], dataBytes[55]}, 0);

                SettingBean protoData = new SettingBean();
                // Integer division by 100 drops the remainder, e.g. raw 1250 gives 12; the same
                // applies to distance.
                protoData.setHeight(barometerHeight / 100);
                protoData.setDistance(distance / 100);
                // Return height is fixed at 30 and is not read from the packet.
                protoData.setBackHeight(30);
                protoData.setBeginner(beginner == 1 ? true : false);

                // The parsed bean is shared through droneManager under setting_fs_data, and the
                // raw bytes through the static FsDataLayout.SETTING_DATA; an open settings popup
                // is then notified.
                droneManager.put("setting_fs_data", protoData);

                FsDataLayout.SETTING_DATA = dataBytes;
                LogUtils.debugMulti("获取到设置数据", ByteUtils.bytesToHex(dataBytes), (int) beginner, (int) barometerHeight, distance);
                if (settingPopup == null)
                    return;
                settingPopup.setNotifyStatus(1, null);
                break;
        }
    }


    /**
     * Refreshes the warning banner from flyState; it is called only when low voltage, fly mode,
     * motor lock or the side of 8 satellites changes. Low voltage takes priority. FlyMode 3 shows
     * green at 8 or more satellites and yellow below, FlyMode 1 and 2 show the no-location
     * warning, and any other mode leaves the banner as it was.
     */
    private void updateWarningState() {
        if (flyState == null)
            return;

        FSFlyStateDataInfoByLS.SysStateOneInfo sysStateOneInfo = flyState.sysStateOneInfo;
        FSFlyStateDataInfoByLS.SysStateTwoInfo sysStateTwoInfo = flyState.sysStateTwoInfo;

        if (sysStateOneInfo.IsLowVoltage == 1) {
            showPowerLowWarning();
        } else {
            switch (sysStateOneInfo.FlyMode) {
                case 3:
                    if (sysStateTwoInfo.GpsNum >= 8) {
                        warningLayout.setVisibility(View.VISIBLE);
                        ivWarnMark.setImageResource(R.drawable.ic_warning_normal);
                        tvWarnMessage.setText(R.string.warn_has_loaction);
                        tvWarnMessage.setTextColor(Color.GREEN);
                    } else {
                        warningLayout.setVisibility(View.VISIBLE);
                        ivWarnMark.setImageResource(R.drawable.ic_warning);
                        tvWarnMessage.setText(R.string.warn_loaction_accurate);
                        tvWarnMessage.setTextColor(Color.YELLOW);
                    }
                    break;
                case 1:
                case 2:
                    ivWarnMark.setImageResource(R.drawable.ic_warning);
                    tvWarnMessage.setText(R.string.warn_not_loaction);
                    tvWarnMessage.setTextColor(Color.YELLOW);
                    warningLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
