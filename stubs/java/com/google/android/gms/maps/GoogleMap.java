// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps): keeps the markers,
// lines, camera (Web Mercator, no tilt or bearing) and map type that its MapView draws. See MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    /** Pixels of the whole world at zoom 0 (256 dp). */
    final float tileSize;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> lines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate pending;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
        tileSize = 256 * view.getResources().getDisplayMetrics().density;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view::changed);
        markers.add(marker);
        view.changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, view::changed);
        lines.add(line);
        view.changed();
        return line;
    }

    /** Moves at once, or when the view is first laid out. */
    public void moveCamera(CameraUpdate update) {
        // Every update waits here for a laid-out view, and only the last one is kept. The SDK
        // applies updates at once, and throws IllegalStateException for newLatLngBounds(bounds,
        // padding) before layout.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            pending = update;
        } else {
            update.move.apply(this, view.getWidth(), view.getHeight());
        }
    }

    void onSized() {
        if (pending != null) {
            CameraUpdate update = pending;
            pending = null;
            moveCamera(update);
        }
    }

    void setCamera(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        view.changed();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0, 0);
    }

    public void setMapType(int type) {
        mapType = type;
        view.changed();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ---- Web Mercator: x and y of the world in 0..1, then pixels at the current zoom

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    double worldPixels() {
        return tileSize * Math.pow(2, zoom);
    }

    /** Screen position of a point: {x, y}. */
    float[] toScreen(LatLng point) {
        double world = worldPixels();
        return new float[]{(float) ((x(point.longitude) - x(target.longitude)) * world + view.getWidth() / 2.0),
                (float) ((y(point.latitude) - y(target.latitude)) * world + view.getHeight() / 2.0)};
    }

    LatLng fromScreen(float sx, float sy) {
        double world = worldPixels();
        return latLng(x(target.longitude) + (sx - view.getWidth() / 2.0) / world,
                y(target.latitude) + (sy - view.getHeight() / 2.0) / world);
    }

    /** A drag: the map follows the finger. */
    void panBy(float dx, float dy) {
        double world = worldPixels();
        setCamera(latLng(x(target.longitude) - dx / world, y(target.latitude) - dy / world), zoom);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
