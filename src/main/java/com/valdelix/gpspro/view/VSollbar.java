/*
 * A vertical thumb that works like a spring-back lever: while held, the thumb steps up or down
 * from the middle, and a Handler reports thumbOffset / stepSize with a direction about every 10
 * ms. On release it snaps back to the middle and reports once with direction 0. The track length,
 * step size and middle offset come from onSizeChanged and read the thumb drawable's height, so the
 * thumb attribute must be set. Touch handling and the repeating runnable share dragging, direction
 * and thumbOffset on the thread that created the view.
 */
package com.valdelix.gpspro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import lib.support.core.Attrs;

/**
 * 竖直滑动条
 */
@SuppressLint("AppCompatCustomView")
public class VSollbar extends ImageView {

    public interface ProgressChangedListener{
        /**
         *
         * @param progress 回调的值
         * @param direction 方向 0.正常状态；1.上移；2.下移
         */
        void onProgressChanged(int progress ,int direction);
    }

    private ProgressChangedListener progressListener;

    private int max = 10;

    /**
     * 滑块图片
     */
    private Drawable thumb;
    /**
     * 滑块Y坐标偏移量
     */
    private int thumbOffset = 20;
    /**
     * 滑块初始位置的偏移量
     */
    private int minOffset = 0;
    /**
     * 滑块滑动的每节步长
     */
    private int stepSize = 0;
    /**
     * 触屏点击的起始Y坐标
     */
    private float touchStartY = 0;

    /**
     * 滑动方向；0.初始化了；1.减小了；2.增大了
     */
    private int direction = 0;

    /**
     * 滑动的长度
     */
    private int trackLength;

    /**
     * 视图的宽
     */
    private int viewWidth;

    private boolean dragging = false;

    private Handler handler = new Handler();
    /**
     * Reports, then posts a new method reference to run while dragging. Those re-posts are not the
     * repeatRunnable object, so after release one may still fire once with the reset values before
     * dragging stops it.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if(progressListener != null)
                progressListener.onProgressChanged(thumbOffset/stepSize, direction);
            if(dragging)
                handler.postDelayed(this::run,10);

        }
    };

    public VSollbar(Context context) {
        this(context,null);
    }

    public VSollbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSollbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the step count (default 10) and index 1 is the thumb drawable.
        TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.vSollbarStyleable);
        thumb = ta.getDrawable(1);
        max = ta.getInteger(0,10);
        ta.recycle();

    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 注册滑动监听器
     * @param l
     */
    public void setProgressChangedListener(ProgressChangedListener l) {
        this.progressListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(thumb != null){
            // Centres the thumb across the width at its intrinsic size, with its top at
            // thumbOffset.
            thumb.setBounds((viewWidth - thumb.getMinimumWidth())/2, thumbOffset, (viewWidth + thumb.getMinimumWidth())/2, thumbOffset + thumb.getMinimumHeight());
            thumb.draw(canvas);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;

        // 20 px of the height is held back; the upward clamp also uses 20 as the top limit. E.g. a
        // height of 220, a 40 px thumb and max 10 give a stepSize of 16 and a middle of 80, which
        // reports 80 / 16 = 5.
        trackLength = h - 20; //滑动的轨迹

        stepSize = (trackLength - thumb.getMinimumHeight())/max; //每节步长
        minOffset = (trackLength - thumb.getMinimumHeight())/2;
        thumbOffset = minOffset; //滑块的Offset；初始在中间
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: //按下操作
                touchStartY = event.getY();
                dragging = true;
                handler.post(repeatRunnable);
                break;
            case MotionEvent.ACTION_MOVE: //移动操作
                // Moves within 20 px of the press point are ignored. Past that, each move event
                // steps the thumb once, however far the finger travels.
                if(Math.abs(event.getY() - touchStartY) < 20) return true; //小于20跳过

                if(event.getY() - touchStartY > 0){ //下移操作
                    // Steps down while above the bottom limit, then stays on it; e.g. with limit
                    // 160 it goes 80, 96 … 160 and stays there.
                    thumbOffset = thumbOffset < trackLength - thumb.getMinimumHeight() ? thumbOffset + stepSize : trackLength - thumb.getMinimumHeight();
                    direction = 2;
                }else{//上移操作
                    // Steps up while above 20, then snaps to 20; e.g. 32 steps to 16, and the next
                    // move puts it back at 20.
                    thumbOffset = thumbOffset > 20 ? thumbOffset - stepSize : 20;
                    direction = 1;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            // Release and cancel both put the thumb back in the middle, report once, and stop the
            // repeating reports.
            case MotionEvent.ACTION_UP: //抬起操作
                direction = 0;
                thumbOffset = minOffset;

                invalidate();

                if(progressListener != null)
                    progressListener.onProgressChanged(thumbOffset/stepSize, direction);

                dragging = false;
                handler.removeCallbacks(repeatRunnable);
                break;
        }

        return true;
    }




}
