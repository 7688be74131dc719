/*
 * Shows a map with the phone's own position and a drone marker placed from coordinates kept in
 * shared preferences. onCreate starts location updates and orientation sensing, configures the map
 * controller, then posts message 101. The handler re-polls every 100 ms until the map reports
 * loaded, then updateDronePosition sets the drone location and starts message 100 polling until
 * the marker reports shown. Location callbacks move the my-location marker and orientation
 * callbacks rotate it. onDestroy clears pending messages before stopping listeners and destroying
 * the map.
 */
package com.valdelix.gpspro.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.control.BaseActivity;

import app.common.map.MapController;
import app.common.map.MapOptions;
import app.common.map.OrientationSensor;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LocationHelper;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.view.map.BaseMapView;
import com.valdelix.macrochip.gps.pro.R;

public class FindDroneActivity extends BaseActivity implements LocationListener {


    @BindView(R.id.base_map_view)
    BaseMapView baseMapView;

    @BindView(R.id.btn_back)
    CustomButton btnBack;

    private LocationHelper locationHelper;
    private OrientationSensor orientationHelper;

    // 101 polls until the map is loaded, then places the drone; 100 polls until the drone marker is shown
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!baseMapView.getBaseMap().isDroneMarkerShown()) {
                        // Re-posts itself every 100 ms; once the marker is shown nothing is
                        // re-posted, so this poll ends.
                        handler.sendEmptyMessageDelayed(100, 100);
                    }
                    break;
                case 101:
                    // Until the map is loaded the branch re-posts and breaks, so
                    // updateDronePosition runs once, on the first poll that sees a loaded map.
                    if (!baseMapView.getBaseMap().isMapLoaded()) {
                        handler.sendEmptyMessageDelayed(101, 100);
                        break;
                    }
                    updateDronePosition();
                    break;

            }
            // Returning false lets Handler.dispatchMessage also call the Handler's own
            // handleMessage, which this plain Handler does not override.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_drone);
        ButterKnife.bind(this);
        locationHelper = new LocationHelper(this);
        locationHelper.startLocationUpdates(this);
        orientationHelper = new OrientationSensor(this);
        orientationHelper.setOrientationListener(orientationListener);
        // These options are applied only at setOptions below, after the icons and marker flags are
        // set.
        MapOptions gMapOptions = new MapOptions();
        gMapOptions.setGesturesEnabled(true);
        baseMapView.initMap(locationHelper.getLastKnownLocation(), AppUtils.isChineseLocale());
        MapController baseMap = baseMapView.getBaseMap();
        baseMap.setDroneIcon(R.drawable.ic_map_drone_location);
        baseMap.setMyLocationIcon(R.drawable.ic_map_my_loaction);
        baseMap.setDroneMarkerEnabled(true);
        baseMap.setMyLocationMarkerEnabled(true);
        baseMap.setOptions(gMapOptions);
        baseMap.setBoundsPadding(50);
        // Starts the map-loaded poll; updateDronePosition is reached only through this message
        // path.
        handler.sendEmptyMessage(101);

    }

    private void updateDronePosition() {
        // With no stored value each coordinate falls back to 0f.
        float longitude = SpUtils.getInstance(this).getFloat("drone_longitude", 0f);
        float latitude = SpUtils.getInstance(this).getFloat("drone_latitude", 0f);
        // Longitude is passed before latitude, with 0f as the third argument.
        baseMapView.getBaseMap().setDroneLocation(longitude, latitude, 0f);
        handler.sendEmptyMessage(100);
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseMapView.resumeMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        baseMapView.pauseMap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending 100/101 polls are dropped first so no message reaches the map after destroyMap.
        handler.removeCallbacksAndMessages(null);
        locationHelper.stopLocationUpdates(this);
        orientationHelper.setOrientationListener(null);
        baseMapView.destroyMap();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location updates are started in onCreate, so this guards a callback that could arrive
        // while the view is not bound.
        if (baseMapView != null) {
            baseMapView.getBaseMap().setMyLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Turns the sensor reading into a rotation for the my-location marker.
     */
    OrientationSensor.OrientationListener orientationListener = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(float orientationX) {
            // Example: orientationX 0 gives 360 - 90 = 270; 90 gives 180; 300 gives -30, so the
            // value is not kept inside 0..360 before the int cast.
            float azimuth = 360f - (orientationX + 90);
            if (baseMapView != null)
                baseMapView.getBaseMap().setMyLocationRotation((int) azimuth);
        }
    };
}
