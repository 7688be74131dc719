/*
 * Runs a drone control screen. It builds sender objects, keeps several of them running on
 * repeating RxScheduler subscriptions, and passes UI actions from the base class into their
 * fields. Incoming link packets arrive in onDataReceived, keyed by a numeric type, and each branch
 * decodes fixed byte offsets into telemetry text, the map marker, logs and stored statistics. The
 * 4012 status packet sets flightState, which setCancelState later reads to re-issue the active
 * mode. It also sets obstacleWarning, which stops the 4006 and 4015 branches from hiding a warning
 * that is showing. Delayed handler messages 4003 and 4004 close countdown dialogs and end the LED
 * pulse, and onDestroy disposes the subscription handles.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.flight.CustomerCodeManager;
import app.flight.LinkStateChecks;
import app.flight.log.FlightLog;
import app.rx.RxScheduler;
import app.flight.remote.FlagsSender;
import app.flight.remote.GpsSender;
import app.flight.remote.HeartbeatSender;
import app.flight.remote.ModeSender;
import app.flight.remote.RemoteSender;
import app.flight.remote.TargetSender;
import app.flight.remote.ValueSender;
import app.flight.remote.WaypointCommand;
import app.device.BatteryLevelUtils;
import com.valdelix.baselibrary.utils.ByteUtils;
import app.device.ToastUtils;
import app.common.map.GeoPoint;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.dao.DroneStateUtils;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.setting.layout.VisonDataLayout;
import com.valdelix.gpspro.view.dialog.ConnectionWarningDialog;
import com.valdelix.gpspro.view.dialog.CountdownDialog;
import com.valdelix.gpspro.view.popup.TFPopup;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * Customer-code checks through CustomerCodeManager decide which views, distance doublings and
 * dialogs apply. The same primary and secondary code pairs recur in initControllers and
 * onDataReceived, so changing one branch usually means changing the matching view or handler too.
 */
public class VisonActivity extends BaseControlActivity {

    //遥控器控制指令发送
    private RemoteSender joystickController;

    //定位信息指令发送
    private GpsSender positionController;

    //航线指令发送
    private WaypointCommand routeController;

    /**
     * Holds the value chosen in onControlModeChanged; it repeats only while
     * setControlModeActive(true) holds its subscription in followDisposable.
     */
    private ModeSender altitudeController;

    //飞行状态指令
    private FlagsSender flightModeController;

    //环绕飞行指令
    private ValueSender obstacleController;

    //远飞指令发送
    private TargetSender followController;

    /**
     * Latest decoded telemetry, kept between packets because each packet type carries one value
     * while logging and waypoint saving need all of them; every value except batteryVoltage has
     * passed through convertUnit.
     */
    private float batteryVoltage,horizontalDistance,altitude,horizontalSpeed,verticalSpeed;

    // 是否处于降落状态
    private boolean inReturnState;

    /**
     * 当前一键飞行状态
     */
    private int flightState = -1;

    /**
     * Countdown shown after a warning dialog clears; message 4003 dismisses whichever instance is
     * stored here, and each new CountdownDialog is assigned before 4003 is posted.
     */
    private CountdownDialog countdownDialog;

    // 是否正在显示警告弹窗
    private boolean obstacleDialogShownFlag,returnHomeWarned,obstacleWarning;

    // 警告弹窗阶段（0=等待第一个警告，1=等待第二个警告）
    private int vpsWarningStageInt;

    // 起飞状态计数
    private int returnHomeStageInt;

    // 上次远飞状态、上次地磁干扰状态
    private int lastGeomagneticFlag, lastGeomagneticState;

    /**
     * Created lazily in the 4012 branch: type 3 follows warControl, while types 1 and 2 follow
     * resultError and hasVision in the two-stage order kept by vpsWarningStageInt. Each field is
     * set back to null when its dialog is dismissed, which is how the branch tells a warning that
     * is clearing from one that never appeared.
     */
    private ConnectionWarningDialog vpsWarningDialog,sideWarningDialog,magneticWarningDialog;

    /**
     * 地磁提示弹窗
     */
    private TFPopup geomagneticPopup;

