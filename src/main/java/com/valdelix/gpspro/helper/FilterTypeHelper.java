/*
 * Maps each FilterType to the Android resource ids shown for it: a colour, a thumbnail drawable
 * and a display name string. The three static methods are independent switches with no shared
 * state, so they can be called in any order. Constants without a case fall through to the same
 * resources NONE gets.
 */
package com.valdelix.gpspro.helper;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.gpspro.R;

/**
 * describe: <FilterType> help.
 */

public class FilterTypeHelper {

    /**
     * ROMANCE, ANTIQUE and NOSTALGIA share one colour, as do CALM and LATTE; SKETCH has no case
     * here and gets the grey default, unlike the two methods below, which map it.
     */
    public static int FilterType2Color(FilterType type) {

        // A null type throws NullPointerException here, because switching on an enum reads its
        // ordinal.
        switch (type) {
            case NONE:
                return R.color.filter_color_grey_light;
            case SUNSET:
                return R.color.filter_color_brown_light;
            case COOL:
                return R.color.filter_color_blue_dark;
            case EVERGREEN:
                return R.color.filter_color_blue_dark_dark;
            case FAIRYTALE:
                return R.color.filter_color_blue;
            case ROMANCE:
                return R.color.filter_color_green_dark;
            case ANTIQUE:
                return R.color.filter_color_green_dark;
            case NOSTALGIA:
                return R.color.filter_color_green_dark;
            case CALM:
                return R.color.filter_color_brown;
            case LATTE:
                return R.color.filter_color_brown;
            default:
                break;
        }

        // Reached through default for any constant not listed, the same colour id NONE returns.
        return R.color.filter_color_grey_light;
    }

    /**
     * Each listed constant has its own drawable; unlisted constants get the original thumbnail, as
     * NONE does.
     */
    public static int FilterType2Thumb(FilterType type) {

        switch (type) {
            case NONE:
                return R.drawable.filter_thumb_original;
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
                break;
        }

        return R.drawable.filter_thumb_original;
    }

    /**
     * Returns a string resource id, not text, so callers resolve it through Android resources;
     * unlisted constants fall back to the NONE name.
     */
    public static int FilterType2Name(FilterType type) {
        switch (type) {
            case NONE:
                return R.string.filter_none;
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
                break;
        }
        return R.string.filter_none;
    }

}
