/*
 * Hosts one RockerView and lets it float. On touch down, the rocker is moved so its centre sits
 * under the finger, and the group rewrites each touch into the rocker's own coordinates so the
 * handle starts at its centre. On release, the rocker returns to the place set by the size,
 * gravity and margins read from XML attributes. The remaining public methods pass straight through
 * to the rocker.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.ids.StyleableIds;

import com.valdelix.baselibrary.utils.DensityUtils;

public class RockerGroupView extends FrameLayout {
    private RockerGroupTouchListener listener;
    private RockerView rockerView;
    /**
     * Size of the hosted rocker, not of this group; initView derives halfWidth and halfHeight from
     * it once.
     */
    private int width;
    private int height;
    private int gravity;
    private int marginTop;
    private int marginBottom;
    private int marginLeft;
    private int marginRight;
    private boolean touchEnabled;
    /**
     * Touch-down point in group pixels; MOVE events are measured from it.
     */
    private int downX;
    private int downY;
    private int halfWidth;
    private int halfHeight;

    public RockerGroupView(Context context) {
        super(context);
        // Centred by default (17 is the value of Gravity.CENTER).
        this.gravity = 17;
        this.touchEnabled = true;
        this.initView(context, null);
    }

    public RockerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gravity = 17;
        this.touchEnabled = true;
        this.initView(context, attrs);
    }

    public RockerGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.gravity = 17;
        this.touchEnabled = true;
        this.initView(context, attrs);
    }

    private void applyLayoutParams() {
        LayoutParams params = new LayoutParams(this.width, this.height);
        params.gravity = this.gravity;
        params.topMargin = this.marginTop;
        params.bottomMargin = this.marginBottom;
        params.leftMargin = this.marginLeft;
        params.rightMargin = this.marginRight;
        this.rockerView.setLayoutParams(params);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The rocker receives the same attribute set, so its image and handle-size attributes can
        // be written on the group's XML tag.
        this.rockerView = new RockerView(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.rockerGroupView);
            this.width = (int) typedArray.getDimension(StyleableIds.rockerGroupViewWidth, DensityUtils.dp2px(context, 120.0F));
            this.height = (int) typedArray.getDimension(StyleableIds.rockerGroupViewHeight, DensityUtils.dp2px(context, 120.0F));
            this.gravity = typedArray.getInt(StyleableIds.rockerGroupViewGravity, 17);
            this.marginTop = (int) typedArray.getDimension(StyleableIds.rockerGroupViewMarginTop, 0.0F);
            this.marginBottom = (int) typedArray.getDimension(StyleableIds.rockerGroupViewMarginBottom, 0.0F);
            this.marginLeft = (int) typedArray.getDimension(StyleableIds.rockerGroupViewMarginLeft, 0.0F);
            this.marginRight = (int) typedArray.getDimension(StyleableIds.rockerGroupViewMarginRight, 0.0F);
            typedArray.recycle();
        } else {
            this.width = DensityUtils.dp2px(context, 120.0F);
            this.height = DensityUtils.dp2px(context, 120.0F);
        }

        this.addView(this.rockerView);
        this.setRockerVisible(true);
        // Transparent, so only the rocker's bitmaps show.
        this.rockerView.setBackgroundColor(0);

        this.applyLayoutParams();
        // onTouchEvent treats this point as the rocker's centre in the rocker's own coordinates.
        this.halfWidth = this.width / 2;
        this.halfHeight = this.height / 2;
    }

    public void setRockerVisible(boolean enable) {
        this.rockerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public int getMaxX() {
        return this.rockerView.getMaxX();
    }

    public int getMaxY() {
        return this.rockerView.getMaxY();
    }

    public float getXV() {
        return this.rockerView.getXV();
    }

    public float getYV() {
        return this.rockerView.getYV();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener gets every event first, even with touch disabled.
        if (this.listener != null) {
            this.listener.onTouch(this, ev);
        }

        if (this.touchEnabled) {
            LayoutParams params;
            switch (ev.getAction()) {
                // No gravity is set on these params, so the margins place the rocker from the
                // top-left. With a 240 px size and a touch at (500, 300), the margins are 260 and
                // 180, which puts the rocker's centre under the finger.
                case MotionEvent.ACTION_DOWN:
                    this.downX = (int) ev.getX();
                    this.downY = (int) ev.getY();
                    params = new LayoutParams(this.width, this.height);
                    params.leftMargin = this.downX - params.width / 2;
                    params.topMargin = this.downY - params.height / 2;
                    this.rockerView.setLayoutParams(params);
                    // A synthetic DOWN at halfWidth, halfHeight passes RockerView's hit test and
                    // places the handle there, which is its centre when the rocker is laid out at
                    // the configured size.
                    this.rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis()
                            , System.currentTimeMillis()
                            , MotionEvent.ACTION_DOWN
                            , (float) this.halfWidth
                            , (float) this.halfHeight, 0));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds the finger's movement since DOWN to the rocker's centre: halfWidth -
                    // (downX - x) equals halfWidth + dx, so a drag 30 px right reads as a touch 30
                    // px right of centre.
                    this.rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis()
                            , System.currentTimeMillis()
                            , MotionEvent.ACTION_MOVE
                            , (float) this.halfWidth - ((float) this.downX - ev.getX())
                            , (float) this.halfHeight - ((float) this.downY - ev.getY()), 0));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Sends UP at (0, 0); RockerView's UP handling doesn't read the position.
                    this.rockerView.onTouchEvent(MotionEvent.obtain(System.currentTimeMillis()
                            , System.currentTimeMillis()
                            , MotionEvent.ACTION_UP
                            , 0.0F
                            , 0.0F, 0));
                    // These centred params are at once replaced by applyLayoutParams with the
                    // configured gravity and margins.
                    params = new LayoutParams(this.width, this.height);
                    params.gravity = 17;
                    this.rockerView.setLayoutParams(params);
                    this.applyLayoutParams();
                    this.setRockerVisible(true);
                // UP and CANCEL fall through to here, so every action is consumed while touch is
                // enabled.
                default:
                    return true;
            }
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setCentre(boolean centre) {
        this.rockerView.setCentre(centre);
    }

    public void setManual(boolean manual) {
        this.rockerView.setManual(manual);
    }

    public void setMaxX(int maxX) {
        this.rockerView.setMaxX(maxX);
    }

    public void setMaxY(int maxY) {
        this.rockerView.setMaxY(maxY);
    }

    public void setOnRockerGroupTouchListener(RockerGroupTouchListener listener) {
        this.listener = listener;
    }

    /**
     * When false, touches go to FrameLayout and the rocker no longer moves to the finger.
     */
    public void setTouch(boolean touch) {
        this.touchEnabled = touch;
    }

    public void setXV(int x) {
        this.rockerView.setXV(x);
    }

    public void setYV(int y) {
        this.rockerView.setYV(y);
    }

    public interface RockerGroupTouchListener {
        void onTouch(View view, MotionEvent event);
    }
}
