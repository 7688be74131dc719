// Stand-in for Google Maps' com.google.android.gms.maps.model.Polyline (play-services-maps): a line the
// stand-in GoogleMap keeps and its MapView draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Runnable changed;
    private final List<LatLng> points;
    /**
     * Maps offers getColor and getWidth instead of these fields, and no isRemoved.
     */
    public final int color;
    public final float width;
    private boolean removed;

    /** Made by the stand-in GoogleMap; changed redraws the map. */
    public Polyline(PolylineOptions options, Runnable changed) {
        this.changed = changed;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        removed = true;
        changed.run();
    }

    public boolean isRemoved() {
        return removed;
    }
}
