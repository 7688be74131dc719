/*
 * Listener told of a region change with its position, size and orientation.
 */
package c.j.b.region;

public interface RegionListener {

    void onRegionChanged (int x, int y, int width, int height, int orientation);
}
