/*
 * Stand-in for the drone's flight state (no part of the app): position, home, height, heading,
 * speeds, attitude, battery and satellites, moved each tick by the sticks and the flight commands
 * the app sends (take-off, land, return home, waypoints, follow, orbit; with the motors on, the
 * throttle takes off and lands); the calibration it needs.
 * Units: metres, seconds, degrees.
 */
package standin.drone;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the simulated state that the families read for telemetry and change from their frame
 * handlers; the synchronized methods let those handlers and the tick loop share it. Commands only
 * set a mode and targets, and tick(dt) does the moving. It picks east, north and vertical
 * velocities for the mode and applies them through move, which keeps the drone inside
 * limitDistance (except when returning) and clamps height to 0..limitHeight; tick then settles
 * landings. Modes that steer toward a point use toward, which also turns the heading and stops
 * within the stand-off. Satellites count up one a second, and the battery drains ten times faster
 * in the air.
 */
final class Flight {

    enum Mode { LANDED, TAKEOFF, HOVER, RETURN, LAND, WAYPOINT, FOLLOW, ORBIT }

    private static final double M_PER_DEG = 111320.0;
    private static final double TAKEOFF_HEIGHT = 5, CRUISE = 5, STICK_SPEED = 8, CLIMB = 3;

    Mode mode = Mode.LANDED;
    boolean unlocked;
    double lat, lon, homeLat, homeLon, height, heading, hSpeed, vSpeed, roll, pitch;
    double battery = 100;
    int sats, maxSats = 14; // found one a second up to maxSats (--sats; 0 indoors)
    double flyTime;
    int limitHeight = 120, limitDistance = 500, backHeight = 30;
    boolean beginner;
    /** --uncalibrated: level calibration needed; compass turns needed (2 horizontal and vertical, 1 vertical, 0 none). */
    boolean levelNeeded;
    int compassSteps;

    private double thr, yaw, fwd, side;
    private final List<double[]> waypoints = new ArrayList<>();
    private double targetLat, targetLon, orbitRadius, orbitAngle;
    private double satClock;
    private final Random noise = new Random(7);

    Flight(double lat, double lon) {
        this.lat = homeLat = lat;
        this.lon = homeLon = lon;
    }

    boolean flying() {
        return mode != Mode.LANDED;
    }

    synchronized void sticks(double thr, double yaw, double fwd, double side) {
        this.thr = dead(thr);
        this.yaw = dead(yaw);
        this.fwd = dead(fwd);
        this.side = dead(side);
    }

    private static double dead(double v) {
        return Math.abs(v) < 0.08 ? 0 : Math.max(-1, Math.min(1, v));
    }

    synchronized void unlock(boolean on) {
        if (mode == Mode.LANDED) unlocked = on;
    }

    /**
     * The app's calibration commands as it sends them, pulsed for a second: the level one ends the
     * level calibration; the compass one, the horizontal turn as it starts and the vertical turn as it ends.
     */
    synchronized void calibrate(boolean level, boolean compass) {
        if (level) levelNeeded = false;
        if (compass ? compassSteps == 2 : compassSteps == 1) compassSteps--;
    }

    synchronized void takeOff() {
        if (mode != Mode.LANDED) return;
        unlocked = true;
        homeLat = lat;
        homeLon = lon;
        flyTime = 0;
        mode = Mode.TAKEOFF;
    }

    synchronized void land() {
        if (flying()) mode = Mode.LAND;
    }

    synchronized void goHome() {
        if (flying()) mode = Mode.RETURN;
    }

    synchronized void hover() {
        if (flying()) mode = Mode.HOVER;
    }

    synchronized void fly(List<double[]> points) {
        waypoints.clear();
        waypoints.addAll(points);
        if (flying() && !points.isEmpty()) mode = Mode.WAYPOINT;
    }

    synchronized void follow(double lat, double lon) {
        targetLat = lat;
        targetLon = lon;
        if (flying()) mode = Mode.FOLLOW;
    }

    synchronized void orbit(double lat, double lon, double radius) {
        if (!flying() || radius <= 0) return;
        targetLat = lat;
        targetLon = lon;
        orbitRadius = radius;
        orbitAngle = Math.atan2(east(lat, lon), north(lat, lon));
        mode = Mode.ORBIT;
    }

    /** Metres east / north from the given point to the drone. */
    private double east(double fromLat, double fromLon) {
        return (lon - fromLon) * M_PER_DEG * Math.cos(Math.toRadians(lat));
    }

