/*
 * An image button whose icon follows a capture mode and a recording state. setMode picks the idle
 * icon. setRecordState swaps in the recording icon and, for time-lapse, starts an endless animator
 * whose value spins an extra bitmap that onDraw paints over the icon. Call setMode before
 * setRecordState, since the latter branches on the current mode.
 */
package com.valdelix.gpspro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.macrochip.gps.pro.R;

public class CameraButton extends AppCompatImageButton {

    public CameraButton(Context context) {
        super(context);
    }

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public enum CaptureMode {
        PHOTO,
        VIDEO,
        TIME_LAPSE_PHOTOGRAPHY,
    }

    /**
     * Starts as PHOTO, but the photo icon is set only once setMode is called.
     */
    private CaptureMode mode = CaptureMode.PHOTO;

    public void setMode(CaptureMode mode) {
        this.mode = mode;
        switch (mode) {
            case PHOTO:
                setImageResource(R.drawable.ic_camera_photo);
                break;
            case VIDEO:
                setImageResource(R.drawable.ic_camera_video_off);
                break;
            case TIME_LAPSE_PHOTOGRAPHY:
                setImageResource(R.drawable.ic_camera_time_lapse_photography_off);
                break;
        }
    }

    public CaptureMode getMode() {
        return mode;
    }

    private Bitmap bitmap;
    private ValueAnimator animator;
    private int animatedValue;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // Centres the bitmap: in a 120-wide button a 40-wide bitmap starts at x = 60 - 20 =
            // 40, and it is turned by animatedValue degrees.
            float x = getWidth() / 2f - bitmap.getWidth() / 2f;
            float y = getHeight() / 2f - bitmap.getHeight() / 2f;
            BitmapUtils.drawRotatedBitmap(canvas, null, bitmap, animatedValue, x, y);
        }
    }

    public void setRecordState(boolean isRecord) {
        // Tears down any running animation and its bitmap first, so repeated calls never stack
        // animators and the spinning overlay disappears when recording stops or the mode has none.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        switch (mode) {
            case PHOTO:
                // Photo mode has no recording look, so the icon stays as it is.
                break;
            case VIDEO:
                setImageResource(isRecord ? R.drawable.ic_camera_video_on : R.drawable.ic_camera_video_off);
                break;
            case TIME_LAPSE_PHOTOGRAPHY:
                if (isRecord) {
                    setImageResource(R.drawable.ic_camera_time_lapse_photography_on);
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_time_lapse_photography_animator);
                    // One full turn, 0 to 360 degrees, every 5000 ms, repeated until the next
                    // setRecordState cancels it.
                    animator = ValueAnimator.ofInt(0, 360);
                    animator.addUpdateListener(animation -> updateAnimatedValue(animation));
                    animator.setDuration(5000);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.start();
                } else {
                    setImageResource(R.drawable.ic_camera_time_lapse_photography_off);
                }
                break;
        }
    }

    private void updateAnimatedValue(ValueAnimator animation) {
        // ofInt yields boxed Integer values, so the cast unboxes; each tick redraws the button to
        // show the new angle.
        animatedValue = (int) animation.getAnimatedValue();
        invalidate();
    }
}
