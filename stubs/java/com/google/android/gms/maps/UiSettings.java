// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps). The stand-in
// MapView pans on a drag only while scroll gestures are on; it draws no compass, zoom or location
// buttons and has no pinch or rotate gestures, so those switches are only kept. See MapView.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean compassEnabled = true;
    boolean zoomControlsEnabled;
    boolean myLocationButtonEnabled;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
