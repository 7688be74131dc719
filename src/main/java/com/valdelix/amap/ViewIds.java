/*
 * Names the ids that MarkerInfoWindowAdapter looks up in its inflated layout.
 */
package com.valdelix.amap;

public final class ViewIds {
    public static final int snippetId = R.id.snippetId;


    public static final int titleId = R.id.titleId;

    private ViewIds() {
    }
}
