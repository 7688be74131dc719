/*
 * Builds and runs the control screen and leaves the flight commands to hooks that are empty here.
 * onCreate binds the views and creates the message handler, popups, location updates and map. It
 * then registers for link events and two RxBus streams, binds the preview and starts the stream
 * through the vision controller; onDestroy undoes each of these. Input reaches the main thread by
 * four routes, view taps in onClick, More tiles, bus integers and link events, and each route ends
 * in a hook. Shared flags such as recording, mapShown, rockerOn and onGround decide what a button
 * does next.
 */
package com.valdelix.gpspro.activity.control;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.callback.DataCallback;
import app.callback.ErrorCallback;
import app.callback.FinishCallback;
import app.camera.control.PreviewController;
import app.common.map.GeoPoint;
import app.control.BaseActivity;
import app.control.DroneApplication;
import app.device.ToastUtils;
import app.camera.video.gl.util.FitMode;
import app.camera.video.gl.render.FilterGlRenderer;
import app.net.udp.StreamManager;
import app.rx.RxBus;

import com.app.base.cache.DataCache;
import com.lxj.xpopup.XPopup;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LocationHelper;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.gpspro.activity.FindDroneActivity;
import com.valdelix.gpspro.activity.MyMediaActivity;
import com.valdelix.gpspro.bean.PointBean;
import com.valdelix.gpspro.dao.DroneStateUtils;
import com.valdelix.gpspro.dao.LiteOrmManager;
import com.valdelix.gpspro.follow.VisionController;
import com.valdelix.gpspro.more.MoreItem;
import com.valdelix.gpspro.more.MorePopup;
import com.valdelix.gpspro.more.MoreType;
import com.valdelix.gpspro.music.EditModeView;
import com.valdelix.gpspro.setting.SettingPopup;
import com.valdelix.gpspro.setting.layout.OtherLayout;
import com.valdelix.gpspro.setting.layout.TFLayout;
import com.valdelix.gpspro.setting.layout.UnitLayout;
import com.valdelix.gpspro.view.CameraButton;
import com.valdelix.gpspro.view.CameraModePopup;
import com.valdelix.gpspro.view.DroneAngleView;
import com.valdelix.gpspro.view.PhotoAnimLayout;
import com.valdelix.gpspro.view.TimeLapseSpeedPopup;
import com.valdelix.gpspro.view.VSollbar;
import com.valdelix.gpspro.view.dialog.FarDialog;
import com.valdelix.gpspro.view.dialog.FilterDialog;
import com.valdelix.gpspro.view.dialog.PtzControlDialog;
import com.valdelix.gpspro.view.dialog.ZoomDialog;
import com.valdelix.gpspro.view.map.MapView;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.gpspro.constant.BusConstants;
import com.valdelix.gpspro.constant.MessageWhat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * The control screen every drone family shares: the views, the buttons, the settings and More
 * popups, the map, capture and the flight record. Each family's screen overrides the hooks below
 * to send its own frames; the telemetry the link delivers arrives in onDataReceived.
 *
 * Flight commands are pulses: a hook is called with true, and the message named after it calls it
 * with false one second later, as the families' screens expect (VisonActivity re-issues a mode by
 * setTurnBackState(true) plus MSG_TURN_BACK_RESET, LanGuang's calibration by
 * setCompassCalibrationState(true) plus MSG_GUIDE_CALIBRATION_RESET).
 */
public class BaseControlActivity extends BaseActivity implements DataCallback {

    protected static final int MSG_FOLLOW_RESET = MessageWhat.MESSAGE_WHAT_FOLLOW;
    private static final int MSG_AROUND_RESET = MessageWhat.MESSAGE_WHAT_AROUND;
    private static final int MSG_LEVEL_CALIBRATION_RESET = MessageWhat.NOTIFY_LEVEL_CALIBRATION;
    protected static final int MSG_GUIDE_CALIBRATION_RESET = MessageWhat.NOTIFY_GUIDE_CALIBRATION;
    /**
     * Reset codes that have no MessageWhat counterpart. They only need to differ from each other
     * and from any other what value, because every message also reaches onHandleMessageExtra.
     */
    private static final int MSG_TAKE_OFF_RESET = 60030;
    private static final int MSG_LANDING_RESET = 60031;
    private static final int MSG_UNLOCK_RESET = 60032;
    private static final int MSG_CANCEL_RESET = 60033;
    protected static final int MSG_TURN_BACK_RESET = 60034;
    protected static final long PULSE_MS = 1000;

    /**
     * These are the views the screen reads. ButterKnife.bind in onCreate runs before initViews
     * first uses them, and unbind is the last step of onDestroy.
     */
    CustomButton btnBack;
    CustomButton btnSetting;
    CustomButton btnMore;
    CustomButton btnFly;
    CustomButton btnTurnBack;
    CustomButton btnCameraMode;
    CameraButton btnShoot;
    CustomButton btnMedia;
    CustomButton btnRecord;
    DroneAngleView mAngleView;
    FrameLayout mMapTouch;
    ImageView ivWindowSwitch;
    CustomButton btnFilter;
    CustomButton btnZoom;
    CustomButton btnCancel;
    CustomButton btnAudio;
    ImageView ivWarnClose;
    TextView tvSd;
    TextView btnCancelObstacle;
    TextView btnCancelFar;
    TextView btnCancelSky;
    TextView btnCancelSpiral;
    TextView btnCancelFollowTrack;
    CustomButton btnCruiseVer;
    CustomButton btnCruiseHor;

