/*
 * Connects a TrackLayout to its inflated view tree. The constructor looks up each required view by
 * id, stores it in the layout's package-visible fields and routes clicks on the see-all button to
 * TrackLayout.onClick. unbind reverses this, so the layout must not use those fields afterwards.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class TrackLayout_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private TrackLayout target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View btnSeeAllView;

    public TrackLayout_ViewBinding(TrackLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the id is absent or the
        // view is not a TextView.
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
        target.tvTotalMileage = Utils.findRequiredViewAsType(source, R.id.tv_total_mileage, "field 'tvTotalMileage'", TextView.class);
        target.tvFlyCounts = Utils.findRequiredViewAsType(source, R.id.tv_fly_counts, "field 'tvFlyCounts'", TextView.class);
        target.tvVisitArea = Utils.findRequiredViewAsType(source, R.id.tv_visit_area, "field 'tvVisitArea'", TextView.class);
        target.tvLongestMileage = Utils.findRequiredViewAsType(source, R.id.tv_longest_mileage, "field 'tvLongestMileage'", TextView.class);
        target.tvHighestAltitude = Utils.findRequiredViewAsType(source, R.id.tv_highest_altitude, "field 'tvHighestAltitude'", TextView.class);
        target.tvMaxSpeed = Utils.findRequiredViewAsType(source, R.id.tv_max_speed, "field 'tvMaxSpeed'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_see_all, "field 'btnSeeAll' and method 'onClick'");
        target.btnSeeAll = Utils.castView(view, R.id.btn_see_all, "field 'btnSeeAll'", TextView.class);
        btnSeeAllView = view;
        // The debouncing listener drops a click that follows another before it resets, so a double
        // tap does not dismiss and open the record popup twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        TrackLayout target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTotalTime = null;
        target.tvTotalMileage = null;
        target.tvFlyCounts = null;
        target.tvVisitArea = null;
        target.tvLongestMileage = null;
        target.tvHighestAltitude = null;
        target.tvMaxSpeed = null;
        target.btnSeeAll = null;

        // Removing the listener stops the button from calling into the released layout.
        btnSeeAllView.setOnClickListener(null);
        btnSeeAllView = null;

    }
}