    /**
     * Sender driven by each handle, by where it is assigned: sensorPollDisposable runs
     * RemoteSender, positionDisposable runs FlagsSender, rockerDisposable runs GpsSender,
     * sensorDisposable runs HeartbeatSender, followDisposable runs ModeSender,
     * followDistanceDisposable runs TargetSender, routeDisposable runs WaypointCommand and
     * obstacleDisposable runs ValueSender.
     */
    private Disposable sensorPollDisposable,obstacleDisposable,routeDisposable,rockerDisposable,positionDisposable,
            followDisposable,followDistanceDisposable,sensorDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the repeating sends as soon as the screen is created, so they run before any user
        // action.
        initControllers();
        // Caps map point selection at the waypoint command's own limit, because onPointsSelected
        // hands the map's points straight to a WaypointCommand.
        mapView.getBaseMap().setMaxPoints(WaypointCommand.MAX_POINTS);
        FlightLog.logSeparator(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each handle is disposed after the base teardown; the waypoint and around-fly handles
        // hold only the most recent subscription each created.
        RxScheduler.getInstance().dispose(rockerDisposable);
        RxScheduler.getInstance().dispose(sensorPollDisposable);
        RxScheduler.getInstance().dispose(obstacleDisposable);
        RxScheduler.getInstance().dispose(routeDisposable);
        RxScheduler.getInstance().dispose(followDisposable);
        RxScheduler.getInstance().dispose(sensorDisposable);
        RxScheduler.getInstance().dispose(positionDisposable);
        RxScheduler.getInstance().dispose(followDistanceDisposable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onHandleMessageExtra(Message msg) {
        super.onHandleMessageExtra(msg);
        switch (msg.what) {
            // Posted 3000 after a countdown dialog opens in the 4012 branch; clearing
            // obstacleDialogShownFlag here lets the geomagnetic popup appear again.
            case 4003:
                obstacleDialogShownFlag = false;
                if(countdownDialog!=null) countdownDialog.dismiss();
                break;
            // Posted 1000 after onObstacleToggle sets LED mode 1, so setting the mode back to 0
            // here makes the LED command a timed pulse.
            case 4004:
                joystickController.setLedMode(0);
                break;
        }
    }

    @Override
    protected void onFarSet(int height, boolean start) {
        super.onFarSet(height, start);
        // A non-positive height returns before both the start and the stop path, so the stop path
        // is reached only with a positive height.
        if(height<=0) {
            ToastUtils.showToast(R.string.far_distance_not);
            return;
        }
        // Location.getAccuracy is in metres; no fix, or a fix worse than 10, is rejected, e.g.
        // accuracy 12.5 shows the searching-GPS toast and nothing is sent.
        if(lastLocation==null || lastLocation.getAccuracy()>10){
            showToastById(R.string.text_seach_gps);
            return;
        }
        if(null==followController) return;
        if(start) {
            followController.setMode(height);
            followController.setCoordinates(lastLocation.getLatitude(),lastLocation.getLongitude());
            // Any earlier repeat is disposed first so two subscriptions never feed the same
            // TargetSender; the new repeat uses period argument 200 and the height and coordinates
            // passed here, since later fixes are not given to this sender.
            RxScheduler.getInstance().dispose(followDistanceDisposable);
            followDistanceDisposable=RxScheduler.getInstance().interval(0, 2 * 100).subscribe(followController);
        }else {
            RxScheduler.getInstance().dispose(followDistanceDisposable);
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        // Every fix goes to the GpsSender whose repeat was started in initControllers;
        // setFollowMode toggles whether that sender is enabled.
        positionController.setLocation(location);
    }

    private void initControllers() {
        joystickController = new RemoteSender(rockerLeft, rockerRight);
        // RemoteSender reads both rockers and holds the flag values set by the state overrides
        // below; this repeat and the FlagsSender repeat use period argument 80, the GpsSender
        // repeat uses 200.
        sensorPollDisposable = RxScheduler.getInstance().interval(0, (long) (2 * 40)).subscribe(joystickController);

        flightModeController = new FlagsSender();
        positionDisposable=RxScheduler.getInstance().interval(0, (long) (2 * 40)).subscribe(flightModeController);

        positionController = new GpsSender();
        rockerDisposable = RxScheduler.getInstance().interval(0, 5 * 40).subscribe(positionController);

        // ModeSender and TargetSender are created here but only scheduled later, by
        // setControlModeActive and onFarSet.
        altitudeController = new ModeSender();
        followController = new TargetSender();

        // The heartbeat repeat uses intervalWithDelay with extra arguments 1 and 3 and period
        // argument 80; only its handle is kept, not the HeartbeatSender.
        sensorDisposable=RxScheduler.getInstance().intervalWithDelay(1L, 3L, 0, (long) (2 * 40))
                .subscribe(new HeartbeatSender());
        if(LinkStateChecks.isLegacyLink()) {
            btnFly.setVisibility(View.GONE);
            btnFilter.setVisibility(View.GONE);
        }
        // Primary code 17 with secondary code 1 shows the battery percent and voltage text, which
        // the 4000 branch writes only for this same pair, plus layoutGeomagnetismData, tvStream
        // and tvAccuracy.
        if(CustomerCodeManager.getInstance().isPrimaryCode(17) && CustomerCodeManager.getInstance().isSecondaryCode(1)){
            tvElectricityPercent.setVisibility(View.VISIBLE);
            tvElectricity.setVisibility(View.VISIBLE);
            layoutGeomagnetismData.setVisibility(View.VISIBLE);
            tvStream.setVisibility(View.VISIBLE);
            tvAccuracy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFollowMode(boolean enabled) {
        super.setFollowMode(enabled);
        positionController.setEnabled(enabled);
    }

    @Override
    protected void setCancelState(boolean enabled) {
        super.setCancelState(enabled);
        // Re-issues the one-key mode last reported by a 4012 packet. flightState is only assigned
        // there (1 follow, 2 around, 3 waypoint, 4 return) and stays -1 until the first such mode,
        // so until then the default branch does nothing.
        if(enabled) {
            switch (flightState) {
                case 1:
                    setFollowMode(true);
                    // MSG_FOLLOW_RESET ends the follow pulse one second later.
                    messageHandler.sendEmptyMessageDelayed(MSG_FOLLOW_RESET, PULSE_MS);
                    break;
                case 2:
                    startAroundFly();
                    break;
                case 3:
                    // Case 3 resends the points currently on the map, which builds a new
                    // WaypointCommand and subscription in onPointsSelected.
                    if(mapView==null)return;
                    List<GeoPoint> points = mapView.getLngLats();
                    onPointsSelected(points);
                    break;
                case 4:
                    // Return home uses the same pulse pattern as follow: the flag is set now and
                    // MSG_TURN_BACK_RESET is posted after PULSE_MS.
                    setTurnBackState(true);
                    messageHandler.sendEmptyMessageDelayed(MSG_TURN_BACK_RESET, PULSE_MS);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void setLevelCalibrationState(boolean enabled) {
        super.setLevelCalibrationState(enabled);
        // Boolean states are passed as 1 or 0 to the RemoteSender instance whose repeat was
        // started in initControllers; landing, return home, compass, auxiliary, take-off and motor
        // unlock below use the same mapping.
        joystickController.setLevelCalibration(enabled?1:0);
    }

    @Override
    public void setLandingState(boolean enabled) {
        super.setLandingState(enabled);
        joystickController.setLanding(enabled?1:0);
    }

    @Override
    protected void setTurnBackState(boolean enabled) {
        super.setTurnBackState(enabled);
        joystickController.setReturnHome(enabled?1:0);
    }

    @Override
    protected void setCompassCalibrationState(boolean enabled) {
        super.setCompassCalibrationState(enabled);
        joystickController.setCompassCalibration(enabled?1:0);
    }

    @Override
    protected void setAuxiliaryState(boolean enabled) {
        super.setAuxiliaryState(enabled);
        joystickController.setAuxiliary(enabled?1:0);
    }

    @Override
    public void onCameraStatusChanged(int status) {
        super.onCameraStatusChanged(status);
        if(flightModeController!=null) flightModeController.setObstacleResult(status);
    }

    @Override
    protected void setSpeedLevel(int level) {
        super.setSpeedLevel(level);
        // The speed level goes to setSensorOn unchanged.
        joystickController.setSensorOn(level);
    }

    @Override
    public void onObstacleToggle() {
        super.onObstacleToggle();
        // LED mode 1 is set now, and message 4004, handled in onHandleMessageExtra, sets it back
        // to 0 after 1000.
        joystickController.setLedMode(1);
        messageHandler.sendEmptyMessageDelayed(4004, 1000);
    }

    @Override
    public void setTakeOffState(boolean enabled) {
        super.setTakeOffState(enabled);
        joystickController.setTakeOff(enabled?1:0);
    }

    @Override
    protected void setFollowTrackState(boolean enabled) {
        super.setFollowTrackState(enabled);
        // This override and setFollowTrackYaw skip the call when the RemoteSender is null; arg
        // goes to setFixedSpeed as is.
        if(joystickController!=null) joystickController.setUseFixedSpeed(enabled);
    }

    @Override
    protected void setFollowTrackYaw(int arg) {
        super.setFollowTrackYaw(arg);
        if(joystickController!=null) joystickController.setFixedSpeed(arg);
    }

    @Override
    public void setUnlockFlyState(boolean enabled) {
        super.setUnlockFlyState(enabled);
        joystickController.setMotorUnlock(enabled?1:0);
    }

    @Override
    public void setVisionObstacleVisible(boolean visible) {
        super.setVisionObstacleVisible(visible);
        if(flightModeController!=null) flightModeController.setObstacle(visible);
    }

    @Override
    protected void setFarFlyActive(boolean active) {
        super.setFarFlyActive(active);
        if (flightModeController != null) {
            // Far, spiral and sky flags go to FlagsSender as 1 or 0; the 4015 branch reads the
            // drone's own sky, far and spiral bits back into the menu.
            flightModeController.setFarFly(active ? 1 : 0);
        }
    }

    @Override
    protected void setSpiralFlyState(boolean active) {
        super.setSpiralFlyState(active);
        if (flightModeController != null) {
            flightModeController.setSpiralFly(active ? 1 : 0);
        }
    }

    @Override
    protected void setSkyFlyState(boolean active) {
        super.setSkyFlyState(active);
        if (flightModeController != null) {
            flightModeController.setSkyFly(active ? 1 : 0);
        }
    }

    @Override
    protected void onControlModeChanged(int channel, int mode) {
        super.onControlModeChanged(channel, mode);
        // channel is ignored here; a null ModeSender means initControllers has not built it yet.
        if (altitudeController == null) return;
        // 模式 1→0，2→1，0→3，其它不发送
        if (mode == 1) {
            altitudeController.setMode(0);
        } else if (mode == 2) {
            altitudeController.setMode(1);
        } else if (mode == 0) {
            altitudeController.setMode(3);
        }
    }

    @Override
    protected void setControlModeActive(boolean active) {
        super.setControlModeActive(active);
        // While active, ModeSender repeats with period argument 20, the shortest in this screen;
        // deactivating disposes followDisposable.
        if (active) {
            followDisposable = RxScheduler.getInstance().interval(0, 20).subscribe(altitudeController);
        } else {
            RxScheduler.getInstance().dispose(followDisposable);
        }
    }

    @Override
    public void onDataReceived(int type, byte[] data) {
        super.onDataReceived(type, data);
        switch (type) {
            // Big-endian short in hundredths: raw 740 gives 7.40, which also picks the battery
            // icon level.
            case 4000: {
                int raw = ByteUtils.readShortBigEndian(data);
                batteryVoltage = raw / 100.0f;
                ivElectricity.setImageLevel(BatteryLevelUtils.getLevel(batteryVoltage));

                // Percent maps 6.8 to 8.8 linearly and truncates to int: 7.40 gives (0.6 × 100) /
                // 2.0 = 30%.
                if(CustomerCodeManager.getInstance().isPrimaryCode(17) && CustomerCodeManager.getInstance().isSecondaryCode(1)) {
                    int percent = (int)(((batteryVoltage - 6.8) * 100) / (8.8 - 6.8));
                    tvElectricityPercent.setText(String.format("%s%%", percent));
                    tvElectricity.setText(String.format("%sV", batteryVoltage));
                }
                break;
            }
            case 4004: {
                // Byte order depends on the customer code: primary code 18 reads big-endian, every
                // other code little-endian; the 4002 branch uses heading to rotate the drone
                // marker.
                heading = CustomerCodeManager.getInstance().isPrimaryCode(18)?
                        (int) ByteUtils.readShortBigEndian(data):(int) ByteUtils.readShortLittleEndian(data);
                break;
            }
            case 4005: {
                // Unsigned short in tenths, so raw 1234 is 123.4 before convertUnit.
                int sourceValue =  ByteUtils.readUnsignedShortBigEndian(data);
                float distance = sourceValue / 10.0f;
                // After conversion the value may be doubled. With primary code 9, only secondary
                // code 2 doubles, at any distance. Otherwise, only primary code 54 with secondary
                // 4, 5 or 7 doubles, and only above 50, e.g. 60 becomes 120 while 40 stays 40.
                horizontalDistance = convertUnit(distance, false);
                // customerCode = 2 在固定的 9 这个大码上处理
                if(CustomerCodeManager.getInstance().isPrimaryCode(9)?
                        CustomerCodeManager.getInstance().isSecondaryCode(2):
                        CustomerCodeManager.getInstance().isPrimaryCode(54) &&
                                horizontalDistance>50 &&
                                (CustomerCodeManager.getInstance().isSecondaryCode(4) ||
                                        CustomerCodeManager.getInstance().isSecondaryCode(5) ||
                                        CustomerCodeManager.getInstance().isSecondaryCode(7)))
                    horizontalDistance*=2;
                tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(horizontalDistance)));
                // Logs the distance before conversion and doubling, then all four telemetry
                // values; setMileage receives the final value.
                FlightLog.logSeparator("源水平距离："+distance);
                FlightLog.logDistance(horizontalDistance,altitude,horizontalSpeed,verticalSpeed);
                LiteOrmManager.getInstance().setMileage(horizontalDistance);
                break;
            }
            // Bytes 0–3 and 4–7 form signed 32-bit integers, byte 0 most significant, and the
            // packet needs at least 8 bytes. For example, 0x1DCD6500 is 500000000, which gives
            // 50.0 degrees.
            case 4002: {
                // 大端序的经纬度，单位 1e-7 度
                float latitude = (data[3] & 0xff | (data[2] & 0xff) << 8 | (data[1] & 0xff) << 16
                        | (data[0] & 0xff) << 24) / 1e7f;
                float longitude = (data[7] & 0xff | (data[6] & 0xff) << 8 | (data[5] & 0xff) << 16
                        | (data[4] & 0xff) << 24) / 1e7f;
                // A zero latitude or longitude skips waypoint saving and the marker update, but
                // the position is still logged and passed to saveDroneLocation.
                if(latitude!=0 && longitude!=0 && mapView.isMapReady()) {
                    saveWaypoint(longitude,latitude,horizontalDistance,altitude,horizontalSpeed,verticalSpeed);
                    //更新图片地图航向
                    if(DensityUtils.isNotNull(mapView)){
                        // Marker rotation adds the map's rotation to the heading and wraps at 360,
                        // e.g. rotation 300 plus heading 90 gives 30.
                        mapView.getBaseMap().setDroneLocation(longitude, latitude,
                                (mapView.getBaseMap().getMapRotation() + heading) % 360);
                    }
                }
                FlightLog.logPosition(longitude, latitude, heading);
                saveDroneLocation(longitude, latitude);
                break;
            }
            case 4006: {
                // Read signed, unlike the distance, so negative raw values give a negative
                // altitude.
                float sourceValue =  ByteUtils.readShortBigEndian(data);
                float altitudeValue = sourceValue / 10.0f;
                altitude = convertUnit(altitudeValue, false);
                tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(altitude)));
                //超过120米高度弹窗提示
                if(CustomerCodeManager.getInstance().isPrimaryCode(17) && CustomerCodeManager.getInstance().isSecondaryCode(1)) {
                    // The 120 limit is checked before convertUnit, in the source unit: raw 1250
                    // gives 125.0 and shows the warning. Below the limit the warning is hidden
                    // only when the 4012 obstacle bit is clear, because both branches share
                    // showWarning and hideWarning.
                    if (altitudeValue > 120)
                        showWarning("飞行高度超过120m，存在违规风险，请确保您已获得当前空域授权");
                    else if(!obstacleWarning) hideWarning();
                }
                LiteOrmManager.getInstance().setAltitude(altitude);
                break;
            }
            case 4007: {
                // Signed tenths, e.g. raw -15 gives -1.5 before convertUnit with false.
                verticalSpeed = convertUnit(ByteUtils.readShortBigEndian(data) / 10.0f, false);
                tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.formatDecimal(verticalSpeed)));
                LiteOrmManager.getInstance().setMaxVerticalSpeed(verticalSpeed);
                break;
            }
            case 4008: {
                horizontalSpeed = (float) ByteUtils.readShortBigEndian(data) / (float) 10.0;
                // Horizontal speed is the only value converted with true as the second convertUnit
                // argument.
                horizontalSpeed = convertUnit(horizontalSpeed,true);
                tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(horizontalSpeed)));
                LiteOrmManager.getInstance().setMaxHorizontalSpeed(horizontalSpeed);
                break;
            }
            case 4010: {
                String msg;
                // 0x02 and 0x03 both switch to video mode and click the shoot button, differing
                // only in the log text. Any other value takes a photo unless recording, in which
                // case the packet is dropped without a log line.
                byte value = data[0];
                if(value==0x02){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    msg="开始遥控器录像";
                }
                else if(value==0x03){
                    gestureActive = true;
                    setVideoMode(true);
                    btnShoot.callOnClick();
                    msg="结束遥控器录像";
                }
                else if(!recording){
                    gestureActive = false;
                    setVideoMode(false);
                    btnShoot.callOnClick();
                    msg="拍照";
                }else
                    break;
                FlightLog.logSeparator(msg);
                break;
            }
            case 4011: {
                // Bytes 0–2 are unsigned. Height and distance are scaled by VisonDataLayout's
                // multipliers before storing, backHeight is stored as received, and byte 3 equal
                // to 1 marks beginner.
                int height = (data[0] & 0xff);
                int distance = (data[1] & 0xff);
                int backHeight = (data[2] & 0xff);
                byte flag = data[3];
                FlightLog.logSeparator("飞机返回电子围栏数据： " +
                        "height = " + height + " distance = "
                        + distance + " backHeight = " + backHeight);
                //保存本地
                SettingBean settingBean = new SettingBean();
                settingBean.setHeight(height*VisonDataLayout.mHeightMultiple);
                settingBean.setDistance(distance*VisonDataLayout.mDistanceMultiple);
                settingBean.setBackHeight(backHeight);
                settingBean.setBeginner(flag==1);
                FlightLog.logSeparator("上次保存电子围栏数据："+settingBean.toString());
                // The bean is stored under the key setting_vs_data in droneManager.
                droneManager.put("setting_vs_data", settingBean);
                break;
            }
            case 4012: {
                // Status bits: byte 0 holds eight flags from bit 0 up, byte 1 uses bits 0, 1, 2
                // and 4, byte 2 bit 1 and byte 3 bits 3 and 6, so the packet needs at least 4
                // bytes. Example: byte 0 = 0x03 sets motorsOn and flying.
                byte motorsOn = (byte) (data[0] & 0x01);
                byte flying = (byte) (data[0] >> 1 & 0x01);
                byte gpsActive = (byte) (data[0] >> 2 & 0x01);
                byte followMode = (byte) (data[0] >> 3 & 0x01);
                byte roundFlyMode = (byte) (data[0] >> 4 & 0x01);
                byte waypointMode = (byte) (data[0] >> 5 & 0x01);
                byte returnMode = (byte) (data[0] >> 6 & 0x01);
                byte landingStatus = (byte) (data[0] >> 7 & 0x01);
                byte warControl = (byte) (data[1] & 0x01);
                byte resultError = (byte) (data[1] >> 1 & 0x01);
                byte hasVision = (byte) (data[1] >> 2 & 0x01);
                byte gpsInstead = (byte) (data[1] >> 4 & 0x01);
                byte geomagneticInterference = (byte) (data[3] >> 3 & 0x01);
                byte hasObstacle = (byte) (data[2] >> 1 & 0x01);
                byte remoteControlMode = (byte) (data[3] >> 6 & 0x01);

                // 更新菜单选中状态
                if(morePopup != null){
                    morePopup.setItemChecked(MoreType.UNLOCK, motorsOn == 1);
                    morePopup.setItemChecked(MoreType.AROUND, roundFlyMode == 1);
                    morePopup.setItemChecked(MoreType.POINT, waypointMode == 1);
                    if(CustomerCodeManager.getInstance().isPrimaryCode(3)) morePopup.setItemChecked(MoreType.FAR, remoteControlMode == 1);
                    // Only primary code 54 copies gpsInstead into gpsOff and the GPS_OFF item, and
                    // only while morePopup exists.
                    if(CustomerCodeManager.getInstance().isPrimaryCode(54)){
                        gpsOff = gpsInstead == 1;
                        morePopup.setItemChecked(MoreType.GPS_OFF, gpsInstead == 1);
                    }
                }

                // 更新降落状态标志
                if (landingStatus == 1) {
                    // inReturnState mirrors this packet's landing bit; it blocks the flying
                    // display below.
                    inReturnState = true;
                } else {
                    inReturnState = false;
                }
                // Point recording runs while motors are on; motors off stops it and calls
                // setFlyDirection(true).
                if (motorsOn == 1) {
                    startPointRecording();
                } else {
                    setFlyDirection(true);
                    //重置起飞计数
                    returnHomeStageInt=0;
                    stopPointRecording();
                }
                // The flying display runs at most four times per unlock, since the counter is only
                // reset when the drone is locked or lands.
                if(flying==1 && returnHomeStageInt<4 && !inReturnState){
                    FlightLog.logFlightState(0);
                    DroneStateUtils.setCurrentState(0);
                    tvTip.setText(R.string.fly_mode);
                    setFlyDirection(false);
                    returnHomeStageInt+=1;
                }
                else if(followMode==1){
                    FlightLog.logFlightState(4);
                    DroneStateUtils.setCurrentState(4);
                    tvTip.setText(R.string.follow_mode);
                    // flightState set by this branch and the next three is what setCancelState
                    // reads to re-issue the mode.
                    setCancelVisible(true);flightState=1;
                }
                else if(roundFlyMode==1){
                    tvTip.setText(R.string.around_mode);
                    FlightLog.logFlightState(6);
                    DroneStateUtils.setCurrentState(6);
                    setCancelVisible(true);flightState=2;
                }
                else if(waypointMode==1){
                    FlightLog.logFlightState(5);
                    DroneStateUtils.setCurrentState(5);
                    tvTip.setText(getString(R.string.point_mode));
                    setCancelVisible(true);flightState=3;
                }
                else if(returnMode==1){
                    FlightLog.logFlightState(7);
                    DroneStateUtils.setCurrentState(7);
                    tvTip.setText(getString(R.string.turn_back_mode));
                    setCancelVisible(true);flightState=4;
                }
                else if(landingStatus==1) {
                    FlightLog.logFlightState(1);
                    DroneStateUtils.setCurrentState(1);
                    tvTip.setText(R.string.land_mode);
                    // Landing resets the flying counter here as well as when the motors stop.
                    setFlyDirection(true); returnHomeStageInt=0;
                }
                else if(geomagneticInterference==1) {
                    FlightLog.logFlightState(8);
                    tvTip.setText(R.string.Geomagnetic_interference);
                }
                else if(remoteControlMode==1) {
                    FlightLog.logSeparator("一键远飞");
                    tvTip.setText(R.string.far);
                }
                else {
                    // Primary code 17 shows the search text while gpsActive is 0 and leaves the
                    // cancel button as it was; other codes always show connected and hide cancel.
                    if (CustomerCodeManager.getInstance().isPrimaryCode(17)) {
                        tvTip.setText(gpsActive == 0 ? R.string.search_gps : R.string.connected);
                        if (gpsActive != 0) setCancelVisible(false);
                    } else {
                        tvTip.setText(R.string.connected);
                        setCancelVisible(false);
                    }
                    DroneStateUtils.setCurrentState(8);
                }
                // Which bit counts as GPS mode depends on the code: primary 17 or 54 use
                // gpsInstead, all others gpsActive; cameraSwitchLocked is true only in GPS mode.
                if((CustomerCodeManager.getInstance().isPrimaryCode(17) || CustomerCodeManager.getInstance().isPrimaryCode(54))?gpsInstead==1:gpsActive==1){
                    FlightLog.logFlightState(2);
                    tvMode.setText(R.string.gps_mode_new);
                    cameraSwitchLocked=true;
                }
                else{
                    FlightLog.logFlightState(3);
                    tvMode.setText(R.string.indoor_mode_new);
                    cameraSwitchLocked=false;
                }
                // obstacleWarning keeps the 4006 and 4015 branches from hiding a warning that is
                // showing. The low-power warning appears once per screen, since returnHomeWarned
                // is only ever set to true.
                obstacleWarning = hasObstacle == 1;
                //只提示一次
                if (obstacleWarning && !returnHomeWarned){
                    showPowerLowWarning();
                    returnHomeWarned = true;
                }
                if(obstacleWarning) {
                    FlightLog.logFlightState(9);
                }

                // For primary code 3, lastGeomagneticFlag holds the previous remoteControlMode
                // bit, and a drop from 1 to 0 stops the repeat started by onFarSet.
                if(CustomerCodeManager.getInstance().isPrimaryCode(3)) {
                    farModeOn = remoteControlMode == 1;
                    if(remoteControlMode==0 && lastGeomagneticFlag==1){
                        RxScheduler.getInstance().dispose(followDistanceDisposable);
                    }
                    lastGeomagneticFlag =remoteControlMode;
                }
                FlightLog.logCalibrationResult(warControl,resultError,hasVision);
                if(CustomerCodeManager.getInstance().isPrimaryCode(7) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(11) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(12) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(3) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(54) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(17) ||
                        CustomerCodeManager.getInstance().isPrimaryCode(18)) {
                    // 处理第一个 warning (warControl)
                    if (warControl == 1) {
                        // While warControl is 1 its dialog is shown on every packet. When the bit
                        // clears and that dialog existed, it is dismissed, CountdownDialog type 1
                        // opens, and message 4003 closes it after 3000.
                        if(magneticWarningDialog==null)magneticWarningDialog = new ConnectionWarningDialog(this,3);
                        magneticWarningDialog.show();
                    }else{
                        if(magneticWarningDialog!=null){
                            magneticWarningDialog.dismiss();
                            magneticWarningDialog=null;
                            countdownDialog = new CountdownDialog(this,1);
                            countdownDialog.show();
                            messageHandler.sendEmptyMessageDelayed(4003, 3000);
                        }
                    }
                    // 处理第二个 warning (resultError)
                    // if 分支代表 warning 出现，else 分支代表 warning 消失
                    if (resultError == 1 && vpsWarningStageInt == 0) {
                        // vpsWarningStageInt orders the two warnings, and obstacleDialogShownFlag
                        // stays true while either dialog is up. Sequence: resultError 1 at stage 0
                        // shows dialog 1; resultError 0 dismisses it and moves to stage 1;
                        // hasVision 1 shows dialog 2; hasVision 0 dismisses it, returns to stage 0
                        // and opens CountdownDialog type 0.
                        obstacleDialogShownFlag = true;
                        if (vpsWarningDialog == null) {  // 为空时才创建新实例
                            vpsWarningDialog = new ConnectionWarningDialog(this, 1);
                        }
                        vpsWarningDialog.show();  // 显示新弹窗/已有弹窗
                    } else {
                        // 警告消失时，移除对应弹窗
                        if (vpsWarningDialog != null) {
                            vpsWarningDialog.dismiss();
                            vpsWarningDialog = null;
                            vpsWarningStageInt = 1;
                        }
                    }
                    // 处理第三个 warning (hasVision)
                    if (hasVision == 1 && vpsWarningStageInt == 1) {
                        obstacleDialogShownFlag = true;
                        if (sideWarningDialog == null) {  // 为空时才创建新实例
                            sideWarningDialog = new ConnectionWarningDialog(this, 2);
                        }
                        sideWarningDialog.show();
                    } else {
                        // 警告消失时，移除对应弹窗
                        if (sideWarningDialog != null) {
                            sideWarningDialog.dismiss();
                            sideWarningDialog = null;
                            vpsWarningStageInt = 0;
                            countdownDialog = new CountdownDialog(this,0);
                            countdownDialog.show();
                            obstacleDialogShownFlag = false;
                            messageHandler.sendEmptyMessageDelayed(4003, 3000);
                        }
                    }
                }
                // 地磁干扰弹窗
                if((CustomerCodeManager.getInstance().isPrimaryCode(54) || CustomerCodeManager.getInstance().isPrimaryCode(17))){
                    // While obstacleDialogShownFlag is set, the geomagnetic popup is closed and
                    // not reopened, so it is not shown alongside the resultError and hasVision
                    // dialogs.
                    if (obstacleDialogShownFlag) {
                        if (geomagneticPopup != null) {
                            geomagneticPopup.dismiss();
                            geomagneticPopup = null;
                        }
                    }else{
                        // 进来只执行一次
                        if (lastGeomagneticState!=1 && geomagneticInterference == 1 && geomagneticPopup == null) {
                            // Opens only on a rising edge of the interference bit with no popup
                            // already held; touching outside does not close it, so cancel or
                            // confirm must be chosen.
                            XPopup.Builder builder = new XPopup.Builder(this);
                            builder.dismissOnTouchOutside(Boolean.FALSE);
                            TFPopup popup = new TFPopup(this);
                            builder.asCustom(popup);
                            geomagneticPopup = popup;
                            geomagneticPopup.setMessage(getString(R.string.Geomagnetic_interference));
                            geomagneticPopup.setCancelListener(popupView -> onGeomagneticPopupCancel(popupView));
                            geomagneticPopup.setConfirmListener(popupView -> onGeomagneticPopupConfirm(popupView));
                            // 显示弹窗
                            geomagneticPopup.show();
                        }
                        // A falling edge of the interference bit closes a popup that is still
                        // open.
                        if( lastGeomagneticState==1 && geomagneticInterference == 0 && geomagneticPopup != null) {
                            //如果上次存在地磁干扰，这次不存在，则关闭
                            geomagneticPopup.dismiss();
                            geomagneticPopup = null;
                        }
                    }
                }
                // Updated for every customer code, so the edge checks compare against the previous
                // 4012 packet even when the popup branch is skipped.
                lastGeomagneticState = geomagneticInterference;
            }
            break;
            case 4015: {
                // Bytes 0–2 are read unsigned. The byte 3 flags and the bytes 4–5 value are
                // optional, so a 3-byte packet leaves sky, far and spiral at 0, unchecks their
                // menu items and leaves the geomagnetism text unchanged.
                int direction = ByteUtils.toUnsignedInt(data[0]);//方向
                int distance = ByteUtils.toUnsignedInt(data[1]);//距离
                int obstacleStatus = ByteUtils.toUnsignedInt(data[2]);
                byte skyFly = 0;
                byte farFly = 0;
                byte spiralFly = 0;
                if (data.length >= 4) {
                    // 字节3的低3位依次对应sky, far, spiral
                    byte flagByte = data[3];
                    skyFly = (byte) (flagByte & 0x01);           // bit0: sky
                    farFly = (byte) ((flagByte >> 1) & 0x01);    // bit1: far
                    spiralFly = (byte) ((flagByte >> 2) & 0x01); // bit2: spiral
                }
                short geomagneticInterference = 0;
                if (data.length >= 6) {
                    // Bytes 4 and 5 are read as a signed big-endian short and shown as plain
                    // digits.
                    geomagneticInterference = ByteUtils.readShortBigEndian(new byte[]{data[4], data[5]});
                    tvGeomagnetismData.setText(String.format(Locale.ENGLISH, "%d", geomagneticInterference));
                }
                FlightLog.logSeparator(String.format(Locale.ENGLISH, "避障开关：%d 避障方向：%d 避障距离：%d 地磁干扰量：%d", obstacleStatus, direction, distance, geomagneticInterference));
                String warningMessage;
                // Directions 1 to 4 pick the ahead, behind, left and right strings with the
                // distance formatted in, e.g. direction 2 and distance 35 uses the behind string
                // with 35. Any other direction hides the warning unless the 4012 obstacle bit is
                // set.
                if (direction == 1) {
                    warningMessage = String.format(Locale.getDefault(), getString(R.string.obstacles_ahead), distance);
                    showWarning(warningMessage);
                }
                else if (direction == 2) {
                    warningMessage = String.format(Locale.getDefault(), getString(R.string.obstacles_behind), distance);
                    showWarning(warningMessage);
                }
                else if (direction == 3) {
                    warningMessage = String.format(Locale.getDefault(), getString(R.string.obstacle_left), distance);
                    showWarning(warningMessage);
                }
                else if (direction == 4) {
                    warningMessage = String.format(Locale.getDefault(), getString(R.string.obstacles_right), distance);
                    showWarning(warningMessage);
                }else if(!obstacleWarning) hideWarning();
                if (morePopup != null) {
                    morePopup.setItemChecked(MoreType.OBSTACLE, obstacleStatus == 1);
                    morePopup.setItemChecked(MoreType.FAR_FLY, farFly == 1);
                    morePopup.setItemChecked(MoreType.SKY_FLY, skyFly == 1);
                    morePopup.setItemChecked(MoreType.SPIRAL_FLY, spiralFly == 1);
                }
                break;
            }
            case 4013: {
                // Only value 1 updates the settings popup, and the inner break skips it when no
                // popup is open.
                if (data[0] == 1) {
                    if(settingPopup==null) break;
                    settingPopup.setNotifyStatus(1,null);
                }
                break;
            }
            case 4003: {
                // Satellite count sets the icon level: 0 gives 0, 1–2 give 1, 3–5 give 2, 6–8 give
                // 3, 9–10 give 4, 11 and more give 5; e.g. 7 satellites show level 3. The log
                // pairs it with the last voltage from the 4000 branch.
                byte result = data[0];

                FlightLog.logSatellitesBattery(result,batteryVoltage);

                // 根据卫星数显示不同等级图片
                if(result==0) ivLevelMoon.setImageLevel(0);
                else if(result<3) ivLevelMoon.setImageLevel(1);
                else if(result<6) ivLevelMoon.setImageLevel(2);
                else if(result<9) ivLevelMoon.setImageLevel(3);
                else if(result<11) ivLevelMoon.setImageLevel(4);
                else ivLevelMoon.setImageLevel(5);
                tvLevelNumber.setText(String.valueOf(result));
                break;
            }
        }
    }