    private double north(double fromLat, double fromLon) {
        return (lat - fromLat) * M_PER_DEG;
    }

    synchronized double distance() {
        return Math.hypot(east(homeLat, homeLon), north(homeLat, homeLon));
    }

    double voltage() {
        return 6.8 + 1.6 * battery / 100;
    }

    synchronized void tick(double dt) {
        satClock += dt;
        if (satClock >= 1 && sats < maxSats) {
            satClock = 0;
            sats++;
        }
        battery = Math.max(0, battery - dt * (flying() ? 0.05 : 0.005));
        double ve = 0, vn = 0, vz = 0;
        switch (mode) {
            case LANDED:
                height = 0;
                if (unlocked && thr > 0) { // motors on: the throttle lifts it, flown by the sticks
                    takeOff();
                    mode = Mode.HOVER;
                }
                break;
            case TAKEOFF:
                vz = 1;
                if (height >= TAKEOFF_HEIGHT) mode = Mode.HOVER;
                break;
            case HOVER:
                heading = (heading + yaw * 60 * dt + 360) % 360;
                double h = Math.toRadians(heading);
                ve = STICK_SPEED * (fwd * Math.sin(h) + side * Math.cos(h));
                vn = STICK_SPEED * (fwd * Math.cos(h) - side * Math.sin(h));
                vz = CLIMB * thr;
                break;
            case RETURN:
                if (height < backHeight) vz = 1.5;
                double[] home = toward(homeLat, homeLon, 0);
                ve = home[0];
                vn = home[1];
                if (distance() < 1) mode = Mode.LAND;
                break;
            case LAND:
                vz = -1;
                break;
            case WAYPOINT:
                if (waypoints.isEmpty()) {
                    mode = Mode.HOVER;
                    break;
                }
                double[] p = waypoints.get(0);
                double[] v = toward(p[0], p[1], 0);
                ve = v[0];
                vn = v[1];
                if (v[0] == 0 && v[1] == 0) waypoints.remove(0);
                break;
            case FOLLOW:
                double[] f = toward(targetLat, targetLon, 5);
                ve = f[0];
                vn = f[1];
                break;
            case ORBIT:
                // fly to the point of the circle at orbitAngle; once on the circle, move it on
                double r = orbitRadius / M_PER_DEG;
                double[] o = toward(targetLat + r * Math.cos(orbitAngle),
                        targetLon + r * Math.sin(orbitAngle) / Math.cos(Math.toRadians(lat)), 0);
                ve = o[0];
                vn = o[1];
                if (Math.hypot(ve, vn) < CRUISE) orbitAngle += CRUISE / orbitRadius * dt;
                break;
        }
        move(ve, vn, vz, dt);
        if (flying()) flyTime += dt;
        if (mode == Mode.LAND && height <= 0) {
            height = 0;
            mode = Mode.LANDED;
            unlocked = false;
        } else if (mode == Mode.HOVER && height <= 0 && thr < 0) {
            mode = Mode.LANDED; // down by the throttle: the motors run till locked
        }
        roll = side * 20 + noise.nextGaussian() * 0.5;
        pitch = -fwd * 20 - Math.min(hSpeed, STICK_SPEED) * (mode == Mode.HOVER ? 0 : 1.5) + noise.nextGaussian() * 0.5;
    }

    /** Velocity (east, north) toward a point at cruise speed, zero within the given stand-off. */
    private double[] toward(double toLat, double toLon, double standOff) {
        double e = -east(toLat, toLon), n = -north(toLat, toLon), d = Math.hypot(e, n);
        if (d <= Math.max(standOff, 1)) return new double[]{0, 0};
        heading = (Math.toDegrees(Math.atan2(e, n)) + 360) % 360;
        double s = Math.min(CRUISE, d) / d;
        return new double[]{e * s, n * s};
    }

    private void move(double ve, double vn, double vz, double dt) {
        double oldLat = lat, oldLon = lon;
        lat += vn * dt / M_PER_DEG;
        lon += ve * dt / (M_PER_DEG * Math.cos(Math.toRadians(lat)));
        if (distance() > limitDistance && mode != Mode.RETURN) {
            lat = oldLat;
            lon = oldLon;
            ve = vn = 0;
        }
        double newHeight = Math.max(0, Math.min(limitHeight, height + vz * dt));
        vSpeed = mode == Mode.LANDED ? 0 : (newHeight - height) / dt;
        height = newHeight;
        hSpeed = Math.hypot(ve, vn);
    }
}
