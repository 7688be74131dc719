/*
 * Gives settings pages default ISetting behaviour around the CenterPopupView that hosts them,
 * which also supplies their Context. onCreateView inflates getLayoutId() without attaching it to
 * the parent, keeps the result as the root view and binds ButterKnife fields to it. onCreate then
 * loads the DataCache. The other lifecycle hooks do nothing, and onNotifyStatus only stores the
 * status in mCommandStatus.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.app.base.cache.DataCache;

import com.lxj.xpopup.core.CenterPopupView;

public class BaseLayout implements ISetting {
    protected int mCommandStatus = 0;
    private CenterPopupView mPopupView;
    private View view;

    protected DataCache mACache;

    public BaseLayout(CenterPopupView popupView) {
        mPopupView = popupView;
    }

    protected void dismiss() {
        if (mPopupView != null) mPopupView.dismiss();
    }

    @Override
    public Context getContext() {
        return mPopupView.getContext();
    }

    @Override
    public View getRootView() {
        return view;
    }

    @Override
    public CenterPopupView getParentPopup() {
        return mPopupView;
    }

    @Override
    public int getLayoutId() {
        // Subclasses return their layout resource here, and onCreateView inflates whatever this
        // gives.
        return 0;
    }

    protected String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    @Override
    public void onCreate() {
        mACache = DataCache.get(getContext());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        view = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
        // Must come after inflation, because ButterKnife looks up the page's view ids inside this
        // view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public <T> void onNotifyStatus(int status, T t) {
        mCommandStatus = status;
    }

    @Override
    public void onRelease() {

    }
}
