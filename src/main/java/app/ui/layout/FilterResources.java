/*
 * Maps a FilterType to three Android resource ids through three independent switches: a color, a
 * name string and a thumbnail drawable. Adding a filter means adding a case to each switch,
 * because a filter left out of a switch silently gets that switch's default. A null filter throws
 * NullPointerException, as any switch on a null enum does.
 */
package app.ui.layout;

import com.valdelix.baselibrary.egl.filter.type.FilterType;

import com.valdelix.macrochip.gps.pro.R;

/**
 * Resource ids for image filters.
 */
public class FilterResources {
    /**
     * Several filters share a color: ROMANCE, ANTIQUE and NOSTALGIA use one, CALM and LATTE
     * another. SKETCH has no case here, so it gets the same grey default as any unlisted filter,
     * even though it has its own name and thumbnail below.
     */
    public static int getColorRes(FilterType filter) {
        switch (filter) {
            case SUNSET:
                return R.color.filter_color_brown_light;
            case COOL:
                return R.color.filter_color_blue_dark;
            case EVERGREEN:
                return R.color.filter_color_blue_dark_dark;
            case FAIRYTALE:
                return R.color.filter_color_blue;
            case ROMANCE:
            case ANTIQUE:
            case NOSTALGIA:
                return R.color.filter_color_green_dark;
            case CALM:
            case LATTE:
                return R.color.filter_color_brown;
            default:
                return R.color.filter_color_grey_light;
        }
    }

    /**
     * Each of the ten listed filters returns its own string, and any other value returns the none
     * string.
     */
    public static int getNameRes(FilterType filter) {
        switch (filter) {
            case SUNSET:
                return R.string.filter_sunset;
            case COOL:
                return R.string.filter_cool;
            case EVERGREEN:
                return R.string.filter_evergreen;
            case FAIRYTALE:
                return R.string.filter_fairytale;
            case ROMANCE:
                return R.string.filter_romance;
            case ANTIQUE:
                return R.string.filter_antique;
            case NOSTALGIA:
                return R.string.filter_nostalgia;
            case CALM:
                return R.string.filter_calm;
            case LATTE:
                return R.string.filter_latte;
            case SKETCH:
                return R.string.filter_sketch;
            default:
                return R.string.filter_none;
        }
    }

    /**
     * The cases match getNameRes one to one, with the original thumbnail as the fallback, so the
     * two switches should be changed together.
     */
    public static int getThumbRes(FilterType filter) {
        switch (filter) {
            case SUNSET:
                return R.drawable.filter_thumb_sunset;
            case COOL:
                return R.drawable.filter_thumb_cool;
            case EVERGREEN:
                return R.drawable.filter_thumb_evergreen;
            case FAIRYTALE:
                return R.drawable.filter_thumb_fairytale;
            case ROMANCE:
                return R.drawable.filter_thumb_romance;
            case ANTIQUE:
                return R.drawable.filter_thumb_antique;
            case NOSTALGIA:
                return R.drawable.filter_thumb_nostalgia;
            case CALM:
                return R.drawable.filter_thumb_calm;
            case LATTE:
                return R.drawable.filter_thumb_latte;
            case SKETCH:
                return R.drawable.filter_thumb_sketch;
            default:
                return R.drawable.filter_thumb_original;
        }
    }
}
