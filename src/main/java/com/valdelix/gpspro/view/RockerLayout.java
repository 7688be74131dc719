/*
 * Hosts a single joystick view and makes the whole frame its touch area. On press the joystick
 * jumps so that its centre sits under the finger, and moves are measured relative to that spot; on
 * release or cancel it goes back to the frame's centre. Placement is done by giving the joystick
 * new FrameLayout params with left and top margins. Each event is rewritten into the joystick's
 * own coordinates and forwarded to its onTouchEvent.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RockerLayout extends FrameLayout {

    private final RockerViewX rockerView;

    private int viewWidth;
    private int viewHeight;

    float offsetX;
    float offsetY;

    public RockerLayout(Context context) {
        this(context,null);
    }

    public RockerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RockerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

         rockerView = new RockerViewX(context, attrs, defStyleAttr);

         addView(rockerView);

    }

    private void setRockerMargins(int left,int top){
        // Keeps the joystick's current width and height and only moves it.
        LayoutParams lp = new LayoutParams(rockerView.getWidth(), rockerView.getHeight());
        lp.leftMargin = left;
        lp.topMargin = top;
        rockerView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Centres the joystick by its declared size, e.g. a 600 px frame and a 180 px joystick
        // give a 210 px margin on each axis.
        offsetX = viewWidth / 2.0f - rockerView.getViewSize() / 2.0f;
        offsetY = viewHeight / 2.0f - rockerView.getViewSize() / 2.0f;

        setRockerMargins((int) offsetX ,(int) offsetY);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // By default the forwarded point is the joystick's centre, so down, up and cancel reach it
        // as a touch on the ball's resting spot; only a move carries a real offset.
        float touchX = rockerView.getWidth()/ 2.0f;
        float touchY = rockerView.getHeight()/2.0f;

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                offsetX = event.getX() - rockerView.getWidth() / 2.0f;
                offsetY = event.getY() - rockerView.getHeight() / 2.0f;
                setRockerMargins((int) offsetX ,(int) offsetY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Frame coordinates become joystick coordinates by subtracting its top-left
                // margin, e.g. margin 100 and touch x 250 give x 150.
                touchX = event.getX() - offsetX;
                touchY = event.getY() - offsetY;
                break;
            case MotionEvent.ACTION_UP:
                // Release and cancel both put the joystick back in the middle of the frame.
                offsetX = viewWidth / 2.0f - rockerView.getWidth() / 2.0f;
                offsetY = viewHeight / 2.0f - rockerView.getHeight() / 2.0f;
                setRockerMargins((int) offsetX ,(int) offsetY);
                break;
            case MotionEvent.ACTION_CANCEL:
                offsetX = viewWidth / 2.0f - rockerView.getWidth() / 2.0f;
                offsetY = viewHeight / 2.0f - rockerView.getHeight() / 2.0f;
                setRockerMargins((int) offsetX ,(int) offsetY);
                break;
        }

        // Builds a fresh single-pointer event stamped with the current time; only the action and
        // the computed point come from the original. The joystick's result is returned, and the
        // joystick always returns true.
        MotionEvent childEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),event.getAction(),touchX,touchY,0);
        return rockerView.onTouchEvent(childEvent);
    }



}
