/*
 * Connects a VoideErrorPopup to its views. Each required view is found by id and cast into the
 * matching field. Both buttons get debouncing listeners that drop rapid repeat clicks and call the
 * popup's onClick. unbind may run once; it clears the fields and detaches both click listeners.
 */
package com.valdelix.gpspro.view.popup;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class VoideErrorPopup_ViewBinding implements Unbinder {
  private VoideErrorPopup target;

  private View cancelView;
  private View confirmView;

  public VoideErrorPopup_ViewBinding(VoideErrorPopup target, View source) {
    this.target = target;
    View view;
    // Each lookup throws if the id is absent from source, so a layout missing any of these four
    // views fails at bind time.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The check boxes get no listeners here; VoideErrorPopup.onCreate sets those after binding.
    target.box1080 = Utils.findRequiredViewAsType(source, R.id.box_1080, "field 'box1080'", CheckBox.class);
    target.box720 = Utils.findRequiredViewAsType(source, R.id.box_720, "field 'box720'", CheckBox.class);
  }

  @Override
  public void unbind() {
    VoideErrorPopup target = this.target;
    // Calling unbind twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnConfirm = null;
    target.box1080 = null;
    target.box720 = null;

    // Only the two button listeners are removed; the check box listeners set by the popup stay
    // attached.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
