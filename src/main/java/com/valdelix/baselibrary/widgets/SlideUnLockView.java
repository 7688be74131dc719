/*
 * A horizontal slide-to-unlock bar with a rounded background, an optional icon at the right,
 * centered text, a fill bar that grows behind the finger, and a thumb bitmap dragged from the left
 * edge. The constructor reads the attributes once. onLayout sizes the background, corner radius
 * and icon, and reloads the thumb scaled to the view height, so drawing and touch handling rely on
 * a layout pass having run first. onTouchEvent updates slideX and fillRect and calls invalidate,
 * and onDraw paints from those fields. Reaching the right end fires UnLockListener.onUnlock, and
 * releasing earlier animates the thumb back to the left.
 */
package com.valdelix.baselibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ids.StyleableIds;

/**
 * 滑动解锁控件
 */
public class SlideUnLockView extends View {
    /**
     * UI组件
     */
    private int thumbResId;               //滑动解锁滑条图片
    /**
     * Null until the first onLayout, which decodes and rescales it on every layout pass.
     */
    private Bitmap thumb;                 //滑动解锁滑条图片
    /**
     * Right-aligned icon bounds, 10 px in from the right and vertically centered, set in onLayout.
     */
    private Rect iconRect;                //按缩放完毕的矩形
    private Drawable icon;                //滑动背景的icon
    private int backgroundColor;
    private int fillColor;
    private String text;
    private int textSize;
    private int textColor;
    /**
     * When true the fill bar is painted after the text and hides it where they overlap; otherwise
     * the text stays on top of the fill.
     */
    private boolean fillAboveText;
    /**
     * 重绘组件
     */
    private RectF backgroundRect;
    /**
     * Progress bar from the left edge to just past the thumb, updated by drag moves and by every
     * frame of the reset animation.
     */
    private RectF fillRect;
    private Paint textPaint;              //文本的画笔
    private Paint backgroundPaint;        //背景画笔
    private Paint fillPaint;              //填充画笔
    /**
     * Half the inner height, so both rounded rectangles end in semicircles; e.g. height 100 with
     * 10 px top and bottom padding gives 40.
     */
    private int radius;                   //背景圆角

    /**
     * 测量工具
     */
    private Rect textBounds = new Rect();

    /**
     * 滑块的位置
     */
    private float slideX;
    /**
     * Set only when a press starts on the thumb; while false, MOVE and UP are ignored.
     */
    private boolean isDragging = false;   //标记是否拖动
    /**
     * 解锁的接口回调
     */
    private UnLockListener unLockListener;

    public SlideUnLockView(Context context) {
        this(context, null);
    }

