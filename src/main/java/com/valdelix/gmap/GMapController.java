/*
 * Implements MapController's drawing hooks on a Google Maps MapView. attachTo inflates the map
 * layout under the parent's other children, creates the MapView and asks for the map
 * asynchronously. onMapReady stores the map, routes clicks to the base class and signals mapReady.
 * Overlays are returned as Object handles, a Marker or a Polyline, which callers later pass back
 * to moveMarker and remove. The host's lifecycle calls reach the MapView through onResume, onPause
 * and onDestroy.
 */
package com.valdelix.gmap;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.common.map.GeoPoint;
import app.common.map.MapController;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map on Google Maps (used outside a Chinese locale), in the map layout's map container.
 */
public class GMapController extends MapController implements OnMapReadyCallback {

    /**
     * The zoom every moveCamera uses, whatever zoom the user had set.
     */
    private static final float ZOOM = 17;

    private MapView mapView;
    private GoogleMap map;

    public GMapController(Context context, Location location) {
        super(context, location);
    }

    @Override
    public void attachTo(ViewGroup parent) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(MapLayoutIds.mapLayoutId, parent, false);
        // Index 0 puts the map beneath the parent's other children.
        parent.addView(root, 0);
        mapView = new MapView(context);
        ((ViewGroup) root.findViewById(MapResourceIds.mapViewId)).addView(mapView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // onCreate, with no saved state, has to come before getMapAsync and the later lifecycle
        // calls.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The arguments go longitude first, the reverse of LatLng's order.
        map.setOnMapClickListener(latLng -> onMapClick(latLng.longitude, latLng.latitude));
        // The boolean from onMarkerClick goes back to the map; true there stops the default
        // centring and info window.
        map.setOnMarkerClickListener(this::onMarkerClick);
        // Until this runs, map is null, and every overlay and camera method below reads it.
        mapReady();
    }

    private static LatLng latLng(GeoPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    protected Object addMarker(GeoPoint at, int icon, float angle, boolean centered) {
        // Anchor (0.5, 1) puts the icon's bottom centre on the point, like a pin; (0.5, 0.5)
        // centres it so it turns about its middle. The rotation is in degrees clockwise.
        return map.addMarker(new MarkerOptions().position(latLng(at)).icon(BitmapDescriptorFactory.fromResource(icon))
                .anchor(0.5f, centered ? 0.5f : 1f).rotation(angle));
    }

    /**
     * marker must be a handle that addMarker returned; any other object throws ClassCastException
     * at the cast.
     */
    @Override
    protected void moveMarker(Object marker, GeoPoint to, float angle) {
        ((Marker) marker).setPosition(latLng(to));
        ((Marker) marker).setRotation(angle);
    }

    /** Google Maps draws no texture on a line: the colour alone. */
    @Override
    protected Object addLine(List<GeoPoint> line, int color, int texture) {
        List<LatLng> latLngs = new ArrayList<>();
        for (GeoPoint point : line) {
            latLngs.add(latLng(point));
        }
        // Every line gets a width of 10 screen pixels.
        return map.addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(10));
    }

    @Override
    protected void remove(Object overlay) {
        // Anything that is not a Marker or a Polyline, null included, is ignored.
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
        // build() throws IllegalStateException when area is empty, because then no point was
        // included.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (GeoPoint point : area) {
            bounds.include(latLng(point));
        }
        // Bounds with padding need the map view to have been laid out; called earlier, this camera
        // move throws.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
    }

    /** Google Maps has no night type: the night button shows the standard map. */
    @Override
    protected void applyMapType(int type) {
        map.setMapType(type == 1 ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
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
        // Degrees clockwise from north, read from the current camera.
        return map.getCameraPosition().bearing;
    }

    @Override
    protected void onResume() {
        // These forward the host's lifecycle; the MapView needs them to start and stop rendering
        // and to free its resources.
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
