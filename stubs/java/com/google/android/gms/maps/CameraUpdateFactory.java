// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory (play-services-maps); see MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((map, width, height) -> map.setCamera(target, zoom));
    }

    /** The largest zoom (at most 21) that shows the bounds inside the view less padding on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // This stub fits the bounds to whatever width and height it is given. Google Maps instead
        // throws IllegalStateException if this update is applied before the map is laid out.
        return new CameraUpdate((map, width, height) -> {
            double west = GoogleMap.x(bounds.southwest.longitude), east = GoogleMap.x(bounds.northeast.longitude);
            double north = GoogleMap.y(bounds.northeast.latitude), south = GoogleMap.y(bounds.southwest.latitude);
            double scale = Math.min((width - 2.0 * padding) / ((east - west) * map.tileSize),
                    (height - 2.0 * padding) / ((south - north) * map.tileSize));
            float zoom = (float) Math.max(0, Math.min(21, Math.log(Math.max(scale, Double.MIN_VALUE)) / Math.log(2)));
            map.setCamera(GoogleMap.latLng((west + east) / 2, (north + south) / 2), zoom);
        });
    }
}
