/*
 * Connects a `TFPopu` to the views in its layout: each bound field is filled by resource id, and
 * both buttons are wired to `TFPopu.onClick`. The constructor does the lookup and wiring, and
 * `unbind` reverses it. Field references and click listeners are cleared so the popup no longer
 * holds its views, and a binding can be unbound only once.
 */
package com.valdelix.gpspro.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class TFPopu_ViewBinding implements Unbinder {
  private TFPopu target;

  /**
   * Keeps the cancel button after wiring so `unbind` can remove its click listener;
   * `view2131296332` does the same for the confirm button.
   */
  private View view2131296330;

  private View view2131296332;

  @UiThread
  public TFPopu_ViewBinding(TFPopu target) {
    // The popup is itself a View, so it serves as both the target and the root to search for ids.
    this(target, target);
  }

  @UiThread
  public TFPopu_ViewBinding(final TFPopu target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing or of the wrong type; the quoted text names
    // the field in that error message.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view2131296330 = view;
    // `DebouncingOnClickListener` drops a second click that arrives before the first has been
    // re-enabled on the main thread, so a double tap calls `onClick` once. The clicked view is
    // passed on so `onClick` can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TFPopu target = this.target;
    // The target is read into a local and then cleared, so a second `unbind` call finds null and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.btnCancel = null;
    target.line = null;
    target.btnConfirm = null;
    target.btnLayout = null;

    // Removing the listeners drops the anonymous classes that capture `target`, so the views no
    // longer keep the popup reachable.
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
  }
}
