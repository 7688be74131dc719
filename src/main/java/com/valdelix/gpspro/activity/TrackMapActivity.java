/*
 * Shows one recorded flight track on a map and replays it point by point. A background thread
 * loads the record by the id passed to start, then posts it to playHandler on the main thread. The
 * handler handles three messages: draw the loaded track, retry centring on the current location,
 * and advance playback by one point. The play and speed buttons start, stop and pace the playback
 * messages. The seek bar and playback share playIndex, so a drag moves where the next step begins.
 * Share writes the record as JSON into the external cache and hands the file to FileShareUtils.
 */
package com.valdelix.gpspro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.control.BaseActivity;
import com.valdelix.baselibrary.utils.ByteUtils;
import app.device.FileShareUtils;
import app.device.LocaleHelper;
import app.device.StatusBarHelper;

import app.common.map.GeoPoint;
import app.common.map.MapController;
import app.common.map.MapOptions;
import app.common.map.OrientationSensor;

import com.google.gson.Gson;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LocationHelper;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.bean.PointBean;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.DroneStateUtils;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.gpspro.setting.layout.UnitLayout;
import com.valdelix.gpspro.view.map.BaseMapView;
import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TrackMapActivity extends BaseActivity implements LocationListener {

    @BindView(R.id.layout_left)
    LinearLayout layoutLeft;
    @BindView(R.id.base_map_view)
    BaseMapView mMapView;
    @BindView(R.id.layout_right)
    RelativeLayout layoutRight;
    @BindView(R.id.btn_back)
    CustomButton btnBack;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_total_mileage)
    TextView tvTotalMileage;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_altitude)
    TextView tvAltitude;
    @BindView(R.id.tv_mileage)
    TextView tvMileage;
    @BindView(R.id.tv_horizontal_speed)
    TextView tvHorizontalSpeed;
    @BindView(R.id.tv_vertical_speed)
    TextView tvVerticalSpeed;
    @BindView(R.id.tv_drone_state)
    TextView tvDroneState;
    @BindView(R.id.sb_track)
    SeekBar sbTrack;
    @BindView(R.id.btn_full)
    CustomButton btnFull;
    @BindView(R.id.btn_play)
    CustomButton btnPlay;
    @BindView(R.id.btn_play_speed)
    CustomButton btnPlaySpeed;
    @BindView(R.id.btn_share)
    CustomButton btnShare;
    @BindView(R.id.layout_track_bottom)
    LinearLayout layoutTrackBottom;

    /**
     * Read from the record_id extra in onCreate; stays -1 when the extra is absent, and that value
     * still goes to the lookup.
     */
    private int recordId = -1;

    /**
     * Both stay null until message 1 runs on the main thread; points then holds the record's
     * points in order, one per seek bar position.
     */
    private RecordBean record;
    private ArrayList<PointBean> points;

    private LocationHelper locationHelper;
    private OrientationSensor orientationSensor;

    /**
     * Only read by the orientation listener, which rotates the my-location marker while this is
     * true.
     */
    private boolean followHeading = true;
    /**
     * playing tracks the play button; playIndex is the next point playback will show and is also
     * written by the seek bar; playSpeed divides the step delay and cycles 1, 2, 4, 8.
     */
    private boolean playing;
    private int playIndex = 0;
    private int playSpeed = 1;

    /**
     * Runs on the thread started at the end of onCreate, so the database read stays off the main
     * thread; the result, possibly null, reaches the handler as message 1 after 1500 ms.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            RecordBean record = LiteDao.getAllById(recordId, RecordBean.class);
            playHandler.sendMessageDelayed(playHandler.obtainMessage(1, record), 1500);
        }
    };

    /**
     * Built while the activity is constructed on the main thread, so it binds to the main looper
     * and every case below may touch views. Returning false passes the message on to the handler's
     * own handleMessage, which does nothing here.
     */
    Handler playHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // record loaded: draw the track and show its summary
                case 1: {
                    record = (RecordBean) message.obj;
                    // A null record from the lookup leaves the screen without a track.
                    if (record == null) {
                        break;
                    }
                    points = record.getPoints();
                    if (points != null && points.size() > 0) {
                        // Progress maps one-to-one to point indexes, so a track of 120 points
                        // gives a seek range of 0 to 119.
                        sbTrack.setMax(points.size() - 1);
                        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                        for (int i = 0; i < points.size(); i++) {
                            double longitude = points.get(i).getLongitude();
                            double latitude = points.get(i).getLatitude();
                            // GeoPoint takes longitude first, matching the argument order of
                            // setDroneLocation.
                            geoPoints.add(new GeoPoint(longitude, latitude));
                        }
                        mMapView.getBaseMap().drawTrack(geoPoints, R.drawable.ic_map_line, Color.parseColor("#3875FA"),
                                R.drawable.ic_map_line_start, R.drawable.ic_map_line_end);
                        // The drone marker starts on the first point with angle 0 until playback
                        // supplies each point's own angle.
                        mMapView.getBaseMap().setDroneLocation(geoPoints.get(0).getLongitude(), geoPoints.get(0).getLatitude(), 0);

                        // Centring on the current location starts a second after the track is
                        // drawn and keeps retrying through message 2.
                        playHandler.sendEmptyMessageDelayed(2, 1000);

                        showPointInfo(0);
                    }
                    tvAddress.setText(record.getCity() == null ? getString(R.string.unknown) : record.getCity());
                    // Duration is in milliseconds, divided to whole seconds for formatElapsedTime;
                    // 754000 ms becomes 754 s and shows as 12:34.
                    tvDuration.setText(DateUtils.formatElapsedTime(record.getDuration() / 1000));
                    tvTotalMileage.setText(formatDistance(record.getMileage(), UnitLayout.UNIT_CURRENT));
                }
                break;
                // retry locating until the map reports success
                case 2: {
                    // Each failure reschedules itself 100 ms later, so the loop runs until the map
                    // can place the current location or onDestroy clears the handler.
                    if (!mMapView.getBaseMap().moveToCurrentLocation()) {
                        playHandler.sendEmptyMessageDelayed(2, 100);
                    }
                }
                break;
                // playback step
                case 3: {
                    // Shows point playIndex, schedules the next step, then increments; the delay
                    // is 1000 / playSpeed, so 1000, 500, 250 or 125 ms for speeds 1, 2, 4 and 8.
                    // The seek bar update passes the same index back through seekListener, leaving
                    // playIndex unchanged.
                    if (playIndex < points.size()) {
                        sbTrack.setProgress(playIndex);
                        mMapView.getBaseMap().setDroneLocation(points.get(playIndex).getLongitude(),
                                points.get(playIndex).getLatitude(), points.get(playIndex).getAngle());
                        showPointInfo(playIndex);
                        tvDroneState.setText(DroneStateUtils.getCurrentState(points.get(playIndex).getState()));
                        playHandler.sendEmptyMessageDelayed(3, 1000 / playSpeed);
                        playIndex++;
                    } else {
                        playing = false;
                        playIndex = 0;
                        sbTrack.setProgress(playIndex);
                        tvDroneState.setText(DroneStateUtils.getCurrentState(points.get(playIndex).getState()));
                        mMapView.getBaseMap().setDroneLocation(points.get(0).getLongitude(),
                                points.get(0).getLatitude(), 0);
                        playHandler.removeMessages(3);
                        btnPlay.setImageResource(R.drawable.ic_track_play_start);
                    }
                }
                break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Fills the live readouts for one point; index must lie within points and record must be
     * loaded. The unit is read on every call, so a changed unit setting shows on the next step.
     */
    private void showPointInfo(int index) {
        float altitude = points.get(index).getAltitude();
        float mileage = points.get(index).getDistance();
        float horizontalSpeed = points.get(index).getHorizontalSpeed();
        float verticalSpeed = points.get(index).getVerticalSpeed();
        int unit = UnitLayout.UNIT_CURRENT;
        tvTotalMileage.setText(formatDistance(record.getMileage(), unit));
        tvAltitude.setText(formatDistance(altitude, unit));
        tvMileage.setText(formatDistance(mileage, unit));
        tvHorizontalSpeed.setText(formatSpeed(horizontalSpeed, unit));
        tvVerticalSpeed.setText(formatSpeed(verticalSpeed, unit));
    }

    /**
     * Metres in the chosen unit: feet for the British unit, metres for both metric ones.
     */
    public static String formatDistance(float meters, int unit) {
        if (unit == UnitLayout.UNIT_BRITISH) {
            return String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(meters), "ft");
        }
        return String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(meters), "m");
    }

    /**
     * Metres per second in the chosen unit: ft/s, m/s, or km/h for the kilometre unit.
     */
    public static String formatSpeed(float metersPerSecond, int unit) {
        switch (unit) {
            case UnitLayout.UNIT_BRITISH:
                return String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(metersPerSecond), "ft/s");
            case UnitLayout.UNIT_METRIC_KM:
                return String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatScaledHours(metersPerSecond), "km/h");
            default:
                return String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(metersPerSecond), "m/s");
        }
    }

    /**
     * Fires for user drags and for the setProgress calls in playback; either way the next playback
     * step starts from the chosen index. Nothing on the map moves until playback runs.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            playIndex = i;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Writes with the platform default charset. An IOException is printed and not rethrown, so
     * callers carry on as if the write finished.
     */
    public static void writeTextToFile(String content, File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(content);
            osw.flush();
            osw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.btn_back, R.id.btn_full, R.id.btn_location, R.id.btn_play, R.id.btn_play_speed, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_full:
                // Toggles the left panel between GONE and VISIBLE, giving the map more room when
                // hidden.
                if (DensityUtils.isVisible(layoutLeft)) {
                    layoutLeft.setVisibility(View.GONE);
                } else {
                    layoutLeft.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_location:
                // Starts the same retry loop that follows loading.
                playHandler.sendEmptyMessage(2);
                break;
            case R.id.btn_play:
                // Without loaded points there is nothing to step through, and message 3 reads
                // points by index.
                if (points == null || points.isEmpty()) {
                    return;
                }
                // Stopping only removes the pending step, so playIndex is kept and the next start
                // resumes from the same point.
                playing = !playing;
                if (playing) {
                    btnPlay.setImageResource(R.drawable.ic_track_play_stop);
                    playHandler.sendEmptyMessage(3);
                } else {
                    btnPlay.setImageResource(R.drawable.ic_track_play_start);
                    playHandler.removeMessages(3);
                }
                break;
            case R.id.btn_play_speed:
                // Cycles 1, 2, 4, 8 and back to 1; the new speed applies from the next step
                // scheduled, not the one already pending.
                if (playSpeed == 1) {
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x2);
                    playSpeed = 2;
                } else if (playSpeed == 2) {
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x4);
                    playSpeed = 4;
                } else if (playSpeed == 4) {
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x8);
                    playSpeed = 8;
                } else {
                    btnPlaySpeed.setImageResource(R.drawable.ic_track_speed_x1);
                    playSpeed = 1;
                }
                break;
            case R.id.btn_share:
                // Ignores share until the record has loaded.
                if (record == null) {
                    return;
                }
                getActivityContext();
                new AlertDialog.Builder(this)
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.track_share_dialog_message)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The whole record is serialised with Gson. The file name comes
                                // from the record's start time, so sharing the same record twice
                                // reuses one cache file, which is deleted first and then
                                // rewritten.
                                String content = new Gson().toJson(record);
                                String name = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(record.getStartTime()));
                                File cache = new File(getExternalCacheDir(), name + ".txt");
                                if (cache.isFile() && cache.exists()) {
                                    cache.delete();
                                }
                                writeTextToFile(content, cache);
                                FileShareUtils.shareFile(TrackMapActivity.this, cache);
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Opens the screen for one stored record; the id travels in the record_id extra that onCreate
     * reads.
     */
    public static void start(Activity context, int recordId) {
        Intent intent = new Intent(context, TrackMapActivity.class);
        intent.putExtra("record_id", recordId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale and fullscreen flags are applied before super.onCreate and before the layout is
        // set.
        LocaleHelper.applySavedLocale(this);
        setFullscreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_map);
        // Binding must follow setContentView so the views exist to be found.
        ButterKnife.bind(this);
        recordId = getIntent().getIntExtra("record_id", -1);
        getActivityContext();
        locationHelper = new LocationHelper(this);
        locationHelper.startLocationUpdates(this);
        getActivityContext();
        orientationSensor = new OrientationSensor(this);
        orientationSensor.setOrientationListener(orientationListener);

        MapOptions mapOptions = new MapOptions();
        mapOptions.setScrollGesturesEnabled(true);
        mapOptions.setZoomControlsEnabled(true);
        // The map opens on the device's last known location.
        mMapView.initMap(locationHelper.getLastKnownLocation(), AppUtils.isChineseLocale());
        MapController mapController = mMapView.getBaseMap();
        mapController.setDroneIcon(R.drawable.ic_map_drone_location);
        mapController.setMyLocationIcon(R.drawable.ic_map_my_loaction);
        mapController.setCompassEnabled(false);
        mapController.setZoomGesturesEnabled(true);
        mapController.setRotateGesturesEnabled(false);
        mapController.setEmptyHint(R.string.not_point);
        mapController.setBoundsPadding(50);
        mapController.setOptions(mapOptions);
        // The load thread starts only after the map controller is configured, so message 1 draws
        // onto a ready map.
        new Thread(loadTask).start();
        sbTrack.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.resumeMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending load, locate and playback message so none runs against the destroyed
        // map.
        playHandler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            mMapView.destroyMap();
        }
        // Unregisters this activity from location updates and detaches the orientation listener
        // set in onCreate.
        locationHelper.stopLocationUpdates(this);
        orientationSensor.setOrientationListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.pauseMap();
        }
    }

    /**
     * Location callbacks arrive through locationHelper, which registers this activity; all four
     * are empty in this class.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    OrientationSensor.OrientationListener orientationListener = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(float orientation) {
            // Turns the sensor reading into the marker's rotation: orientation 0 gives 270, and 90
            // gives 180.
            float angle = 360 - (orientation + 90);
            if (mMapView != null && followHeading) {
                mMapView.getBaseMap().setMyLocationRotation((int) angle);
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, with the focus flag passed through.
        StatusBarHelper.setTransparentStatusBar(hasFocus, this);
    }

}
