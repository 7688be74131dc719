/*
 * Full-screen map popup that shows the phone's position and heading next to the drone's last
 * stored position. initView, run from onCreate, sets up the map from the last known fix and
 * registers this popup for location fixes and the compass listener for heading. Each fix moves the
 * phone marker and then re-reads the stored drone coordinates, so the drone marker only refreshes
 * when a phone fix arrives. onDismiss unregisters both sources and onShow registers them again, so
 * updates are fed only while the popup is showing.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import app.common.map.MapOptions;
import app.common.map.OrientationSensor;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LocationHelper;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import app.device.ScreenUtils;
import com.valdelix.gpspro.utils.SpUtil;
import com.valdelix.gpspro.view.map.BaseMapView;

public class FindDronePppu extends CenterPopupView implements LocationListener {

    private BaseMapView baseMapView;
    private CustomButton btnBack;
    private LocationHelper mLocationUtils;
    private OrientationSensor mCompassUtils;

    public FindDronePppu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        // Adding the navigation bar height lets the popup's width limit go beyond the reported
        // screen width.
        return ScreenUtils.getNavigationBarHeight(getContext()) + ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_find_drone;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        baseMapView = findViewById(R.id.base_map_view);
        btnBack = findViewById(R.id.btn_back);
        mLocationUtils = new LocationHelper(getContext());
        mLocationUtils.startLocationUpdates(this);
        mCompassUtils = new OrientationSensor(getContext());
        mCompassUtils.setOrientationListener(compassLister);

        MapOptions uiSettings = new MapOptions();
        uiSettings.setMyLocationButtonEnabled(true);

        // The map is set up from the last known fix and a Chinese-locale flag before any live fix
        // has arrived, so it has a starting position even without updates.
        baseMapView.initMap(mLocationUtils.getLastKnownLocation(), AppUtils.isChineseLocale());
        baseMapView.getBaseMap().setDroneIcon(R.drawable.ic_map_drone_location)
                .setMyLocationIcon(R.drawable.ic_map_my_loaction)
                .setMaxPoints(0)
                .setOptions(uiSettings)
                .setBoundsPadding(50);

        // Back only dismisses the popup, which in turn runs onDismiss and stops the location and
        // compass callbacks.
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Shown again after a dismiss, the popup takes up the fixes and the compass again.
        mLocationUtils.startLocationUpdates(this);
        mCompassUtils.setOrientationListener(compassLister);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        mLocationUtils.stopLocationUpdates(this);
        mCompassUtils.setOrientationListener(null);
    }

    // Shows the last stored drone position on the map
    private void setDroneLocation() {
        // Keys never written yield 0.0f for both, which puts the drone marker at longitude 0,
        // latitude 0; note that longitude is passed before latitude.
        float longitude = SpUtil.getSpUtil().getSPValue("drone_longitude", 0.0f);
        float latitude = SpUtil.getSpUtil().getSPValue("drone_latitude", 0.0f);
        baseMapView.getBaseMap().setDroneLocation(longitude, latitude, 0);
    }

    @Override
    public void onLocationChanged(Location location) {
        // baseMapView is assigned in initView during onCreate, so a fix delivered before that is
        // ignored rather than failing.
        if (baseMapView != null) {
            baseMapView.getBaseMap().setMyLocation(location);
            setDroneLocation();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    OrientationSensor.OrientationListener compassLister = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(float orientation) {
            // The net rotation is 270 minus the orientation: 0 gives 270, 90 gives 180, and 300
            // gives -30, which is passed on as a negative value after the int cast drops any
            // fraction.
            float angleMap = (orientation + 90f);
            float angle = 360 - angleMap;
            if (baseMapView != null)
                baseMapView.getBaseMap().setMyLocationRotation((int) angle);
        }
    };
}
