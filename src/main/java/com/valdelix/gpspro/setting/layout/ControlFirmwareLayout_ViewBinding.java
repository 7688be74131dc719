/*
 * Connects a ControlFirmwareLayout to its inflated view. The three labels are looked up by id into
 * the layout's fields. The upgrade button has no field and forwards debounced clicks to onClick.
 * unbind clears the labels and the listener, once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class ControlFirmwareLayout_ViewBinding implements Unbinder {
    private ControlFirmwareLayout target;

    /**
     * The only reference to the upgrade button, kept so unbind can detach its listener.
     */
    private View viewBtnFirmwareUpgrade;

    public ControlFirmwareLayout_ViewBinding(final ControlFirmwareLayout target, View source) {
        this.target = target;

        View view;
        target.firmwareName = Utils.findRequiredViewAsType(source, R.id.firmware_name, "field 'firmwareName'", TextView.class);
        target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersion'", TextView.class);
        target.firmwareVersionLoc = Utils.findRequiredViewAsType(source, R.id.firmware_version_loc, "field 'firmwareVersionLoc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_firmware_upgrade, "method 'onClick'");
        viewBtnFirmwareUpgrade = view;
        // Debouncing stops a fast double tap from opening two confirm dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ControlFirmwareLayout target = this.target;
        // A repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firmwareName = null;
        target.firmwareVersion = null;
        target.firmwareVersionLoc = null;

        viewBtnFirmwareUpgrade.setOnClickListener(null);
        viewBtnFirmwareUpgrade = null;
    }
}
