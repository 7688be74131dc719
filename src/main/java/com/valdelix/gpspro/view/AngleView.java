/*
 * Draws two rotatable images stacked on each other, a drone marker and a north marker, both taken
 * from layout attributes and stretched to the view's size on every layout. Each is drawn at the
 * view's origin, turned by its own angle. setOrientation is another name for setNorthAngle.
 */
package com.valdelix.gpspro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import lib.support.core.Attrs;

import com.valdelix.baselibrary.utils.BitmapUtils;

public class AngleView extends View {

    private Bitmap droneBitmap;
    private Bitmap northBitmap;

    private int droneAngle;

    private int northAngle;

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable array supplies the drone image and index 1 the north image;
        // draw skips either one that ends up null.
        TypedArray ta = context.obtainStyledAttributes(attrs, Attrs.angleViewStyleable);
        droneBitmap = BitmapUtils.drawableToBitmap(ta.getDrawable(0));
        northBitmap = BitmapUtils.drawableToBitmap(ta.getDrawable(1));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (droneBitmap != null) {
            BitmapUtils.drawRotatedBitmap(canvas, null, droneBitmap, droneAngle, 0, 0);
        }
        if (northBitmap != null) {
            BitmapUtils.drawRotatedBitmap(canvas, null, northBitmap, northAngle, 0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (droneBitmap != null) {
            // Replaces each bitmap with a copy scaled to the current width and height so both fill
            // the view; scaling repeats on every layout pass, starting from the previous result.
            droneBitmap = BitmapUtils.scaleBitmap(droneBitmap, getWidth(), getHeight());
        }
        if (northBitmap != null) {
            northBitmap = BitmapUtils.scaleBitmap(northBitmap, getWidth(), getHeight());
        }
    }

    public void setDroneAngle(int droneAngle) {
        // Only stores the angle; it shows at the next redraw, such as one caused by setNorthAngle.
        this.droneAngle = droneAngle;
    }

    public void setNorthAngle(int northAngle) {
        this.northAngle = northAngle;
        invalidate();
    }

    public void setOrientation(int orientation) {
        setNorthAngle(orientation);
    }
}
