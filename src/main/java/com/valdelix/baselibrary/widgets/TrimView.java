/*
 * Implements a horizontal trim control: minus and plus buttons step an integer position between 0
 * and the max attribute and slide a thumb image along a track by a fixed pixel step. Step size and
 * midpoint come from the track width in onLayout. Tap, long-press and touch listeners share the
 * position, two direction flags and one Handler-driven repeat task. After each step a hint
 * resource id goes to ToastUtils, with a second id used at the midpoint.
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
 * Trim View
 */
public class TrimView extends LinearLayout {
    private CustomButton minusButton, plusButton;
    private ImageView track, thumb;
    /**
     * Upper bound of position, read from the max attribute with a default of 32, and the number of
     * steps the track width is divided into.
     */
    private int maxValue;
    private int position;
    private int messageResId;
    /**
     * Pixels per position step; stays 0 until the first onLayout, so steps taken before layout
     * change position without moving the thumb.
     */
    private float stepSize = 0;
    private int midPosition = 0;

    /**
     * Set by a long press on one button and cleared when that button is released; repeatRunnable
     * reads them to choose a direction.
     */
    private boolean decreasing = false;
    private boolean increasing = false;
    private Handler handler = new Handler();

    private int altMessageResId;

    /**
     * Repeats one step in the active direction every 200 ms while a long press lasts, with the
     * same bounds checks as a tap; the touch listeners stop it by removing its pending callbacks.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (decreasing) {
                if (position > 0) {
                    position--;
                    thumb.setX(thumb.getX() - stepSize);
                    showHint();
                }
            } else if (increasing) {
                if (position < maxValue) {
                    position++;
                    thumb.setX(thumb.getX() + stepSize);
                    showHint();
                }
            }
            handler.postDelayed(this, 200);
        }
    };

    public TrimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, LayoutIds.trim_view, this);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TrimView);
        maxValue = a.getInt(StyleableIds.TrimView_max, 32);
        Drawable thumbDra = a.getDrawable(StyleableIds.TrimView_thumbDrawable);
        Drawable minusImg = a.getDrawable(StyleableIds.TrimView_minusDrawable);
        Drawable plusImg = a.getDrawable(StyleableIds.TrimView_plusDrawable);
        Drawable trackDra = a.getDrawable(StyleableIds.TrimView_trackDrawable);
        int margin = (int) a.getDimension(StyleableIds.TrimView_buttonMargin, 0);
        int imageSize = (int) a.getDimension(StyleableIds.TrimView_buttonSize, 0);
        int trackHeight = (int) a.getDimension(StyleableIds.TrimView_trackSize, 0);

        a.recycle();

        minusButton = (CustomButton) findViewById(ViewIds.trim_minus);
        plusButton = (CustomButton) findViewById(ViewIds.trim_plus);
        track = (ImageView) findViewById(ViewIds.trim_track);
        thumb = (ImageView) findViewById(ViewIds.trim_thumb);

        thumb.setImageDrawable(thumbDra);
        minusButton.setImageDrawable(minusImg);
        plusButton.setImageDrawable(plusImg);

        // A zero trackSize keeps the drawable as the track's image at its own size; a nonzero one
        // draws it as background and sets that size as the track's width, which requires the
        // track's parent to be a RelativeLayout.
        if (trackHeight == 0) {
            track.setImageDrawable(trackDra);
        } else {
            track.setBackground(trackDra);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) track.getLayoutParams();
            lp.width = trackHeight;
        }

        LayoutParams minusImgLp = (LayoutParams) minusButton.getLayoutParams();
        LayoutParams plusImgLp = (LayoutParams) plusButton.getLayoutParams();

        // Zero margin or size attributes keep the values from the inflated layout; a margin goes
        // on the minus button's right and the plus button's left side.
        if (margin != 0) {
            minusImgLp.rightMargin = margin;
            plusImgLp.leftMargin = margin;
        }

        if (imageSize != 0) {
            minusImgLp.width = imageSize;
            minusImgLp.height = imageSize;
            plusImgLp.width = imageSize;
            plusImgLp.height = imageSize;
        }

        // Starts centered, for example 16 with the default max of 32.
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
                    thumb.setX(thumb.getX() - stepSize);
                    showHint();
                }
            }
        });
        // Returning true consumes the long press so no extra click step follows; the first repeat
        // step runs at once.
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
                // Returns false so the button still sees the whole gesture, which its click and
                // long-click listeners need.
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
                    thumb.setX(thumb.getX() + stepSize);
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
     * Does nothing while messageResId is 0; the alternate id is used only when it is nonzero and
     * position equals midPosition, e.g. 16 of 32.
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
        // Recomputed on every layout. A 320 px track with max 32 gives 10 px per step, and
        // position 16 places the thumb at x = 160 minus half its width, centering it on the step
        // mark; the width is halved with integer division.
        stepSize = track.getWidth() / (float) maxValue;
        midPosition = maxValue / 2;
        thumb.setX(stepSize * position - thumb.getWidth() / 2);
    }

    public void setHintIds(int messageResId, int altMessageResId) {
        this.messageResId = messageResId;
        this.altMessageResId = altMessageResId;
    }

    /**
     * Takes the value as given and shows no hint; before the first layout stepSize is 0, so the
     * thumb sits at minus half its width until onLayout places it again.
     */
    public void setPosition(int position) {
        this.position = position;
        thumb.setX(stepSize * position - thumb.getWidth() / 2);
    }

}
