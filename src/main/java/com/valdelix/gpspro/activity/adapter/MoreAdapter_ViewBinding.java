/*
 * Binds MoreAdapter's ivMore and tvMore to the iv_more and tv_more views under a given item view.
 * unbind() nulls both fields and throws if it is called twice.
 */
package com.valdelix.gpspro.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

public class MoreAdapter_ViewBinding implements Unbinder {
  private MoreAdapter target;

  @UiThread
  public MoreAdapter_ViewBinding(MoreAdapter target, View source) {
    // Stored so that unbind() can reach the same adapter fields.
    this.target = target;

    // Throws if the item layout lacks the id or the view is not a CustomButton.
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", CustomButton.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreAdapter target = this.target;
    // The target is nulled right after, so only the first unbind() passes this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMore = null;
    target.tvMore = null;
  }
}
