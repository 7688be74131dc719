/*
 * Connects a UnitLayout to its inflated view tree. Each of the three unit buttons is looked up by
 * id, stored in the layout's field and given a debounced listener. That listener passes the
 * clicked view to UnitLayout.onClick, which tells the buttons apart by id. unbind clears the
 * fields and listeners and may be called only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class UnitLayout_ViewBinding implements Unbinder {
    private UnitLayout target;

    /**
     * Held only so unbind can detach each listener.
     */
    private View btnBritishView;
    private View btnMetricMView;
    private View btnMetricKMView;

    public UnitLayout_ViewBinding(UnitLayout target, View source) {
        this.target = target;

        View view;
        // Fails with an error naming the field and method if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.btn_british, "field 'btnBritish' and method 'onClick'");
        // castView checks that the found view is a TextView before storing it.
        target.btnBritish = Utils.castView(view, R.id.btn_british, "field 'btnBritish'", TextView.class);
        btnBritishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view itself is passed on, since onClick switches on its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_metric_m, "field 'btnMetricM' and method 'onClick'");
        target.btnMetricM = Utils.castView(view, R.id.btn_metric_m, "field 'btnMetricM'", TextView.class);
        btnMetricMView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_metric_km, "field 'btnMetricKM' and method 'onClick'");
        target.btnMetricKM = Utils.castView(view, R.id.btn_metric_km, "field 'btnMetricKM'", TextView.class);
        btnMetricKMView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UnitLayout target = this.target;
        // target doubles as the bound flag, so a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBritish = null;
        target.btnMetricM = null;
        target.btnMetricKM = null;

        // Detaching the listeners stops later clicks from reaching a layout whose fields are now
        // null.
        btnBritishView.setOnClickListener(null);
        btnBritishView = null;
        btnMetricMView.setOnClickListener(null);
        btnMetricMView = null;
        btnMetricKMView.setOnClickListener(null);
        btnMetricKMView = null;

    }
}
