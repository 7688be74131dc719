/*
 * Draws a joystick: a base drawable, a ball that follows the touch inside a circle, and an
 * optional edge drawable turned to point at the ball. It also turns the ball position into X and Y
 * values from 0 up to maxValueX and maxValueY. Styled attributes are read once, by index, in the
 * constructor; onSizeChanged then derives radius, center, ball origin and the scale factors that
 * onDraw and the setters need. Touches go through an IDLE, DOWN, MOVE, IDLE cycle that moves the
 * ball and fades alpha between 0.3 and 1.
 */
package com.valdelix.gpspro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valdelix.baselibrary.utils.LogUtils;
import lib.support.core.Attrs;

public class RockerViewX extends View{

    /**
     * Lets a down start a drag only from IDLE, and lets move and up act only after a down.
     */
    private RockerState state;

    //半径
    private int radius = 0;

    //原点X,Y坐标，摇杆的摆放位置
    private int center = 0;

    //球的摆放位置
    private int ballHalfSize = 0;//球1/2大小

    /**
     * Equals center - ballHalfSize, so the ball is centred when ballX and ballY are 0.
     */
    private int ballOrigin = 0;//球初始摆放位置

    /**
     * Side of the square view: rocker size plus the edge drawable's height, which is 0 when there
     * is no edge drawable or the edge is hidden.
     */
    private int viewSize = 0;

    //球位置
    private int ballX = 0;
    /**
     * ballX and ballY are the ball's offsets from its origin, kept inside the circle by moveBall.
     */
    private int ballY = 0;
    /**
     * In radians from atan2; onDraw uses it to turn the edge drawable.
     */
    private double angle = 0;// 求对应角度


    //当前摇杆的值
    private int currentValueX = 0;
    //当前摇杆的值
    private int currentValueY = 0;

    //摇杆的最大值
    private int maxValueX = 255;
    //摇杆的最大值
    private int maxValueY = 255;

    //x刻度尺
    private float scaleX;
    //y刻度尺
    private float scaleY;

    //圆环边缘
    private int edgeWidth = 0;
    /**
     * edgeWidth and edgeHeight stay 0 unless an edge drawable exists and showEdge is true.
     */
    private int edgeHeight = 0;

    private Drawable rockerDrawable;
    private Drawable ballDrawable;
    private Drawable edgeDrawable;

    private Rect rockerBounds;
    private Rect ballBounds;
    private Rect edgeBounds;

    private TypedArray styledAttributes;

    /**
     * The edge is drawn only while this is true; it is set by moveBall and cleared on up or
     * cancel.
     */
    private boolean touching = false;
    private boolean showEdge = false;

    private int ballSize;

    private int rockerSize;

    //摇杆状态: IDLE DOWN MOVE
    private enum RockerState{
        IDLE,DOWN,MOVE
    };

    public RockerViewX(Context context) {
        this(context, null);
    }

    public RockerViewX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RockerViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indexes follow Attrs.rockerViewStyleable: 0 base drawable, 1 base size, 2 ball drawable,
        // 3 ball size, 4 edge drawable, 5 show-edge flag. Defaults are 150 px for the base, 30 px
        // for the ball and a shown edge.
        styledAttributes = context.obtainStyledAttributes(attrs, Attrs.rockerViewStyleable);
        rockerDrawable = styledAttributes.getDrawable(0);
        ballDrawable = styledAttributes.getDrawable(2);
        edgeDrawable = styledAttributes.getDrawable(4);
        ballSize = styledAttributes.getDimensionPixelSize(3, 30);
        rockerSize = styledAttributes.getDimensionPixelSize(1, 150);
        showEdge = styledAttributes.getBoolean(5, true);
        styledAttributes.recycle();

        ballBounds = new Rect();
        rockerBounds = new Rect();
        edgeBounds = new Rect();
        state = RockerState.IDLE;

        if(edgeDrawable != null && showEdge){
            edgeWidth = edgeDrawable.getMinimumWidth();
            edgeHeight = edgeDrawable.getMinimumHeight();
        }

        // E.g. a 150 px base with a 20 px tall edge drawable gives a 170 px view, leaving room for
        // the edge around the base.
        viewSize = rockerSize + edgeHeight;


