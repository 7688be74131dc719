/*
 * Turns each flight-controller status packet into on-screen indicators, camera actions, warning
 * dialogs and flight-log entries. It inherits its widgets and flags from the parent activity.
 * State carried between packets in those flags (photoTriggered, videoStarted, lowBatteryWarned and
 * the calibration dialogs) turns repeated readings into one-time actions. Packets of any other
 * type go to the parent activity unchanged.
 */
package com.valdelix.gpspro.activity.control;

import android.os.Bundle;

import app.flight.CustomerCodeManager;
import app.flight.log.FlightLog;
import app.device.ViewUtils;
import app.common.map.MapController;

import com.valdelix.gpspro.more.MorePopup;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.view.dialog.ConnectionWarningDialog;
import com.valdelix.gpspro.view.dialog.CountdownDialog;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.macrochip.mode.LGPlaneDFDBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

/**
 * Extends the parent screen by handling packet type 3000 only, reusing the parent's views, map and
 * message handler.
 */
public class LanGuangDfdActivity extends LanGuangActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's setup, so the separator is logged once per screen creation under
        // the concrete class name.
        FlightLog.logSeparator(getClass().getName());
    }

    @Override
    public void onDataReceived(int dataType, byte[] data) {
        // Other packet types skip all of the handling below and fall through to the parent in the
        // final else.
        if (dataType == 3000) {
            LGPlaneDFDBean flightControl = LGDataUtils.convertGetPlaneDFDInfo(data);

            int battery = flightControl.BatVal;
            // Maps battery to six icon levels in bands of about twenty. For example, 96 gives 5,
            // 90 gives 4, 41 gives 2, and 20 or less gives 0.
            if (battery > 95)
                ivElectricity.setImageLevel(5);
            else if (95 >= battery && battery > 80)
                ivElectricity.setImageLevel(4);
            else if (80 >= battery && battery > 60)
                ivElectricity.setImageLevel(3);
            else if (60 >= battery && battery > 40)
                ivElectricity.setImageLevel(2);
            else if (40 >= battery && battery > 20)
                ivElectricity.setImageLevel(1);
            else if (20 >= battery)
                ivElectricity.setImageLevel(0);

            int starNumber = flightControl.GpsNum;
            // Satellite count maps to levels in steps of six: 0 gives 0, 1 to 5 give 1, 12 to 17
            // give 3, and 24 or more give 5.
            if (starNumber == 0)
                ivLevelMoon.setImageLevel(0);
            else if (starNumber < 6)
                ivLevelMoon.setImageLevel(1);
            else if (starNumber < 12)
                ivLevelMoon.setImageLevel(2);
            else if (starNumber < 18)
                ivLevelMoon.setImageLevel(3);
            else if (starNumber < 24)
                ivLevelMoon.setImageLevel(4);
            else ivLevelMoon.setImageLevel(5);
            tvLevelNumber.setText(String.valueOf(starNumber));
            FlightLog.logSatellitesBattery(starNumber, flightControl.BatVal);

            // Photo is edge-triggered. A shot fires only when Photo reads 1 after a packet with
            // Photo 0 re-armed photoTriggered. A held button therefore takes one photo, and no
            // photo is taken while recording.
            if(flightControl.Photo==1){
                if(!recording && photoTriggered){
                    gestureActive = false;
                    setVideoMode(false);
                    btnShoot.callOnClick();
                    photoTriggered = false;
                    FlightLog.logSeparator("拍照");
                }
            }
            if(flightControl.Photo==0) photoTriggered = true;

            // Recording toggles only when VideoOn and Camera agree. Both 1 starts recording once,
            // and both 0 stops it once. Mixed values leave the current state unchanged.
            if(flightControl.VideoOn==1 && flightControl.Camera==1){
                if(!videoStarted){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    videoStarted = true;
                    FlightLog.logSeparator("开始遥控器录像");
                }
            }
            if(flightControl.VideoOn==0 && flightControl.Camera==0){
                if(videoStarted){
                    btnShoot.callOnClick();
                    videoStarted = false;
                    FlightLog.logSeparator("结束遥控器录像");
                }
            }

            //判断飞机状态 多个状态叠加
            if (flightControl.GoHomeStatu > 0) {//返航
                FlightLog.logFlightState(7);
                tvTip.setText(getString(R.string.turn_back_mode));
                // Once the low-battery warning has fired, go-home no longer shows the cancel
                // control.
                if(!lowBatteryWarned){
                    setCancelVisible(true);
                }
            } else if (flightControl.FlyMode == 2) {//跟随
                FlightLog.logFlightState(4);
                tvTip.setText(R.string.follow_mode);
                setCancelVisible(true);
            } else if (flightControl.FlyMode == 3) {//环绕
                FlightLog.logFlightState(6);
                tvTip.setText(R.string.around_mode);
                setCancelVisible(true);
            } else if (flightControl.FlyMode == 4) {//原地悬停
                FlightLog.logFlightState(5);
                tvTip.setText(getString(R.string.point_mode));
                setCancelVisible(true);
            } else {
                if (flightControl.Takeoff == 1) {//空中
                    FlightLog.logFlightState(0);
                    tvTip.setText(R.string.fly_mode);
                    setFlyDirection(false);
                } else if (flightControl.AutoLand == 1) {//返航降落或者降落
                    FlightLog.logFlightState(1);
                    tvTip.setText(R.string.land_mode);
                } else {//地面模式
                    tvTip.setText(R.string.connected);
                }
                setCancelVisible(false);
            }

            // The GPS flag also sets cameraSwitchLocked: it is locked in GPS mode and unlocked
            // otherwise.
            if(flightControl.modeGps==1){
                FlightLog.logFlightState(2);
                tvMode.setText(R.string.gps_mode_new);
                cameraSwitchLocked = true;
            }else{
                FlightLog.logFlightState(3);
                tvMode.setText(R.string.indoor_mode_new);
                cameraSwitchLocked = false;
            }

            // Values of Armed other than 0 or 1 change neither point recording nor the map track.
            if(flightControl.Armed==1){
                startPointRecording();
            }else if(flightControl.Armed==0){
                setFlyDirection(true);
                stopPointRecording();
                // Only for this customer code does disarming also stop map tracking and clear the
                // drawn track.
                if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")){
                    if (mapView != null) {
                        MapController baseMap = mapView.getBaseMap();
                        baseMap.setTracking(false);
                        baseMap.clearTrack();
                    }
                }
            }

            // The warning is shown at most once per activity, because nothing here resets
            // lowBatteryWarned. The state log still records every low-battery packet.
            if(flightControl.LowBat>0 && !lowBatteryWarned){
                showPowerLowWarning();
                lowBatteryWarned = true;
            }
            if(flightControl.LowBat>0){
                FlightLog.logFlightState(9);
            }

            ViewUtils.setSelected(flightControl.GoHomeStatu>0,this.btnTurnBack);

            // 飞行模式状态
            if (morePopup != null) {
                // Menu checkmarks mirror the packet on every update, so they follow changes made
                // from the remote as well.
                morePopup.setItemChecked(MoreType.UNLOCK, flightControl.Armed != 0);
                morePopup.setItemChecked(MoreType.AROUND, flightControl.FlyMode == 3);
                morePopup.setItemChecked(MoreType.POINT, flightControl.FlyMode == 4);
                morePopup.setItemChecked(MoreType.FOLLOW, flightControl.FlyMode == 2);
            }

            FlightLog.logCalibrationResult(flightControl.InsCalib,flightControl.MagXYCalib,flightControl.MagZCalib);
            // The XY dialog is reused while MagXYCalib reads 0 and is dropped once it reads
            // anything else.
            if (flightControl.MagXYCalib == 0) {
                if (magXYDialog == null) {
                    magXYDialog = new ConnectionWarningDialog(this, 1);
                }
                magXYDialog.show();
            } else if (magXYDialog != null) {
                magXYDialog.dismiss();
                magXYDialog = null;
            }

            // The Z-axis dialog appears only after XY calibration reads 1, so the two dialogs
            // never open together from one packet.
            if (flightControl.MagZCalib == 0 && flightControl.MagXYCalib == 1) {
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
            // Heading is stored for later use, apart from being logged as attitude below.
            heading = flightControl.AttitudeYaw;

            // Sensor codes 13 to 17 and attitude codes 10 to 12 are fixed ids passed to the flight
            // log. They do not overlap with the flight-state codes used above.
            FlightLog.logSensorStatus(13,flightControl.InsInitOk);
            FlightLog.logSensorStatus(14,flightControl.BaroInitOk);
            FlightLog.logSensorStatus(15,flightControl.MagInitOk);
            FlightLog.logSensorStatus(16,flightControl.GpsInitOk);
            FlightLog.logSensorStatus(17,flightControl.FlowInitOk);

            FlightLog.logAttitude(10,flightControl.AttitudeRoll);
            FlightLog.logAttitude(11,flightControl.AttitudePitch);
            FlightLog.logAttitude(12,flightControl.AttitudeYaw);

        } else {
            super.onDataReceived(dataType, data);
        }
    }
}
