/*
 * An image view made clickable in both constructors, so it takes clicks and shows a pressed state
 * even before any listener is set.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the app's screens: an image view that takes taps.
 */
public class CustomButton extends AppCompatImageView {

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
