/*
 * Drives one drone model's flight screen. It starts repeating uplink senders for stick input
 * (every 40 ms), phone GPS (every 200 ms), settings and waypoints, and routes UI actions to flags
 * on those senders. Incoming telemetry arrives through onDataReceived keyed by command code;
 * prompt text (8021) is decoded and sent back through the message handler as 5004, where
 * onHandleMessageExtra updates the tip, the current-task state and GPS mode. currentTask, shared
 * between that handler and onRockerMoved, lets a stick move cancel the running follow, orbit or
 * return-home. onDestroy disposes all four subscriptions.
 */
package com.valdelix.gpspro.activity.control;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;

import app.callback.TouchListener;
import app.camera.control.PreviewController;
import app.flight.CustomerCodeManager;
import app.flight.log.FlightLog;
import app.flight.uplink.LocationSender;
import app.flight.uplink.RockerSender;
import app.rx.RxScheduler;
import app.flight.uplink.SettingSender;
import app.flight.uplink.WaypointSender;
import core.drone.control.util.DataUtils;
import app.device.ToastUtils;
import app.device.ViewUtils;
import app.common.map.GeoPoint;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.drone.LHDroneType;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.setting.SettingPopup;
import com.valdelix.gpspro.view.dialog.LHCalibrationDialog;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LiHuangActivity extends BaseControlActivity {
    private RockerSender controlSender;//发送操控数据
    private LocationSender gpsSender;//发送GPS信号
    private WaypointSender waypointSender;//发送航点信息

    private Disposable controlDisposable;//发送操控数据控制线程
    private Disposable gpsDisposable;//发送GPS线程
    private Disposable waypointDisposable;//发送航点线程
    private Disposable settingDisposable;//发送设置线程

    private boolean isSettingSending;//是否发送设置线程

    private String[] prompts;//错误提示语
    private LHCalibrationDialog promptDialog;

    private boolean isLowPower;//是否已提示低电压
    private int satelliteLevel;//卫星等级
    /**
     * Sliding window of the last three status bytes from command 8016; three 15s in a row are
     * treated as "stopped".
     */
    private List<Byte> recentStates = new ArrayList<>();//最近三次飞机状态
    private boolean hasModeMessage;//指示是否收到模式提示信息
    /**
     * Only the values 1, 2 and 4 are assigned here; -1 means no task, so onRockerMoved ignores
     * stick moves.
     */
    private int currentTask= -1;//当前操作提示信息尾随操作码
    // 跟随1，环绕飞行2，航点3，返航4 需要在飞行界面摇动操控杆取消
    private float altitude,//飞机飞行高度
            distance,//已经飞行里程
            verticalSpeed,//垂直速度
            horizontalSpeed;//水平速度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init must run first so the senders exist before any callback uses them.
        mapView.getBaseMap().setMaxPoints(WaypointSender.MAX_POINTS);
        FlightLog.logRaw(getClass().getName());
    }

    private void init() {
        controlSender = new RockerSender(rockerLeft, rockerRight);
        // The sender reads both rocker views on each 40 ms tick; the subscription is kept so
        // onDestroy can dispose it.
        controlDisposable = RxScheduler.getInstance().interval(0L, 40L).subscribe(controlSender);
        gpsSender = new LocationSender();
        // Runs from the start, but setEnabled (toggled by startFollow and the follow-exit prompt)
        // decides what it sends.
        gpsDisposable = RxScheduler.getInstance().interval(0L, 200L).subscribe(gpsSender);
        // Only ACTION_MOVE counts as a move that cancels a task; down and up events pass false and
        // do nothing.
        TouchListener rockerTouch = event -> onRockerMoved(event.getAction() == MotionEvent.ACTION_MOVE);
        rockerLeft.setOnRockerTouchListener(rockerTouch);
        rockerRight.setOnRockerTouchListener(rockerTouch);
        sendSettings();
        // The customer code picks which prompt array command 8022 indexes into.
        if (CustomerCodeManager.getInstance().isLiHuangCode(LHDroneType.YU_XIANG)) {
            prompts = getResources().getStringArray(R.array.yx_prompt);
        } else {
            prompts = getResources().getStringArray(R.array.prompt);
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        super.onLocationUpdated(location);
        // Feeds each phone fix to the GPS sender so follow mode transmits the latest position.
        gpsSender.setLocation(location);
    }


    @Override
    protected void onHandleMessageExtra(Message msg) {
        super.onHandleMessageExtra(msg);
        // 5004 is posted by the 8021 branch of onDataReceived with the decoded prompt text as obj.
        if (msg.what == 5004) {
            String msgString = (String) msg.obj;
            tvTip.setText(msgString);
            FlightLog.logRaw(msgString);
            // Matching is case-sensitive, so "Stop return home" does not also match "Return home"
            // here.
            if (msgString.contains("Return home") || msgString.contains("返回起飞点")) { //需要在飞行界面摇动操控杆取消
                setCancelVisible(true);
                currentTask = 4;
                ViewUtils.setSelected(true, btnTurnBack);
            }
            if (msgString.contains("Stop return home") || msgString.contains("停止返航")) {
                setCancelVisible(false);
                currentTask = -1;
                ViewUtils.setSelected(false, btnTurnBack);
            }
            if (msgString.contains("环绕飞行") || msgString.contains("开始环绕") || msgString.equals("Locked around") || msgString.equals("Start surround")) { //需要在飞行界面摇动操控杆取消
                morePopup.setItemChecked(MoreType.AROUND, true);
                setCancelVisible(true);
                currentTask = 2;
            }
            if (msgString.contains("取消环绕") || msgString.contains("surround Exit")) {
                setCancelVisible(false);
                morePopup.setItemChecked(MoreType.AROUND, false);
                currentTask = -1;
                controlSender.setOrbit(0);
            }
            // "退出跟随" also contains "跟随", so an exit prompt first enters this branch and is then
            // undone by the next one, ending with task -1 and follow unchecked.
            if (msgString.contains("跟随") || msgString.contains("Follow Me ready")) { //需要在飞行界面摇动操控杆取消
                currentTask = 1;
                setCancelVisible(true);
                morePopup.setItemChecked(MoreType.FOLLOW, true);
            }
            if (msgString.contains("退出跟随") || msgString.contains("Exit Follow Me")) {
                setCancelVisible(false);
                currentTask = -1;
                gpsSender.setEnabled(false);
                morePopup.setItemChecked(MoreType.FOLLOW, false);
            }
            // Once any mode prompt is seen, hasModeMessage stays true and later mode decisions
            // come only from prompt text.
            if (msgString.contains("GPS模式") || msgString.contains("GPS mode") || msgString.contains("姿态模式") || msgString.contains("Attitude mode"))
                hasModeMessage = true;
            if (hasModeMessage) {
                if (msgString.contains("GPS模式") || msgString.contains("GPS mode")) {
                    gpsMode = true;
                    // The return only skips the camera switch; gpsMode is already set and nothing
                    // follows in this method.
                    if (PlayInfo.cameraIndex != 1) return;
                    PreviewController.switchSubCamera();
                } else if (msgString.contains("姿态模式") || msgString.contains("Attitude mode")) {
                    gpsMode = false;
                }
            } else {
                // Fallback before any mode prompt: a nonzero satellite level from command 8003
                // implies GPS mode.
                if (satelliteLevel > 0) {
                    gpsMode = true;
                    if (PlayInfo.cameraIndex != 1) return;
                    PreviewController.switchSubCamera();
                } else {
                    gpsMode = false;
                }
            }
        }
    }

    @Override
    public void setTakeOffState(boolean enabled) {
        super.setTakeOffState(enabled);
        // Maps the base class's boolean to the 1/0 flag the rocker sender transmits on its next
        // tick.
        controlSender.setHover(enabled ? 1 : 0);
    }

    @Override
    public void setLandingState(boolean isTurn) {
        super.setLandingState(isTurn);
        controlSender.setLanding(isTurn ? 1 : 0);
    }

    @Override
    public void onPointsSelected(List<GeoPoint> data) {
        super.onPointsSelected(data);
        // Each selection builds a new sender and subscription and replaces the waypointDisposable
        // reference.
        waypointSender = new WaypointSender();
        waypointSender.setWaypoints(data);
        waypointDisposable = RxScheduler.getInstance().intervalWithDelay(0L, 1L, 0L, 100L).subscribe(waypointSender);
    }

    /**
     * 发送设置数据
     */
    public void sendSettings() {
        // Falls back to beginner defaults of 30 for distance, height and return height when
        // nothing is stored.
        SettingBean settingData = (SettingBean) droneManager.getAsObject("setting_data", null);
        if (settingData == null) {
            settingData = new SettingBean();
            settingData.setBeginner(true);
            settingData.setDistance(30);
            settingData.setHeight(30);
            settingData.setBackHeight(30);
        }
        SettingSender d = new SettingSender();
        d.setSettings(settingData);
        // The error and completion handlers both dispose the same subscription, so the repeated
        // send ends either way; an 8013 reply of 0 also disposes it early.
        settingDisposable = RxScheduler.getInstance().intervalWithDelay(1L, 2L, 0L, 1500L).subscribe(d, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                RxScheduler.getInstance().dispose(settingDisposable);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                RxScheduler.getInstance().dispose(settingDisposable);
            }
        });
        // Checked by the 8013 success branch before disposing the settings subscription.
        isSettingSending = true;
    }

    @Override
    public void onDataReceived(int cmd, byte[] result) {
        super.onDataReceived(cmd, result);
        switch (cmd) {
            case 8000: {//电压
                // Every length-checked case breaks out on a short or null payload, leaving earlier
                // state unchanged.
                if (!hasLength(result, 1)) break;
                float electric = DataUtils.toVoltage(result[0]);
                int levelElectric;
                // Thresholds map voltage to a 0 to 5 icon level, e.g. 7.5 V passes 7.4 but not
                // 7.6, giving level 3.
                if (electric >= 8.2F) {
                    levelElectric = 5;
                } else if (electric >= 7.6F) {
                    levelElectric = 4;
                } else if (electric >= 7.4F) {
                    levelElectric = 3;
                } else if (electric >= 7.3F) {
                    levelElectric = 2;
                } else if (electric >= 7.2F) {
                    levelElectric = 1;
                } else {
                    levelElectric = 0;
                }
                // After the low-power warning from 8013 code 15, the icon stays at level 0
                // regardless of voltage.
                if (isLowPower) {
                    levelElectric = 0;
                }
                ivElectricity.setImageLevel(levelElectric);
                FlightLog.logSatellitesBattery(satelliteLevel, electric);
                break;
            }
            case 8002: {//飞机经纬度
                if (!hasLength(result, 8)) break;
                int lock;
                // Bytes 0 to 3 form a little-endian signed int in units of 1e-7 degrees, e.g.
                // 225000000 becomes 22.5.
                lock = (int) ((result[0] & 0xff) | (((result[1] & 0xff) << 8))
                        | (((result[2] & 0xff) << 16))
                        | (((result[3] & 0xff) << 24)));
                float latitude = (lock / 10000000f);
                lock = (int) ((result[4] & 0xff) | (((result[5] & 0xff) << 8))
                        | (((result[6] & 0xff) << 16))
                        | (((result[7] & 0xff) << 24)));
                float longitude = (lock / 10000000f);
                // A zero latitude or longitude is taken as no fix, so nothing is drawn on the map,
                // but the raw values still go to saveDroneLocation and the log below.
                if (latitude != 0 && longitude != 0) {
                    if (mapView.isMapReady()) {
                        saveWaypoint(longitude, latitude, distance, altitude, horizontalSpeed, verticalSpeed);
                        if (DensityUtils.isNotNull(mapView)) {
                            // The marker angle adds map rotation to the drone heading and wraps at
                            // 360, e.g. 350 + 20 gives 10.
                            mapView.getBaseMap().setDroneLocation(longitude, latitude, (mapView.getBaseMap().getMapRotation() + heading) % 360.0F);
                        }
                    }
                }
                saveDroneLocation(longitude, latitude);
                FlightLog.logPosition(latitude, longitude, heading);
                break;
            }
            case 8003: {//卫星等级
                if (!hasLength(result, 1)) break;
                // The raw byte is stored for the voltage log and the GPS-mode fallback in
                // onHandleMessageExtra.
                satelliteLevel = result[0];
                int levelStart = 0;
                // Levels 0 to 3 map to icon levels 0, 1, 3, 5 and displayed counts 0, 3, 9, 15;
                // any other value leaves the icon unchanged and shows 0.
                if (satelliteLevel == 0) {
                    ivLevelMoon.setImageLevel(0);
                    levelStart = 0;
                } else if (satelliteLevel == 1) {
                    ivLevelMoon.setImageLevel(1);
                    levelStart = 3;
                } else if (satelliteLevel == 2) {
                    ivLevelMoon.setImageLevel(3);
                    levelStart = 9;
                } else if (satelliteLevel == 3) {
                    ivLevelMoon.setImageLevel(5);
                    levelStart = 15;
                }
                tvLevelNumber.setText(String.valueOf(levelStart));
                break;
            }
            case 8004://航向
                if (!hasLength(result, 2)) break;
                // Heading is big-endian with byte 0 high, e.g. {0x01, 0x2C} gives 256 + 44 = 300.
                heading = result[1] & 0xff | 0 | (result[0] & 0xff) << 8;
                break;
            case 8012: {//飞机状态
                if (!hasLength(result, 1)) break;
                // Status bits: 0 phone control, 1 orbit, 2 waypoint, 3 follow, 6 flying, 7
                // unlocked; they are only logged.
                boolean isPhoneControl = (result[0] & 0x01) == 1;
                boolean isAround = (result[0] >> 1 & 0x01) == 1;
                boolean isWaypoint = (result[0] >> 2 & 0x01) == 1;
                boolean isFollow = (result[0] >> 3 & 0x01) == 1;
                boolean isFlying = (result[0] >> 6 & 0x01) == 1;
                boolean isUnlocked = (result[0] >> 7 & 0x01) == 1;
                LogUtils.debug((isPhoneControl ? "手机控制中" : "遥控器控制中")
                        + (isAround ? "    环绕飞行中" : "")
                        + (isWaypoint ? "    航点飞行中" : "")
                        + (isFollow ? "    跟随飞行中" : "")
                        + (isFlying ? "    飞行中" : "")
                        + (isUnlocked ? "    解锁" : ""));
                break;
            }
            case 8013: {
                if (!hasLength(result, 1)) break;
                byte msgS = result[0];
                // Settings acknowledged: stop the repeated settings send and tell an open settings
                // popup.
                if (msgS == 0) {
                    LogUtils.debug("飞机返回设置数据成功提示");
                    if (isSettingSending && settingDisposable != null) {
                        RxScheduler.getInstance().dispose(settingDisposable);
                    }
                    if (settingPopup != null)
                        settingPopup.setNotifyStatus(3, null);
                } else if (msgS == 1) {
                    LogUtils.debug("飞机询问手机当前保存的设置数据");
                    // Restarts the settings send from the stored or default settings, replacing
                    // settingDisposable.
                    sendSettings();
                } else if (msgS == 2) {
                    LogUtils.debug("飞机正常停止");
                    setFlyDirection(true);
                    stopPointRecording();
                } else if (msgS == 8) {
                    LogUtils.debug("飞机紧急停止");
                    setFlyDirection(true);
                    stopPointRecording();
                } else if (msgS == 15) {
                    LogUtils.debug("飞机低电");
                    // The flag makes the warning show once; it also pins the battery icon to level
                    // 0 in case 8000.
                    if (!isLowPower) {
                        showPowerLowWarning();
                        isLowPower = true;
                    }
                    FlightLog.logFlightState(9);
                } else if (msgS == 3) {
                    LogUtils.debug("飞机起飞");
                    startPointRecording();
                }
                break;
            }
            case 8016: {//里程、高度、水平和垂直速度
                if (!hasLength(result, 9)) break;
                // Each pair is a little-endian short in tenths, e.g. {0xF4, 0x01} is 500, giving
                // 50.0; negatives are clamped to 0 below.
                distance = ByteUtils.readShortLittleEndian(new byte[]{result[0], result[1]}) / 10.0F;
                altitude = ByteUtils.readShortLittleEndian(new byte[]{result[2], result[3]}) / 10.0F;
                horizontalSpeed = ByteUtils.readShortLittleEndian(new byte[]{result[4], result[5]}) / 10.0F;
                verticalSpeed = ByteUtils.readShortLittleEndian(new byte[]{result[6], result[7]}) / 10.0F;
                if (distance < 0.0F) {
                    distance = 0.0F;
                }
                if (altitude < 0.0F) {
                    altitude = 0.0F;
                }
                if (horizontalSpeed < 0.0F) {
                    horizontalSpeed = 0.0F;
                }
                if (verticalSpeed < 0.0F) {
                    verticalSpeed = 0.0F;
                }
                FlightLog.logDistance(distance, altitude, horizontalSpeed, verticalSpeed);
                // Keeps at most three entries: the oldest is dropped before byte 8 is appended.
                if (recentStates.size() >= 3) {
                    recentStates.remove(0);
                }
                recentStates.add(result[8]);
                // 连续三次状态为15视为飞机已停止
                boolean isStopped = recentStates.size() >= 3 && recentStates.get(0) == 15
                        && recentStates.get(1) == 15 && recentStates.get(2) == 15;
                // A stop clears the task UI and return-home flag and re-enables direction
                // controls; otherwise any positive reading marks the drone as flying.
                if (isStopped) {
                    setCancelVisible(false);
                    currentTask = -1;
                    ViewUtils.setSelected(false, btnTurnBack);
                    if (controlSender != null) {
                        controlSender.setReturnHome(0);
                    }
                    setFlyDirection(true);
                } else if (altitude > 0.0F || distance > 0.0F || horizontalSpeed > 0.0F || verticalSpeed > 0.0F) {
                    setFlyDirection(false);
                }
                if (isStopped) {
                    tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(0.0F)));
                    tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(0.0F)));
                    tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(0.0F)));
                    tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.formatDecimal(0.0F)));
                } else if (result[8] != 15) {
                    tvLevel.setText(String.format("D:%s", ByteUtils.formatDecimal(distance)));
                    tvVertical.setText(String.format("H:%s", ByteUtils.formatDecimal(altitude)));
                    tvSpeedLevel.setText(String.format("H.S:%s", ByteUtils.formatDecimal(horizontalSpeed)));
                    tvSpeedVertical.setText(String.format("V.S:%s", ByteUtils.formatDecimal(verticalSpeed)));
                    LiteOrmManager.getInstance().setMileage(distance);
                    LiteOrmManager.getInstance().setAltitude(altitude);
                    LiteOrmManager.getInstance().setMaxHorizontalSpeed(horizontalSpeed);
                    LiteOrmManager.getInstance().setMaxVerticalSpeed(verticalSpeed);
                }
                break;
            }
            case 8017://遥控拍照
                FlightLog.logRaw("接收到遥控拍照指令");
                LogUtils.info("遥控拍照");
                // Ignored while recording; otherwise it switches to photo mode and fires the shoot
                // button as if tapped.
                if (!recording) {
                    gestureActive = false;
                    setVideoMode(false);
                    btnShoot.callOnClick();
                }
                break;
            case 8018: {//遥控录像
                if (!hasLength(result, 1)) break;
                byte record = result[0];
                String s = ByteUtils.bytesToHex(new byte[]{result[0]});
                FlightLog.logRaw("接收到遥控录像指令 = " + s);
                // 0x10 requests recording and any other value requests stop; the button is clicked
                // only when that differs from the current state, so repeats do not toggle.
                boolean isRecording = record == 0x10;
                gestureActive = true;
                setVideoMode(true);
                if (isRecording != recording) {
                    btnShoot.callOnClick();
                }
                LogUtils.debugMulti("遥控录像", s, isRecording);
                break;
            }
            case 8019: {
                if (!hasLength(result, 1)) break;
                byte b = result[0];
                LogUtils.info(b);
                break;
            }
            case 8020: { // 起飞状态提示
                if (!hasLength(result, 1)) break;
                LogUtils.info((int) result[0]);
                int error2;
                switch (result[0]) {
                    case 0x01:
                        error2 = R.string.receiving_data;
                        break;
                    case 0x02:
                        error2 = R.string.start_flying;
                        break;
                    case 0x03:
                        error2 = R.string.flight_disruption;
                        break;
                    case 0x04:
                        error2 = R.string.flight_complete;
                        break;
                    case 0x05:
                        error2 = R.string.not_light;
                        break;
                    default:
                        // Unknown codes return from onDataReceived without changing the tip.
                        return;
                }
                tvTip.setText(error2);
                break;
            }
            case 8021: { //提示信息
                String msg = "";
                try {
                    // Prompt text is GBK encoded and handed to the UI handler as message 5004,
                    // where onHandleMessageExtra updates the tip and task state.
                    msg = new String(result, "GBK");
                    Message message = messageHandler.obtainMessage();
                    message.what = 5004;
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 8022: { // 错误提示
                if (!hasLength(result, 1)) break;
                byte error1 = result[0];
                // The dialog is created and shown once, then reused for later errors.
                if (promptDialog == null) {
                    promptDialog = new LHCalibrationDialog(this);
                    promptDialog.show();
                }
                // Codes 0 to 6 index the prompt array; any other code except -1 reshows the dialog
                // with its previous message.
                if (error1 >= 0 && error1 <= 6)
                    promptDialog.setMessage(prompts[error1]);
                // -1 sets the last prompt and closes the dialog.
                if (error1 == -1) {
                    promptDialog.setMessage(prompts[6]);
                    promptDialog.dismiss();
                } else {
                    promptDialog.show();
                }

                FlightLog.logRaw(String.valueOf(error1));
                break;
            }
            case 8023://清除提示信息
                tvTip.setText("");
                break;
        }
    }

    private static boolean hasLength(byte[] data, int length) {
        // Null-safe guard: true only when at least length bytes are present.
        return data != null && data.length >= length;
    }

    private void onRockerMoved(boolean needlock) {
        if (needlock) {
            // Cancels whichever task currentTask names by clearing its sender flag; the waypoint
            // case only asks the user to use the remote.
            switch (currentTask) {
                case 1://跟随
                    gpsSender.setEnabled(false);
                    break;
                case 2://环绕
                    controlSender.setOrbit(0);
                    break;
                case 3://航点
                    ToastUtils.showToast(R.string.please_remote_control);
                    break;
                case 4://自动返航
                    controlSender.setReturnHome(0);
                    break;
            }
        }
    }

    @Override
    public void startFollow() {
        // Enables the already running GPS sender; the follow-exit prompt disables it again.
        gpsSender.setEnabled(true);
    }

    @Override
    protected void startTurnBack() {
        // Sets the return-home flag; it is cleared by a stick move during task 4 or by the 8016
        // stopped check.
        controlSender.setReturnHome(1);
    }

    @Override
    protected void setCompassCalibrationState(boolean enabled) {
        super.setCompassCalibrationState(enabled);
        controlSender.setCalibrate(enabled ? 1 : 0);
    }

    @Override
    public void startAroundFly() {
        super.startAroundFly();
        // The value from getAroundRadius(5) is sent as the sender's speed before orbit is switched
        // on.
        int speed = getAroundRadius(5);
        controlSender.setSpeed(speed);
        controlSender.setOrbit(1);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes all four subscriptions so no sender keeps ticking after the screen closes;
        // waypointDisposable may never have been assigned.
        RxScheduler.getInstance().dispose(controlDisposable);
        RxScheduler.getInstance().dispose(gpsDisposable);
        RxScheduler.getInstance().dispose(waypointDisposable);
        RxScheduler.getInstance().dispose(settingDisposable);
    }
}
