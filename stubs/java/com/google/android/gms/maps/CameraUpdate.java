// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps): a camera move
// the stand-in GoogleMap applies once its MapView has a size. See MapView.
package com.google.android.gms.maps;

public final class CameraUpdate {
    interface Move {
        void apply(GoogleMap map, int width, int height);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
