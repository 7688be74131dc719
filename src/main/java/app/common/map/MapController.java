package app.common.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One map on screen, whatever the engine: the drone, the phone, waypoints the user taps in, a live
 * track with its home point and a stored track to replay. It keeps that state and draws it through
 * the engine's few primitives once the engine's map exists (AMapController, GMapController).
 * Angles are degrees clockwise from north.
 */
public abstract class MapController {

    private static final int POINT_LINE_COLOR = Color.parseColor("#FFA000");
    private static final int LIVE_TRACK_COLOR = Color.parseColor("#3875FA");

    protected final Context context;
    private boolean ready;
    private boolean active;

    private int droneIcon;
    private int myLocationIcon;
    private int[] markerIcons = new int[0];
    private int markerCount;
    private int maxPoints;
    private int emptyHint;
    private int boundsPadding;
    private int mapType;
    private boolean compassEnabled;
    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private MapOptions options = new MapOptions();
    private boolean droneMarkerEnabled = true;
    private boolean myLocationMarkerEnabled = true;

    private GeoPoint drone;
    private float droneAngle;
    private Location myLocation;
    private float myLocationRotation;
    private GeoPoint home;
    private final List<GeoPoint> points = new ArrayList<>();
    private int selectedPoint = -1;
    private boolean tracking;
    private final List<GeoPoint> liveTrack = new ArrayList<>();
    private List<GeoPoint> track;
    private int trackTexture, trackColor, trackStartIcon, trackEndIcon;
    // Set once the camera has been put on the drone (or the stored track); later fixes only move
    // the marker, so the user's panning stays.
    private boolean framed;

    private Object droneMarker, myMarker, homeMarker, pointLine, liveTrackLine, trackLine, trackStart, trackEnd;
    private final List<Object> pointMarkers = new ArrayList<>();

    protected MapController(Context context, Location location) {
        this.context = context;
        this.myLocation = location;
    }

    // ---- the engine

    /**
     * Puts the engine's map view into parent and calls mapReady once the engine's map exists.
     */
    public abstract void attachTo(ViewGroup parent);

    protected abstract Object addMarker(GeoPoint at, int icon, float angle, boolean centered);

    protected abstract void moveMarker(Object marker, GeoPoint to, float angle);

    protected abstract Object addLine(List<GeoPoint> line, int color, int texture);

    /** Removes a marker or a line. */
    protected abstract void remove(Object overlay);

    protected abstract void moveCamera(GeoPoint to);

    protected abstract void fitCamera(List<GeoPoint> area, int padding);

    protected abstract void applyMapType(int type);

    protected abstract void applyUiSettings(boolean compass, boolean zoomControls, boolean myLocationButton,
                                            boolean scroll, boolean zoom, boolean rotate);

    protected abstract float cameraBearing();

    protected abstract void onResume();

    protected abstract void onPause();

    protected abstract void onDestroy();

    protected void mapReady() {
        ready = true;
        applyMapType(mapType);
        applyUi();
        redraw();
        if (track != null) {
            fitCamera(track, boundsPadding);
        } else if (drone != null) {
            frameDrone();
        } else {
            moveToCurrentLocation();
        }
    }

    /** A tap on the map: a new waypoint while there is room for one. */
    protected void onMapClick(double longitude, double latitude) {
        if (points.size() >= maxPoints) {
            return;
        }
        points.add(new GeoPoint(longitude, latitude));
        showPoints();
    }

    /** A tap on a marker: a waypoint's marker selects that point. */
    protected boolean onMarkerClick(Object marker) {
        int index = pointMarkers.indexOf(marker);
        if (index < 0) {
            return false;
        }
        selectedPoint = index;
        return true;
    }

    // ---- lifecycle

    public boolean isActive() {
        return active;
    }

    public void resume() {
        active = true;
        onResume();
    }

    public void pause() {
        active = false;
        onPause();
    }

    public void destroy() {
        active = false;
        ready = false;
        onDestroy();
    }

