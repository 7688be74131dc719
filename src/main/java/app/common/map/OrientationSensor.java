/*
 * Turns rotation-vector readings into a compass heading and hands each one to a single listener.
 * Setting a listener registers this object with the sensor service, and setting null unregisters
 * it, so the listener field and the registration change together.
 */
package app.common.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The phone's heading (azimuth, 0..360 degrees from north) from the rotation-vector sensor.
 */
public class OrientationSensor implements SensorEventListener {

    private final SensorManager sensorManager;
    private OrientationListener listener;
    /**
     * 3x3 rotation matrix, reused for every reading so no array is allocated per event.
     */
    private final float[] rotation = new float[9];
    /**
     * Azimuth, pitch and roll in radians; only the azimuth is read.
     */
    private final float[] orientation = new float[3];

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Starts the sensor; the listener hears every reading until it is replaced.
     * Passing null stops the sensor; setting a listener again starts it.
     */
    public void setOrientationListener(OrientationListener listener) {
        this.listener = listener;
        if (listener == null) {
            sensorManager.unregisterListener(this);
            return;
        }
        // A phone without a rotation-vector sensor never registers and never reports, with no
        // error.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // Azimuth comes out as -180..180 degrees.
        float azimuth = (float) Math.toDegrees(orientation[0]);
        if (listener != null) {
            // Moves negative angles into 0..360: -90 becomes (270 % 360) = 270, and 90 stays 90.
            listener.onOrientationChanged((azimuth + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OrientationListener {
        void onOrientationChanged(float orientation);
    }
}
