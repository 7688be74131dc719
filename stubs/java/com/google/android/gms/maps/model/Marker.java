// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps): a marker the
// stand-in GoogleMap keeps and its MapView draws.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable changed;
    private LatLng position;
    private float rotation;
    private boolean removed;
    public final BitmapDescriptor icon;
    public final float anchorU, anchorV;

    /** Made by the stand-in GoogleMap; changed redraws the map. */
    public Marker(MarkerOptions options, Runnable changed) {
        this.changed = changed;
        position = options.position;
        rotation = options.rotation;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        // No null check here; Maps rejects a null position.
        this.position = position;
        changed.run();
    }

    /** Degrees clockwise. */
    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed.run();
    }

    public void remove() {
        removed = true;
        changed.run();
    }

    /**
     * Maps' Marker has no isRemoved.
     */
    public boolean isRemoved() {
        return removed;
    }
}
