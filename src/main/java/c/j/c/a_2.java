package c.j.c;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Attribute set of AngleView: index 0 the drone image, 1 the north image (order pinned in public.xml).
 */
public final class a_2 {
    public static final int[] a = R.styleable.AngleView;

    private a_2() {
    }
}
