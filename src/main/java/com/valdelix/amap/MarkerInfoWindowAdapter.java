/*
 * Gives AMap a custom marker info view by inflating one layout and filling its title and snippet
 * text views from the marker. Both adapter callbacks build and return the same kind of view.
 */
package com.valdelix.amap;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
    }

    private View builderInfoView(Marker marker) {
        // A null parent means a new, unattached view on every call, and the layout params of the
        // layout's root are not applied.
        View view = LayoutInflater.from(context)
                .inflate(LayoutIds.infoWindowLayout, null);
        TextView titleView = view.findViewById(ViewIds.titleId );
        TextView snippetView = view.findViewById(ViewIds.snippetId);
        // A null or empty title hides the title view, while the snippet view is always shown.
        if (TextUtils.isEmpty(marker.getTitle())) {
            titleView.setVisibility(View.GONE);
        }
        titleView.setText(marker.getTitle());
        snippetView.setText(marker.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return builderInfoView(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return builderInfoView(marker);
    }
}
