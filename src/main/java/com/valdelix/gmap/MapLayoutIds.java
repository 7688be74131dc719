/*
 * Holds one fixed integer layout identifier as a public constant.
 */
package com.valdelix.gmap;

public final class MapLayoutIds {
    public static final int mapLayoutId = 2131492990;
}
