/*
 * Binds TFLayout's status text field and attaches a debouncing click listener to btn_start that
 * calls the target's no-argument onClick. unbind clears both and throws if called twice.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class TFLayout_ViewBinding implements Unbinder {
  private TFLayout target;

  private View startButtonView;

  public TFLayout_ViewBinding(TFLayout target, View source) {
    this.target = target;

    target.tvTfStatus = Utils.findRequiredViewAsType(source, R.id.tv_tf_status, "field 'tvTfStatus'", TextView.class);
    View view;
    // btn_start is looked up only to receive the listener and is not stored on the target.
    // startButtonView is therefore the only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onClick'");
    startButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TFLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTfStatus = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
