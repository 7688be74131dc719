/*
 * Lets the user drag out a tracking rectangle over other content and draws it as a translucent box
 * with an outline and an optional caption beneath. While touch is enabled, a press anchors one
 * corner and moves stretch the box. On release the box's size and proportions are checked, and the
 * result or a cancellation goes to the OnFollowListener. Callers can also set the box, outline
 * colour and caption directly.
 */
package com.valdelix.gpspro.follow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class FollowView extends View {
    /**
     * Off by default, so the view declines touches and lets them pass through until setTouch(true)
     * is called.
     */
    private boolean touchEnabled = false;

    private Rect followRect;
    private String text;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;

    private int downX;
    private int downY;

    /**
     * Zero means not yet computed; the value is derived from the view height on release.
     */
    private int minRectSize = 0;

    public interface OnFollowListener {
        void onRectSelected(int x, int y, int width, int height);
        void onSelectionCancelled();
    }

    private OnFollowListener followListener;

    public FollowView(Context context) {
        super(context);
        initPaints(context);
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public FollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(8); // 边框宽度
        strokePaint.setColor(Color.GREEN); // 边框颜色
        this.followRect = new Rect();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GREEN);
        fillPaint.setAlpha(50);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50); // 字体大小
        textPaint.setColor(Color.GREEN);
        textPaint.setStyle(Paint.Style.FILL);
    }

    public void clearFollowRect() {
        this.followRect.set(0, 0, 0, 0);
        this.text = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill follows the outline colour at alpha 50, and the alpha is reapplied here because
        // Paint.setColor replaces the whole ARGB value.
        fillPaint.setColor(strokePaint.getColor());
        fillPaint.setAlpha(50);

        strokePaint.setAlpha(220);
        canvas.drawRect(followRect, fillPaint);
        canvas.drawRect(followRect, strokePaint);



        if (text != null && !text.isEmpty()) {
            textPaint.setColor(strokePaint.getColor());
            // Centred under the box, with the text baseline 50 px below its bottom edge.
            canvas.drawText(text, followRect.centerX(), followRect.bottom + 50, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return touchEnabled;
        }

        // Every handled touch resets the outline to green, overriding any colour set through
        // setColor.
        strokePaint.setColor(Color.GREEN);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                followRect.set(0, 0, 0, 0);
                break;
            case MotionEvent.ACTION_MOVE:

                // Orders the corners so that left is at most right and top at most bottom,
                // whichever way the finger moves from the anchor.
                if (event.getX() > downX) {
                    followRect.left = downX;
                    followRect.right = (int) event.getX();
                } else {
                    followRect.left = (int) event.getX();
                    followRect.right = downX;
                }

                if (event.getY() > downY) {
                    followRect.top = downY;
                    followRect.bottom = (int) event.getY();
                } else {
                    followRect.top = (int) event.getY();
                    followRect.bottom = downY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 选框的宽和高都必须大于最小尺寸
                if(minRectSize ==0){
                    // The integer division happens first: a 1080 px tall view gives 1080/720 = 1,
                    // so 80 px, and 1440 gives 160. A view under 720 px gives 0, which leaves the
                    // field uncomputed and only requires a positive size.
                    minRectSize = getHeight()/720*80;
                }
                // On success the listener receives the left and top corner plus the width and
                // height in view pixels; either failure zeroes the box so nothing is drawn.
                if ((followRect.bottom - followRect.top > minRectSize) && (followRect.right - followRect.left > minRectSize)) {
                    // 高度不小于宽度的四倍时视为无效选框
                    if ((followRect.bottom - followRect.top) / 4 >= (followRect.right - followRect.left)) {
                        followRect.left = 0;
                        followRect.right = 0;
                        followRect.top = 0;
                        followRect.bottom = 0;

                        Toast.makeText(getContext(), "Error!", Toast.LENGTH_SHORT).show();

                        if (followListener != null) {
                            followListener.onSelectionCancelled();
                        }

                    } else {
                        // 选框成功
                        if (followListener != null) {
                            // 通知上层
                            followListener.onRectSelected(followRect.left, followRect.top,
                                    followRect.right - followRect.left, followRect.bottom - followRect.top);
                        }
                    }
                } else {
                    // 选框过小，取消
                    followRect.left = 0;
                    followRect.right = 0;
                    followRect.top = 0;
                    followRect.bottom = 0;

                    if(followListener!=null) {
                        followListener.onSelectionCancelled();
                    }
                }
                break;
        }

        invalidate();
        // Returns true only while touch is enabled; claiming the DOWN event keeps the following
        // MOVE and UP events coming to this view.
        return touchEnabled;
    }

    public void setColor(int color){
        strokePaint.setColor(color);
    }

    public void setFollowRect(Rect rect) {
        // Keeps the caller's Rect instead of copying it, so a later touch selection writes into
        // that same object.
        this.followRect = rect;
        invalidate();
    }

    public void setOnFollowListener(OnFollowListener listener) {
        this.followListener = listener;
    }

    public void setText(String text) {
        // Does not invalidate, so the new caption appears only on the next redraw.
        this.text = text;
    }

    public void setTouch(boolean enable) {
        this.touchEnabled = enable;
    }
}
