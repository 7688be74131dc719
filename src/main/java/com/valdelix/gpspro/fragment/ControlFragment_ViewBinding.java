/*
 * Connects ControlFragment's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it in the
 * fragment. Clicks on the play button and the home icon go through a debouncing listener to
 * onClick. unbind reverses this by nulling the fields and detaching the listeners, and it can run
 * only once.
 */
package com.valdelix.gpspro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.gps.pro.R;

public class ControlFragment_ViewBinding implements Unbinder {
  private ControlFragment target;

  private View btnPlayView;

  private View ivHomeView;

  public ControlFragment_ViewBinding(final ControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", CustomButton.class);
    // The clickable view is kept here so unbind can still detach its listener after the fragment's
    // field has been nulled.
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'ivHome' and method 'onClick'");
    target.ivHome = Utils.castView(view, R.id.iv_home, "field 'ivHome'", ImageView.class);
    ivHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDevInfo = Utils.findRequiredViewAsType(source, R.id.tv_dev_info, "field 'tvDevInfo'", TextView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'layoutLoading'", LinearLayout.class);
    target.loadMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'loadMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    ControlFragment target = this.target;
    // Target serves as the bound flag, so a second unbind fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnPlay = null;
    target.ivHome = null;
    target.tvDevInfo = null;
    target.layoutLoading = null;
    target.loadMessage = null;

    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    ivHomeView.setOnClickListener(null);
    ivHomeView = null;
  }
}
