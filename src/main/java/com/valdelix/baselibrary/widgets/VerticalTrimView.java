/*
 * Implements a vertical trim control: minus and plus buttons step an integer position between 0
 * and the max attribute, moving a thumb image up or down a track by a fixed pixel step. onLayout
 * derives the step and midpoint from the track height. Tap, long-press and touch listeners share
 * the position, two direction flags and one Handler-driven repeat task that keeps stepping while a
 * button is held. Each step passes a hint resource id to ToastUtils, switching to a second id at
 * the midpoint.
 */
package com.valdelix.baselibrary.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ids.LayoutIds;
import app.ids.ResIdsPair;
import app.ids.StyleableIds;
import app.ids.ViewIds;

import com.valdelix.baselibrary.utils.LogUtils;
import app.device.ToastUtils;

/**
 * 垂直滑杆  Vertical Trim
 */
public class VerticalTrimView extends LinearLayout {
    private CustomButton minusButton, plusButton;
    private ImageView track, thumb;
    /**
     * Upper bound of position, read from the max attribute with a default of 32, and the number of
     * steps the track height is divided into.
     */
    private int maxValue;
    private int position;
    private int messageResId;
    /**
     * Pixels per position step along Y; stays 0 until the first onLayout, so steps before layout
     * change position without moving the thumb.
     */
    private float stepSize = 0;
    private int midPosition = 0;

    /**
     * Set by a long press on one button and cleared on its release; repeatRunnable checks
     * decreasing first and reads them to choose the direction.
     */
    private boolean decreasing = false;
    private boolean increasing = false;
    private Handler handler = new Handler();

    private int altMessageResId;

    /**
     * While a long press lasts, steps once and reposts itself every 200 ms; minus lowers position
     * and moves the thumb up (smaller Y), plus raises it and moves the thumb down, both bounded by
     * 0 and maxValue.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (decreasing) {
                if (position > 0) {
                    position--;
                    thumb.setY(thumb.getY() - stepSize);
                    showHint();
                }
            } else if (increasing) {
                if (position < maxValue) {
                    position++;
                    thumb.setY(thumb.getY() + stepSize);
                    showHint();
                }
            }
            handler.postDelayed(this, 200);
        }
    };

    public VerticalTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutIds.vertical_trim_view, this);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.VerticalTrimView);
        maxValue = a.getInt(StyleableIds.VerticalTrimView_max, 32);
        Drawable thumbDra = a.getDrawable(StyleableIds.VerticalTrimView_thumbDrawable);
        Drawable minusImg = a.getDrawable(StyleableIds.VerticalTrimView_minusDrawable);
        Drawable plusImg = a.getDrawable(StyleableIds.VerticalTrimView_plusDrawable);
        Drawable trackDra = a.getDrawable(StyleableIds.VerticalTrimView_trackDrawable);
        int margin = (int) a.getDimension(StyleableIds.VerticalTrimView_buttonMargin, 0);
        int imageSize = (int) a.getDimension(StyleableIds.VerticalTrimView_buttonSize, 0);
        int trackHeight = (int) a.getDimension(StyleableIds.VerticalTrimView_trackSize, 0);

        a.recycle();
        // Logs the trackSize value read from the attributes.
        LogUtils.info(trackHeight);
        minusButton = (CustomButton) findViewById(ViewIds.vertical_trim_minus);
        plusButton = (CustomButton) findViewById(ViewIds.vertical_trim_plus);
        track = (ImageView) findViewById(ViewIds.trim_track);
        thumb = (ImageView) findViewById(ViewIds.trim_thumb);

        thumb.setImageDrawable(thumbDra);
        minusButton.setImageDrawable(minusImg);
        plusButton.setImageDrawable(plusImg);

        // A zero trackSize keeps the drawable as the track's image at its own size; a nonzero one
        // draws it as background and sets that size as the track's height, which requires a
        // RelativeLayout parent.
        if (trackHeight == 0) {
            track.setImageDrawable(trackDra);
        } else {
            track.setBackground(trackDra);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) track.getLayoutParams();
            lp.height = trackHeight;
        }

        LayoutParams minusImgLp = (LayoutParams) minusButton.getLayoutParams();
        LayoutParams plusImgLp = (LayoutParams) plusButton.getLayoutParams();

        // Zero margin or size attributes keep the inflated layout's values; a margin goes below
        // the minus button and above the plus button.
        if (margin != 0) {
            minusImgLp.bottomMargin = margin;
            plusImgLp.topMargin = margin;
        }

        if (imageSize != 0) {
            minusImgLp.width = imageSize;
            minusImgLp.height = imageSize;
            plusImgLp.width = imageSize;
            plusImgLp.height = imageSize;
        }

        // Starts at the middle, for example 16 with the default max of 32.
        position = maxValue / 2;

        bindListeners();

        setHintIds(ResIdsPair.idPrimary, ResIdsPair.idSecondary);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    position--;
                    thumb.setY(thumb.getY() - stepSize);
                    showHint();
                }
            }
        });
        // Returning true consumes the long press so no extra click step follows; the repeat task
        // takes its first step at once.
        minusButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                decreasing = true;
                handler.post(repeatRunnable);
                return true;
            }
        });
        minusButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the gesture to the button so its click and long-click
                // listeners still fire.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    decreasing = false;
                    handler.removeCallbacks(repeatRunnable);
                }
                return false;
            }
        });


        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < maxValue) {
                    position++;
                    thumb.setY(thumb.getY() + stepSize);
                    showHint();
                }
            }
        });
        plusButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                increasing = true;
                handler.post(repeatRunnable);
                return true;
            }
        });
        plusButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    increasing = false;
                    handler.removeCallbacks(repeatRunnable);
                }
                return false;
            }
        });
    }

    /**
     * Silent while messageResId is 0; the alternate id is shown only when it is nonzero and
     * position equals midPosition.
     */
    private void showHint() {
        if (messageResId != 0) {
            if (altMessageResId != 0 && position == midPosition) {
                ToastUtils.showToast(altMessageResId);
            } else {
                ToastUtils.showToast(messageResId);
            }
        }
    }

    public int getMax() {
        return this.maxValue;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtils.printInfo(getClass().getName(), "--onLayout--");
        // Recomputed on every layout. For example, a 640 px track with max 32 gives 20 px per
        // step, and position 16 puts the thumb's top at y = 320 minus half its height (halved with
        // integer division), centering it on that step.
        stepSize = track.getHeight() / (float) maxValue;
        midPosition = maxValue / 2;
        thumb.setY(stepSize * position - thumb.getHeight() / 2);
    }

    public void setHintIds(int messageResId, int altMessageResId) {
        this.messageResId = messageResId;
        this.altMessageResId = altMessageResId;
    }

    /**
     * Takes the value as given and shows no hint; before the first layout stepSize is 0, so the
     * thumb sits at minus half its height until onLayout places it again.
     */
    public void setPosition(int position) {
        this.position = position;
        thumb.setY(stepSize * position - thumb.getHeight() / 2);
    }

}
