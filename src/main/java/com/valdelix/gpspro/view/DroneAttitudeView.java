/*
 * Draws a translucent chord of an oval that fills the view, tilted by roll and grown or shrunk by
 * pitch. onSizeChanged sets the oval bounds around the centre. Each setter clamps its input and
 * requests a redraw.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class DroneAttitudeView extends View {

    public DroneAttitudeView(Context context) {
        this(context, null);
    }

    public DroneAttitudeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DroneAttitudeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#907888AF"));
        paint.setStrokeWidth(8);
        topLeft = new PointF(0, 0);
        bottomRight = new PointF(0, 0);
        path = new Path();
    }

    private Paint paint;
    private PointF topLeft;
    private PointF bottomRight;
    private Path path;
    private int centerX;
    private int centerY;

    private int pitch = 0;
    private int roll = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(centerX, centerY);
        // Rotating after moving the origin to the centre turns the whole shape about the view's
        // centre by roll degrees.
        canvas.rotate(roll);
        path.rewind();
        if (pitch < 0) {
            // Angles run clockwise from the right, and the filled path closes with a straight
            // chord. Pitch 0 gives start 0 and sweep 179, the lower half; pitch 30 gives start -30
            // and sweep 239, more than half; pitch -30 gives start 30 and sweep 119, less than
            // half.
            path.arcTo(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, Math.abs(pitch), (180 + 2 * pitch - 1), false);
        } else {
            path.arcTo(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, -pitch, (180 + 2 * pitch - 1), false);
        }
        canvas.drawPath(path, paint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        centerX = w / 2;
        centerY = h / 2;
        // The bounds are centred on the origin because onDraw translates to the view's centre
        // first.
        topLeft.x = -centerX;
        topLeft.y = -centerY;
        bottomRight.x = centerX;
        bottomRight.y = centerY;
    }

    public void setPitch(int pitch) {
        // Clamped to [-90, 90], which keeps the sweep 180 + 2 * pitch - 1 between -1 and 359.
        if (pitch <= -90) {
            pitch = -90;
        } else if (pitch >= 90) {
            pitch = 90;
        }
        this.pitch = pitch;
        // postInvalidate lets these setters be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setRoll(int roll) {
        if (roll <= -180) {
            roll = -180;
        } else if (roll >= 180) {
            roll = 180;
        }
        this.roll = roll;
        postInvalidate();
    }
}
