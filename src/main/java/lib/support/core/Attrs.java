package lib.support.core;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Attribute sets the rocker and the gimbal slider read by index (order pinned in public.xml).
 */
public final class Attrs {
    public static final int[] rockerViewStyleable = R.styleable.RockerViewX;
    public static final int[] vSollbarStyleable = R.styleable.VSollbar;

    private Attrs() {
    }
}
