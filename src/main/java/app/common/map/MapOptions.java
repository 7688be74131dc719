/*
 * Switches a screen sets and its map controller reads directly through the package-private fields.
 * Defaults leave all gestures on and the zoom and my-location buttons off; setters only store the
 * value.
 */
package app.common.map;

/**
 * Gesture and control switches a screen hands to its map controller.
 */
public class MapOptions {

    boolean gesturesEnabled = true;
    boolean scrollGesturesEnabled = true;
    boolean zoomControlsEnabled = false;
    boolean myLocationButtonEnabled = false;

    public void setGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