    TextView tvVertical;
    TextView tvVerticalUnit;
    TextView tvLevel;
    TextView tvLevelUnit;
    TextView tvSpeedVertical;
    TextView tvSpeedVerticalUnit;
    TextView tvSpeedLevel;
    TextView tvSpeedLevelUnit;
    Chronometer mChronometerRecord;
    MyRockerGroupView rockerLeft;
    MyRockerGroupView rockerRight;
    LinearLayout rockerLayout;
    LinearLayout bottomLayout;
    RelativeLayout bottomRightLayout;
    LinearLayout leftLayout;
    LinearLayout rightLayout;
    LinearLayout topLayout;
    TextView tvTip;
    TextView tvMode;
    ImageView ivLevelMoon;
    TextView tvLevelNumber;
    ImageView ivLevelHd;
    TextView tvElectricity;
    TextView tvElectricityPercent;
    ImageView ivElectricity;
    ZoomDialog zoomDialog;
    FilterDialog filterDialog;
    TextView tvPictureAnim;
    VSollbar vSollbar;
    ImageView ivWarnMark;
    TextView tvWarnMessage;
    LinearLayout warningLayout;
    LinearLayout electricityLayout;
    PhotoAnimLayout photoAnimLayout;
    TextView tvTestData;
    ImageView ivElectricityRc;
    TextView tvElectricityRc;
    LinearLayout electricityRcLayout;
    TextView tvObstacleDistance;
    TextView tvObstacleTip;
    ImageView ivCross;
    ImageView ivWell;
    ImageView ivPlusSign;
    LinearLayout layoutGeomagnetismData;
    TextView tvGeomagnetismData;
    TextView tvCruiseVer;
    TextView tvCruiseHor;
    TextView tvStream;
    TextView tvAccuracy;

    protected MapView mapView;
    /**
     * Only read here: saveWaypoint hands it to the angle view and stores it in every track point.
     */
    protected int heading;
    protected Location lastLocation;
    protected boolean recording;
    protected boolean gestureActive;
    protected boolean flyUp;
    protected Handler messageHandler;
    protected SettingPopup settingPopup;
    protected MorePopup morePopup;
    /**
     * While true, the SWITCH_CAMERA tile shows a toast instead of switching.
     */
    protected boolean cameraSwitchLocked;
    protected DataCache droneManager;
    /**
     * The zoom buttons step zoomLevel by 1 within [zoomMin, zoomMax]. With the defaults, zooming
     * in from 1 gives 2, 3 and 4, and further presses stay at 4.
     */
    protected float zoomMin = 1f;
    protected float zoomMax = 4f;
    protected float zoomLevel = 1f;
    protected boolean warnVisible;
    protected int gpsStrength;
    protected boolean gpsMode;
    protected boolean unlockFlyAllowed;
    /**
     * Until this is set true, both cruise buttons only show cruise_not_ready.
     */
    protected boolean cruiseSupported;
    protected float droneHeight;
    protected boolean sportModeOn;
    protected boolean obstacleModeOn;
    protected int cruiseHorStage;
    protected int cruiseVerStage;
    protected boolean gpsOff;
    protected boolean farModeOn;

    private Unbinder unbinder;
    private final CompositeDisposable busDisposables = new CompositeDisposable();
    private LocationHelper locationHelper;
    private FrameLayout layoutMap;
    private EditModeView editModeView;
    private VisionController vision;
    private boolean mapShown;
    /**
     * The user's choice from the ROCKER tile; the sticks show only when this is true and the map
     * is hidden.
     */
    private boolean rockerOn = true;
    /**
     * Decides whether btn_fly takes off or lands; only setFlyDirection changes it.
     */
    private boolean onGround = true;
    /**
     * Guards the flight record so that start and stop each run once per record.
     */
    private boolean pointRecording;
    private boolean controlModeActive;
    private int speedLevel;
    /**
     * The N for time-lapse, 10 by default, replaced by the value picked in the speed popup.
     */
    private int timeLapseSpeed = 10;
    private int cruiseHorLevel;
    private int cruiseVerLevel;

