/*
 * A plain list of filter names with no data of their own; values() and ordinal() follow this
 * declaration order, with NONE first.
 */
package com.valdelix.baselibrary.egl.filter.type;

/**
 * The image filters the live view, the recorder and photos can apply; FilterFactory builds one
 * GL filter for each.
 */
public enum FilterType {
    NONE,
    SOURCE,
    ANTIQUE,
    BLACKWHITE,
    CALM,
    COOL,
    EMERALD,
    EVERGREEN,
    FAIRYTALE,
    HEALTHY,
    LATTE,
    NOSTALGIA,
    ROMANCE,
    SKETCH,
    SUNSET,
    SPLITSCREEN,
    NEMUS,
    GLASSBALL,
    TOON,
    PIXELATION,
    EMBOSS,
    SWIRL,
    BEAUTY
}
