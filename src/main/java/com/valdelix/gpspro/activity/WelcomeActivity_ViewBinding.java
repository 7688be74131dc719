/*
 * Assigns the activity's tab layout field from the view with id common_tab_layout when
 * constructed, and on unbind clears that field and drops the held activity.
 */
package com.valdelix.gpspro.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.valdelix.macrochip.gps.pro.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a CommonTabLayout.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.common_tab_layout, "field 'mTabLayout'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    // Because target is set to null just below, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
  }
}
