/*
 * Connects VisonDataLayout's annotated fields and save button to views in an inflated layout, as
 * the ButterKnife library's Unbinder contract expects. The constructor looks each view up by id in
 * the source view and writes it straight into the target's package-private fields, so it has to
 * run before the layout's onCreate uses them. unbind releases those references and the click
 * listener, and it may be called only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class VisonDataLayout_ViewBinding implements Unbinder {

    /**
     * Holds the layout until unbind; null afterwards means the bindings have already been cleared.
     */
    private VisonDataLayout target;

    private View btnSaveView;

    public VisonDataLayout_ViewBinding(final VisonDataLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
        // quoted text names the field in that error.
        target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
        target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
        target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
        target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
        target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
        target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
        target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
        target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
        target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
        target.layoutDistance = Utils.findRequiredViewAsType(source, R.id.layout_distance, "field 'layoutDistance'", RelativeLayout.class);
        target.tvAroundLabel = Utils.findRequiredViewAsType(source, R.id.tv_around_label, "field 'tvAroundLabel'", TextView.class);
        target.tvAroundDefault = Utils.findRequiredViewAsType(source, R.id.tv_around_default, "field 'tvAroundDefault'", TextView.class);
        target.sbAround = Utils.findRequiredViewAsType(source, R.id.sb_around, "field 'sbAround'", SeekBar.class);
        target.tvAroundValue = Utils.findRequiredViewAsType(source, R.id.tv_around_value, "field 'tvAroundValue'", TextView.class);
        target.layoutAround = Utils.findRequiredViewAsType(source, R.id.layout_around, "field 'layoutAround'", RelativeLayout.class);
        target.tvGoHomeLabel = Utils.findRequiredViewAsType(source, R.id.tv_go_home_label, "field 'tvGoHomeLabel'", TextView.class);
        target.tvGoHomeDefault = Utils.findRequiredViewAsType(source, R.id.tv_go_home_default, "field 'tvGoHomeDefault'", TextView.class);
        target.sbGoHomeDistance = Utils.findRequiredViewAsType(source, R.id.sb_go_home_distance, "field 'sbGoHomeDistance'", SeekBar.class);
        target.tvGoHomeValue = Utils.findRequiredViewAsType(source, R.id.tv_go_home_value, "field 'tvGoHomeValue'", TextView.class);
        target.layoutGoHome = Utils.findRequiredViewAsType(source, R.id.layout_go_home, "field 'layoutGoHome'", RelativeLayout.class);

        // Only the click listener needs this view, so it is kept here instead of in a field on the
        // target.
        btnSaveView = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        // The debouncing listener drops taps that arrive in quick succession, so one press reaches
        // onClick only once.
        btnSaveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        VisonDataLayout target = this.target;
        // The target is cleared first, so a second unbind call fails here instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every view reference so the layout no longer holds views after unbinding.
        target.switchBeginner = null;
        target.tvDistanceLabel = null;
        target.tvDistanceDefault = null;
        target.sbDistance = null;
        target.tvDistanceValue = null;
        target.tvHeightLabel = null;
        target.tvHeightDefault = null;
        target.sbHeight = null;
        target.tvHeightValue = null;
        target.layoutDistance = null;
        target.tvAroundLabel = null;
        target.tvAroundDefault = null;
        target.sbAround = null;
        target.tvAroundValue = null;
        target.layoutAround = null;
        target.tvGoHomeLabel = null;
        target.tvGoHomeDefault = null;
        target.sbGoHomeDistance = null;
        target.tvGoHomeValue = null;
        target.layoutGoHome = null;

        // Removes the listener so the button no longer calls into the layout.
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }
}
