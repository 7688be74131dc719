/*
 * Implements MapController's drawing hooks on an AMap MapView. attachTo creates the view behind
 * the parent's other children, routes map and marker clicks back to the base class, and then calls
 * mapReady. Markers and lines are returned as opaque objects, which the base class later passes
 * back to moveMarker and remove. All hooks, including the lifecycle forwards, need attachTo to
 * have run first, because map and mapView are set only there.
 */
package com.valdelix.amap;

import android.content.Context;
import android.location.Location;
import android.view.ViewGroup;

import app.common.map.GeoPoint;
import app.common.map.MapController;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map on AMap (used in a Chinese locale).
 */
public class AMapController extends MapController {

    /**
     * Zoom level used by moveCamera whenever it centres the camera on a single point.
     */
    private static final float ZOOM = 17;

    private MapView mapView;
    private AMap map;

    public AMapController(Context context, Location location) {
        super(context, location);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        mapView = new MapView(context);
        // Index 0 places the map beneath the parent's existing children, so controls already in
        // the layout stay on top.
        parent.addView(mapView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // MapView needs its onCreate before getMap is called; null is passed because there is no
        // saved map state.
        mapView.onCreate(null);
        map = mapView.getMap();
        // Passes the longitude first and the latitude second to the base class.
        map.setOnMapClickListener(latLng -> onMapClick(latLng.longitude, latLng.latitude));
        map.setOnMarkerClickListener(this::onMarkerClick);
        mapReady();
    }

    /**
     * Builds a LatLng from a GeoPoint, latitude first, as the LatLng constructor expects.
     */
    private static LatLng latLng(GeoPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Centred icons are anchored at their middle, and other icons at their bottom centre so the
     * icon's tip marks the point. The angle is mirrored as 360 - angle, so a heading of 90 is
     * passed as 270.
     */
    @Override
    protected Object addMarker(GeoPoint at, int icon, float angle, boolean centered) {
        // AMap turns markers anticlockwise.
        return map.addMarker(new MarkerOptions().position(latLng(at)).icon(BitmapDescriptorFactory.fromResource(icon))
                .anchor(0.5f, centered ? 0.5f : 1f).rotateAngle(360 - angle));
    }

    /**
     * Casts back the Marker that addMarker returned and applies the same 360 - angle mirroring, so
     * moved markers turn the same way as new ones.
     */
    @Override
    protected void moveMarker(Object marker, GeoPoint to, float angle) {
        ((Marker) marker).setPosition(latLng(to));
        ((Marker) marker).setRotateAngle(360 - angle);
    }

    @Override
    protected Object addLine(List<GeoPoint> line, int color, int texture) {
        List<LatLng> latLngs = new ArrayList<>();
        for (GeoPoint point : line) {
            latLngs.add(latLng(point));
        }
        PolylineOptions options = new PolylineOptions().addAll(latLngs).color(color).width(10);
        // A texture of 0 means none, and the line is drawn in its plain colour only.
        if (texture != 0) {
            options.setCustomTexture(BitmapDescriptorFactory.fromResource(texture));
        }
        return map.addPolyline(options);
    }

    /**
     * Removes Markers and Polylines; an object of any other type is ignored.
     */
    @Override
    protected void remove(Object overlay) {
        if (overlay instanceof Marker) {
            ((Marker) overlay).remove();
        } else if (overlay instanceof Polyline) {
            ((Polyline) overlay).remove();
        }
    }

    @Override
    protected void moveCamera(GeoPoint to) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng(to), ZOOM));
    }

    @Override
    protected void fitCamera(List<GeoPoint> area, int padding) {
        // The bounds grow to include every point, and the camera then fits them with padding
        // pixels of margin.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (GeoPoint point : area) {
            bounds.include(latLng(point));
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
    }

    @Override
    protected void applyMapType(int type) {
        // Any type other than 1 or 2 falls back to the normal map.
        map.setMapType(type == 1 ? AMap.MAP_TYPE_SATELLITE : type == 2 ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
    }

    @Override
    protected void applyUiSettings(boolean compass, boolean zoomControls, boolean myLocationButton,
                                   boolean scroll, boolean zoom, boolean rotate) {
        UiSettings ui = map.getUiSettings();
        ui.setCompassEnabled(compass);
        ui.setZoomControlsEnabled(zoomControls);
        ui.setMyLocationButtonEnabled(myLocationButton);
        ui.setScrollGesturesEnabled(scroll);
        ui.setZoomGesturesEnabled(zoom);
        ui.setRotateGesturesEnabled(rotate);
    }

    @Override
    protected float cameraBearing() {
        // Returns the current camera rotation, in degrees, from AMap's camera position.
        return map.getCameraPosition().bearing;
    }

    @Override
    protected void onResume() {
        // Forwards the host's lifecycle to MapView, which depends on these calls to run its
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
    }
}
