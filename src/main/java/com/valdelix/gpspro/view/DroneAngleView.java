/*
 * Shows where a drone lies relative to the phone. A rotating layer points along the drone's
 * bearing from the stored location. The drone image slides along that layer by a clamped distance,
 * and a north marker turns against the device heading. Call setLocation before updateBearing, and
 * let layout run before setDistance, or the image is not placed usefully.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.macrochip.gps.pro.R;

public class DroneAngleView extends FrameLayout {

    public DroneAngleView(Context context) {
        this(context, null);
    }

    public DroneAngleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DroneAngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_drone_angle, this);
        angleLayout = findViewById(R.id.angle_layout);
        droneImage = findViewById(R.id.drone_iv);
        northImage = findViewById(R.id.north_iv);
    }


    private FrameLayout angleLayout;
    private ImageView droneImage;
    private ImageView northImage;
    private boolean autoRotate = true;

    private float distanceScale;
    private float baseMargin;
    private float droneAngle;
    private float bearing;
    private Location location;

    public float calculateBearing(double lat1, double lon1, double lat2, double lon2) {
        // Initial great-circle bearing from point 1 to point 2, in degrees clockwise from north,
        // mapped into [0, 360). From (0, 0) to (0, 1), y is positive and x is 0, giving 90 (east);
        // from (0, 0) to (1, 0), y is 0, giving 0.
        double radLat1 = Math.PI * lat1 / 180;
        double radLat2 = Math.PI * lat2 / 180;
        double l = Math.PI * lon2 / 180 - Math.PI * lon1 / 180;
        double y = Math.sin(l) * Math.cos(radLat2);
        double x = Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(l);
        double b = Math.atan2(y, x);
        double bearing = b * 180 / Math.PI;
        return (float) ((bearing + 360) % 360);
    }

    public void updateBearing(double latitude, double longitude) {
        // Ignored until setLocation has supplied the phone's own position.
        if (location != null) {
            autoRotate = true;
            bearing = calculateBearing(location.getLatitude(), location.getLongitude(), latitude, longitude);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reads the drone image's top margin once, while baseMargin is still 0, and derives pixels
        // per distance unit so that distance 100 puts the image's centre 10 dp below the layout
        // top. A 300 px margin, a 40 px image and 10 dp = 30 px give a scale of (300 + 20 - 30) /
        // 100 = 2.9.
        if (baseMargin == 0) {
            baseMargin = ((LayoutParams) droneImage.getLayoutParams()).topMargin;
            distanceScale = (baseMargin + droneImage.getHeight() / 2 - DensityUtils.dp2px(getContext(), 10f)) / 100;
        }
    }

    public void setDistance(float distance) {
        if (distance > 100) {
            distance = 100;
        } else if (distance < 0) {
            distance = 0;
        }
        LayoutParams params = (LayoutParams) droneImage.getLayoutParams();
        // With that scale, distance 50 gives 300 - 145 = 155; before the first layout both values
        // are 0 and the margin becomes 0.
        params.topMargin = (int) (baseMargin - distance * distanceScale);
        // The margin alone positions the image across layouts; translation stays at zero.
        droneImage.setTranslationY(0);
        droneImage.setLayoutParams(params);
    }

    public void setDroneAngle(float droneAngle) {
        // Stored negated; setOrientation applies it at the next heading update.
        this.droneAngle = -droneAngle;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setOrientation(int orientation) {
        northImage.setRotation(-orientation);
        if (autoRotate) {
            // Turns the layer to the bearing relative to the heading, kept in [0, 360). The drone
            // image then subtracts that layer rotation, so its on-screen angle is droneAngle -
            // orientation. For example, bearing 90, heading 30 and stored droneAngle -10 give a
            // layer of 60 and an image rotation of (-10 - 30 - 60) % 360 = -100, which shows as
            // -40 on screen.
            angleLayout.setRotation(((bearing - orientation) % 360 + 360) % 360);
            float angleLayoutRotation = angleLayout.getRotation();
            droneImage.setRotation((droneAngle - orientation + ((0 - angleLayoutRotation) % 360)) % 360);
        }
    }
}
