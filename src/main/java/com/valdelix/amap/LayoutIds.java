/*
 * Holds the info window layout resource id as a constant in a class that cannot be instantiated.
 */
package com.valdelix.amap;

public final class LayoutIds {
    public static final int infoWindowLayout = R.layout.info_window_layout;
    private LayoutIds(){

    }
}
