/*
 * Runs a flight-control screen that talks to the aircraft in fixed byte frames: the static send
 * methods build each frame and hand it to DroneApplication.sendData, and the overridden base-class
 * callbacks map button actions onto those frames. onDataReceived decodes incoming reports by type
 * and updates views, the flight log, LiteOrmManager and the connection dialogs. The decoded
 * position, heading and standby flag are kept in fields and read later by other actions. onCreate
 * starts the periodic toggle and rocker senders, which onDestroy disposes. startFollow and
 * setCancelState start and stop the follow sender.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.control.DroneApplication;
import app.flight.log.FlightLog;
import app.rx.RxScheduler;
import app.rxbus.command.LocationCommandSender;
import app.rxbus.command.RockerCommandSender;
import app.rxbus.command.ToggleCommandSender;
import com.valdelix.baselibrary.utils.ByteUtils;
import app.common.map.GeoPoint;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.view.dialog.ConnectionWarningDialog;
import com.valdelix.gpspro.view.dialog.CountdownDialog;
import com.valdelix.macrochip.gps.pro.R;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Description: 比特飞控界面.
 */
public class BiTeControlActivity extends BaseControlActivity {
    /**
     * signalLevel keeps the last satellite count so the battery report can log both together;
     * lastStatus holds the last 6020 byte so repeated reports are ignored.
     */
    private int signalLevel, lastStatus;
    /**
     * Filled only by the 6014 and 6011 reports; latitude and longitude stay 0 until a position
     * arrives, which startAroundFly treats as no fix.
     */
    private float longitude, latitude, altitude, mileage, maxVerticalSpeed, maxHorizontalSpeed;
    private RockerCommandSender rockerController;
    private LocationCommandSender followController;
    private ConnectionWarningDialog connectDialog;
    private CountdownDialog statusDialog;
    /**
     * Each timer is a subscription from RxScheduler; followTimer is non-null only while following.
     */
    private Disposable rockerTimer, telemetryTimer, followTimer;
    /**
     * Set from the 6016 status nibble and read when unlocking to choose between mode 0x01 and
     * 0x02.
     */
    private boolean standby = false;

    /**
     * Sends a 0x65 frame carrying the given event byte.
     */
    public static void sendEventCommand(byte evt) {
        byte[] data = new byte[7];
        data[0] = 0x42;
        data[1] = 0x54;
        data[2] = 0x3C;
        data[3] = 0x01;
        data[4] = 0x65;
        data[5] = evt;
        // XOR runs from the length byte at index 3 to the end; the last slot is still 0 during the
        // loop, so it does not change the sum.
        byte checkSum = 0;
        for (int i = 3; i < data.length; i++) {
            checkSum ^= data[i] & 0xFF;
        }
        data[6] = checkSum;
        DroneApplication.getInstance().sendData(data);
    }

    /**
     * Sends a 0x64 frame carrying the given mode value.
     */
    public static void sendModeCommand(int mode) {
        // Same 7-byte layout as the event frame: fixed prefix, payload length 1 at index 3,
        // command byte, one value byte, XOR checksum.
        byte[] data = new byte[7];
        data[0] = 0x42;
        data[1] = 0x54;
        data[2] = 0x3C;
        data[3] = 0x01;
        data[4] = 0x64;
        data[5] = (byte) mode;
        byte checkSum = 0;
        for (int i = 3; i < data.length; i++) {
            checkSum ^= data[i] & 0xFF;
        }
        data[6] = checkSum;
        DroneApplication.getInstance().sendData(data);
    }

