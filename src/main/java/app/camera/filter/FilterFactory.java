/*
 * Static lookup tables for the camera filters: createFilter turns a FilterType into a new filter
 * object, typeOf maps a filter object back to its FilterType, and indexOf gives the LookupIndex
 * for a type. The three mappings are kept by hand in separate places, so adding a type means
 * adding a case in createFilter, an instanceof branch in typeOf and, unless NoneIndex is wanted,
 * an entry in indexByType. Provided none of these filter classes extends another, createFilter
 * followed by typeOf gives back the type it was given for each listed case, except NONE, which
 * comes back as SOURCE. The two controller methods simply return new FilterChain instances.
 */
package app.camera.filter;

import app.video.render.gl.filter.base.BaseFilter;
import app.video.render.gl.filter.base.FilterChainBase;
import app.camera.video.gl.filter.beauty.BeautyFilter;
import chain.FilterChain;
import filters.AntiqueFilter;
import filters.BlackWhiteFilter;
import filters.CalmFilter;
import filters.ContourFilter;
import filters.CoolFilter;
import filters.EmeraldFilter;
import filters.EvergreenFilter;
import filters.FairytaleFilter;
import filters.HealthyFilter;
import filters.LatteFilter;
import filters.NostalgiaFilter;
import filters.PlainTextureFilter;
import filters.RomanceFilter;
import filters.SunsetFilter;
import filters.ThirdsShiftFilter;
import app.camera.video.gl.filter.effect.EmbossFilter;
import app.camera.video.gl.filter.effect.GlassBallFilter;
import app.camera.video.gl.filter.effect.NemusFilter;
import app.camera.video.gl.filter.effect.PixelationFilter;
import app.camera.video.gl.filter.effect.SwirlFilter;
import app.camera.video.gl.filter.effect.ToonFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.video.render.gl.filter.type.LookupIndex;

import java.util.HashMap;

public final class FilterFactory {
    /**
     * Filled once by the static block below when the class loads, and read only by indexOf; a type
     * left out of it gets NoneIndex from indexOf rather than null.
     */
    private static HashMap<FilterType, LookupIndex> indexByType = new HashMap<>();

    static {
        // NONE is the only type mapped to NoneIndex; every other listed type, SOURCE included,
        // maps to ColorIndex.
        indexByType.put(FilterType.NONE, LookupIndex.NoneIndex);
        indexByType.put(FilterType.SOURCE, LookupIndex.ColorIndex);
        indexByType.put(FilterType.ANTIQUE, LookupIndex.ColorIndex);
        indexByType.put(FilterType.BLACKWHITE, LookupIndex.ColorIndex);
        indexByType.put(FilterType.CALM, LookupIndex.ColorIndex);
        indexByType.put(FilterType.COOL, LookupIndex.ColorIndex);
        indexByType.put(FilterType.EMERALD, LookupIndex.ColorIndex);
        indexByType.put(FilterType.EVERGREEN, LookupIndex.ColorIndex);
        indexByType.put(FilterType.FAIRYTALE, LookupIndex.ColorIndex);
        indexByType.put(FilterType.HEALTHY, LookupIndex.ColorIndex);
        indexByType.put(FilterType.LATTE, LookupIndex.ColorIndex);
        indexByType.put(FilterType.NOSTALGIA, LookupIndex.ColorIndex);
        indexByType.put(FilterType.ROMANCE, LookupIndex.ColorIndex);
        indexByType.put(FilterType.SKETCH, LookupIndex.ColorIndex);
        indexByType.put(FilterType.SUNSET, LookupIndex.ColorIndex);
        indexByType.put(FilterType.SPLITSCREEN, LookupIndex.ColorIndex);
        indexByType.put(FilterType.NEMUS, LookupIndex.ColorIndex);
        indexByType.put(FilterType.GLASSBALL, LookupIndex.ColorIndex);
        indexByType.put(FilterType.TOON, LookupIndex.ColorIndex);
        indexByType.put(FilterType.PIXELATION, LookupIndex.ColorIndex);
        indexByType.put(FilterType.EMBOSS, LookupIndex.ColorIndex);
        indexByType.put(FilterType.SWIRL, LookupIndex.ColorIndex);
        indexByType.put(FilterType.BEAUTY, LookupIndex.ColorIndex);
    }

