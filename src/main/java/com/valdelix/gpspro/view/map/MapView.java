/*
 * Adds overlay controls on top of BaseMapView. After the base initMap picks and attaches a
 * controller, this class sets the marker, drone and my-location icons and a point limit. It then
 * inflates the control layout into itself, binds it with ButterKnife and marks the map ready. One
 * click handler routes each control to the controller, for deleting points, locating, refreshing
 * or switching the map type. The send button instead hands the current point list to the
 * registered listener. Every bound field and getBaseMap() call assumes initMap has already run.
 */
package com.valdelix.gpspro.view.map;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.flight.CustomerCodeManager;

import app.common.map.GeoPoint;
import app.common.map.MapController;

import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.view.CompassView;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;

/**
 * 将不同的地图抽象成同一个mapView
 */

public class MapView extends BaseMapView{

    /**
     * Fifteen marker drawables are passed to the controller together with their count. The
     * controller decides which icon each point receives.
     */
    private static final int[] markerIcons = new int[]{
            R.drawable.ic_map_point_marker1,
            R.drawable.ic_map_point_marker2,
            R.drawable.ic_map_point_marker3,
            R.drawable.ic_map_point_marker4,
            R.drawable.ic_map_point_marker5,
            R.drawable.ic_map_point_marker6,
            R.drawable.ic_map_point_marker7,
            R.drawable.ic_map_point_marker8,
            R.drawable.ic_map_point_marker9,
            R.drawable.ic_map_point_marker10,
            R.drawable.ic_map_point_marker11,
            R.drawable.ic_map_point_marker12,
            R.drawable.ic_map_point_marker13,
            R.drawable.ic_map_point_marker14,
            R.drawable.ic_map_point_marker15
    };

    /**
     * ButterKnife binds these fields in initMap, so they are null until then.
     */
    @BindView(R.id.send_point_btn)
    CustomButton sendPointBtn;

    @BindView(R.id.point_delete_btn)
    CustomButton pointDeleteBtn;

    @BindView(R.id.btn_single_point_delete)
    CustomButton btnSinglePointDelete;

    @BindView(R.id.location_drone_btn)
    CustomButton locationDroneBtn;

    @BindView(R.id.location_my_btn)
    CustomButton locationMyBtn;

    @BindView(R.id.compass_btn)
    CompassView compassBtn;

    @BindView(R.id.location_layout)
    LinearLayout locationLayout;

    @BindView(R.id.type_layout)
    LinearLayout typeLayout;

    @BindView(R.id.standard_btn)
    ImageView standardBtn;

    @BindView(R.id.satellite_btn)
    ImageView satelliteBtn;

    @BindView(R.id.standard_night_btn)
    ImageView standardNightBtn;

    @BindView(R.id.show_location_btn)
    CustomButton showLocationBtn;

    @BindView(R.id.show_type_btn)
    CustomButton showTypeBtn;

    @BindView(R.id.map_cover)
    RelativeLayout mapCover;

    private OnPointFlyListener pointFlyListener;

    private View mapLayout;

    /**
     * Becomes true only at the end of initMap, after the controls are bound and the cover is
     * hidden.
     */
    private boolean mapReady = false;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 0: standard, 1: satellite, 2: standard night
    private void setMapType(int type) {
        // All three highlights are cleared first, so exactly one button ends up selected for types
        // 0 to 2. Any other type leaves none highlighted but is still passed to the controller.
        standardBtn.setBackgroundResource(0);
        satelliteBtn.setBackgroundResource(0);
        standardNightBtn.setBackgroundResource(0);
        switch (type) {
            case 0:
                standardBtn.setBackgroundResource(R.drawable.draw_map_type_selected);
                break;
            case 1:
                satelliteBtn.setBackgroundResource(R.drawable.draw_map_type_selected);
                break;
            case 2:
                standardNightBtn.setBackgroundResource(R.drawable.draw_map_type_selected);
                break;
        }
        getBaseMap().setMapType(type);

        // Picking a type also closes the type panel.
        typeLayout.setVisibility(GONE);

    }

