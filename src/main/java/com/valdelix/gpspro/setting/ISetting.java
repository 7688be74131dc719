/*
 * Lifecycle and view contract for a settings page inside a CenterPopupView. SettingFactory drives
 * the calls, running onCreateView before onCreate and onResume.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.core.CenterPopupView;

public interface ISetting {
    void onCreate();

    void onResume();

    void onDestroy();

    Context getContext();

    int getLayoutId();

    View getRootView();

    CenterPopupView getParentPopup();

    <T> void onNotifyStatus(int status, T t);

    View onCreateView(ViewGroup parent);

    void onRelease();
}
