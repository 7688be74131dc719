package app.common.map;

/**
 * A point on the map, longitude first; waypoints also carry whether the drone acknowledged them.
 */
public class GeoPoint {

    private final double longitude;
    private final double latitude;
    private boolean sent;

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    @Override
    public String toString() {
        return "GeoPoint{longitude=" + longitude + ", latitude=" + latitude + ", sent=" + sent + '}';
    }
}