    public boolean isMapLoaded() {
        return ready;
    }

    // ---- settings

    /** 0 standard, 1 satellite, 2 standard night. */
    public void setMapType(int type) {
        mapType = type;
        if (ready) {
            applyMapType(type);
        }
    }

    public MapController setMarkerIcons(int[] icons, int count) {
        markerIcons = icons;
        markerCount = count;
        return this;
    }

    public MapController setDroneIcon(int icon) {
        droneIcon = icon;
        return this;
    }

    public MapController setMyLocationIcon(int icon) {
        myLocationIcon = icon;
        return this;
    }

    public MapController setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
        applyUi();
        return this;
    }

    public MapController setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        applyUi();
        return this;
    }

    public MapController setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        applyUi();
        return this;
    }

    public MapController setOptions(MapOptions options) {
        this.options = options;
        applyUi();
        return this;
    }

    /** The text shown when a point is to be deleted and the map has none. */
    public MapController setEmptyHint(int hint) {
        emptyHint = hint;
        return this;
    }

    /** How many waypoints a tap may add; 0 (the default) leaves the map for looking only. */
    public MapController setMaxPoints(int max) {
        maxPoints = max;
        return this;
    }

    /** Room in pixels kept around what the camera frames. */
    public MapController setBoundsPadding(int padding) {
        boundsPadding = padding;
        return this;
    }

    public MapController setDroneMarkerEnabled(boolean enabled) {
        droneMarkerEnabled = enabled;
        showDrone();
        return this;
    }

    public MapController setMyLocationMarkerEnabled(boolean enabled) {
        myLocationMarkerEnabled = enabled;
        showMyLocation();
        return this;
    }

    private void applyUi() {
        if (ready) {
            boolean gestures = options.gesturesEnabled;
            applyUiSettings(compassEnabled, options.zoomControlsEnabled, options.myLocationButtonEnabled,
                    gestures && options.scrollGesturesEnabled, gestures && zoomGesturesEnabled, gestures && rotateGesturesEnabled);
        }
    }

    // ---- the drone and the phone

    public void setDroneLocation(double longitude, double latitude, float angle) {
        drone = new GeoPoint(longitude, latitude);
        droneAngle = angle;
        if (tracking) {
            liveTrack.add(drone);
            showLiveTrack();
        }
        showDrone();
        if (ready && !framed) {
            frameDrone();
        }
    }

    public boolean isDroneMarkerShown() {
        return droneMarker != null;
    }

    public float getMapRotation() {
        return ready ? cameraBearing() : 0;
    }

    public void setMyLocation(Location location) {
        myLocation = location;
        showMyLocation();
    }

    /** The phone's heading, turning its marker. */
    public void setMyLocationRotation(int rotation) {
        myLocationRotation = rotation;
        showMyLocation();
    }

    /** Centres the map on the phone; false while the phone's position is unknown. */
    public boolean moveToCurrentLocation() {
        if (!ready || myLocation == null) {
            return false;
        }
        moveCamera(new GeoPoint(myLocation.getLongitude(), myLocation.getLatitude()));
        return true;
    }

    public void locateDrone() {
        if (ready && drone != null) {
            moveCamera(drone);
        }
    }

    /** Draws everything again (waypoints renumbered) and centres on the phone. */
    public void refresh() {
        redraw();
        moveToCurrentLocation();
    }

    private void frameDrone() {
        framed = true;
        if (myLocation == null) {
            moveCamera(drone);
        } else {
            fitCamera(Arrays.asList(drone, new GeoPoint(myLocation.getLongitude(), myLocation.getLatitude())), boundsPadding);
        }
    }

    private void showDrone() {
        if (!ready || drone == null) {
            return;
        }
        if (!droneMarkerEnabled) {
            remove(droneMarker);
            droneMarker = null;
        } else if (droneMarker == null) {
            droneMarker = addMarker(drone, droneIcon, droneAngle, true);
        } else {
            moveMarker(droneMarker, drone, droneAngle);
        }
    }

    private void showMyLocation() {
        if (!ready || myLocation == null) {
            return;
        }
        GeoPoint at = new GeoPoint(myLocation.getLongitude(), myLocation.getLatitude());
        if (!myLocationMarkerEnabled) {
            remove(myMarker);
            myMarker = null;
        } else if (myMarker == null) {
            myMarker = addMarker(at, myLocationIcon, myLocationRotation, true);
        } else {
            moveMarker(myMarker, at, myLocationRotation);
        }
    }

    // ---- waypoints

    public void deleteSelectedPoint() {
        if (points.isEmpty()) {
            showEmptyHint();
        } else if (selectedPoint >= 0 && selectedPoint < points.size()) {
            points.remove(selectedPoint);
            selectedPoint = -1;
            showPoints();
        }
    }

    public void deleteLastPoint() {
        if (points.isEmpty()) {
            showEmptyHint();
            return;
        }
        points.remove(points.size() - 1);
        selectedPoint = -1;
        showPoints();
    }

    public void clearWaypoints() {
        points.clear();
        selectedPoint = -1;
        showPoints();
    }

    public List<GeoPoint> getPoints() {
        return new ArrayList<>(points);
    }

    private void showEmptyHint() {
        if (emptyHint != 0) {
            Toast.makeText(context, emptyHint, Toast.LENGTH_SHORT).show();
        }
    }

    private void showPoints() {
        for (Object marker : pointMarkers) {
            remove(marker);
        }
        pointMarkers.clear();
        remove(pointLine);
        pointLine = null;
        if (!ready) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            // Points past the last numbered icon keep the last one.
            int icon = markerCount == 0 ? droneIcon : markerIcons[Math.min(i, markerCount - 1)];
            pointMarkers.add(addMarker(points.get(i), icon, 0, false));
        }
        if (points.size() > 1) {
            pointLine = addLine(points, POINT_LINE_COLOR, 0);
        }
    }

    // ---- tracks

    /** While on, every drone position extends the live track. */
    public void setTracking(boolean on) {
        tracking = on;
    }

    public void clearTrack() {
        liveTrack.clear();
        showLiveTrack();
    }

    public void setHomePoint(double longitude, double latitude) {
        home = new GeoPoint(longitude, latitude);
        showHome();
    }

    /** A stored track: its line, a start and an end marker, framed by the camera. */
    public void drawTrack(List<GeoPoint> line, int texture, int color, int startIcon, int endIcon) {
        track = new ArrayList<>(line);
        trackTexture = texture;
        trackColor = color;
        trackStartIcon = startIcon;
        trackEndIcon = endIcon;
        framed = true;
        showTrack();
        if (ready) {
            fitCamera(track, boundsPadding);
        }
    }

    private void showLiveTrack() {
        remove(liveTrackLine);
        liveTrackLine = ready && liveTrack.size() > 1 ? addLine(liveTrack, LIVE_TRACK_COLOR, 0) : null;
    }

    private void showHome() {
        remove(homeMarker);
        homeMarker = ready && home != null ? addMarker(home, R.drawable.ic_map_line_start, 0, true) : null;
    }

    private void showTrack() {
        remove(trackLine);
        remove(trackStart);
        remove(trackEnd);
        trackLine = trackStart = trackEnd = null;
        if (!ready || track == null || track.isEmpty()) {
            return;
        }
        trackLine = addLine(track, trackColor, trackTexture);
        trackStart = addMarker(track.get(0), trackStartIcon, 0, true);
        trackEnd = addMarker(track.get(track.size() - 1), trackEndIcon, 0, true);
    }

    private void redraw() {
        remove(droneMarker);
        remove(myMarker);
        droneMarker = myMarker = null;
        showTrack();
        showLiveTrack();
        showHome();
        showPoints();
        showMyLocation();
        showDrone();
    }
}