    @Override
    public void initMap(Location location, boolean useAMap) {
        super.initMap(location, useAMap);

        MapController baseMap = getBaseMap();
        // The array's length is passed as the icon count, so adding a drawable above needs no
        // other change.
        baseMap.setMarkerIcons(markerIcons, markerIcons.length);
        baseMap.setDroneIcon(R.drawable.ic_map_drone_location);
        baseMap.setMyLocationIcon(R.drawable.ic_map_my_loaction);
        baseMap.setCompassEnabled(true);
        baseMap.setEmptyHint(R.string.not_point);
        // Some customer codes allow up to 100 points instead of 50
        if (CustomerCodeManager.getInstance().isLanGuangCode("LH0002FX") || CustomerCodeManager.getInstance().isPrimaryCode(56)) {
            baseMap.setMaxPoints(100);
        } else {
            baseMap.setMaxPoints(50);
        }

        // With this view as root, inflate attaches the layout as children of this view and returns
        // this view itself. The bind call that follows therefore targets this view.
        mapLayout = FrameLayout.inflate(getContext(), R.layout.layout_map, this);
        // Binding must follow the inflate, because hideCover on the next line uses the bound
        // mapCover.
        ButterKnife.bind(mapLayout, this);

        // The cover is hidden before mapReady is set, and hiding it also refreshes the controller.
        hideCover();

        mapReady = true;
    }

    @OnClick({R.id.send_point_btn, R.id.point_delete_btn, R.id.location_drone_btn, R.id.location_my_btn, R.id.compass_btn, R.id.standard_btn, R.id.satellite_btn, R.id.standard_night_btn, R.id.show_location_btn, R.id.show_type_btn, R.id.btn_single_point_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_single_point_delete:
                getBaseMap().deleteSelectedPoint();
                break;
            case R.id.compass_btn:
                // Flips the compass auto-rotation flag and redraws it at once. isCompassAutoRotate
                // reports the same flag.
                compassBtn.setAutoRotate(!compassBtn.isAutoRotate());
                compassBtn.invalidate();
                break;
            case R.id.location_drone_btn:
                getBaseMap().locateDrone();
                break;
            case R.id.location_my_btn:
                // The my-location button only refreshes the controller.
                getBaseMap().refresh();
                break;
            case R.id.point_delete_btn:
                getBaseMap().deleteLastPoint();
                break;
            case R.id.send_point_btn:
                // With no listener registered, the send tap does nothing.
                if (pointFlyListener != null) {
                    pointFlyListener.onPointsSent(getBaseMap().getPoints());
                }
                break;
            case R.id.satellite_btn:
                setMapType(1);
                break;
            case R.id.standard_btn:
                setMapType(0);
                break;
            case R.id.standard_night_btn:
                setMapType(2);
                break;
            case R.id.show_location_btn:
                // Opening either panel first closes the other one. After any tap, at most one of
                // the location and type panels is visible.
                typeLayout.setVisibility(GONE);
                if (DensityUtils.isVisible(locationLayout)) {
                    locationLayout.setVisibility(GONE);
                } else {
                    locationLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.show_type_btn:
                locationLayout.setVisibility(GONE);
                if (DensityUtils.isVisible(typeLayout)) {
                    typeLayout.setVisibility(GONE);
                } else {
                    typeLayout.setVisibility(VISIBLE);
                }
                break;
        }
    }

    public void setOnPointFlyListener(OnPointFlyListener listener) {
        pointFlyListener = listener;
    }

    public interface OnPointFlyListener {
        void onPointsSent(List<GeoPoint> geoPointList);
    }

    /**
     * showCover and hideCover both refresh the controller after they change the cover's
     * visibility.
     */
    public void hideCover() {
        mapCover.setVisibility(INVISIBLE);
        getBaseMap().refresh();
    }

    public boolean isCompassAutoRotate() {
        return compassBtn.isAutoRotate();
    }

    public boolean isMapReady() {
        return mapReady;
    }

    /**
     * Returns the same list the send button passes to the listener, read straight from the
     * controller.
     */
    public List<GeoPoint> getLngLats() {
        return getBaseMap().getPoints();
    }

    public void showCover() {
        mapCover.setVisibility(VISIBLE);
        getBaseMap().refresh();
    }


}
