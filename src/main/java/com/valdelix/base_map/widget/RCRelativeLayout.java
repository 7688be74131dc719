/*
 * Clips the children of a RelativeLayout to the shape StrokeHelper holds and draws the helper's
 * stroke over them. The constructors chain to the three-argument one, which reads the attributes
 * into the helper. onSizeChanged passes each new size to the helper. dispatchDraw draws the
 * children into a layer bounded by helper.bounds, then lets the helper draw. State changes and the
 * two setters write into the same helper and redraw.
 */
package com.valdelix.base_map.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valdelix.base_map.widget.stroke.StrokeColorTarget;
import com.valdelix.base_map.widget.stroke.StrokeHelper;

/**
 * A RelativeLayout whose content is clipped to rounded corners (or a circle) and framed by a
 * stroke, as StrokeHelper reads them from the strokeAttrs attributes.
 */
public class RCRelativeLayout extends RelativeLayout implements StrokeColorTarget {

    private final StrokeHelper helper = new StrokeHelper();

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper.readAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        helper.setSize(this, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children and the helper's drawing go into one offscreen layer, so whatever the helper
        // draws is combined with the children before restore() puts the layer on the canvas. Every
        // saveLayer here needs that restore.
        canvas.saveLayer(helper.bounds, null);
        super.dispatchDraw(canvas);
        helper.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        helper.applyStrokeState(this);
    }

    @Override
    public void setStrokeColor(int color) {
        helper.strokeColor = color;
        invalidate();
    }

    /** The same radius, in pixels, on all four corners. */
    public void setRadius(int radius) {
        // radii is written in place, and the new radius takes effect only once updatePath rebuilds
        // the path from it; invalidate then redraws with that path.
        for (int i = 0; i < helper.radii.length; i++) {
            helper.radii[i] = radius;
        }
        helper.updatePath(this);
        invalidate();
    }
}
