/*
 * Connects MediaActivity's annotated fields and back-arrow click to views found under a root view.
 * The root is the window's decor view unless one is passed. unbind() clears everything it set, and
 * a second call fails.
 */
package com.valdelix.gpspro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.valdelix.gpspro.R;

public class MediaActivity_ViewBinding implements Unbinder {
  private MediaActivity target;

  private View ivBackView;

  @UiThread
  public MediaActivity_ViewBinding(MediaActivity target) {
    // Uses the whole window as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaActivity_ViewBinding(final MediaActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the id is missing or the view is the wrong type, so the
    // layout must contain all of these ids.
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.flLayout = Utils.findRequiredViewAsType(source, R.id.fl_layout, "field 'flLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // Kept so that unbind() can detach the listener later.
    ivBackView = view;
    // The debouncing listener drops rapid repeat taps, so one tap triggers at most one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaActivity target = this.target;
    // The target is cleared below, so a second unbind() lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slidingLayout = null;
    target.viewPager = null;
    target.ivHead = null;
    target.flLayout = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