    /**
     * Both popup callbacks clear geomagneticPopup so the next rising edge in the 4012 branch can
     * open a new one; confirm starts compass calibration first.
     */
    private void onGeomagneticPopupCancel(CenterPopupView popup) {
        popup.dismiss();
        geomagneticPopup = null;
    }
    private void onGeomagneticPopupConfirm(CenterPopupView popup) {
        startCompassCalibration();
        popup.dismiss();
        geomagneticPopup = null;
    }

    @Override
    public void onPointsSelected(List<GeoPoint> points) {
        super.onPointsSelected(points);
        // Each call builds a fresh WaypointCommand and a new repeat with extra arguments 1 and 8
        // and period argument 100, observed on the io scheduler; routeDisposable keeps only the
        // newest handle.
        routeController = new WaypointCommand();
        routeController.setWaypoints(points);
        routeDisposable = RxScheduler.getInstance().intervalWithDelay(1L, 8L, 0, (long) (5 * 20))
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(routeController);
    }

    @Override
    public void startAroundFly() {
        // Around fly uses a new ValueSender loaded with getAroundRadius(5) and the same repeat
        // arguments as the waypoint command; obstacleDisposable keeps only the newest handle.
        obstacleController = new ValueSender();
        int converted = this.getAroundRadius(5);
        obstacleController.setValue(converted);
        obstacleDisposable = RxScheduler.getInstance().intervalWithDelay(1L, 8L, 0, (long) (5 * 20))
                .subscribe(obstacleController);
    }
}
