/*
 * Connects PhotoEditDialog to its inflated layout. It looks up the four icon views by id, stores
 * each in the dialog's field, and routes every click to the dialog's single onClick method. The
 * view references are also kept here so that unbind can detach the listeners and null the fields.
 * After unbind this object cannot be used again.
 */
package com.valdelix.gpspro.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;

public class PhotoEditDialog_ViewBinding implements Unbinder {
  private PhotoEditDialog target;

  private View view2131296489;

  private View view2131296477;

  private View view2131296476;

  private View view2131296474;

  @UiThread
  public PhotoEditDialog_ViewBinding(PhotoEditDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method; it is used in the error raised when the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    view2131296489 = view;
    // DebouncingOnClickListener wraps the click so rapid repeated taps are collapsed before
    // target.onClick runs. All four views share that one handler, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    view2131296476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_all, "field 'ivAll' and method 'onClick'");
    target.ivAll = Utils.castView(view, R.id.iv_all, "field 'ivAll'", ImageView.class);
    view2131296474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The order matters: target is cleared first, so a second call is rejected before anything is
   * nulled again.
   */
  @Override
  @CallSuper
  public void unbind() {
    PhotoEditDialog target = this.target;
    // A second unbind reaches this check because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivShare = null;
    target.ivDelete = null;
    target.ivCancel = null;
    target.ivAll = null;

    // Removing the listeners releases the anonymous listener objects, which capture the dialog.
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
    view2131296474.setOnClickListener(null);
    view2131296474 = null;
  }
}
