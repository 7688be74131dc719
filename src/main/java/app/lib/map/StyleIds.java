/*
 * Re-exports the strokeAttrs attribute set and its indices from R.styleable under short names, for
 * reading a map frame's corner radii, circle flag, fill flag and stroke from XML.
 */
package app.lib.map;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Attribute set of the rounded, stroked map frame, and indices into it.
 */
public final class StyleIds {
    /**
     * Pass this set to obtainStyledAttributes; the indices below are valid only against the
     * TypedArray it returns.
     */
    public static final int[] strokeAttrs = R.styleable.strokeAttrs;
    public static final int circle = R.styleable.strokeAttrs_circle;
    public static final int fillEnabled = R.styleable.strokeAttrs_fillEnabled;
    public static final int radius = R.styleable.strokeAttrs_radius;
    public static final int radiusBottomLeft = R.styleable.strokeAttrs_radiusBottomLeft;
    public static final int radiusBottomRight = R.styleable.strokeAttrs_radiusBottomRight;
    public static final int radiusTopLeft = R.styleable.strokeAttrs_radiusTopLeft;
    public static final int radiusTopRight = R.styleable.strokeAttrs_radiusTopRight;
    public static final int strokeColors = R.styleable.strokeAttrs_strokeColors;
    public static final int strokeWidth = R.styleable.strokeAttrs_strokeWidth;

    private StyleIds() {
    }
}