    /**
     * Kept in a field so the same instance can be passed to stopLocationUpdates in onDestroy.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationUpdated(location);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the flags are in place before any content is set.
        setFullscreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        // Fills the view fields; every step below that touches a view depends on it.
        unbinder = ButterKnife.bind(this);
        droneManager = DataCache.get(this);
        // Bound to the main looper, so every reset runs on the UI thread. Each message goes to
        // onBaseMessage first, then to onHandleMessageExtra, which a subclass may override.
        messageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onBaseMessage(msg);
                onHandleMessageExtra(msg);
            }
        };
        morePopup = new MorePopup(this);
        locationHelper = new LocationHelper(this);
        // Read before initMap, which starts the map from it; the angle view gets the same value
        // below.
        lastLocation = locationHelper.getLastKnownLocation();
        initViews();
        initMap();

        mAngleView.setLocation(lastLocation);
        locationHelper.startLocationUpdates(locationListener);

        // From here on the application delivers link events to onDataReceived; onDestroy clears
        // the listener only if it still points at this screen.
        DroneApplication.getInstance().setEventListener(this);
        // Both subscriptions observe on the main thread and go into busDisposables, which
        // onDestroy disposes.
        busDisposables.add(RxBus.getInstance().toObservable(MoreItem.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onMoreItemClick));
        busDisposables.add(RxBus.getInstance().toObservable(Integer.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onBusEvent));

        // The live stream runs while this screen is open, drawn on the layout's surface; its
        // frames pass the vision jobs on the way.
        app.camera.filter.PreviewController.getInstance().bind(findViewById(R.id.surface_preview), new FilterGlRenderer());
        vision = new VisionController(this, rockerLayout, rockerRight, new VisionController.Listener() {
            @Override
            public void onGesture(int gesture) {
                // Gesture 1 is dropped while a recording runs. Otherwise gesture 0 selects video
                // and any other value photo, which setVideoMode ignores during a recording, and
                // the shoot button is then clicked as a tap would click it.
                if (gesture == 1 && recording) return;
                setVideoMode(gesture == 0);
                btnShoot.callOnClick();
            }

            @Override
            public void onObstacle(boolean found) {
                // A found obstacle reaches the hook as status 1, and no obstacle as 0.
                onCameraStatusChanged(found ? 1 : 0);
            }
        });
        // vision becomes the stream's listener before start(), so every frame passes it from the
        // first.
        StreamManager.getInstance().setListener(vision);
        StreamManager.getInstance().start();
        // If the link is already up, the connected hook runs now; otherwise code 2025 in
        // onDataReceived runs it later.
        if (DroneApplication.isDeviceConnected()) {
            onConnectedExtra();
        }
    }

    private void initViews() {
        // One slider move reaches two hooks, onSliderChanged first.
        vSollbar.setProgressChangedListener((progress, direction) -> {
            onSliderChanged(progress, direction);
            onControlModeChanged(progress, direction);
        });
        zoomDialog.setOnZoomListener(new ZoomDialog.ZoomListener() {
            @Override
            public void onZoomOut() {
                zoomLevel = Math.max(zoomMin, zoomLevel - 1);
                PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, zoomLevel);
            }

            @Override
            public void onZoomIn() {
                zoomLevel = Math.min(zoomMax, zoomLevel + 1);
                PreviewController.applyViewTransform(FitMode.CENTER_VARIABLE, zoomLevel);
            }
        });
        filterDialog.setOnFilterChangeListener(filterType -> PreviewController.setDataListener(filterType));
        btnShoot.setMode(CameraButton.CaptureMode.PHOTO);
        // The screen starts in the on-ground state, so the first btn_fly press takes off.
        setFlyDirection(true);
        // The unit labels and reticles are set from the stored settings at start; bus codes 1007
        // and 1009 to 1011 refresh them later.
        updateUnitViews();
        updateReticles();
    }

    private void initMap() {
        layoutMap = findViewById(R.id.layout_map);
        mapView = new MapView(this);
        layoutMap.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.initMap(lastLocation, AppUtils.isChineseLocale());
        // Points chosen on the map go to onPointsSelected, which is empty here.
        mapView.setOnPointFlyListener(points -> onPointsSelected(points));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view resumes and pauses together with the activity.
        mapView.resumeMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.pauseMap();
    }

    @Override
    protected void onDestroy() {
        // The teardown order matters. Events and location stop first. The stream stops before
        // vision, its listener, is released. A running recording ends before the preview is
        // released. The flight record is saved, and pending resets are dropped so that no hook
        // runs afterwards. The views are unbound last because the earlier steps still touch them.
        super.onDestroy();
        busDisposables.dispose();
        // Cleared only if this screen is still the listener, so a newer screen that has registered
        // meanwhile keeps its events.
        if (DroneApplication.getInstance().eventListener == this) {
            DroneApplication.getInstance().setEventListener(null);
        }
        locationHelper.stopLocationUpdates(locationListener);
        StreamManager.getInstance().stop();
        vision.release();
        if (recording) {
            toggleRecording();
        }
        app.camera.filter.PreviewController.getInstance().release();
        stopPointRecording();
        messageHandler.removeCallbacksAndMessages(null);
        closePopups();
        mapView.destroyMap();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches taps by view id. Some ids share a case because two views do the same thing:
     * btn_setting and tv_sd open the settings, while angle_view and view_map_touch show the map.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_setting:
            case R.id.tv_sd:
                showSettingPopup();
                break;
            case R.id.btn_more:
                // beforeShowDialog closes the settings popup, a More popup already open and both
                // in-screen panels, so only the new More popup shows.
                beforeShowDialog();
                new XPopup.Builder(this).asCustom(morePopup).show();
                break;
            case R.id.btn_fly:
                // On the ground the button takes off, in the air it lands.
                if (onGround) {
                    setTakeOffState(true);
                    pulse(MSG_TAKE_OFF_RESET);
                } else {
                    setLandingState(true);
                    pulse(MSG_LANDING_RESET);
                }
                break;
            case R.id.btn_turn_back:
                startTurnBack();
                break;
            case R.id.btn_cancel:
                setCancelState(true);
                pulse(MSG_CANCEL_RESET);
                break;
            case R.id.btn_camera_mode:
                // Mode changes are refused while recording, so the shoot button keeps the mode its
                // recording started in.
                if (recording) break;
                CameraModePopup modePopup = new CameraModePopup(this);
                modePopup.setListener(this::onCameraModeSelected);
                modePopup.show(view);
                break;
            case R.id.btn_shoot:
                onShoot();
                break;
            case R.id.btn_record:
                // btn_record switches to video first. If a recording is already running,
                // setVideoMode changes nothing and onShoot stops it.
                setVideoMode(true);
                onShoot();
                break;
            case R.id.btn_media:
                startActivity(new Intent(this, MyMediaActivity.class));
                break;
            case R.id.btn_filter:
                // The filter and zoom panels exclude each other: opening one hides the other, and
                // a second tap on the same button hides its own panel.
                zoomDialog.hide();
                if (filterDialog.getVisibility() == View.VISIBLE) filterDialog.hide();
                else filterDialog.show();
                break;
            case R.id.btn_zoom:
                filterDialog.hide();
                if (zoomDialog.getVisibility() == View.VISIBLE) zoomDialog.hide();
                else zoomDialog.show();
                break;
            case R.id.btn_audio:
                showMusicMode();
                break;
            case R.id.angle_view:
            case R.id.view_map_touch:
                // Tapping the small angle view or map area always opens the map, while
                // iv_window_switch toggles it.
                showMap(true);
                break;
            case R.id.iv_window_switch:
                showMap(!mapShown);
                break;
            case R.id.iv_warn_close:
                // warnVisible is cleared together with the layout, so the two stay in step.
                warnVisible = false;
                warningLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel_obstacle:
                stopVisionObstacle();
                break;
            case R.id.btn_cancel_far:
                btnCancelFar.setVisibility(View.GONE);
                // Each cancel button hides itself before calling its hook with false; the matching
                // tile in onMoreItemClick shows it again.
                setFarFlyActive(false);
                break;
            case R.id.btn_cancel_sky:
                btnCancelSky.setVisibility(View.GONE);
                setSkyFlyState(false);
                break;
            case R.id.btn_cancel_spiral:
                btnCancelSpiral.setVisibility(View.GONE);
                setSpiralFlyState(false);
                break;
            case R.id.btn_cancel_follow_track:
                cancelFollowTrack();
                break;
            case R.id.btn_cruise_hor:
                startCruiseHor();
                break;
            case R.id.btn_cruise_ver:
                startCruiseVer();
                break;
        }
    }

    /**
     * A More tile: the popup closes and the tile's hook runs.
     */
    private void onMoreItemClick(MoreItem item) {
        item.getPopup().dismiss();
        MoreType type = item.getType();
        switch (type) {
            case POINT:
                showMap(true);
                break;
            case FOLLOW:
                // startFollow pulses the follow hook only when following was off. The vision flag
                // is flipped either way, so a second tap turns tracking off without sending a
                // command.
                if (!vision.isFollowing()) {
                    startFollow();
                }
                vision.setFollowing(!vision.isFollowing());
                break;
            case AROUND:
                startAroundFly();
                break;
            case UNLOCK:
                setUnlockFlyState(true);
                pulse(MSG_UNLOCK_RESET);
                break;
            case ROCKER:
                rockerOn = !rockerOn;
                // The tile is checked when the sticks are hidden, the inverse of rockerOn; the
                // visibility also respects mapShown.
                morePopup.setItemChecked(MoreType.ROCKER, !rockerOn);
                rockerLayout.setVisibility(rockerOn && !mapShown ? View.VISIBLE : View.GONE);
                onRockerToggled(rockerOn);
                break;
            case REV:
                PreviewController.switchCamera(null);
                break;
            case SWITCH_CAMERA:
                if (cameraSwitchLocked) {
                    showToastById(R.string.camera_switch_locked);
                } else {
                    PreviewController.switchSubCamera();
                }
                break;
            case FIND_DRONE:
                startActivity(new Intent(this, FindDroneActivity.class));
                break;
            case CAMERA_ADJUST:
                // The flag, the tile's check and the hook change together, so they cannot
                // disagree.
                controlModeActive = !controlModeActive;
                morePopup.setItemChecked(MoreType.CAMERA_ADJUST, controlModeActive);
                setControlModeActive(controlModeActive);
                break;
            case SPEED:
                // speedLevel alternates between 0 and 1, and the tile is checked at 1.
                speedLevel = speedLevel == 0 ? 1 : 0;
                morePopup.setItemChecked(MoreType.SPEED, speedLevel == 1);
                setSpeedLevel(speedLevel);
                break;
            case MUSIC:
                showMusicMode();
                break;
            case PTZ:
                new PtzControlDialog(this).show(btnMore);
                break;
            case FAR:
                FarDialog farDialog = new FarDialog(this);
                // Both buttons dismiss the dialog and report the slider's value; the flag tells
                // the hook whether to start (true) or not.
                farDialog.setConfirmListener(v -> {
                    farDialog.dismiss();
                    onFarSet(farDialog.getProgress(), true);
                });
                farDialog.setCancelListener(v -> {
                    farDialog.dismiss();
                    onFarSet(farDialog.getProgress(), false);
                });
                farDialog.show();
                break;
            case GPS_OFF:
                setAuxiliaryState(!gpsOff);
                break;
            case HEADLESS:
                morePopup.setItemChecked(MoreType.HEADLESS, !item.isChecked());
                setHeadlessMode(item.isChecked());
                break;
            case OBSTACLE:
                // The flag is flipped before the hook is called, so the hook can read the new
                // value.
                obstacleModeOn = !obstacleModeOn;
                onObstacleToggle();
                break;
            case VISION_OBSTACLE:
                // A tile that is already checked turns detection off through stopVisionObstacle;
                // otherwise the tile, the cancel button and detection all go on together.
                if (item.isChecked()) {
                    stopVisionObstacle();
                } else {
                    morePopup.setItemChecked(MoreType.VISION_OBSTACLE, true);
                    btnCancelObstacle.setVisibility(View.VISIBLE);
                    setVisionObstacleVisible(true);
                }
                break;
            case FAR_FLY:
                btnCancelFar.setVisibility(View.VISIBLE);
                setFarFlyActive(true);
                break;
            case SKY_FLY:
                btnCancelSky.setVisibility(View.VISIBLE);
                setSkyFlyState(true);
                break;
            case SPIRAL_FLY:
                btnCancelSpiral.setVisibility(View.VISIBLE);
                setSpiralFlyState(true);
                break;
            case SPORT:
                sportModeOn = !sportModeOn;
                setSportState(sportModeOn);
                break;
            case FOLLOW_TRACK:
                btnCancelFollowTrack.setVisibility(View.VISIBLE);
                setFollowTrackState(true);
                break;
            case CRUISE:
                // Both cruise buttons show or hide together, keyed on the horizontal button's
                // current visibility.
                boolean cruiseShown = btnCruiseHor.getVisibility() != View.VISIBLE;
                setCruiseHorVisible(cruiseShown);
                setCruiseVerVisible(cruiseShown);
                break;
            case PREVIEW_DIRECTION:
                PreviewController.toggleDisplayState(null);
                break;
            case GESTURE:
                morePopup.setItemChecked(type, !item.isChecked());
                vision.setGestureDetection(item.isChecked());
                break;
            default:
                // _3D starts the VR view, which this screen does not run; the tile only shows
                // its state.
                morePopup.setItemChecked(type, !item.isChecked());
                break;
        }
    }

