/*
 * A virtual joystick with a base image, a ring around it and a knob, where the knob is kept inside
 * a circle around the base and its offset is turned into values from 0 to maxValue. The
 * constructor loads and scales the three bitmaps from attributes, and maxRadius, the knob's
 * travel, is half the base size minus half the knob size. The resting position sits in the
 * bottom-left or bottom-right corner according to gravity and the margins, and is set in
 * onSizeChanged and again on release or cancel. A press moves the base under the finger and moves
 * drag the knob. getXV/getYV read the knob position and setXV/setYV write it, and all of this
 * state lives in the two center arrays.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.ids.StyleableIds;

import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.DensityUtils;

/**
 * 摇杆控件
 */
public class TelloRockerView extends View {
    //移动最大值
    private int maxValue = 255;
    //基础移动范围
    private int maxRadius;
    //虚拟按键图片
    private Bitmap knobBitmap;
    /**
     * Knob diameter in px; a larger knob shortens its travel through maxRadius.
     */
    private int knobSize;
    /**
     * Base diameter in px; it sets the base bitmap size and how far the resting center sits in
     * from the margins.
     */
    private int rockerSize;
    private Bitmap ringBitmap;
    /**
     * Defaults to rockerSize plus 40 dp, so the ring extends beyond the base.
     */
    private int ringSize;
    private Bitmap baseBitmap;
    //虚拟按键位置
    private int[] knobCenter = new int[2];
    //摇杆位置
    private int[] baseCenter = new int[2];
    /**
     * Scratch values for ACTION_MOVE holding the knob's offset from the base center after
     * clamping.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Only LEFT and RIGHT give a resting position; with any other value the base keeps its
     * previous center, which starts at (0, 0).
     */
    private int gravity = Gravity.LEFT;
    private int rightMargin;
    private int bottomMargin;
    private int leftMargin;

    public TelloRockerView(Context context) {
        this(context, null);
    }

