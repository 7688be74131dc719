/*
 * Re-exports three generated styleable arrays as public static fields; the private constructor
 * keeps the class from being created.
 */
package lib.support.core;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Attribute sets the rocker, the gimbal slider and the angle view read by index (order pinned in
 * public.xml; AngleView: index 0 the drone image, 1 the north image).
 */
public final class Attrs {
    public static final int[] rockerViewStyleable = R.styleable.RockerViewX;
    public static final int[] vSollbarStyleable = R.styleable.VSollbar;
    public static final int[] angleViewStyleable = R.styleable.AngleView;

    private Attrs() {
    }
}
