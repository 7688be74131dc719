/*
 * Draws a joystick handle over a round background and reports its position as two values, from 0
 * to maxX and from 0 to maxY. onSizeChanged fixes the centre, the usable radius maxOffset and the
 * bitmap sizes. Touches and setXV/setYV write the handle's offset from the centre, with y counted
 * upward, and getXV/getYV convert that offset back into values. Touch input and clampOffset pull
 * the offset back inside a circle of radius maxOffset.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ids.StyleableIds;

import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LogUtils;

public class RockerView extends View {
    private Bitmap backgroundBitmap;
    private Bitmap handleBitmap;
    private int handleSize;
    private int[] center;
    /**
     * Handle offset from center in pixels; index 1 grows upward, the opposite of screen y.
     */
    private int[] offset;   //偏移量
    private int viewHeight;
    private int viewWidth;
    private int viewSize;   //View的size
    /**
     * Largest handle travel from the centre: half of viewSize minus half of handleSize.
     */
    private int maxOffset;
    /**
     * Set by a DOWN inside the rocker; MOVE events are ignored unless it is set.
     */
    private boolean pressed;    //是否按下状态
    private Context context;
    private int maxX;
    private int maxY;
    private Paint paint;
    /**
     * When false, a release re-centres only the x axis and the y offset stays where it was.
     */
    private boolean centreOnRelease;
    /**
     * When false, touches go to View's default handling and the handle doesn't move.
     */
    private boolean manual;

    public RockerView(Context context) {
        super(context);
        backgroundBitmap = null;
        handleBitmap = null;
        center = new int[]{0, 0};
        offset = new int[]{0, 0};
        maxX = 255;
        maxY = 255;
        pressed = false;
        centreOnRelease = true;
        manual = true;
        initView(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundBitmap = null;
        handleBitmap = null;
        center = new int[]{0, 0};
        offset = new int[]{0, 0};
        maxX = 255;
        maxY = 255;
        pressed = false;
        centreOnRelease = true;
        manual = true;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.rockerView);
            backgroundBitmap = BitmapUtils.drawableToBitmap(typedArray.getDrawable(StyleableIds.rockerViewBackgroundImage));
            handleBitmap = BitmapUtils.drawableToBitmap(typedArray.getDrawable(StyleableIds.rockerViewHandleImage));
            handleSize = (int) typedArray.getDimension(StyleableIds.rockerViewHandleSize, DensityUtils.dp2px(this.context, 40.0F));
        } else {
            handleSize = DensityUtils.dp2px(context, 40.0F);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * If the offset is longer than maxOffset, it is scaled back along its own direction and each
     * part is truncated toward zero; the view redraws in either case. With maxOffset 30, the
     * offset (60, 80) has length 100 and becomes (18, 24).
     */
    public void clampOffset() {
        //控制摇杆范围在背景内部
        if (Math.pow(offset[0], 2) + Math.pow(offset[1], 2) > Math.pow(maxOffset, 2)) {
            float c = (float) Math.sqrt(Math.pow(offset[0], 2) + Math.pow(offset[1], 2));
            offset[0] = (int) (offset[0] / c * maxOffset);
            offset[1] = (int) (offset[1] / c * maxOffset);
        }
        invalidate();
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    /**
     * Maps offsets from −maxOffset to maxOffset onto 0..maxX in int arithmetic, truncating at each
     * step, before widening to float. With maxX 255 and maxOffset 40, offset 40 gives 5100 / 40 =
     * 127, plus 127 = 254; offset 0 gives 127 and offset −40 gives 0. It returns 0 before the
     * first size change.
     */
    public float getXV() {
        if (viewSize <= 0) {
            return 0;
        } else {
            return offset[0] * maxX / 2 / maxOffset + maxX / 2;
        }
    }

    /**
     * Same as getXV; because offset[1] counts upward, pushing up gives values above maxY / 2.
     */
    public float getYV() {
        if (viewSize <= 0) {
            return 0;
        } else {
            return offset[1] * maxY / 2 / maxOffset + maxY / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The handle's screen y subtracts offset[1] because that offset counts upward, so right
        // holds the handle's top edge.
        int left = center[0] - handleSize / 2 + offset[0];
        int right = center[1] - handleSize / 2 - offset[1];
        // The background is a viewSize square centred on center.
        canvas.drawBitmap(backgroundBitmap, center[0] - viewSize / 2, center[1] - viewSize / 2, null);
        canvas.drawBitmap(handleBitmap, (float) left, (float) right, null);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtils.debug("--onSizeChanged--");
        // Uses w and h, the size the view was actually laid out at.
        viewHeight = h;
        viewWidth = w;
        // The shorter side is used so the round background fits. For example, 120 × 100 with a 40
        // px handle gives viewSize 100 and maxOffset 30.
        viewSize = viewWidth > viewHeight ? viewHeight : viewWidth;
        maxOffset = viewSize / 2 - handleSize / 2;
        // Missing images are replaced by drawn circles and given images are rescaled to the new
        // size, reusing the one Paint with a different colour each time.
        if (backgroundBitmap == null) {
            paint.setColor(0x8FECECEC);
            backgroundBitmap = BitmapUtils.createCircleBitmap(viewSize, paint);
        } else {
            backgroundBitmap = BitmapUtils.scaleBitmap(backgroundBitmap, viewSize, viewSize);
        }

        if (handleBitmap == null) {
            paint.setColor(0x8F3366FF);
            handleBitmap = BitmapUtils.createCircleBitmap(handleSize, paint);
        } else {
            handleBitmap = BitmapUtils.scaleBitmap(handleBitmap, handleSize, handleSize);
        }

        // The view's middle in pixels, truncated by integer division.
        center[0] = viewWidth / 2;
        center[1] = viewHeight / 2;


    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (manual) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: //按下时重新设置摇杆位置
                    // A DOWN counts only inside a square of half-width viewSize / 2 around the
                    // handle's current screen position; outside it, pressed stays false and the
                    // rest of the gesture is ignored.
                    if (Math.abs(x - (center[0] + offset[0])) < (viewSize / 2) && Math.abs(y - (center[1] - offset[1])) < (viewSize / 2)) {
                        pressed = true;
                        // The handle jumps so its centre lies under the finger, and then the
                        // circle clamp applies.
                        offset[0] = x - center[0];
                        offset[1] = center[1] - y;
                        LogUtils.printInfo(Math.pow(offset[0], 2) + Math.pow(offset[1], 2) > Math.pow(maxOffset, 2));
                        if (Math.pow(offset[0], 2) + Math.pow(offset[1], 2) > Math.pow(maxOffset, 2)) {
                            //控制摇杆范围在背景内部
                            float c = (float) Math.sqrt(Math.pow(offset[0], 2) + Math.pow(offset[1], 2));
                            offset[0] = (int) (offset[0] / c * maxOffset);
                            offset[1] = (int) (offset[1] / c * maxOffset);
                        } else {
                            if (Math.abs(offset[0]) > maxOffset)
                                offset[0] = (offset[0] > 0) ? maxOffset : -maxOffset;
                            if (Math.abs(offset[1]) > maxOffset)
                                offset[1] = (offset[1] > 0) ? maxOffset : -maxOffset;
                        }
                    }
                    break;
                // MOVE repeats the DOWN placement for as long as the press lasts.
                case MotionEvent.ACTION_MOVE:
                    if (pressed) {
                        offset[0] = x - center[0];
                        offset[1] = center[1] - y;
                        if (Math.pow(offset[0], 2) + Math.pow(offset[1], 2) > Math.pow(maxOffset, 2)) {
                            //控制摇杆范围在背景内部
                            float c = (float) Math.sqrt(Math.pow(offset[0], 2) + Math.pow(offset[1], 2));
                            offset[0] = (int) (offset[0] / c * maxOffset);
                            offset[1] = (int) (offset[1] / c * maxOffset);
                        } else {
                            if (Math.abs(offset[0]) > maxOffset)
                                offset[0] = (offset[0] > 0) ? maxOffset : -maxOffset;
                            if (Math.abs(offset[1]) > maxOffset)
                                offset[1] = (offset[1] > 0) ? maxOffset : -maxOffset;
                        }
                    }
                    break;
                // x always re-centres; y re-centres only when centreOnRelease is set.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    offset[0] = 0;
                    if (centreOnRelease) {
                        offset[1] = 0;
                    }
                    pressed = false;
                    break;
            }
            // In manual mode every action redraws and is consumed, even one that changed nothing.
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Takes a drawable resource id. Before the first size change, the decoded bitmap is kept as it
     * is and onSizeChanged scales it later. After that, it is scaled to viewSize, or replaced by a
     * drawn circle if decoding gives null.
     */
    public void setBackgroundId(int backgroundId) {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundId);
        if (viewSize <= 0) {
            return;
        }
        if (backgroundBitmap == null) {
            paint.setColor(0x8FECECEC);
            backgroundBitmap = BitmapUtils.createCircleBitmap(viewSize, paint);
        } else {
            backgroundBitmap = BitmapUtils.scaleBitmap(backgroundBitmap, viewSize, viewSize);
        }
        clampOffset();
    }

    /**
     * Turning it on also snaps the handle back to the centre and redraws.
     */
    public void setCentre(boolean centre) {
        centreOnRelease = centre;
        if (centre) {
            offset[0] = 0;
            offset[1] = 0;
            clampOffset();
        }
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /**
     * Changes only the value range; the handle offset stays put, so getXV reports it on the new
     * scale.
     */
    public void setMaxX(int x) {
        maxX = x;
    }

    public void setMaxY(int y) {
        maxY = y;
    }

    /**
     * Reverses getXV in int arithmetic: with maxX 255 and maxOffset 40, x = 254 gives (254 − 127)
     * × 40 / 127 = 40.
     */
    public void setXV(int x) {
        offset[0] = (x - maxX / 2) * maxOffset / (maxX / 2);
    }

    /**
     * Same mapping for y, where higher values move the handle up.
     */
    public void setYV(int y) {
        offset[1] = (y - maxY / 2) * maxOffset / (maxY / 2);
    }
}
