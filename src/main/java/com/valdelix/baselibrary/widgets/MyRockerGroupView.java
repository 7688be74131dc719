/*
 * Hosts a MyRockerView inside a FrameLayout and turns touches anywhere in it into rocker input.
 * XML attributes supply the rocker's size, resting gravity, margins, initial visibility, and which
 * edges it must keep clear of. On a press the rocker can jump so its centre sits under the finger,
 * clamped away from limited edges. Moves are replayed to it as synthetic events relative to its
 * centre, and on release it is recentred and hidden. Value getters and setters pass straight
 * through to the inner rocker.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ids.StyleableIds;
import app.callback.TouchListener;

import com.valdelix.baselibrary.utils.DensityUtils;

/**
 * 自定义摇杆包装类
 **/

public class MyRockerGroupView extends FrameLayout {

    /**
     * Resting placement of the rocker, taken from the rockerGravity attribute and applied by
     * applyLayout.
     */
    private int gravity = Gravity.CENTER;

    // 距离相关
    private int topMargin, bottomMargin, leftMargin, rightMargin;

    // 摇杆大小
    private int rockerSize;

    // 限制相关
    private boolean limitTop, limitBottom, limitLeft, limitRight;

    // 半径
    private int halfSize;

    /**
     * Press point of the current gesture after edge clamping; MOVE offsets are measured from it.
     */
    private int downX, downY;

    private MyRockerView rockerView;

    private boolean visible = true;
    // 松开后是否保持显示
    private boolean keepVisibleOnRelease = false;

    private boolean canTouch=true;

    /**
     * When false, presses do not relocate the rocker and releases do not recentre it, so it keeps
     * its current layout.
     */
    private boolean canMove=true;

    private TouchListener touchListener;

    public MyRockerGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRockerGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        rockerView = new MyRockerView(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.MyRockerGroupView);
        rockerSize = (int) array.getDimension(StyleableIds.MyRockerGroupView_rockerSize, DensityUtils.dp2px(context, 120.0f));
        gravity = array.getInt(StyleableIds.MyRockerGroupView_rockerGravity, Gravity.CENTER);
        topMargin = (int) array.getDimension(StyleableIds.MyRockerGroupView_marginTop, 0);
        bottomMargin = (int) array.getDimension(StyleableIds.MyRockerGroupView_marginBottom, 0);
        leftMargin = (int) array.getDimension(StyleableIds.MyRockerGroupView_marginLeft, 0);
        rightMargin = (int) array.getDimension(StyleableIds.MyRockerGroupView_marginRight, 0);
        visible = array.getBoolean(StyleableIds.MyRockerGroupView_rockerVisible, true);
        // Only the exact values handled in the switch below turn limits on. Zero, which is the
        // default, and other combinations such as bottom-left set no limits.
        int limitGravity = array.getInt(StyleableIds.MyRockerGroupView_limitGravity, 0);

        // Every attribute is read before recycling, because a recycled TypedArray must not be
        // used.
        array.recycle();

        switch (limitGravity) {
            case Gravity.LEFT:
                limitLeft = true;
                break;
            case Gravity.RIGHT:
                limitRight = true;
                break;
            case Gravity.TOP:
                limitTop = true;
                break;
            case Gravity.BOTTOM:
                limitBottom = true;
                break;
            case Gravity.FILL:
                limitTop = true;
                limitBottom = true;
                limitLeft = true;
                limitRight = true;
                break;
            case Gravity.LEFT | Gravity.TOP:
                limitTop = true;
                limitLeft = true;
                break;
            case Gravity.RIGHT | Gravity.TOP:
                limitTop = true;
                limitRight = true;
                break;
        }

        // Half the rocker size serves both as the rocker's own centre coordinate and as the
        // minimum distance of the press point from a limited edge.
        halfSize = rockerSize / 2;

        LayoutParams rockerViewParams = new LayoutParams(rockerSize, rockerSize);

        addView(rockerView, rockerViewParams);

        // applyLayout replaces the params that were passed to addView, adding the XML gravity and
        // margins.
        applyLayout();
        setRockerVisible(visible);

        rockerView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void applyLayout() {
        LayoutParams mLayoutParams = new LayoutParams(rockerSize, rockerSize);
        mLayoutParams.gravity = gravity;
        mLayoutParams.topMargin = topMargin;
        mLayoutParams.bottomMargin = bottomMargin;
        mLayoutParams.leftMargin = leftMargin;
        mLayoutParams.rightMargin = rightMargin;
        rockerView.setLayoutParams(mLayoutParams);
    }

    public void setRockerVisible(boolean visible) {
        this.visible = visible;
        rockerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public MyRockerView getRockerView() {
        return rockerView;
    }

    public int getValueMax() {
        return rockerView.getValueMax();
    }

    public int getValueX() {
        return rockerView.getValueX();
    }

    public int getValueY() {
        return rockerView.getValueY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees each event before the canTouch check, so it still receives events
        // while touch is disabled.
        if(this.touchListener !=null){
            touchListener.onTouchEvent(event);
        }
        if (!canTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();

                // Clamping keeps the whole rocker inside the view on limited edges. Example: with
                // halfSize 180 in a 1080 px wide view, limitLeft moves a press at x 100 to 180,
                // and limitRight moves a press at x 1000 to 900.
                if (limitTop && downY < halfSize) {
                    downY = halfSize;
                }
                if (limitLeft && downX < halfSize) {
                    downX = halfSize;
                }
                if (limitRight && downX > getWidth() - halfSize) {
                    downX = getWidth() - halfSize;
                }
                if (limitBottom && downY > getHeight() - halfSize) {
                    downY = getHeight() - halfSize;
                }

                if(this.canMove){
                    LayoutParams mLayoutParams = new LayoutParams(rockerSize, rockerSize);
                    mLayoutParams.leftMargin = downX - mLayoutParams.width / 2;
                    mLayoutParams.topMargin = downY - mLayoutParams.height / 2;
                    rockerView.setLayoutParams(mLayoutParams);
                }

                // The synthetic press is placed at the rocker's centre even when canMove is false
                // and the rocker did not move under the finger.
                rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_DOWN, halfSize, halfSize, 0));

                setRockerVisible(true);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0));
                // On release the rocker is placed with CENTER gravity and no margins, not with the
                // XML gravity and margins.
                if(this.canMove){
                    LayoutParams mLayoutParams2 = new LayoutParams(rockerSize, rockerSize);
                    mLayoutParams2.gravity = Gravity.CENTER;
                    rockerView.setLayoutParams(mLayoutParams2);
                }

                // Returning early after hiding means the rocker is hidden on release, whatever the
                // rockerVisible attribute said.
                if (!keepVisibleOnRelease) {
                    setRockerVisible(false);
                    return true;
                }
                setRockerVisible(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The finger's displacement since the press is added to the rocker centre. With
                // halfSize 180, a press at (400, 600) and a finger at (450, 560) give (230, 140).
                rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_MOVE, halfSize - (downX - event.getX()), halfSize - (downY - event.getY()), 0));
                break;
        }

        // Consuming each event while touch is enabled keeps the rest of the gesture coming to this
        // view.
        return true;
    }


    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setOnRockerTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setValueMax(int max) {
        rockerView.setValueMax(max);
    }

    public void setValueX(int x) {
        rockerView.setValueX(x);
    }

    public void setValueY(int y) {
        rockerView.setValueY(y);
    }

}
