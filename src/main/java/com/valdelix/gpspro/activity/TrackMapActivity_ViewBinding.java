/*
 * Connects TrackMapActivity to its layout. The constructor looks up each view, stores it in the
 * activity's fields and wires the six buttons to the activity's onClick. Every button listener
 * forwards the clicked view, so onClick tells buttons apart by id. unbind reverses this by
 * clearing the fields and click listeners; it may run once, after which target is null and a
 * second call throws.
 */
package com.valdelix.gpspro.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.view.map.BaseMapView;
import com.valdelix.macrochip.gps.pro.R;

public class TrackMapActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private TrackMapActivity target;

    /**
     * Button views are kept only so unbind can remove their listeners; btnLocationView has no
     * matching field in the activity.
     */
    private View btnBackView;
    private View btnFullView;
    private View btnLocationView;
    private View btnPlayView;
    private View btnPlaySpeedView;
    private View btnShareView;

    /**
     * Runs in layout order. Each required lookup fails with an exception whose message names the
     * field when the id is missing or the view has another type, so the layout and the activity's
     * fields must stay in step.
     */
    public TrackMapActivity_ViewBinding(final TrackMapActivity target, View source) {
        this.target = target;

        View view;
        target.layoutLeft = Utils.findRequiredViewAsType(source, R.id.layout_left, "field 'layoutLeft'", LinearLayout.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.base_map_view, "field 'mMapView'", BaseMapView.class);
        target.layoutRight = Utils.findRequiredViewAsType(source, R.id.layout_right, "field 'layoutRight'", RelativeLayout.class);
        // Buttons are found as plain views first, so the same view both fills the field and
        // receives the click listener.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
        target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
        btnBackView = view;
        // DebouncingOnClickListener drops clicks that arrive right after another, so a rapid double
        // tap on play does not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvTotalMileage = Utils.findRequiredViewAsType(source, R.id.tv_total_mileage, "field 'tvTotalMileage'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.tvAltitude = Utils.findRequiredViewAsType(source, R.id.tv_altitude, "field 'tvAltitude'", TextView.class);
        target.tvMileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'tvMileage'", TextView.class);
        target.tvHorizontalSpeed = Utils.findRequiredViewAsType(source, R.id.tv_horizontal_speed, "field 'tvHorizontalSpeed'", TextView.class);
        target.tvVerticalSpeed = Utils.findRequiredViewAsType(source, R.id.tv_vertical_speed, "field 'tvVerticalSpeed'", TextView.class);
        target.tvDroneState = Utils.findRequiredViewAsType(source, R.id.tv_drone_state, "field 'tvDroneState'", TextView.class);
        target.sbTrack = Utils.findRequiredViewAsType(source, R.id.sb_track, "field 'sbTrack'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.btn_full, "field 'btnFull' and method 'onClick'");
        target.btnFull = Utils.castView(view, R.id.btn_full, "field 'btnFull'", CustomButton.class);
        btnFullView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
        target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", CustomButton.class);
        btnPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_play_speed, "field 'btnPlaySpeed' and method 'onClick'");
        target.btnPlaySpeed = Utils.castView(view, R.id.btn_play_speed, "field 'btnPlaySpeed'", CustomButton.class);
        btnPlaySpeedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onClick'");
        target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", CustomButton.class);
        btnShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutTrackBottom = Utils.findRequiredViewAsType(source, R.id.layout_track_bottom, "field 'layoutTrackBottom'", LinearLayout.class);
        // The location button is bound for its click only; the activity holds no field for it.
        view = Utils.findRequiredView(source, R.id.btn_location, "method 'onClick'");
        btnLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears the fields and listeners of the bound activity.
     */
    @Override
    public void unbind() {
        TrackMapActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.layoutLeft = null;
            target.mMapView = null;
            target.layoutRight = null;
            target.btnBack = null;
            target.tvAddress = null;
            target.tvTotalMileage = null;
            target.tvDuration = null;
            target.tvAltitude = null;
            target.tvMileage = null;
            target.tvHorizontalSpeed = null;
            target.tvVerticalSpeed = null;
            target.tvDroneState = null;
            target.sbTrack = null;
            target.btnFull = null;
            target.btnPlay = null;
            target.btnPlaySpeed = null;
            target.btnShare = null;
            target.layoutTrackBottom = null;
            // Removing the listeners stops the views from calling back into the activity after
            // unbinding.
            this.btnBackView.setOnClickListener((View.OnClickListener) null);
            this.btnBackView = null;
            this.btnFullView.setOnClickListener((View.OnClickListener) null);
            this.btnFullView = null;
            this.btnPlayView.setOnClickListener((View.OnClickListener) null);
            this.btnPlayView = null;
            this.btnPlaySpeedView.setOnClickListener((View.OnClickListener) null);
            this.btnPlaySpeedView = null;
            this.btnShareView.setOnClickListener((View.OnClickListener) null);
            this.btnShareView = null;
            this.btnLocationView.setOnClickListener((View.OnClickListener) null);
            this.btnLocationView = null;
        }
    }
}
