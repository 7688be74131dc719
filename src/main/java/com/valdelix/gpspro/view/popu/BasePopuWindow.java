/*
 * Base for `PopupWindow`-based popups that inflate a subclass layout, bind it with ButterKnife and
 * show it centered over an Activity. The constructor does all the setup through `init`: it
 * inflates, binds, sizes, sets the background and outside-touch handling, then calls the
 * `onCreate` hook. Subclasses supply the layout id and may override the size and `onCreate`.
 */
package com.valdelix.gpspro.view.popu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

public class BasePopuWindow extends PopupWindow {

    protected View mRootView;
    protected Context mContext;

    public BasePopuWindow(Context context) {
        super(context);
        this.mContext = context;
        // `init` runs inside the constructor, so subclass overrides of `getLayoutId`,
        // `getMaxWidth`, `getMaxHeight` and `onCreate` execute before the subclass's own field
        // initializers; they must not depend on instance fields set there.
        init();
    }

    private void init() {

        // The default layout id is 0, which is no valid resource, so every subclass has to
        // override `getLayoutId` for inflation to succeed.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(mRootView);
        ButterKnife.bind(this, mRootView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(getMaxWidth());
        setHeight(getMaxHeight());
        // An empty `ColorDrawable` gives the window a transparent background, which lets the
        // outside-touchable setting below close the popup when the user taps outside it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        onCreate();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void onCreate() {

    }

    protected int getMaxWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getMaxHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected Resources getResources() {
        return mContext.getResources();
    }

    public void show() {
        // `mContext` must be an Activity, or this cast throws `ClassCastException`. The popup is
        // anchored to that Activity's decor view at its center with no offset.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
