// Stand-in for XPopup's com.lxj.xpopup.impl.LoadingPopupView: a centred spinning progress indicator.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.ProgressBar;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    public LoadingPopupView(Context context) {
        super(context);
    }

    @Override
    protected void initPopupContent() {
        // Unlike XPopup's own loading layout, which can show a title, this stub shows only a bare
        // ProgressBar.
        if (centerPopupContainer.getChildCount() == 0) {
            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.setIndeterminate(true);
            centerPopupContainer.addView(progressBar);
        }
    }
}
