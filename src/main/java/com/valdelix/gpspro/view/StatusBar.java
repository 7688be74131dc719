/*
 * A blank view whose height is the status bar height from ScreenUtils, so it can reserve that
 * space in a layout.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.device.ScreenUtils;

/**
 * 自定义状态栏View
 */
public class StatusBar extends View {

    public StatusBar(Context context) {
        this(context,null);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height does not depend on the parent's spec at all.
        setMeasuredDimension(widthMeasureSpec,ScreenUtils.getStatusBarHeight(this.getContext()));
    }

}
