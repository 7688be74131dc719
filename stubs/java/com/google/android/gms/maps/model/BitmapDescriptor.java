// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps): an
// image resource the stand-in MapView decodes when it draws a marker.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Used by the stand-in MapView. */
    public Bitmap bitmap(Resources resources) {
        // Maps' BitmapDescriptor has no such method; here the image decodes once.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        }
        return bitmap;
    }
}
