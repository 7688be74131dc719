/*
 * Connects the view fields of LiHuangDataLayout to views inside the inflated source view, and
 * routes clicks on the save button to its onClick. The constructor looks up each view by id and
 * type and assigns it straight into the target's package-visible fields. unbind nulls those fields
 * and removes the click listener, so the layout no longer holds the views.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class LiHuangDataLayout_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which uses it to detect a second call.
     */
    private LiHuangDataLayout target;
    private View view7f0900b4;

    public LiHuangDataLayout_ViewBinding(LiHuangDataLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted string names the field in that error.
        target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
        target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
        target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
        target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
        target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
        target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
        target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
        target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
        target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
        // btn_save has no field in the layout, so its view is kept here, where unbind can detach
        // the listener.
        view7f0900b4 = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        // The debouncing listener collapses rapid repeated taps, so one burst does not start
        // several save runs.
        view7f0900b4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        LiHuangDataLayout target = this.target;
        // Calling unbind a second time throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchBeginner = null;
        target.tvDistanceLabel = null;
        target.tvDistanceDefault = null;
        target.sbDistance = null;
        target.tvDistanceValue = null;
        target.tvHeightLabel = null;
        target.tvHeightDefault = null;
        target.sbHeight = null;
        target.tvHeightValue = null;

        view7f0900b4.setOnClickListener(null);
        view7f0900b4 = null;
    }
}
