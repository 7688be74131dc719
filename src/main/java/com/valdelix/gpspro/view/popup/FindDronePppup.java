/*
 * Shows a popup map with the phone and drone markers. onCreate builds the map, and each phone
 * location fix moves the phone marker and also re-reads the drone position saved in shared
 * preferences. The orientation sensor turns the phone marker. Location updates and the compass
 * listener are attached in onCreate and onShow and detached in onDismiss.
 */
package com.valdelix.gpspro.view.popup;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;

import app.common.map.MapController;
import app.common.map.MapOptions;
import app.common.map.OrientationSensor;
import app.device.ScreenUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LocationHelper;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.view.map.BaseMapView;
import com.valdelix.macrochip.gps.pro.R;

/**
 * Popup showing a map with the phone and the drone, turning the phone's marker with its heading.
 */
public class FindDronePppup extends CenterPopupView implements LocationListener {
    /**
     * Both the compass listener and onLocationChanged check this for null before using it.
     */
    private BaseMapView baseMapView;
    private CustomButton backButton;
    private LocationHelper locationHelper;
    private OrientationSensor compassHelper;


    public FindDronePppup(Context context) {
        super(context);
    }

    /**
     * Created as a field initialiser, so the same listener instance is registered in initMap,
     * re-registered in onShow and removed in onDismiss.
     */
    OrientationSensor.OrientationListener compassListener = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(float heading) {
            // Converts the heading to a marker rotation: a heading of 30 gives 360 - 120 = 240.
            // Headings above 270 give negative values, such as -30 for 300, and these are passed
            // on without wrapping.
            float mapRotation = 360.0f - (heading + 90.0f);

            if (baseMapView != null) {
                // The int cast truncates toward zero, so 239.8 becomes 239.
                baseMapView.getBaseMap().setMyLocationRotation((int) mapRotation);
            }
        }
    };

    @Override
    protected void onCreate() {
        super.onCreate();
        initMap();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_find_drone;
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getNavigationBarHeight(getContext()) + ScreenUtils.getScreenWidth(getContext());
    }


    private void initMap() {
        baseMapView = findViewById(R.id.base_map_view);
        backButton = findViewById(R.id.btn_back);

        // Location updates start before the map is set up, but baseMapView is already assigned
        // above, so an early fix still finds it.
        locationHelper = new LocationHelper(getContext());
        locationHelper.startLocationUpdates(this);

        compassHelper = new OrientationSensor(getContext());
        compassHelper.setOrientationListener(compassListener);

        // Gestures are enabled on an options object that is applied to the controller below, after
        // the icons and markers are set.
        MapOptions options = new MapOptions();
        options.setGesturesEnabled(true);

        // Seeds the map with the last known location and a flag for whether the locale is Chinese.
        baseMapView.initMap(locationHelper.getLastKnownLocation(), AppUtils.isChineseLocale());

        MapController controller = baseMapView.getBaseMap();

        controller.setDroneIcon(R.drawable.ic_map_drone_location);
        controller.setMyLocationIcon(R.drawable.ic_map_my_loaction);

        controller.setMyLocationMarkerEnabled(true);
        controller.setDroneMarkerEnabled(true);
        controller.setOptions(options);
        controller.setBoundsPadding(50);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Shown again after a dismiss, the popup takes up the fixes and the compass again.
        locationHelper.startLocationUpdates(this);
        compassHelper.setOrientationListener(compassListener);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops location fixes and clears the compass listener, so a dismissed popup no longer
        // moves its markers.
        locationHelper.stopLocationUpdates(this);
        compassHelper.setOrientationListener(null);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix moves the phone marker and then refreshes the drone marker, so the drone
        // position changes on screen only when the phone gets a fix.
        if (baseMapView != null) {
            baseMapView.getBaseMap().setMyLocation(location);
            moveToDroneLocation();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    private void moveToDroneLocation() {
        // Reads the last saved drone position; if none was stored, both values default to 0 and
        // the drone marker is placed at 0, 0. Longitude is passed before latitude, and the third
        // argument is 0.
        float longitude = SpUtils.getInstance(getContext()).getFloat("drone_longitude", 0);
        float latitude = SpUtils.getInstance(getContext()).getFloat("drone_latitude", 0);
        baseMapView.getBaseMap().setDroneLocation(longitude, latitude, 0);
    }
}
