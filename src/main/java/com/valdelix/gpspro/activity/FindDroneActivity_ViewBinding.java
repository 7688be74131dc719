/*
 * Binds FindDroneActivity's map view and back button from a root view and routes back-button
 * clicks to onClick through a debouncing listener. unbind clears the fields and the listener, and
 * may run only once.
 */
package com.valdelix.gpspro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.view.map.BaseMapView;
import com.valdelix.macrochip.gps.pro.R;

public class FindDroneActivity_ViewBinding implements Unbinder {
  private FindDroneActivity target;

  private View viewBtnBack;

  public FindDroneActivity_ViewBinding(final FindDroneActivity target, View source) {
    this.target = target;

    target.baseMapView = Utils.findRequiredViewAsType(source, R.id.base_map_view, "field 'baseMapView'", BaseMapView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    // Kept so unbind can detach the click listener from the same view.
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    FindDroneActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseMapView = null;
    target.btnBack = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
