/*
 * Draws a dashed white crosshair whose two arms each span the middle half of the view and cross at
 * its centre.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CrossView extends View {

    public CrossView(Context context) {
        this(context, null);
    }

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        // Dashes of 10 px on and 10 px off at a 5 px stroke; the three-argument constructor sets
        // up the same paint.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(dashPathEffect);
    }

    public CrossView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
    }

    private Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Integer division sets the ends: in a 101x101 view each arm runs from 25 to 75 and the
        // arms cross at 50.
        canvas.drawLine(getWidth() / 4, getHeight() / 2, getWidth() / 4 * 3, getHeight() / 2, paint);
        canvas.drawLine(getWidth() / 2, getHeight() / 4, getWidth() / 2, getHeight() / 4 * 3, paint);
    }
}