    /**
     * Builds an 18-byte frame with payload length 12 (index 5 through 16) and sends it. The
     * degrees are scaled by 1e7 and truncated to int, so 22.5 becomes 225000000; 180 degrees gives
     * 1.8e9, which still fits in an int. Latitude is written before longitude, the reverse of the
     * 6014 report. The radius is cut to one byte.
     */
    public static void sendTargetCommand(double latitude, double longitude, int radius, int speed) {
        int lat = (int) (latitude * 10000000D);
        int lon = (int) (longitude * 10000000D);
        // The two speed bytes go into data[6] and data[7] in the order the helper returns them.
        byte[] bytes = ByteUtils.shortToBytesLittleEndian((short) speed);
        byte[] data = new byte[18];
        data[0] = 0x42;
        data[1] = 0x54;
        data[2] = 0x3C;
        data[3] = 0x0C;
        data[4] = 0x69;
        data[5] = 0x01;
        data[6] = bytes[0];
        data[7] = bytes[1];
        data[8] = (byte) radius;
        // Each coordinate is written lowest byte first; the byte cast keeps only the low 8 bits,
        // so the sign-extending shift of a negative value still yields the right top byte.
        data[9] = (byte) (lat & 0x000000FF);
        data[10] = (byte) ((lat & 0x0000FF00) >> 8);
        data[11] = (byte) ((lat & 0x00FF0000) >> 16);
        data[12] = (byte) ((lat & 0xFF000000) >> 24);
        data[13] = (byte) (lon & 0x000000FF);
        data[14] = (byte) ((lon & 0x0000FF00) >> 8);
        data[15] = (byte) ((lon & 0x00FF0000) >> 16);
        data[16] = (byte) ((lon & 0xFF000000) >> 24);
        byte checkSum = 0;
        for (int i = 3; i < data.length; i++) {
            checkSum ^= data[i] & 0xFF;
        }
        data[17] = checkSum;
        DroneApplication.getInstance().sendData(data);
    }

