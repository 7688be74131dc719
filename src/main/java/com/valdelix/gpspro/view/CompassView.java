/*
 * Shows a compass over a fixed background. With auto-rotation on, it draws the compass image
 * turned by the latest orientation; otherwise it draws a lock image centred in the view. Both
 * images are decoded once in the constructor.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valdelix.macrochip.gps.pro.R;

public class CompassView extends View {

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.ic_compass_bg);

        lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_compass_lock);
        compassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_compass);

    }

    private Bitmap lockBitmap;
    private Bitmap compassBitmap;
    private boolean autoRotate = false;
    private float orientation;

    private void drawRotatedBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float angle, float x, float y) {
        Matrix matrix = new Matrix();
        // Turns the bitmap about its own centre, then places its top-left at (x, y): a 200x200
        // bitmap is shifted by (-100, -100), rotated about the origin, then moved to (x + 100, y +
        // 100).
        int cx = bitmap.getWidth() / 2, cy = bitmap.getHeight() / 2;
        matrix.postTranslate(-cx, -cy);
        matrix.postRotate(angle);
        matrix.postTranslate(x + cx, y + cy);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (autoRotate) {
            drawRotatedBitmap(canvas, null, compassBitmap, orientation, 0, 0);
        } else {
            // Integer division centres the lock image, so an odd leftover pixel rounds toward the
            // top-left.
            canvas.drawBitmap(lockBitmap, getWidth() / 2 - lockBitmap.getWidth() / 2, getHeight() / 2 - lockBitmap.getHeight() / 2, null);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setAutoRotate(boolean autoRotate) {
        // Does not redraw by itself; the new mode shows at the next invalidate, such as one from
        // setOrientation once auto-rotation is on.
        this.autoRotate = autoRotate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // While locked, the angle is still stored, so switching auto-rotation on later starts from
        // the latest heading.
        if (autoRotate) {
            invalidate();
        }
    }
}
