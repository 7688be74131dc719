/*
 * A rounded layout that hosts a single map controller. initMap picks the AMap or the Google
 * implementation and attaches it inside this view. The pause, resume and destroy calls pass
 * through to that controller and do nothing before initMap has run, so a host can call them from
 * its lifecycle from the start.
 */
package com.valdelix.gpspro.view.map;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;

import app.common.map.MapController;

import com.valdelix.amap.AMapController;
import com.valdelix.base_map.widget.RCRelativeLayout;
import com.valdelix.gmap.GMapController;

public class BaseMapView extends RCRelativeLayout {

    private MapController baseMap;

    public BaseMapView(Context context) {
        this(context, null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initMap(Location location, boolean useAMap) {

        baseMap = useAMap ? new AMapController(getContext(), location) : new GMapController(getContext(), location);
        baseMap.attachTo(this);

        // The corner radius is set only here, after a map has been attached, rather than in the
        // constructors.
        setRadius(15);
    }

    public void pauseMap() {
        // Pause is also skipped when the controller reports that it is not active.
        if (baseMap != null && baseMap.isActive()) {
            baseMap.pause();
        }
    }

    public void resumeMap() {
        if (baseMap != null) {
            baseMap.resume();
        }
    }

    public void destroyMap(){
        if (baseMap != null){
            baseMap.destroy();
        }
    }

    public MapController getBaseMap() {
        return baseMap;
    }

}
