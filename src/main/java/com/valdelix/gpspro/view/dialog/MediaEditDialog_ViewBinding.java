/*
 * Connects MediaEditDialog's three ImageView fields and its onClick method to views in the
 * inflated layout, and undoes that in unbind(). For each id the constructor finds the required
 * view and casts it into the matching field. It keeps the view for later cleanup and sets a
 * debouncing click listener that calls target.onClick.
 */
package com.valdelix.gpspro.view.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdelix.macrochip.gps.pro.R;

public class MediaEditDialog_ViewBinding implements Unbinder {
    private MediaEditDialog target;

    private View viewShare;
    private View viewDelete;
    private View viewAll;

    public MediaEditDialog_ViewBinding(MediaEditDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception when the id is missing, and the description
        // string names the field and method in that message.
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        viewShare = view;
        // DebouncingOnClickListener drops clicks that arrive while a previous one is still
        // pending, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onClick'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_all, "field 'ivAll' and method 'onClick'");
        target.ivAll = Utils.castView(view, R.id.iv_all, "field 'ivAll'", ImageView.class);
        viewAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MediaEditDialog target = this.target;
        // unbind() may run only once: a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShare = null;
        target.ivDelete = null;
        target.ivAll = null;

        // The listeners are removed from the kept views so those views no longer call back into
        // the dialog.
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewAll.setOnClickListener(null);
        viewAll = null;
    }
}
