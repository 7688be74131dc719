/*
 * A frame that shows a centred message over a dark pie that fills clockwise from the top as a
 * 0-100 counter advances. startAnimation reports onStart. A runnable posted every 60 ms then steps
 * the counter, reports each step and redraws. At the end it reports onComplete and resets the
 * counter to 0. A listener must be set before startAnimation, or nothing starts.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PhotoAnimLayout extends FrameLayout {

    public PhotoAnimLayout(Context context) {
        this(context, null);
    }

    public PhotoAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private TextView messageView;
    private Paint paint;
    private int progress = 0;
    private RectF arcRect;

    private void initViews(Context context) {
        // A FrameLayout skips onDraw by default, so without this the pie would never be painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setColor(Color.parseColor("#60000000"));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(15);
        addView(messageView);
    }

    public void startAnimation() {
        if (listener != null) {
            listener.onStart();
            postDelayed(progressRunnable, 60);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep is progress * 3.6 degrees from the top, so 25 covers a quarter and 100 the
        // full circle; the true flag draws wedges from the centre.
        canvas.drawArc(arcRect, -90, progress * 3.6f, true, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int max = Math.max(w, h);
        int padding = max / 2;
        // Pads the oval by half the larger side so its curve lies outside the corners. A 200x100
        // view gives a 400x300 rect whose corner point (200, 100) lies inside the oval, so the
        // full sweep darkens the whole view.
        arcRect = new RectF(-padding, -padding, w + padding, h + padding);
    }

    public void setMessage(int stringId) {
        messageView.setText(stringId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    private PhotoAnimCallback listener;

    public void setPicturesAnimListener(PhotoAnimCallback listener) {
        this.listener = listener;
    }

    public interface PhotoAnimCallback {

        void onStart();

        void onProgress(int progress);

        void onComplete();
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 101 times in all: steps 1 to 100 each report and redraw, and the 101st resets
            // to 0 and completes, about 6 s after start.
            progress++;
            if (progress <= 100) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
                invalidate();
                postDelayed(this, 60);
            } else {
                progress = 0;
                removeCallbacks(this);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }
    };
}
