/*
 * Clips a view's drawing to a rounded rectangle or circle inset by its padding, and can paint a
 * border along that outline in a color taken from a color state list. readAttributes must run
 * first, because it reads the styled attributes and creates the bounds, path, region and paint the
 * other methods use. setSize then stores the view size and rebuilds the path, and draw uses that
 * path to erase and stroke on the given canvas. applyStrokeState maps the view's current states to
 * a color and hands it to the view through StrokeColorTarget.
 */
package com.valdelix.base_map.widget.stroke;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import app.lib.map.StyleIds;

import java.util.ArrayList;

public class StrokeHelper {
    public boolean enabled;

    /**
     * Eight values, an x and a y radius for each corner, in the layout that Path.addRoundRect
     * expects.
     */
    public float[] radii = new float[8];
    public RectF bounds;
    public Path path;
    public Region clipRegion;
    public Paint paint;

    public boolean circle = false;

    public ColorStateList strokeColors;
    public int strokeWidth;

    /**
     * strokeColor is what draw paints, and defaultColor is the fallback passed to
     * getColorForState. Both start as the list's default color, or white when no list is set.
     */
    public int strokeColor, defaultColor;

    public boolean fillEnabled;

    public StateChangeListener stateListener;

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleIds.strokeAttrs);

        circle = a.getBoolean(StyleIds.circle, false);
        strokeColors = a.getColorStateList(StyleIds.strokeColors);
        if (null != strokeColors) {
            strokeColor = strokeColors.getDefaultColor();
            defaultColor = strokeColors.getDefaultColor();
        } else {
            strokeColor = Color.WHITE;
            defaultColor = Color.WHITE;
        }
        // Zero, the default, makes draw skip the border.
        strokeWidth = a.getDimensionPixelSize(StyleIds.strokeWidth, 0);

        fillEnabled = a.getBoolean(StyleIds.fillEnabled, false);


        int radius = a.getDimensionPixelSize(StyleIds.radius, 0);
        // Each corner falls back to the shared radius, so radius 8 with only radiusTopLeft 4 gives
        // 4 at top left and 8 at the other three corners.
        int radiusTopLeft = a.getDimensionPixelSize(StyleIds.radiusTopLeft, radius);
        int radiusTopRight = a.getDimensionPixelSize(StyleIds.radiusTopRight, radius);
        int radiusBottomLeft = a.getDimensionPixelSize(StyleIds.radiusBottomLeft, radius);
        int radiusBottomRight = a.getDimensionPixelSize(StyleIds.radiusBottomRight, radius);
        a.recycle();

        // Path corner order: top-left, top-right, bottom-right, bottom-left
        radii[1] = radii[0] = radiusTopLeft;
        radii[3] = radii[2] = radiusTopRight;
        radii[5] = radii[4] = radiusBottomRight;
        radii[7] = radii[6] = radiusBottomLeft;

        bounds = new RectF();
        path = new Path();
        clipRegion = new Region();
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    public void draw(Canvas canvas) {
        // The border band is strokeWidth * 2 wide and centred on the outline. DST_OUT first clears
        // the content under it, then SRC_OVER paints the color. For strokeWidth 4 the band spans 4
        // px on each side of the outline, and the final clip removes the outer half, which leaves
        // a 4 px border inside.
        if (strokeWidth > 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(this.strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);


            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(this.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        // White is used because DST_IN and DST_OUT depend only on the source alpha, not on its
        // color.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // Older versions keep only the path area; newer ones erase everything outside it
        Path clipPath;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            clipPath = path;
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            clipPath = new Path();
            // The rectangle covers the whole stored size, so clipPath is that area minus the
            // outline, and bounds must already hold the size from setSize.
            clipPath.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
            clipPath.op(path, Path.Op.DIFFERENCE);
        }
        canvas.drawPath(clipPath, paint);
    }

    public void setSize(View view, int width, int height) {
        // bounds is null until readAttributes runs, so this must be called after it.
        bounds.set(0, 0, width, height);
        updatePath(view);
    }

    public void updatePath(View view) {
        // Padding insets the outline. A 200 x 120 view with 10 px padding on every side gives a
        // 180 x 100 rectangle starting at (10,10).
        int w = (int) bounds.width();
        int h = (int) bounds.height();

        final RectF pathRectF = new RectF();
        pathRectF.left = view.getPaddingLeft();
        pathRectF.top = view.getPaddingTop();
        pathRectF.right = w - view.getPaddingRight();
        pathRectF.bottom = h - view.getPaddingBottom();

        path.reset();

        if (circle) {
            // The radius is half the shorter padded side, 50 in that example, but the centre is
            // the view's centre from integer division, not the centre of the padded rectangle.
            float radius = pathRectF.width() >= pathRectF.height() ? pathRectF.height() / 2 : pathRectF.width() / 2;
            PointF point = new PointF(w / 2, h / 2);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                path.addCircle(point.x, point.y, radius, Path.Direction.CW);
                path.moveTo(0, 0);
                path.moveTo(w, h);
            } else {
                path.moveTo(pathRectF.left, point.y - radius);
                // The y expression reduces to point.y, so the circle is centred as in the older
                // branch, and the moveTo before it only starts a new contour.
                path.addCircle(point.x, point.y - radius + radius, radius, Path.Direction.CW);
            }
        } else {
            path.addRoundRect(pathRectF, radii, Path.Direction.CW);
        }

        // clipRegion holds the outline limited to the padded rectangle, with the rectangle edges
        // truncated to whole pixels.
        Region region = new Region((int) pathRectF.left, (int) pathRectF.top, (int) pathRectF.right, (int) pathRectF.bottom);
        clipRegion.setPath(path, region);
    }

    public void applyStrokeState(View view) {
        // Views that cannot take a color are skipped entirely.
        if (view instanceof StrokeColorTarget) {
            ArrayList<Integer> states = new ArrayList<>();
            if (view instanceof Checkable) {
                // state_checkable is added for every Checkable view, and state_checked only when
                // that view is checked.
                states.add(android.R.attr.state_checkable);

                Checkable checkable = (Checkable) view;
                if (checkable.isChecked()) {
                    states.add(android.R.attr.state_checked);
                }
            }

            if (view.isEnabled()) {
                states.add(android.R.attr.state_enabled);
            }

            if (view.isFocused()) {
                states.add(android.R.attr.state_focused);
            }

            if (view.isPressed()) {
                states.add(android.R.attr.state_pressed);
            }

            if (view.isHovered()) {
                states.add(android.R.attr.state_hovered);
            }

            if (view.isSelected()) {
                states.add(android.R.attr.state_selected);
            }
            if (view.isActivated()) {
                states.add(android.R.attr.state_activated);
            }

            if (view.hasWindowFocus()) {
                states.add(android.R.attr.state_window_focused);
            }

            // A null or stateless list leaves the view's color untouched. For a checked, enabled
            // Checkable the set starts {checkable, checked, enabled}, and getColorForState returns
            // the first entry that matches, or defaultColor if none does.
            if (null != strokeColors && strokeColors.isStateful()) {
                int[] stateSet = new int[states.size()];
                for (int i = 0; i < states.size(); i++) {
                    stateSet[i] = states.get(i);
                }

                int color = strokeColors.getColorForState(stateSet, defaultColor);
                StrokeColorTarget colorTarget = (StrokeColorTarget) view;
                // The helper's own strokeColor is not changed here, so the view decides what to do
                // with the color.
                colorTarget.setStrokeColor(color);
            }
        }
    }

    public interface StateChangeListener {
        void onStateChanged(View view, boolean fillEnabled);
    }
}
