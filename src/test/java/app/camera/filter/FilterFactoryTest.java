/*
 * Builds a filter for every FilterType and maps it back through FilterFactory.typeOf; each type
 * must come back as itself, except NONE, which yields SOURCE's filter. It also checks that setting
 * NONE on a chain created for SUNSET keeps SUNSET.
 */
package app.camera.filter;

import static org.junit.Assert.assertEquals;

import com.valdelix.baselibrary.egl.filter.type.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.video.render.gl.filter.base.FilterChainBase;

/** Every filter type builds a filter that maps back to the type (NONE shares SOURCE's filter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterFactoryTest {

    @Test
    public void eachTypeRoundTrips() {
        for (FilterType type : FilterType.values()) {
            // createFilter and typeOf must be inverse for every type, so adding a type without
            // both mappings fails here.
            FilterType back = FilterFactory.typeOf(FilterFactory.createFilter(type));
            assertEquals(type == FilterType.NONE ? FilterType.SOURCE : type, back);
        }
        FilterChainBase chain = FilterFactory.createController(FilterType.SUNSET);
        chain.setFilterType(FilterType.NONE);
        // setFilterType(NONE) must leave the chain's current type in place.
        assertEquals("NONE has no colour filter, the chain keeps its own", FilterType.SUNSET, chain.getFilterType());
    }
}
