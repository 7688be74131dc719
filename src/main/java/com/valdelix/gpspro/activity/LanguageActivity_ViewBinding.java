/*
 * Binds LanguageActivity's back button and recycler view from a root view, wiring the button to
 * onClick through a debouncing listener. unbind clears both fields and the listener and may run
 * only once.
 */
package com.valdelix.gpspro.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.gps.pro.R;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  private View viewBtnBack;

  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    // Kept so unbind can detach the listener from the same button.
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LanguageActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.recyclerView = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
