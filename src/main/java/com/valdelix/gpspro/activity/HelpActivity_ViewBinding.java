/*
 * Binds HelpActivity's pager and indicator from a root view and routes back-button clicks to
 * onClick through a debouncing listener. unbind clears these references and may run only once.
 */
package com.valdelix.gpspro.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.macrochip.gps.pro.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  private View viewBtnBack;

  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'indicatorView'", IndicatorView.class);
    View view;
    // The back button is bound only for its click handler; HelpActivity has no field for it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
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
    HelpActivity target = this.target;
    // Calling unbind again throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorView = null;

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
