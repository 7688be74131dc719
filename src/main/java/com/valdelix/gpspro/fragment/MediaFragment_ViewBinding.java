/*
 * Binds MediaFragment's views and click handler for a view tree. The constructor finds each
 * required view by id, stores it in the fragment's fields, and attaches debounced click listeners
 * that call the fragment's onClick. unbind reverses this by nulling the fields and removing the
 * listeners.
 */
package com.valdelix.gpspro.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.bravetra.view.CustomViewPager;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.gps.pro.R;

public class MediaFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the bindings as cleared.
   */
  private MediaFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View btnEditView;
  private View btnBackView;
  private View btnRemoteView;

  public MediaFragment_ViewBinding(final MediaFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the description string goes into
    // the error message.
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'btnEdit' and method 'onClick'");
    target.btnEdit = Utils.castView(view, R.id.btn_edit, "field 'btnEdit'", CustomButton.class);
    btnEditView = view;
    // The debouncing listener ignores clicks that arrive right after another click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", CustomButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_remote, "field 'btnRemote' and method 'onClick'");
    target.btnRemote = Utils.castView(view, R.id.btn_remote, "field 'btnRemote'", CustomButton.class);
    btnRemoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MediaFragment target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingLayout = null;
    target.viewPager = null;
    target.btnEdit = null;
    target.btnBack = null;
    target.ivHead = null;
    target.btnRemote = null;

    // Removing the listeners stops the views from holding on to the fragment.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnRemoteView.setOnClickListener(null);
    btnRemoteView = null;
  }
}
