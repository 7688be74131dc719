/*
 * Runs a list of filters as a chain of GL passes. Every filter except the last renders into its
 * own framebuffer, and that framebuffer's texture becomes the next filter's input. The last filter
 * draws into whatever framebuffer is bound. onInputSizeChanged must run before the first drawFrame
 * so that the intermediate framebuffers exist at the frame size. setOutputSize and setGeometry
 * configure the final screen pass, and subclasses fill the filter list and choose the filter type.
 */
package app.video.render.gl.filter.base;

import java.util.List;

import app.camera.video.gl.util.FitMode;
import com.valdelix.baselibrary.egl.filter.type.FilterType;

/**
 * The effect filters applied between the source pass and the screen: each draws into its
 * framebuffer for the next, the last one draws on screen.
 */
public abstract class FilterChainBase {
    /**
     * Filled by subclasses, and it must hold at least one filter before setGeometry or drawFrame
     * run, because both read the last element directly.
     */
    protected List<BaseFilter> filters;
    /** size of the frames coming in */
    protected int width, height;
    /** size drawn on screen */
    protected int outputWidth, outputHeight;

    public abstract void setFilterType(FilterType filterType);

    public abstract void setFilterSize(float width, float height);

    public abstract void setFitMode(FitMode fitMode, float value);

    public abstract FilterType getFilterType();

    public void onInputSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).onOutputSizeChanged(width, height);
            // Only the filters before the last get a viewport and framebuffer at the input size,
            // because the last one draws on screen; with three filters, indices 0 and 1 allocate
            // and index 2 does not.
            if (i < filters.size() - 1) {
                filters.get(i).setViewport(width, height);
                filters.get(i).allocateFbo(width, height);
            }
        }
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        for (BaseFilter filter : filters) {
            filter.setOutputSize(width, height);
        }
    }

    /** Quad and texture coordinates of the screen pass. */
    public void setGeometry(float[] vertices, float[] coordinates) {
        BaseFilter last = filters.get(filters.size() - 1);
        last.setVertices(vertices);
        last.setTextureCoordinates(coordinates);
    }

    /** Runs the passes on textureId and draws the result into the bound framebuffer. */
    public void drawFrame(int textureId) {
        int texture = textureId;
        // Each pass reads the texture the previous pass produced; with a single filter the loop
        // does nothing and the last filter reads textureId directly.
        for (int i = 0; i < filters.size() - 1; i++) {
            filters.get(i).setInputTexture(texture);
            texture = filters.get(i).drawToFbo();
        }
        BaseFilter last = filters.get(filters.size() - 1);
        last.setInputTexture(texture);
        last.drawToScreen();
    }

    public void destroy() {
        for (BaseFilter filter : filters) {
            filter.destroy();
        }
    }
}
