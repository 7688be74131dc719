/*
 * Connects a BiteDataLayout to its inflated view. The constructor fills the nine view fields by id
 * and sends save-button clicks to onClick. unbind clears those fields and the listener, so the
 * layout keeps no views after teardown.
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

public class BiteDataLayout_ViewBinding implements Unbinder {
    private BiteDataLayout target;

    /**
     * Held so unbind can detach the click listener.
     */
    private View viewBtnSave;

    public BiteDataLayout_ViewBinding(final BiteDataLayout target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the view is absent or of another class, so a layout file missing
        // any of these ids fails during binding rather than on first use.
        target.switchBeginner = Utils.findRequiredViewAsType(source, R.id.switch_beginner, "field 'switchBeginner'", Switch.class);
        target.tvDistanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_distance_label, "field 'tvDistanceLabel'", TextView.class);
        target.tvDistanceDefault = Utils.findRequiredViewAsType(source, R.id.tv_distance_default, "field 'tvDistanceDefault'", TextView.class);
        target.sbDistance = Utils.findRequiredViewAsType(source, R.id.sb_distance, "field 'sbDistance'", SeekBar.class);
        target.tvDistanceValue = Utils.findRequiredViewAsType(source, R.id.tv_distance_value, "field 'tvDistanceValue'", TextView.class);
        target.tvHeightLabel = Utils.findRequiredViewAsType(source, R.id.tv_height_label, "field 'tvHeightLabel'", TextView.class);
        target.tvHeightDefault = Utils.findRequiredViewAsType(source, R.id.tv_height_default, "field 'tvHeightDefault'", TextView.class);
        target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", SeekBar.class);
        target.tvHeightValue = Utils.findRequiredViewAsType(source, R.id.tv_height_value, "field 'tvHeightValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        viewBtnSave = view;
        // Repeated fast taps are dropped by the debouncing listener, so one tap starts one save
        // and one loading popup.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        BiteDataLayout target = this.target;
        // Guards against a second unbind, which would otherwise run on fields that are already
        // null.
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
        // After this the layout's view fields are null, so any layout method that touches them
        // after unbind would throw a NullPointerException.
        target.tvHeightValue = null;

        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
    }
}
