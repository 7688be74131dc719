/*
 * Wires SettingPopup's recyclerView and layoutContainer to the views with ids recycler_view and
 * layout_setting_container under a source view. findRequiredViewAsType throws if either view is
 * missing or has the wrong type. unbind nulls both fields and the target, so a second unbind
 * throws IllegalStateException.
 */
package com.valdelix.gpspro.setting;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class SettingPopup_ViewBinding implements Unbinder {
  private SettingPopup target;

  public SettingPopup_ViewBinding(SettingPopup target) {
    this(target, target);
  }

  public SettingPopup_ViewBinding(SettingPopup target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_setting_container, "field 'layoutContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SettingPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.layoutContainer = null;
  }
}