    /**
     * Each point takes 9 bytes after a one-byte point count, so the length byte is 1 + 9n. For 2
     * points dataSize is 18, the array is 25 bytes, the length byte is 19 and the checksum lands
     * at index 24. The length and count bytes hold at most 255, so 1 + 9n fits only up to 28
     * points before the cast wraps.
     */
    public static void sendRouteCommand(List<GeoPoint> points) {
        int dataSize = 9 * points.size();
        byte[] data = new byte[7 + dataSize];
        data[0] = 0x42;
        data[1] = 0x54;
        data[2] = 0x3C;
        data[3] = (byte) (1 + dataSize);
        data[4] = 0x6A;
        data[5] = (byte) points.size();
        for (int i = 0; i < points.size(); i++) {
            int lat = (int) (points.get(i).getLatitude() * 10000000D);
            int lon = (int) (points.get(i).getLongitude() * 10000000D);
            data[6 + 9 * i] = (byte) (lat & 0x000000FF);
            data[6 + 9 * i + 1] = (byte) ((lat & 0x0000FF00) >> 8);
            data[6 + 9 * i + 2] = (byte) ((lat & 0x00FF0000) >> 16);
            data[6 + 9 * i + 3] = (byte) ((lat & 0xFF000000) >> 24);
            data[6 + 9 * i + 4] = (byte) (lon & 0x000000FF);
            data[6 + 9 * i + 5] = (byte) ((lon & 0x0000FF00) >> 8);
            data[6 + 9 * i + 6] = (byte) ((lon & 0x00FF0000) >> 16);
            data[6 + 9 * i + 7] = (byte) ((lon & 0xFF000000) >> 24);
            // The ninth byte of every point is the fixed value 0xA.
            data[6 + 9 * i + 8] = 0xA;
        }
        byte checkSum = 0;
        for (int i = 3; i < data.length; i++) {
            checkSum ^= data[i] & 0xFF;
        }
        // Equal to data.length - 1, the last slot of the array.
        data[5 + dataSize + 1] = checkSum;
        DroneApplication.getInstance().sendData(data);
    }

    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        // Passes each new fix to the follow sender only while following; the sender itself sends
        // on the 200 ms timer.
        if (followController != null) {
            followController.setLocation(location);
        }
    }

    @Override
    protected void onHandleMessageExtra(Message msg) {
        super.onHandleMessageExtra(msg);
        // 4003 is posted 3 s after a countdown dialog is shown in the 6018 or 6020 branch;
        // clearing the field makes the next status change build a new dialog.
        if (msg.what == 4003) {
            if (statusDialog != null) {
                statusDialog.dismiss();
                statusDialog = null;
            }
        }
    }

    @Override
    protected void setLevelCalibrationState(boolean enable) {
        super.setLevelCalibrationState(enable);
        // Event 0xF1 is sent only when the state is turned on; turning it off sends nothing.
        if (enable) {
            sendEventCommand((byte) 0xF1);
        }
    }

    @Override
    protected void setCompassCalibrationState(boolean enable) {
        super.setCompassCalibrationState(enable);
        if (enable) {
            // Compass calibration uses event 0xE1, again only on enable.
            sendEventCommand((byte) 0xE1);
        }
    }

    @Override
    public void onPointsSelected(List<GeoPoint> points) {
        super.onPointsSelected(points);
        // Sends the whole list in one frame after the base class has handled it.
        sendRouteCommand(points);
    }

    @Override
    public void startAroundFly() {
        super.startAroundFly();
        // Uses the aircraft position from the last 6014 report, not the phone's, with a radius
        // from getAroundRadius(5) and a fixed speed of 20.
        if (latitude != 0 && longitude != 0) {
            sendTargetCommand(latitude, longitude, getAroundRadius(5), 20);
        } else {
            showToastById(R.string.text_seach_gps);
        }
    }

    @Override
    public void setTakeOffState(boolean enable) {
        super.setTakeOffState(enable);
        if (enable) {
            sendModeCommand(0x03);
        }
    }

    @Override
    public void startFollow() {
        super.startFollow();
        // Returns early while a follow timer runs, so a second call cannot start a second sender.
        if (followTimer != null) {
            return;
        }
        // Location.getAccuracy is in meters, so a phone fix worse than 10 m or no fix at all only
        // shows the GPS search toast.
        if (lastLocation == null || lastLocation.getAccuracy() > 10) {
            showToastById(R.string.text_seach_gps);
        } else {
            followController = new LocationCommandSender();
            followController.setLocation(lastLocation);
            // The sender first runs at once and then every 200 ms, each time with the latest
            // location set by onLocationUpdated.
            followTimer = RxScheduler.getInstance().interval(0L, 200L).subscribe(followController);

            btnMore.setVisibility(View.GONE);
            tvTip.setText(R.string.following_flight);
            tvTip.setTag(false);
            setCancelVisible(true);
            FlightLog.logFlightState(4);
        }
    }

    @Override
    public void setLandingState(boolean enable) {
        super.setLandingState(enable);
        if (enable) {
            sendModeCommand(0x04);
        }
    }

    @Override
    protected void setTurnBackState(boolean enable) {
        super.setTurnBackState(enable);
        if (enable) {
            sendModeCommand(0x05);
        }
    }

    @Override
    public void setUnlockFlyState(boolean enable) {
        super.setUnlockFlyState(enable);
        if (enable) {
            // standby reflects the last 6016 status nibble; before any report it is false, so mode
            // 0x02 is sent.
            sendModeCommand(standby ? 0x01 : 0x02);
        }
    }

    @Override
    public void onDataReceived(int type, byte[] value) {
        super.onDataReceived(type, value);
        switch (type) {
            // shooting request from the aircraft
            case 6010:
                // A return inside this switch leaves onDataReceived entirely, so unknown values,
                // or a photo request during recording, never click the shoot button.
                switch (value[0]) {
                    case 1:
                        gestureActive = true;
                        FlightLog.logSeparator("开始录像");
                        setVideoMode(true);
                        break;
                    case 3:
                        if (recording) {
                            return;
                        }
                        gestureActive = false;
                        FlightLog.logSeparator("拍照");
                        setVideoMode(false);
                        break;
                    case 2:
                        gestureActive = true;
                        FlightLog.logSeparator("停止录像");
                        setVideoMode(true);
                        break;
                    default:
                        return;
                }
                btnShoot.callOnClick();
                break;
            // distance, altitude and speeds
            case 6011:
                // Each pair is decoded as a short and divided by 10, so a raw 300 becomes 30.0.
                mileage = ByteUtils.readShortLittleEndian(new byte[]{value[0], value[1]}) / 10F;
                maxHorizontalSpeed = ByteUtils.readShortLittleEndian(new byte[]{value[2], value[3]}) / 10F;
                altitude = ByteUtils.readShortLittleEndian(new byte[]{value[4], value[5]}) / 10F;
                maxVerticalSpeed = ByteUtils.readShortLittleEndian(new byte[]{value[6], value[7]}) / 10F;
                tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(mileage)));
                tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(altitude)));
                tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(maxHorizontalSpeed)));
                tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.formatDecimal(maxVerticalSpeed)));
                // The same four values are stored after every report and reused by saveWaypoint
                // when a position arrives.
                LiteOrmManager.getInstance().setMileage(mileage);
                LiteOrmManager.getInstance().setAltitude(altitude);
                LiteOrmManager.getInstance().setMaxHorizontalSpeed(maxHorizontalSpeed);
                LiteOrmManager.getInstance().setMaxVerticalSpeed(maxVerticalSpeed);
                break;
            // satellite count
            case 6012:
                LogUtils.info(com.valdelix.baselibrary.utils.ByteUtils.toUnsignedInt(value[0]));
                signalLevel = com.valdelix.baselibrary.utils.ByteUtils.toUnsignedInt(value[0]);
                // Buckets the satellite count into six icon levels: 0 gives 0, 1-5 give 1, 6-11
                // give 2, 12-17 give 3, 18-23 give 4 and 24 or more give 5; for example 9
                // satellites show level 2.
                if (signalLevel == 0) {
                    ivLevelMoon.setImageLevel(0);
                } else if (signalLevel < 0x6) {
                    ivLevelMoon.setImageLevel(1);
                } else if (signalLevel < 0xC) {
                    ivLevelMoon.setImageLevel(2);
                } else if (signalLevel < 0x12) {
                    ivLevelMoon.setImageLevel(3);
                } else if (signalLevel < 0x18) {
                    ivLevelMoon.setImageLevel(4);
                } else {
                    ivLevelMoon.setImageLevel(5);
                }
                tvLevelNumber.setText(String.valueOf(signalLevel));
                break;
            // aircraft position, scaled by 1e7
            case 6014:
                // Four bytes are joined lowest first into a signed int, then divided by 1e7;
                // longitude comes before latitude in this report.
                longitude = (value[0] & 0xFF) | (value[1] & 0xFF) << 8 | (value[2] & 0xFF) << 16 | (value[3] & 0xFF) << 24;
                longitude /= 10000000F;
                latitude = (value[4] & 0xFF) | (value[5] & 0xFF) << 8 | (value[6] & 0xFF) << 16 | (value[7] & 0xFF) << 24;
                latitude /= 10000000F;
                // The waypoint and map marker are updated only with a non-zero position and a
                // ready map, but the location is saved and logged either way.
                if (longitude != 0 && latitude != 0 && mapView.isMapReady()) {
                    saveWaypoint(longitude, latitude, mileage, altitude, maxHorizontalSpeed, maxVerticalSpeed);
                    if (DensityUtils.isNotNull(mapView)) {
                        // The marker angle adds the map rotation to the last 6017 heading and
                        // wraps it: 350 + 20 gives 370 % 360 = 10.
                        mapView.getBaseMap().setDroneLocation(longitude, latitude, (mapView.getBaseMap().getMapRotation() + heading) % 360F);
                    }
                }
                saveDroneLocation(longitude, latitude);
                FlightLog.logPosition(latitude, longitude, heading);
                break;
            // battery level
            case 6015:
                int level = com.valdelix.baselibrary.utils.ByteUtils.toUnsignedInt(value[0]);
                // Maps the 0-255 byte into six icon levels: above 95 gives 5, 81-95 gives 4, 61-80
                // gives 3, 41-60 gives 2, 21-40 gives 1 and 20 or below gives 0; for example 70
                // shows level 3.
                if (level > 0x5F) {
                    ivElectricity.setImageLevel(0x5);
                } else if (level <= 0x5F && level > 0x50) {
                    ivElectricity.setImageLevel(0x4);
                } else if (level <= 0x50 && level > 0x3C) {
                    ivElectricity.setImageLevel(0x3);
                } else if (level <= 0x3C && level > 0x28) {
                    ivElectricity.setImageLevel(0x2);
                } else if (level <= 0x28 && level > 0x14) {
                    ivElectricity.setImageLevel(0x1);
                } else if (level <= 0x14) {
                    ivElectricity.setImageLevel(0x0);
                }
                tvElectricity.setText(String.valueOf(level));
                // Logs the battery together with the satellite count from the last 6012 report.
                FlightLog.logSatellitesBattery(signalLevel, level);
                break;
            // flight state (high nibble) and status (low nibble)
            case 6016:
                // For example byte 0x23 gives state 2 and status 3; masking with 0xF0 turns the
                // signed byte into a non-negative int before the shift.
                int state = (value[0] & 0xF0) >> 4, status = value[0] & 0x0F;
                standby = status == 0;

                LogUtils.infoMulti("TYPE_STATUS", state, status);
                // Only states 1 and 2 change the mode label; other states leave the last label in
                // place.
                if (state == 0x01) {
                    tvMode.setText(R.string.indoor_mode_new);
                    FlightLog.logFlightState(3);
                } else if (state == 0x02) {
                    tvMode.setText(R.string.gps_mode_new);
                    FlightLog.logFlightState(2);
                }
                // The return-flight check comes first, so a status of 3-6 wins over any state 4-9
                // in the branches below; 0x23 shows the GPS mode label and the return-flight tip.
                if (state == 0x03 || status == 0x03 || status == 0x04 || status == 0x05 || status == 0x06) {
                    btnMore.setVisibility(View.GONE);
                    tvTip.setText(R.string.return_flight);
                    setCancelVisible(true);
                    FlightLog.logFlightState(7);
                } else if (state == 0x04) {
                    FlightLog.logFlightState(0);
                } else if (state == 0x05) {
                    FlightLog.logFlightState(1);
                } else if (state == 0x06 || state == 0x09) {
                    btnMore.setVisibility(View.GONE);
                    tvTip.setText(R.string.waypoint_flight);
                    setCancelVisible(true);
                    FlightLog.logFlightState(5);
                } else if (state == 0x07) {
                    btnMore.setVisibility(View.GONE);
                    tvTip.setText(R.string.following_flight);
                    setCancelVisible(true);
                    FlightLog.logFlightState(4);
                } else if (state == 0x08) {
                    btnMore.setVisibility(View.GONE);
                    tvTip.setText(R.string.surrounding_flight);
                    setCancelVisible(true);
                    FlightLog.logFlightState(6);
                } else {
                    tvTip.setText(R.string.connected);
                }
                // Status 2 or above counts as airborne, and the fly-direction control is set to
                // the opposite.
                flyUp = status >= 0x02;
                setFlyDirection(!flyUp);
                break;
            // heading
            case 6017:
                // Stored in the base-class heading field and read by the next 6014 position
                // report.
                heading = ByteUtils.readShortLittleEndian(new byte[]{value[0], value[1]});
                LogUtils.infoMulti("TYPE_ANGLE", heading);
                break;
            case 6018:
                ConnectionWarningDialog tmp;
                // 0xF1 shows warning dialog 3, built once and shown again if hidden; 0xF2 and 0xF3
                // act only while a warning dialog exists, swapping it for countdown dialog 1 that
                // 4003 closes after 3 s.
                if (value[0] == (byte) 0xF1) {
                    if (connectDialog == null) {
                        beforeShowDialog();
                        tmp = new ConnectionWarningDialog(this, 3);
                        connectDialog = tmp;
                        connectDialog.show();
                    } else if (!connectDialog.isShowing()) {
                        connectDialog.show();
                    }
                } else if (value[0] == (byte) 0xF2 || value[0] == (byte) 0xF3) {
                    if (connectDialog != null) {
                        connectDialog.dismiss();
                        connectDialog = null;
                        if (statusDialog == null) {
                            beforeShowDialog();
                            statusDialog = new CountdownDialog(this, 1);
                        }
                        if (!statusDialog.isShowing()) {
                            statusDialog.show();
                            messageHandler.sendEmptyMessageDelayed(4003, 3000);
                        }
                    }
                }
                break;
            case 6020:
                // Ignores repeated bytes; lastStatus starts at 0, so a first report of 0x00 is
                // also ignored.
                if (lastStatus == value[0]) {
                    return;
                }
                lastStatus = value[0];
                // 0x00 and 0x04 always replace any open warning with a new one, of kind 1 or 2;
                // 0x01 and 0x02 act only while a warning exists; other values only update
                // lastStatus.
                if (value[0] == 0x00) {
                    if (connectDialog != null) {
                        connectDialog.dismiss();
                        connectDialog = null;
                    }
                    beforeShowDialog();
                    tmp = new ConnectionWarningDialog(this, 1);
                    connectDialog = tmp;
                    connectDialog.show();
                } else if (value[0] == 0x01 || value[0] == 0x02) {
                    if (connectDialog != null) {
                        connectDialog.dismiss();
                        connectDialog = null;
                        if (statusDialog == null) {
                            beforeShowDialog();
                            statusDialog = new CountdownDialog(this, 0);
                        }
                        if (!statusDialog.isShowing()) {
                            statusDialog.show();
                            messageHandler.sendEmptyMessageDelayed(4003, 3000);
                        }
                    }
                } else if (value[0] == 0x04) {
                    if (connectDialog != null) {
                        connectDialog.dismiss();
                        connectDialog = null;
                    }
                    beforeShowDialog();
                    tmp = new ConnectionWarningDialog(this, 2);
                    connectDialog = tmp;
                    connectDialog.show();
                }
                break;
            case 6019:
                // Only the value 1 is handled, and only if the settings popup exists.
                if (value[0] == 0x01) {
                    if (settingPopup != null) {
                        settingPopup.setNotifyStatus(6, null);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toggle sender runs at once and then every second for the life of the screen.
        telemetryTimer = RxScheduler.getInstance().interval(0L, 1000L).subscribe(new ToggleCommandSender());
        // Built after super.onCreate because it takes the two rocker views set up there.
        rockerController = new RockerCommandSender(rockerLeft, rockerRight);
        // The rocker sender starts after a 3 s delay and then runs every 80 ms.
        rockerTimer = RxScheduler.getInstance().interval(3000L, 80L).subscribe(rockerController);

        // Mode 0x06 is sent on start and again on every cancel.
        sendModeCommand(0x06);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers are disposed after super.onDestroy; followTimer is still set if following was
        // never cancelled.
        RxScheduler.getInstance().dispose(telemetryTimer);
        RxScheduler.getInstance().dispose(rockerTimer);
        RxScheduler.getInstance().dispose(followTimer);
    }

    @Override
    protected void setCancelState(boolean enable) {
        super.setCancelState(enable);
        // Stops the follow sender first so it sends nothing after mode 0x06.
        if (followTimer != null) {
            RxScheduler.getInstance().dispose(this.followTimer);
            followTimer = null;
            followController = null;
        }
        sendModeCommand(0x06);

        btnMore.setVisibility(View.VISIBLE);
        tvTip.setText(R.string.connected);
        // The tip's tag is set back to true here; startFollow sets it to false.
        tvTip.setTag(true);
        setCancelVisible(false);
    }

    @Override
    protected void onSliderChanged(int id, int direction) {
        super.onSliderChanged(id, direction);
        // Slider events that arrive before onCreate has created the rocker sender are ignored.
        if (rockerController == null) {
            return;
        }
        // Direction 1 raises the rocker speed and 2 lowers it; any other value does nothing.
        if (1 == direction) {
            rockerController.increaseSpeed();
        } else if (2 == direction) {
            rockerController.decreaseSpeed();
        }
    }
}
