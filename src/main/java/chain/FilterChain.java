/*
 * Holds a filter list whose slot 0 is the only filter this chain swaps and configures. The
 * constructors seed that slot with a source filter or with a filter of a given type, or take a
 * caller's list. Type changes go through FilterFactory and replace slot 0 only for types that map
 * to the colour lookup index. Size and fit-mode calls are forwarded to slot 0 too, and the list
 * and sizes live in the base class.
 */
package chain;

import app.video.render.gl.filter.base.BaseFilter;
import app.video.render.gl.filter.base.FilterChainBase;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.video.render.gl.filter.type.LookupIndex;
import app.camera.filter.FilterFactory;
import app.camera.video.gl.util.FitMode;

import java.util.ArrayList;
import java.util.List;

public class FilterChain extends FilterChainBase {

    public FilterChain() {
        this(createSourceList());
    }

    public FilterChain(FilterType filterType) {
        this(createFilterList(filterType));
    }

    /**
     * The list is stored as given, and slot 0 must exist before any type or size setter runs.
     */
    public FilterChain(List<BaseFilter> filters) {
        this.filters = filters;
    }

    private static List<BaseFilter> createSourceList(){
        List<BaseFilter> filters = new ArrayList<>();
        filters.add(0, FilterFactory.createFilter(FilterType.SOURCE));
        return filters;
    }
    private static List<BaseFilter> createFilterList(FilterType filterType){
        List<BaseFilter> filters = new ArrayList<>();
        filters.add(0, FilterFactory.createFilter(filterType));
        return filters;
    }
    /**
     * Destroys the old slot-0 filter before creating its replacement, then pushes the chain's
     * current input and output sizes into the new one, since a fresh filter knows neither.
     */
    private void replaceFirstFilter(FilterType filterType){
        if(filters!=null) {
            // 先释放旧的
            filters.get(0).destroy();
            // 替换掉第一个滤镜
            filters.set(0, FilterFactory.createFilter(filterType));
            filters.get(0).onOutputSizeChanged(width, height);
            filters.get(0).setOutputSize(outputWidth, outputHeight);
        }
    }

    @Override
    public void setFilterType(FilterType filterType) {
        // Types whose index is not ColorIndex are ignored, leaving slot 0 unchanged.
        if(FilterFactory.indexOf(filterType) == LookupIndex.ColorIndex) {
            replaceFirstFilter(filterType);
        }
    }

    @Override
    public void setFilterSize(float w, float h) {
        if(filters!=null) {
            filters.get(0).setSize(w, h);
        }
    }

    @Override
    public void setFitMode(FitMode fitMode, float v) {
        if(filters!=null) {
            filters.get(0).applyFitMode(fitMode, v);
        }
    }

    @Override
    public FilterType getFilterType() {
        if(filters!=null&&filters.size()>0) {
            return FilterFactory.typeOf(filters.get(0));
        }
        // A null or empty list reports SOURCE, the same type the no-argument constructor installs.
        return FilterType.SOURCE;
    }
}
