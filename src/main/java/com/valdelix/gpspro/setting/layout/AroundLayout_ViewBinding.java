/*
 * Connects an AroundLayout to its inflated view. The constructor looks up each required view by id
 * into the layout's fields and routes save-button clicks to onClick, and unbind undoes both.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class AroundLayout_ViewBinding implements Unbinder {
    private AroundLayout target;

    /**
     * Kept so unbind can remove the click listener set on the save button.
     */
    private View viewBtnSave;

    public AroundLayout_ViewBinding(final AroundLayout target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, so a mismatched
        // layout file fails at bind time rather than later.
        target.tvAroundLabel = Utils.findRequiredViewAsType(source, R.id.tv_around_label, "field 'tvAroundLabel'", TextView.class);
        target.tvAroundDefault = Utils.findRequiredViewAsType(source, R.id.tv_around_default, "field 'tvAroundDefault'", TextView.class);
        target.sbAround = Utils.findRequiredViewAsType(source, R.id.sb_around, "field 'sbAround'", SeekBar.class);
        target.tvAroundValue = Utils.findRequiredViewAsType(source, R.id.tv_around_value, "field 'tvAroundValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        viewBtnSave = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // triggers one save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        AroundLayout target = this.target;
        // A second unbind fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAroundLabel = null;
        target.tvAroundDefault = null;
        target.sbAround = null;
        target.tvAroundValue = null;

        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
    }
}