    /**
     * Builds a new filter object on every call, so two calls with the same type never return the
     * same instance. Two names differ from their classes: SKETCH builds a ContourFilter and
     * SPLITSCREEN a ThirdsShiftFilter. Switching on a null enum throws NullPointerException, so a
     * null type fails here instead of reaching the default branch.
     */
    public static BaseFilter createFilter(FilterType type) {
        switch (type) {
            case SUNSET:
                return new SunsetFilter();
            case FAIRYTALE:
                return new FairytaleFilter();
            case LATTE:
                return new LatteFilter();
            case EVERGREEN:
                return new EvergreenFilter();
            case COOL:
                return new CoolFilter();
            case NOSTALGIA:
                return new NostalgiaFilter();
            case ANTIQUE:
                return new AntiqueFilter();
            case BLACKWHITE:
                return new BlackWhiteFilter();
            case CALM:
                return new CalmFilter();
            case EMERALD:
                return new EmeraldFilter();
            case HEALTHY:
                return new HealthyFilter();
            case ROMANCE:
                return new RomanceFilter();
            case SKETCH:
                return new ContourFilter();
            case SPLITSCREEN:
                return new ThirdsShiftFilter();
            case NEMUS:
                return new NemusFilter();
            case GLASSBALL:
                return new GlassBallFilter();
            case TOON:
                return new ToonFilter();
            case PIXELATION:
                return new PixelationFilter();
            case EMBOSS:
                return new EmbossFilter();
            case SWIRL:
                return new SwirlFilter();
            case BEAUTY:
                return new BeautyFilter();
            // NONE and SOURCE both draw the plain texture, and so does the default branch for any
            // type not listed above.
            case NONE:
            case SOURCE:
                return new PlainTextureFilter();
            default:
                return new PlainTextureFilter();
        }
    }

    /**
     * Returns a FilterChain made with its no-argument constructor; createController passes a
     * starting type to the constructor instead.
     */
    public static FilterChainBase createDefaultController() {
        return new FilterChain();
    }

    public static FilterChainBase createController(FilterType filterType) {
        return new FilterChain(filterType);
    }

    /**
     * Reverse of createFilter, decided by instanceof tests in the order written, where the first
     * match wins; if one of these classes ever extended another, the subclass would have to be
     * tested earlier. Example: typeOf(createFilter(FilterType.NONE)) returns SOURCE, not NONE,
     * because NONE and SOURCE share PlainTextureFilter. A null argument fails every instanceof
     * test and also yields SOURCE.
     */
    public static FilterType typeOf(BaseFilter filter) {
        if (filter instanceof BlackWhiteFilter) {
            return FilterType.BLACKWHITE;
        } else if (filter instanceof CoolFilter) {
            return FilterType.COOL;
        } else if (filter instanceof EvergreenFilter) {
            return FilterType.EVERGREEN;
        } else if (filter instanceof ContourFilter) {
            return FilterType.SKETCH;
        } else if (filter instanceof ThirdsShiftFilter) {
            return FilterType.SPLITSCREEN;
        } else if (filter instanceof FairytaleFilter) {
            return FilterType.FAIRYTALE;
        } else if (filter instanceof SunsetFilter) {
            return FilterType.SUNSET;
        } else if (filter instanceof RomanceFilter) {
            return FilterType.ROMANCE;
        } else if (filter instanceof AntiqueFilter) {
            return FilterType.ANTIQUE;
        } else if (filter instanceof NostalgiaFilter) {
            return FilterType.NOSTALGIA;
        } else if (filter instanceof CalmFilter) {
            return FilterType.CALM;
        } else if (filter instanceof LatteFilter) {
            return FilterType.LATTE;
        } else if (filter instanceof EmeraldFilter) {
            return FilterType.EMERALD;
        } else if (filter instanceof HealthyFilter) {
            return FilterType.HEALTHY;
        } else if (filter instanceof NemusFilter) {
            return FilterType.NEMUS;
        } else if (filter instanceof GlassBallFilter) {
            return FilterType.GLASSBALL;
        } else if (filter instanceof ToonFilter) {
            return FilterType.TOON;
        } else if (filter instanceof PixelationFilter) {
            return FilterType.PIXELATION;
        } else if (filter instanceof EmbossFilter) {
            return FilterType.EMBOSS;
        } else if (filter instanceof SwirlFilter) {
            return FilterType.SWIRL;
        }  else if (filter instanceof BeautyFilter) {
            return FilterType.BEAUTY;
        } else if (filter instanceof PlainTextureFilter) {
            return FilterType.SOURCE;
        } else {
            return FilterType.SOURCE;
        }
    }

    /**
     * A null type or one missing from indexByType makes HashMap.get return null, which is replaced
     * by NoneIndex, so callers never receive null.
     */
    public static LookupIndex indexOf(FilterType filterType) {
        LookupIndex lookupIndex = indexByType.get(filterType);
        if (lookupIndex != null) {
            return lookupIndex;
        }
        return LookupIndex.NoneIndex;
    }
}