    public TelloRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TelloRockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.telloRockerView);

            // Dimensions are read as floats and truncated to whole pixels.
            rockerSize = (int) array.getDimension(StyleableIds.telloRockerViewRockerSize, DensityUtils.dp2px(context, 120));

            knobBitmap = BitmapUtils.drawableToBitmap(array.getDrawable(StyleableIds.telloRockerViewKnob));
            knobSize = (int) array.getDimension(StyleableIds.telloRockerViewKnobSize, DensityUtils.dp2px(context, 40));

            baseBitmap = BitmapUtils.drawableToBitmap(array.getDrawable(StyleableIds.telloRockerViewBase));

            ringBitmap = BitmapUtils.drawableToBitmap(array.getDrawable(StyleableIds.telloRockerViewRing));
            ringSize = (int) array.getDimension(StyleableIds.telloRockerViewRingSize, rockerSize + DensityUtils.dp2px(context, 40));

            gravity = array.getInt(StyleableIds.telloRockerViewGravity, Gravity.LEFT);
            bottomMargin = (int) array.getDimension(StyleableIds.telloRockerViewBottomMargin, 0);
            leftMargin = (int) array.getDimension(StyleableIds.telloRockerViewLeftMargin, 0);
            rightMargin = (int) array.getDimension(StyleableIds.telloRockerViewRightMargin, 0);
            array.recycle();
        } else {
            // Without attributes no bitmaps are set and knobSize stays 0, so the scaling below
            // and the drawing skip the missing bitmaps.
            rockerSize = DensityUtils.dp2px(context, 120);
        }

        if (baseBitmap != null) {
            baseBitmap = BitmapUtils.scaleBitmap(baseBitmap, rockerSize, rockerSize);
        }
        if (knobBitmap != null) {
            knobBitmap = BitmapUtils.scaleBitmap(knobBitmap, knobSize, knobSize);
        }
        if (ringBitmap != null) {
            ringBitmap = BitmapUtils.rotateBitmapAboutCenter(ringBitmap, 10);
            ringBitmap = BitmapUtils.scaleBitmap(ringBitmap, ringSize, ringSize);
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // e.g. rockerSize 120 and knobSize 40 give a travel of 40 px.
        maxRadius = rockerSize / 2 - knobSize / 2;
    }

    public float getXV() {
        // Integer arithmetic maps offsets from -maxRadius to maxRadius onto 0..maxValue; with
        // maxValue 255 and maxRadius 40, offsets -40, 0 and 40 give 0, 127 and 254.
        return (knobCenter[0] - baseCenter[0]) * maxValue / 2 / maxRadius + maxValue / 2;
    }

    public float getYV() {
        // Screen y grows downward, so this value rises as the knob moves down.
        return (knobCenter[1] - baseCenter[1]) * maxValue / 2 / maxRadius + maxValue / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画摇杆
        if (baseBitmap != null) {
            // Each bitmap is drawn with its center on the stored center, in the order base, ring,
            // knob, so the knob is on top.
            canvas.drawBitmap(baseBitmap, baseCenter[0] - rockerSize / 2, baseCenter[1] - rockerSize / 2, null);
        }
        //画摇杆外圈
        if (ringBitmap != null) {
            canvas.drawBitmap(ringBitmap, baseCenter[0] - ringSize / 2, baseCenter[1] - ringSize / 2, null);
        }
        //画按键
        if (knobBitmap != null) {
            canvas.drawBitmap(knobBitmap, knobCenter[0] - knobSize / 2, knobCenter[1] - knobSize / 2, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        switch (gravity) {
            case Gravity.LEFT:
                // Resting center is half a base in from the left margin and half a base above the
                // bottom margin.
                baseCenter[0] = leftMargin + rockerSize / 2;
                baseCenter[1] = h - bottomMargin - rockerSize / 2;
                break;
            case Gravity.RIGHT:
                baseCenter[0] = w - rightMargin - rockerSize / 2;
                baseCenter[1] = h - bottomMargin - rockerSize / 2;
                break;
        }
        knobCenter[0] = baseCenter[0];
        knobCenter[1] = baseCenter[1];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The whole joystick jumps to the touch point. Its x is then pulled in so the base
                // stays inside the view: at the right edge for LEFT gravity and at the left edge
                // for any other gravity. y is not clamped.
                baseCenter[0] = (int) event.getX();
                baseCenter[1] = (int) event.getY();
                knobCenter[0] = (int) event.getX();
                knobCenter[1] = (int) event.getY();
                switch (gravity) {
                    case Gravity.LEFT:
                        if (event.getX() + rockerSize / 2 > getWidth()) {
                            baseCenter[0] = (int) getWidth() - rockerSize / 2;
                            knobCenter[0] = baseCenter[0];
                        }
                        break;
                    default:
                        if (event.getX() - rockerSize / 2 < 0) {
                            baseCenter[0] = rockerSize / 2;
                            knobCenter[0] = baseCenter[0];
                        }
                        break;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX = (int) event.getX();
                offsetY = (int) event.getY();
                offsetX = offsetX - baseCenter[0];
                offsetY = offsetY - baseCenter[1];


                // Outside the travel circle, the offset is scaled back onto the circle in the same
                // direction; e.g. maxRadius 40 and offset (60, 80), distance 100, become (24, 32).
                if (Math.pow(offsetX, 2) + Math.pow(offsetY, 2) > Math.pow(maxRadius, 2)) {
                    float rocker_ratio = (float) Math.sqrt(Math.pow(offsetX, 2) + Math.pow(offsetY, 2));
                    offsetX = (int) ((offsetX / rocker_ratio) * maxRadius);
                    offsetY = (int) ((offsetY / rocker_ratio) * maxRadius);
                } else {
                    if (Math.abs(offsetX) > maxRadius) {
                        offsetX = offsetX > 0 ? maxRadius : -maxRadius;
                    }
                    if (Math.abs(offsetY) > maxRadius) {
                        offsetY = offsetY > 0 ? maxRadius : -maxRadius;
                    }
                }
                knobCenter[0] = offsetX + baseCenter[0];
                knobCenter[1] = offsetY + baseCenter[1];
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel returns base and knob to the resting corner, then falls
                // through to default to redraw.
                switch (gravity) {
                    case Gravity.LEFT:
                        baseCenter[0] = leftMargin + rockerSize / 2;
                        baseCenter[1] = getHeight() - bottomMargin - rockerSize / 2;
                        break;
                    case Gravity.RIGHT:
                        baseCenter[0] = getWidth() - rightMargin - rockerSize / 2;
                        baseCenter[1] = getHeight() - bottomMargin - rockerSize / 2;
                        break;
                }
                knobCenter[0] = baseCenter[0];
                knobCenter[1] = baseCenter[1];
            default:
                invalidate();
                break;
        }

        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Set this before setXV/setYV, since they divide by maxValue / 2 and it changes the scale of
     * later reads.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setXV(int xV) {
        // Inverse of getXV: with maxValue 255 and maxRadius 40, 254 gives an offset of 40 and 127
        // gives 0. No redraw is requested.
        knobCenter[0] = baseCenter[0] + (xV - maxValue / 2) * maxRadius / (maxValue / 2);
    }

    public void setYV(int yV) {
        knobCenter[1] = baseCenter[1] + (yV - maxValue / 2) * maxRadius / (maxValue / 2);
    }
}
