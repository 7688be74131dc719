/*
 * Exposes two view identifiers from the R class as public constants.
 */
package com.valdelix.gmap;

public final class MapResourceIds {
    public static final int mapViewId    = R.id.map;
    public static final int mapContainerId  = R.id.root;
}