    /**
     * Settings pages post these integers; every one also reaches onCommandReceived.
     */
    private void onBusEvent(Integer code) {
        // Local handling runs before the hook, so a subclass that reacts to 1007 or 1009 to 1011
        // sees the unit labels or reticles already refreshed.
        switch (code) {
            case BusConstants.LEVEL_CALIBRATION:
                setLevelCalibrationState(true);
                pulse(MSG_LEVEL_CALIBRATION_RESET);
                break;
            case BusConstants.GUIDE_CALIBRATION:
                // Goes through startCompassCalibration, which pulses the same way as the level
                // case above.
                startCompassCalibration();
                break;
            case BusConstants.BUS_SWITCH_LANGAUGE:
                recreate();
                break;
            case 1007:
                updateUnitViews();
                break;
            case 1009:
            case 1010:
            case 1011:
                updateReticles();
                break;
        }
        onCommandReceived(code);
    }

    /**
     * Each reset code calls its hook with false; any other what value matches no case here and is
     * left to onHandleMessageExtra.
     */
    private void onBaseMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOLLOW_RESET:
                setFollowMode(false);
                break;
            case MSG_AROUND_RESET:
                setAroundState(false);
                break;
            case MSG_LEVEL_CALIBRATION_RESET:
                setLevelCalibrationState(false);
                break;
            case MSG_GUIDE_CALIBRATION_RESET:
                setCompassCalibrationState(false);
                break;
            case MSG_TAKE_OFF_RESET:
                setTakeOffState(false);
                break;
            case MSG_LANDING_RESET:
                setLandingState(false);
                break;
            case MSG_UNLOCK_RESET:
                setUnlockFlyState(false);
                break;
            case MSG_CANCEL_RESET:
                setCancelState(false);
                break;
            case MSG_TURN_BACK_RESET:
                setTurnBackState(false);
                break;
        }
    }

    /**
     * Removing any pending reset first restarts the timer: two presses 400 ms apart give two true
     * calls and a single false call 1000 ms after the second press.
     */
    private void pulse(int resetMessage) {
        messageHandler.removeMessages(resetMessage);
        messageHandler.sendEmptyMessageDelayed(resetMessage, PULSE_MS);
    }

    /**
     * Link events shared by all families; the family's screen handles its own codes after
     * calling this.
     */
    @Override
    public void onDataReceived(int type, byte[] data) {
        switch (type) {
            case 2008:
                // The drone's remote asks for a photo.
                if (!recording) {
                    setVideoMode(false);
                    btnShoot.callOnClick();
                }
                break;
            case 2009:
                // Unlike 2008 there is no recording check, so during a recording 2009 clicks the
                // shoot button with the mode unchanged.
                setVideoMode(true);
                btnShoot.callOnClick();
                break;
            case 2012:
            case 2013:
            case 2016:
                tvTip.setText(R.string.unconnected_aircraft);
                break;
            case 2018:
                // Codes 2018 and 2019 set both the static TFLayout.SETTING_SD and the label that
                // opens the settings.
                TFLayout.SETTING_SD = 2;
                tvSd.setText(R.string.tf_card);
                break;
            case 2019:
                TFLayout.SETTING_SD = 1;
                tvSd.setText(R.string.tf_card_none);
                break;
            case 2025:
                // This is the same hook that onCreate runs when the link is already up, so it can
                // run once at start and again on this code.
                onConnectedExtra();
                break;
        }
    }

    // ---- capture ----

    private void onCameraModeSelected(View view) {
        switch (view.getId()) {
            case R.id.btn_camera_mode_photo:
                btnShoot.setMode(CameraButton.CaptureMode.PHOTO);
                break;
            case R.id.btn_camera_mode_video:
                btnShoot.setMode(CameraButton.CaptureMode.VIDEO);
                break;
            case R.id.btn_camera_mode_time_lapse_photography:
                btnShoot.setMode(CameraButton.CaptureMode.TIME_LAPSE_PHOTOGRAPHY);
                // Choosing time-lapse opens the speed popup with the current N; the value picked
                // there replaces timeLapseSpeed for later recordings.
                TimeLapseSpeedPopup speedPopup = new TimeLapseSpeedPopup(this, timeLapseSpeed);
                speedPopup.setListener(value -> timeLapseSpeed = value);
                speedPopup.show(btnShoot);
                break;
        }
    }

    private void onShoot() {
        // Anything but an idle photo mode toggles recording: video and time-lapse start one, and
        // during a recording every mode stops it. In photo mode onPictureTaken runs before
        // takePhoto, and the toast appears when takePhoto's callback fires.
        if (recording || btnShoot.getMode() != CameraButton.CaptureMode.PHOTO) {
            toggleRecording();
        } else {
            onPictureTaken();
            takePhoto(() -> showToastById(R.string.saved));
        }
    }

    /**
     * recording changes only inside these callbacks, not when the toggle is requested, so the
     * button, timer and hook follow what the recorder reports. An error is handled the same as a
     * stop.
     */
    private final ErrorCallback recordCallback = new ErrorCallback() {
        @Override
        public void onStart() {
            recording = true;
            btnShoot.setRecordState(true);
            // The base is the current elapsedRealtime, so the timer counts from the moment
            // recording began.
            mChronometerRecord.setBase(SystemClock.elapsedRealtime());
            mChronometerRecord.setVisibility(View.VISIBLE);
            mChronometerRecord.start();
            setRecordingState(true);
        }

        @Override
        public void onStop() {
            recording = false;
            btnShoot.setRecordState(false);
            mChronometerRecord.stop();
            mChronometerRecord.setVisibility(View.GONE);
            setRecordingState(false);
        }

        @Override
        public void onError(Throwable error) {
            onStop();
        }
    };

    private void toggleRecording() {
        // For example, with the default 10 and a frameRate of 25 the interval is 10*1000/25 = 400
        // ms. The division is on integers, so 30 fps gives 333, and frameRate must not be 0.
        if (btnShoot.getMode() == CameraButton.CaptureMode.TIME_LAPSE_PHOTOGRAPHY) {
            // at N X one frame in N is kept: N frame periods, in milliseconds
            PreviewController.toggleRecordingWithInterval(!recording, null, timeLapseSpeed * 1000 / PlayInfo.frameRate, recordCallback);
        } else {
            // Other modes record at the stream's frame rate; !recording asks for a start when idle
            // and a stop while recording.
            PreviewController.toggleRecordingAtFrameRate(!recording, false, null, recordCallback);
        }
    }

    private void showMusicMode() {
        // Only one editor exists at a time, and a second call while it is shown does nothing. Its
        // close listener removes it and clears the field, so the next call builds a new one.
        if (editModeView == null) {
            editModeView = new EditModeView(this);
            editModeView.setOnCloseListener(v -> {
                ((ViewGroup) editModeView.getParent()).removeView(editModeView);
                editModeView = null;
            });
            addContentView(editModeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The map covers the video; the sticks make way so the map gets the touches.
     */
    private void showMap(boolean show) {
        // rockerLayout's visibility is computed from both flags, here and in the ROCKER tile, so
        // the sticks stay hidden under the map whichever flag changes.
        mapShown = show;
        layoutMap.setVisibility(show ? View.VISIBLE : View.GONE);
        rockerLayout.setVisibility(rockerOn && !show ? View.VISIBLE : View.GONE);
    }

    private void showSettingPopup() {
        beforeShowDialog();
        // A new popup is built each time, and it replaces the reference that closePopups checks.
        settingPopup = new SettingPopup(this);
        new XPopup.Builder(this).asCustom(settingPopup).show();
    }

    // ---- hooks the families' screens override ----

    protected void onHandleMessageExtra(Message msg) {
    }

    /**
     * Called from locationListener; an override has to call super to keep lastLocation and the
     * angle view current.
     */
    public void onLocationUpdated(Location location) {
        lastLocation = location;
        mAngleView.setLocation(location);
    }

    /**
     * Empty here; it runs at start when the link is already up, and on link code 2025.
     */
    public void onConnectedExtra() {
    }

    public void onPointsSelected(List<GeoPoint> points) {
    }

    /**
     * Around and follow pulse their hooks the same way the buttons do; an override replaces the
     * pulse.
     */
    public void startAroundFly() {
        setAroundState(true);
        pulse(MSG_AROUND_RESET);
    }

    public void startFollow() {
        setFollowMode(true);
        pulse(MSG_FOLLOW_RESET);
    }

    protected void startTurnBack() {
        setTurnBackState(true);
        pulse(MSG_TURN_BACK_RESET);
    }

    /**
     * Take-off.
     */
    public void setTakeOffState(boolean enabled) {
    }

    public void setLandingState(boolean enabled) {
    }

    protected void setTurnBackState(boolean enabled) {
    }

    public void setUnlockFlyState(boolean enabled) {
    }

    protected void setCancelState(boolean enabled) {
    }

    /**
     * Level calibration.
     */
    protected void setLevelCalibrationState(boolean enabled) {
    }

    /**
     * Compass (guide) calibration.
     */
    protected void setCompassCalibrationState(boolean enabled) {
    }

    protected void onSliderChanged(int progress, int direction) {
    }

    public void setAroundState(boolean enabled) {
    }

    public void setFollowMode(boolean enabled) {
    }

    protected void onRockerToggled(boolean enabled) {
    }

    /**
     * Called from recordCallback after recording has changed, with the same value.
     */
    protected void setRecordingState(boolean recording) {
    }

    /**
     * Called from onShoot just before takePhoto.
     */
    protected void onPictureTaken() {
    }

    /**
     * Takes the photo: the renderer saves the next frame and calls back when the file is written.
     */
    protected void takePhoto(FinishCallback callback) {
        PreviewController.startLive(callback);
    }

    /**
     * Receives every bus integer, after onBusEvent's own handling.
     */
    protected void onCommandReceived(Integer code) {
    }

    protected void setSpeedLevel(int level) {
    }

    public void onCameraStatusChanged(int status) {
    }

    public void setVisionObstacleVisible(boolean visible) {
        // stopVisionObstacle also calls this with false; an override has to keep the call to
        // vision, or detection stays as it was.
        vision.setObstacleDetection(visible);
    }

    protected void setSportState(boolean enabled) {
    }

    protected void setFollowTrackState(boolean enabled) {
    }

    protected void setSkyFlyState(boolean enabled) {
    }

    protected void setSpiralFlyState(boolean enabled) {
    }

    protected void setFarFlyActive(boolean active) {
    }

    protected void setHeadlessMode(boolean enabled) {
    }

    protected void setCourtFly(boolean enabled) {
    }

    protected void setNoFlyAreaVisible(boolean visible) {
    }

    protected void onCruiseHorStep(int level) {
    }

    protected void onCruiseVerStep(int level) {
    }

    protected void onHeart(int value) {
    }

    protected void onControlParamChanged(int value) {
    }

    protected void onFarSet(int height, boolean start) {
    }

    protected void setAuxiliaryState(boolean enabled) {
    }

    protected void setFollowTrackYaw(int yaw) {
    }

    protected void onControlModeChanged(int channel, int mode) {
    }

    protected void setControlModeActive(boolean active) {
    }

    public void onObstacleToggle() {
    }

    // ---- helpers the families' screens call ----

    protected int getAroundRadius(int defValue) {
        // Returns around_radius from the settings file, or defValue when it was never stored.
        return SpUtils.getInstance(this).getInt("around_radius", defValue);
    }

    protected void showToastById(int resId) {
        ToastUtils.showToast(resId);
    }

    protected void setCancelVisible(boolean visible) {
        btnCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * true: on the ground, btn_fly takes off; false: flying, btn_fly lands.
     */
    protected void setFlyDirection(boolean ground) {
        // onGround and the button's selected state change together; selected means flying.
        onGround = ground;
        btnFly.setSelected(!ground);
    }

    /**
     * Chooses what btn_shoot does next: record (true) or take a photo (false).
     */
    protected void setVideoMode(boolean video) {
        // The mode is left alone while recording, so a recording started in video or time-lapse
        // keeps its mode until it stops.
        if (!recording) {
            btnShoot.setMode(video ? CameraButton.CaptureMode.VIDEO : CameraButton.CaptureMode.PHOTO);
        }
    }

    /**
     * One track point of the flight record, while recording.
     */
    protected void saveWaypoint(float longitude, float latitude, float distance, float altitude,
                                float horizontalSpeed, float verticalSpeed) {
        // The angle view is updated on every call, and the database only while a flight record is
        // open.
        mAngleView.setDistance(distance);
        mAngleView.setDroneAngle(heading);
        if (!pointRecording) return;
        // Each point carries the heading field and DroneStateUtils' state as they are at the
        // moment of the call.
        PointBean point = new PointBean(longitude, latitude, heading, DroneStateUtils.CURRENT_STATE);
        point.setDistance(distance);
        point.setAltitude(altitude);
        point.setHorizontalSpeed(horizontalSpeed);
        point.setVerticalSpeed(verticalSpeed);
        LiteOrmManager.getInstance().setPointBean(point);
    }

    /**
     * The drone's last position, which Find drone shows.
     */
    protected void saveDroneLocation(float longitude, float latitude) {
        // The file SpUtils keeps the app's settings in, where Find drone reads them with getFloat.
        getSharedPreferences("VISON", MODE_PRIVATE).edit()
                .putFloat("drone_longitude", longitude).putFloat("drone_latitude", latitude).apply();
        // updateBearing takes latitude first, the reverse of this method's parameters.
        mAngleView.updateBearing(latitude, longitude);
        mAngleView.setOrientation(0);
    }

    /**
     * A flight record runs from motor unlock to lock; repeated calls keep the one record.
     */
    protected void startPointRecording() {
        // init and startWrite run once per record. stopPointRecording's save ends the record, and
        // onDestroy calls it, so a record still open when the screen closes is saved.
        if (pointRecording) return;
        pointRecording = true;
        LiteOrmManager.getInstance().init();
        LiteOrmManager.getInstance().startWrite();
    }

    protected void stopPointRecording() {
        if (!pointRecording) return;
        pointRecording = false;
        LiteOrmManager.getInstance().save();
    }

    protected void showPowerLowWarning() {
        showWarning(getString(R.string.low_electricity));
    }

    protected void showWarning(String message) {
        tvWarnMessage.setText(message);
        warningLayout.setVisibility(View.VISIBLE);
        // warnVisible mirrors warningLayout; showWarning, hideWarning and the close button keep
        // the two in step.
        warnVisible = true;
    }

    protected void hideWarning() {
        warningLayout.setVisibility(View.GONE);
        warnVisible = false;
    }

    /**
     * Closes what is open over the screen before a dialog shows.
     */
    protected void beforeShowDialog() {
        // The popups are closed too, so opening settings or More first closes the other.
        closePopups();
        filterDialog.hide();
        zoomDialog.hide();
    }

    private void closePopups() {
        // settingPopup stays null until the first settings popup is built, while morePopup exists
        // from onCreate on.
        if (settingPopup != null && settingPopup.isShow()) settingPopup.dismiss();
        if (morePopup.isShow()) morePopup.dismiss();
    }

    /**
     * Compass calibration, asked for by the settings page or a calibration prompt.
     */
    protected void startCompassCalibration() {
        setCompassCalibrationState(true);
        pulse(MSG_GUIDE_CALIBRATION_RESET);
    }

    protected void cancelFollowTrack() {
        btnCancelFollowTrack.setVisibility(View.GONE);
        setFollowTrackState(false);
    }

    protected void stopVisionObstacle() {
        btnCancelObstacle.setVisibility(View.GONE);
        morePopup.setItemChecked(MoreType.VISION_OBSTACLE, false);
        setVisionObstacleVisible(false);
    }

    /**
     * Each press turns horizontal cruise on or off.
     */
    protected void startCruiseHor() {
        if (!cruiseSupported) {
            showToastById(R.string.cruise_not_ready);
            return;
        }
        // The level alternates between 0 and 1 with each press; the button shows as selected at 1,
        // and the hook gets the new level.
        cruiseHorLevel = cruiseHorLevel == 0 ? 1 : 0;
        btnCruiseHor.setSelected(cruiseHorLevel == 1);
        onCruiseHorStep(cruiseHorLevel);
    }

    protected void startCruiseVer() {
        if (!cruiseSupported) {
            showToastById(R.string.cruise_not_ready);
            return;
        }
        cruiseVerLevel = cruiseVerLevel == 0 ? 1 : 0;
        btnCruiseVer.setSelected(cruiseVerLevel == 1);
        onCruiseVerStep(cruiseVerLevel);
    }

    protected void resetCruiseHor() {
        // Resets only the local level and the button; no hook is called, unlike a press.
        cruiseHorLevel = 0;
        btnCruiseHor.setSelected(false);
    }

    protected void resetCruiseVer() {
        cruiseVerLevel = 0;
        btnCruiseVer.setSelected(false);
    }

    /**
     * Cruise has ended on the drone: the sticks take over again.
     */
    protected void resetCruise() {
        // The hooks get the levels as they stand; after resetCruiseHor and resetCruiseVer both
        // levels are 0.
        onCruiseHorStep(cruiseHorLevel);
        onCruiseVerStep(cruiseVerLevel);
    }

    protected void setCruiseHorVisible(boolean visible) {
        // The button and its label share one visibility.
        btnCruiseHor.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvCruiseHor.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setCruiseVerVisible(boolean visible) {
        btnCruiseVer.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvCruiseVer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Metres (and metres a second) into the unit chosen in the settings: feet for British units,
     * km/h for speeds with the km setting.
     */
    protected float convertUnit(float value, boolean isSpeed) {
        // For example, with British units 10 m gives 32.808. With the km setting, 5 m/s gives 18
        // while a length stays unchanged. Any other unit returns the value as it is.
        switch (UnitLayout.UNIT_CURRENT) {
            case UnitLayout.UNIT_BRITISH:
                return value * 3.2808f;
            case UnitLayout.UNIT_METRIC_KM:
                return isSpeed ? value * 3.6f : value;
            default:
                return value;
        }
    }

    private void updateUnitViews() {
        // The stored unit wins, and the current static value is the default when nothing was
        // saved. The result is written back to UNIT_CURRENT so that convertUnit uses it.
        UnitLayout.UNIT_CURRENT = SpUtils.getInstance(this).getInt("unit", UnitLayout.UNIT_CURRENT);
        boolean british = UnitLayout.UNIT_CURRENT == UnitLayout.UNIT_BRITISH;
        String length = getString(british ? R.string.unit_british : R.string.unit_metric_m);
        // British units give the British unit plus "/s", the km setting gives unit_metric_km
        // alone, and anything else gives metres plus "/s".
        String speed = british ? getString(R.string.unit_british) + "/s"
                : UnitLayout.UNIT_CURRENT == UnitLayout.UNIT_METRIC_KM ? getString(R.string.unit_metric_km)
                : getString(R.string.unit_metric_m) + "/s";
        tvVerticalUnit.setText(length);
        tvLevelUnit.setText(length);
        tvSpeedVerticalUnit.setText(speed);
        tvSpeedLevelUnit.setText(speed);
    }

    private void updateReticles() {
        // Each reticle follows its own static flag in OtherLayout, so any combination of them can
        // show.
        ivCross.setVisibility(OtherLayout.isCross ? View.VISIBLE : View.GONE);
        ivWell.setVisibility(OtherLayout.isWell ? View.VISIBLE : View.GONE);
        ivPlusSign.setVisibility(OtherLayout.isPlusSign ? View.VISIBLE : View.GONE);
    }
}