        // Starts the view dimmed by fading from 1 to 0.3 over 300 ms.
        fadeOut();
    }

    private void fadeInUpdate(ValueAnimator animator){
        float value = (float) animator.getAnimatedValue();
        setAlpha(value);
    }

    private void fadeOutUpdate(ValueAnimator animator){
        float value = (float) animator.getAnimatedValue();
        setAlpha(value);
    }

    /**
     * Each call starts a new 300 ms animator that sets alpha from 0.3 to 1.
     */
    public void fadeIn(){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.3f, 1.0f);
        valueAnimator.addUpdateListener(animator -> fadeInUpdate(animator));
        valueAnimator.setDuration(300);
        valueAnimator.start();

    }
    public void fadeOut(){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.3f);
        valueAnimator.addUpdateListener(animator -> fadeOutUpdate(animator));
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Keeps the ball inside a circle of radius radius - ballHalfSize while keeping the touch
     * direction. E.g. radius 75 and half ball 15 give a range of 60; a touch at (90, 0) is 90
     * away, so the ball goes to (60, 0), while (30, 40) is 50 away and is used as is.
     */
    private void moveBall(float dx, float dy, int touchDistance){
        LogUtils.debugMulti(dx,dy);
        //滑动范围
        int rockerRange = radius - ballHalfSize;
        //求对应角度
        angle = Math.atan2(dy, dx);
        if(touchDistance > rockerRange){
            //重新计算球位置
            ballX = (int) (rockerRange * Math.cos(angle));
            ballY = (int) (rockerRange * Math.sin(angle));
        }else{
            ballX = (int) dx;
            ballY = (int) dy;
        }

        touching = true;
        invalidate();
    }

    //球的范围
    private Rect getBallBounds(){
        // Top-left is the resting origin shifted by the current ball offset.
        int left = ballOrigin + ballX;
        int top = ballOrigin + ballY;
        ballBounds.set(left,top,left + ballSize,top + ballSize);
        return ballBounds;
    }

    //边缘范围
    private Rect getEdgeBounds(){
        // Places the edge drawable centred at the top of the view, trimmed 20 px at the bottom;
        // onDraw turns the canvas around the center so this spot swings toward the ball.
        int left = center - edgeWidth / 2;
        int top = 0;
        int bottom = 0 + edgeHeight - 20;
        edgeBounds.set(left,top,left + edgeWidth,bottom);
        return edgeBounds;
    }

    //摇杆范围
    private Rect getRockerBounds(){
        // A rockerSize square whose top-left is center - radius; because center is viewSize / 2,
        // an edge makes the view larger and the base stays centred in it.
        int left = center - radius;
        int top = center - radius;
        rockerBounds.set(left,top,left + rockerSize,top + rockerSize);
        return rockerBounds;
    }


    public int getCurrentValueX() {
        return currentValueX;
    }

    public int getCurrentValueY() {
        return currentValueY;
    }


    public int getViewSize(){
        return viewSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(rockerDrawable != null){
            rockerDrawable.setBounds(getRockerBounds());
            rockerDrawable.draw(canvas);
        }

        if(ballDrawable != null){
            ballDrawable.setBounds(getBallBounds());
            ballDrawable.draw(canvas);
        }

        if(edgeDrawable != null){
            if(touching){
                if(showEdge){
                    canvas.save();
                    // Adds 90 degrees because the edge sits at the top, which atan2 calls -90
                    // degrees; a ball straight to the right gives atan2 0 and a 90 degree turn.
                    float rotateAngle = (float) (Math.toDegrees(angle) + 90f);
                    canvas.rotate(rotateAngle, center, center);
                    edgeDrawable.setBounds(getEdgeBounds());
                    edgeDrawable.draw(canvas);
                    canvas.restore();
                }
            }
        }

        // Maps the ball's left and top, measured from the base's left and top, into 0..max. E.g.
        // base 150, ball 30 and max 255 give a scale of 120 / 255; the ball at the far right has
        // left = center + 45, which is 120 past center - 75, so X is 255. The values change only
        // when the view draws.
        currentValueX = (int) ((ballBounds.left - (center - radius)) / scaleX);
        currentValueY = (int) ((ballBounds.top - (center - radius)) / scaleY);

        LogUtils.debugMulti("mCurrentValueX",currentValueX,currentValueY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure spec and always asks for a viewSize square.
        setMeasuredDimension(viewSize,viewSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The scale factors are computed only here, so max values set later apply after the next
        // size change.
        super.onSizeChanged(w, h, oldw, oldh);
        //半径
        radius = rockerSize/2;

        //原点X,Y坐标，摇杆的摆放位置
        center = viewSize/2;

        //球初始在原点
        ballHalfSize = ballSize / 2;
        ballOrigin = center - ballHalfSize;

        //位置刻度尺
        scaleX = (float)(rockerSize - ballSize) / (float)maxValueX;
        scaleY = (float)(rockerSize - ballSize) / (float)maxValueY;
    }

    private float touchDx;
    private float touchDy;

    private int getTouchDistance(){
        return (int) Math.sqrt(Math.pow(touchDx, 2) + Math.pow(touchDy, 2));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets from the view's center, since ballOrigin + ballHalfSize equals center.
        touchDx = event.getX() - ballOrigin - ballHalfSize;
        touchDy = event.getY() - ballOrigin - ballHalfSize;

        int touchDistance = getTouchDistance();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //处于IDLE时才执行
                if(state == RockerState.IDLE){
                    //设置状态
                    fadeIn();
                    state = RockerState.DOWN;
                    moveBall(touchDx,touchDy,touchDistance);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(state == RockerState.DOWN || state == RockerState.MOVE){
                    //设置状态
                    state = RockerState.MOVE;
                    //设置position
                    moveBall(touchDx,touchDy,touchDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel re-centres the ball only if a drag was running, but the view fades
                // out either way.
                if(state == RockerState.DOWN || state == RockerState.MOVE){
                    //重置位置
                    ballX = 0;
                    ballY = 0;
                    state = RockerState.IDLE;
                    touching = false;
                    invalidate();
                }
                fadeOut();
                break;
        }
        // Always consumes the event so that the rest of the gesture keeps arriving here.
        return true;
    }
    /**
     * Reverses the onDraw mapping: 0 puts the ball at the left limit, -(radius - ballHalfSize),
     * and maxValueX at the right limit, while the Y offset keeps its last value. moveBall still
     * clamps to the circle, so setting both axes to the max ends on the diagonal, not in the
     * corner.
     */
    public void setCurrentValueX(int value) {
        touchDx = value * scaleX - (radius - ballHalfSize);
        moveBall(touchDx,touchDy,getTouchDistance());
    }

    public void setCurrentValueY(int value) {
        touchDy = value * scaleY - (radius - ballHalfSize);
        moveBall(touchDx,touchDy,getTouchDistance());
    }
    public void setMaxValueX(int maxValueX) {
        this.maxValueX = maxValueX;
    }

    public void setMaxValueY(int maxValueY) {
        this.maxValueY = maxValueY;
    }

}
