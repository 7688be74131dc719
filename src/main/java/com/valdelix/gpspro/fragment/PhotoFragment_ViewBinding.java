/*
 * Attaches three views of a PhotoFragment layout to its fields and later detaches them. The
 * constructor fills the fields from the inflated view, and unbind clears them.
 */
package com.valdelix.gpspro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.gpspro.R;
import com.valdelix.gpspro.view.RefreshLayout;

public class PhotoFragment_ViewBinding implements Unbinder {
    private PhotoFragment target;

    @UiThread
    public PhotoFragment_ViewBinding(PhotoFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing from the layout or has another view type,
        // so layout and fields must stay in step.
        target.contentRv = Utils.findRequiredViewAsType(source, R.id.content_rv, "field 'contentRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
        target.tvNotData = Utils.findRequiredViewAsType(source, R.id.tv_not_data, "field 'tvNotData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields, so a second call finds null and throws.
        PhotoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentRv = null;
        target.refreshLayout = null;
        target.tvNotData = null;
    }
}