    public SlideUnLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideUnLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.slideUnLockView);
        backgroundColor = array.getColor(StyleableIds.slideUnLockViewBackgroundColor, 0xff888888);
        fillColor = array.getColor(StyleableIds.slideUnLockViewFillColor, 0xff00ff00);
        icon = array.getDrawable(StyleableIds.slideUnLockViewIcon);
        thumbResId = array.getResourceId(StyleableIds.slideUnLockViewThumb, -1);
        text = array.getString(StyleableIds.slideUnLockViewText);
        // The fallback size of 12 is raw pixels, not scaled for density.
        textSize = array.getDimensionPixelOffset(StyleableIds.slideUnLockViewTextSize, 12);
        textColor = array.getColor(StyleableIds.slideUnLockViewTextColor, 0xff000000);
        fillAboveText = array.getBoolean(StyleableIds.slideUnLockViewFillAboveText, false);
        array.recycle();

        // The thumb is mandatory: construction fails with a RuntimeException when no thumb
        // resource is given.
        if (thumbResId == -1) {
            throw new RuntimeException("未设置滑动解锁图片");
        }

        initPaints(context);

    }

    /**
     * 初始化所有Paint
     */
    private void initPaints(Context context) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);

        fillRect = new RectF();
        iconRect = new Rect();
    }

    /**
     * 判断点击的位置是否在滑块上.
     */
    private boolean isTouchOnThumb(float x) {
        // Only the horizontal position is tested, and x must lie strictly between the thumb's left
        // and right edges.
        if (x < slideX + thumb.getWidth() && x > slideX) {
            return true;
        }
        return false;
    }

    /**
     * 移动滑块到指定的位置
     *
     * @param x        指定的位置
     * @param maxPixel 最大的像素位置
     */
    private void moveThumbTo(float x, float maxPixel) {
        // Centers the thumb on x and clamps its left edge to [0, maxPixel], with the half width
        // from integer division; e.g. thumb 80, x 300, maxPixel 320 gives 260, while x 30 would
        // give -10 and is clamped to 0.
        slideX = x - thumb.getWidth() / 2;
        if (slideX < 0) {
            slideX = 0;
        } else if (slideX > maxPixel) {
            slideX = maxPixel;
        }
    }

    /**
     * 开始回弹动画.
     */
    private void startResetAnimation() {
        // Animates the left edge from its current value to 0 over 300 ms, shrinking the fill bar
        // with it on each frame.
        ValueAnimator va = ValueAnimator.ofFloat(slideX, 0);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideX = (float) animation.getAnimatedValue();
                fillRect.set(getPaddingLeft(), getPaddingTop(), slideX + thumb.getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                invalidate();
            }
        });
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        canvas.drawRoundRect(backgroundRect, radius, radius, backgroundPaint);

        //绘制进度
        if (!fillAboveText) {
            // Painted before the text so the text stays readable over the fill.
            canvas.drawRoundRect(fillRect, radius, radius, fillPaint);
        }

        //绘制icon
        if (null != icon) {
            icon.setBounds(iconRect);
            icon.draw(canvas);
        }

        //绘制文本

        canvas.getClipBounds(textBounds);
        int viewH = textBounds.height();
        int viewW = textBounds.width();

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The x subtracts the text's left bearing and the baseline subtracts its bottom overhang,
        // centering the glyph box; e.g. view 400x100 with text width 120, left 2, height 30 and
        // bottom 5 gives x 138 and baseline 60.
        float drawWidth = viewW / 2f - textBounds.width() / 2f - textBounds.left;
        float drawHeight = viewH / 2f + textBounds.height() / 2f - textBounds.bottom;
        canvas.drawText(text, drawWidth, drawHeight, textPaint);

        if (fillAboveText) {
            canvas.drawRoundRect(fillRect, radius, radius, fillPaint);
        }

        //绘制滑动图释

        int maxXLocation = getWidth() - thumb.getWidth();

        // The thumb is drawn at the top with its left edge clamped to [0, width - thumbWidth], so
        // an out-of-range slideX never paints it outside the view.
        if (slideX < 0) {
            canvas.drawBitmap(thumb, 0, 0, textPaint);
        } else if (slideX > maxXLocation) {
            canvas.drawBitmap(thumb, maxXLocation, 0, textPaint);
        } else {
            canvas.drawBitmap(thumb, slideX, 0, textPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //背景层布局
        backgroundRect = new RectF(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
        radius = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        //ICON的矩形
        if (null != icon)
            iconRect.set(right - icon.getMinimumWidth() - 10, bottom / 2 - icon.getMinimumHeight() / 2, right - 10, bottom / 2 + icon.getMinimumHeight() / 2);

        //加载滑块图片
        if (thumb != null) {
            // onLayout runs on every layout pass, so the previously scaled bitmap is recycled
            // before decoding again.
            thumb.recycle();
        }
        thumb = BitmapFactory.decodeResource(getResources(), thumbResId);
        //缩放资源文件
        int width = thumb.getHeight();
        // Both axes use view height over image height, keeping the aspect ratio and making the
        // thumb as tall as the view; e.g. a 50x50 image in a 100 px tall view becomes 100x100.
        float scaleWidth = getHeight() * 1.0f / width;
        float scaleHeight = scaleWidth;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);

        // 得到新的图片
        thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                if (isTouchOnThumb(x)) {
                    // The press position is not clamped here; onDraw clamps when painting.
                    slideX = x - thumb.getWidth() / 2;
                    isDragging = true;
                    invalidate();
                } else {
                    isDragging = false;
                }
                return true;// 不消耗事件会导致后面的滑动无法识别。
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    return true;
                }
                // 达到滑动结束的位置
                int maxXLocation = getWidth() - thumb.getWidth();

                moveThumbTo(event.getX(), maxXLocation);

                invalidate();

                //处理Fill
                float fillWidth = event.getX() + thumb.getWidth() / 2;
                // The fill's right edge is finger x plus half the thumb, kept between one thumb
                // width and the view width; e.g. thumb 80 and x 20 give 60, raised to 80.
                if (fillWidth < thumb.getWidth()) {
                    fillWidth = thumb.getWidth();
                } else if (fillWidth > getWidth()) {
                    fillWidth = getWidth();
                }
                fillRect.set(0, getPaddingTop(), fillWidth, getHeight() - getPaddingBottom());

                // Reaching the end clears isDragging, so later moves and the release are ignored
                // and the thumb stays at the end instead of animating back.
                if (slideX >= maxXLocation) {
                    isDragging = false;
                    invalidate();
                    if (null != unLockListener) {
                        unLockListener.onUnlock();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    return true;
                }
                // After starting the animation, control leaves the switch and reaches
                // super.onTouchEvent.
                startResetAnimation();
        }
        // Other actions, such as ACTION_CANCEL, go to the default View handling without resetting
        // the thumb.
        return super.onTouchEvent(event);
    }

    public void setOnUnLockListener(UnLockListener unLockListener) {
        this.unLockListener = unLockListener;
    }

    /**
     * The new text shows on the next redraw, since no invalidate is called here.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 解锁完成的回调接口
     */
    public interface UnLockListener {
        /**
         * Called from onTouchEvent when the thumb reaches the right end of the bar.
         */
        void onUnlock();
    }
}
