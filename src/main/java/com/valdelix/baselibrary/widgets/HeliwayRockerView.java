/*
 * Wraps a RockerView in a full-size FrameLayout so the rocker appears wherever a touch lands. On
 * ACTION_DOWN the rocker is moved so its centre sits under the finger. Later moves are replayed to
 * it as synthetic events in its own coordinate frame. The rocker's size comes from XML attributes
 * or defaults to 120 dp square. Value getters and setters pass straight through to the inner
 * RockerView, and an optional listener sees each event that reaches onTouchEvent before any
 * handling.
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

import com.valdelix.baselibrary.utils.DensityUtils;

public class HeliwayRockerView extends FrameLayout {

    private RockerView rockerView;

    /**
     * Press point of the current gesture in this view's pixels, truncated to int; MOVE offsets are
     * measured from it.
     */
    private int downX, downY;
    private int rockerWidth;
    private int rockerHeight;

    /**
     * Rocker centre in the rocker's own coordinates, half of rockerWidth and rockerHeight; it is
     * set in initView and is the origin of every synthetic DOWN and MOVE event.
     */
    private int centerX, centerY;

    private boolean touchEnabled=true;

    private RockerGroupView.RockerGroupTouchListener touchListener;

    public HeliwayRockerView(Context context) {
        super(context);
        initView(context, null);
    }

    public HeliwayRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HeliwayRockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        rockerView = new RockerView(context, attrs);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.HeliwayRockerView);
            // A dimension given in XML wins; otherwise 120 dp is converted to pixels and truncated
            // to int.
            rockerWidth = (int) array.getDimension(StyleableIds.HeliwayRockerView_rockerWidth, DensityUtils.dp2px(context, 120.0f));
            rockerHeight = (int) array.getDimension(StyleableIds.HeliwayRockerView_rockerHeight, DensityUtils.dp2px(context, 120.0f));
        } else {
            rockerWidth = DensityUtils.dp2px(context, 120.0f);
            rockerHeight = DensityUtils.dp2px(context, 120.0f);
        }

        LayoutParams mLayoutParams = new LayoutParams(rockerWidth, rockerHeight);
        mLayoutParams.gravity = Gravity.CENTER;

        // The rocker starts hidden and only becomes visible on ACTION_DOWN.
        addView(rockerView);
        setRockerVisible(false);

        rockerView.setLayoutParams(mLayoutParams);
        rockerView.setBackgroundColor(Color.TRANSPARENT);

        centerX = rockerWidth / 2;
        centerY = rockerHeight / 2;

    }

    public void setRockerVisible(boolean visible) {
        rockerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public int getMaxX() {
        return rockerView.getMaxX();
    }

    public int getMaxY() {
        return rockerView.getMaxY();
    }

    public float getXV() {
        return rockerView.getXV();
    }

    public float getYV() {
        return rockerView.getYV();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // The listener is called before the touchEnabled check, so it still receives events while
        // touch handling is disabled.
        if(touchListener !=null){
            touchListener.onTouch(this,event);
        }

        if(!this.touchEnabled){
            return super.onTouchEvent(event);
        }


        // getAction() is compared without masking, so secondary-pointer actions match no case and
        // are simply consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = (int) event.getX();
                downY = (int) event.getY();

                // No gravity is set, so the FrameLayout positions the rocker by its top and left
                // margins. Example: a 360 px rocker pressed at (500, 800) gets margins 320 and
                // 620, which puts its centre under the finger.
                LayoutParams mLayoutParams = new LayoutParams(rockerWidth, rockerHeight);

                mLayoutParams.leftMargin = downX - mLayoutParams.width / 2;
                mLayoutParams.topMargin = downY - mLayoutParams.height / 2;

                rockerView.setLayoutParams(mLayoutParams);

                // The rocker is told the press began at its own centre, whatever the real touch
                // position was.
                rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_DOWN, centerX, centerY, 0));

                setRockerVisible(true);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0));
                // After release the rocker returns to the middle of this view through CENTER
                // gravity with no margins, and it stays visible.
                LayoutParams mLayoutParams2 = new LayoutParams(rockerWidth, rockerHeight);
                mLayoutParams2.gravity = Gravity.CENTER;
                rockerView.setLayoutParams(mLayoutParams2);
                setCentre(true);

                break;
            case MotionEvent.ACTION_MOVE:

                // Converts finger displacement into rocker coordinates. With centre 180 and a
                // press at (500, 800), a finger at (530, 760) becomes (210, 140).
                rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
                        MotionEvent.ACTION_MOVE, centerX - (downX - event.getX()), centerY - (downY - event.getY()), 0));
                break;
        }


        // Each event is reported as handled while touch is enabled, so this view keeps receiving
        // the rest of the gesture.
        return true;
    }

    public void setBackgroundId(int backgroundId) {
        rockerView.setBackgroundId(backgroundId);
    }


    public void setCentre(boolean centre) {
        rockerView.setCentre(centre);
    }

    public void setManual(boolean manual) {
        rockerView.setManual(manual);
    }

    public void setMaxX(int maxX) {
        rockerView.setMaxX(maxX);
    }

    public void setMaxY(int maxY) {
        rockerView.setMaxY(maxY);
    }

    public void setOnRockerGroupTouchListener(RockerGroupView.RockerGroupTouchListener listener) {
        this.touchListener = listener;
    }

    public void setTouch(boolean touch) {
        this.touchEnabled = touch;
    }

    public void setXV(int xV) {
        rockerView.setXV(xV);
    }

    public void setYV(int yV) {
        rockerView.setYV(yV);
    }
}
