/*
 * Connects a CalibrationLayout to its inflated view. Both calibration buttons are kept as TextView
 * fields and also get debounced click listeners, which pass the clicked view to onClick; onClick
 * tells the buttons apart by id. The description text is looked up as a plain field. unbind clears
 * all three fields and both listeners, and may be called only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class CalibrationLayout_ViewBinding implements Unbinder {
    private CalibrationLayout target;

    /**
     * Kept together with its sibling field so unbind can detach each listener.
     */
    private View viewBtnLevelCalibration;

    private View viewBtnGuideCalibration;

    public CalibrationLayout_ViewBinding(final CalibrationLayout target, View source) {
        this.target = target;

        View view;
        // Fetched once as a plain View, so the same instance gets the listener and is cast into
        // the field; the cast throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.btn_level_calibration, "field 'btnLevelCalibration' and method 'onClick'");
        target.btnLevelCalibration = Utils.castView(view, R.id.btn_level_calibration, "field 'btnLevelCalibration'", TextView.class);
        viewBtnLevelCalibration = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The view is passed through because onClick switches on its id.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_guide_calibration, "field 'btnGuideCalibration' and method 'onClick'");
        target.btnGuideCalibration = Utils.castView(view, R.id.btn_guide_calibration, "field 'btnGuideCalibration'", TextView.class);
        viewBtnGuideCalibration = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvCalibrationDesc = Utils.findRequiredViewAsType(source, R.id.tv_calibration_desc, "field 'tvCalibrationDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        CalibrationLayout target = this.target;
        // A second call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLevelCalibration = null;
        target.btnGuideCalibration = null;
        target.tvCalibrationDesc = null;

        viewBtnLevelCalibration.setOnClickListener(null);
        viewBtnLevelCalibration = null;
        viewBtnGuideCalibration.setOnClickListener(null);
        viewBtnGuideCalibration = null;
    }
}
