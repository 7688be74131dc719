/*
 * Connects a TFPopup to its inflated views. The constructor looks up each required view by id and
 * assigns it to the matching field. It also routes both button clicks to `TFPopup.onClick` through
 * debouncing listeners that drop rapid repeat clicks. unbind reverses this once, clearing the
 * fields and listeners; the button views are kept in fields so their listeners can be removed.
 */
package com.valdelix.gpspro.view.popup;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class TFPopup_ViewBinding implements Unbinder {
  private TFPopup target;

  private View cancelView;
  private View confirmView;

  public TFPopup_ViewBinding(TFPopup target, View source) {
    this.target = target;
    // Required lookups throw if the id is missing from source, naming the field in the message.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    View view;
    // One view serves as both the btnCancel field and the onClick source, hence the combined
    // description.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TFPopup target = this.target;
    // A second unbind fails here instead of clearing the same popup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.btnCancel = null;
    target.line = null;
    target.btnConfirm = null;
    target.btnLayout = null;

    // Listeners are removed from the kept button views, so clicks after unbind no longer reach the
    // popup.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
