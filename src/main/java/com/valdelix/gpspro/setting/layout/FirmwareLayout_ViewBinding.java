/*
 * Wires FirmwareLayout's three TextView fields to their views in source and forwards upgrade
 * button clicks to FirmwareLayout.onClick through a debouncing listener. unbind undoes both and
 * may run only once.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class FirmwareLayout_ViewBinding implements Unbinder {
  private FirmwareLayout target;

  /**
   * Kept so unbind can remove the click listener after the target is released.
   */
  private View btnFirmwareUpgradeView;

  public FirmwareLayout_ViewBinding(FirmwareLayout target, View source) {
    this.target = target;

    View view;
    target.firmwareCurrentVersion = Utils.findRequiredViewAsType(source, R.id.firmware_current_version, "field 'firmwareCurrentVersion'", TextView.class);
    target.firmwareNewVersion = Utils.findRequiredViewAsType(source, R.id.firmware_new_version, "field 'firmwareNewVersion'", TextView.class);
    // Looked up once and used both as the field and as the click source; a missing view throws.
    view = Utils.findRequiredView(source, R.id.btn_firmware_upgrade, "field 'btnFirmwareUpgrade' and method 'onClick'");
    target.btnFirmwareUpgrade = Utils.castView(view, R.id.btn_firmware_upgrade, "field 'btnFirmwareUpgrade'", TextView.class);
    btnFirmwareUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareLayout target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firmwareCurrentVersion = null;
    target.firmwareNewVersion = null;
    target.btnFirmwareUpgrade = null;

    btnFirmwareUpgradeView.setOnClickListener(null);
    btnFirmwareUpgradeView = null;
  }
}
