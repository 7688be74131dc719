/*
 * Once enable has been called, every touch is fed to a pinch detector and a gesture detector. Both
 * change one scale value, which zoomTo clamps and applies as the view's scale, while scrolling
 * moves the view by translation within the overhang that the zoom creates. Until enable is called,
 * touches go through ImageView's normal handling.
 */
package com.bravetra.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A full-screen picture that, once enabled, zooms with two fingers (1x to 4x) or a double tap, and
 * pans while zoomed. At 1x the touches go on to the pager around it.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    /**
     * Stays false until enable is called and is never reset.
     */
    private boolean enabled;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single taps are reported as clicks only after a double tap has been ruled out,
                // so click listeners still fire even though onTouchEvent consumes every event.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles the zoom: any zoom above 1x goes back to 1x, and 1x goes to
                // 2x.
                zoomTo(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) {
                    return false;
                }
                // Scaling about the centre makes the picture overhang by width*(scale-1)/2 on each
                // side; at 3x on a 1000-pixel-wide view, the translation is held within -1000 to
                // 1000.
                float limitX = getWidth() * (scale - 1f) / 2f;
                float limitY = getHeight() * (scale - 1f) / 2f;
                // dx is the distance moved since the previous scroll event, so subtracting it
                // makes the picture follow the finger.
                setTranslationX(Math.max(-limitX, Math.min(limitX, getTranslationX() - dx)));
                setTranslationY(Math.max(-limitY, Math.min(limitY, getTranslationY() - dy)));
                return true;
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    private void zoomTo(float value) {
        // A pinch factor of 0.5 at 1.5x would give 0.75, which is clamped back up to 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        setScaleX(scale);
        setScaleY(scale);
        // Back at 1x, any pan offset is cleared so the picture sits centred again.
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the picture keeps the drag; at 1x a swipe still turns the page.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        // Always consumes the event while enabled, so both detectors receive the whole gesture.
        return true;
    }
}
