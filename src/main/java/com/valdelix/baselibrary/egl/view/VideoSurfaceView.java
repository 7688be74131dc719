/*
 * Wraps GLSurfaceView so that building the view also creates its VideoRenderer, asks for an OpenGL
 * ES 2.0 context and switches to on-demand drawing; getSurfaceRenderer hands that same renderer to
 * callers.
 */
package com.valdelix.baselibrary.egl.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import core.media.base.egl.render.VideoRenderer;

public class VideoSurfaceView extends GLSurfaceView {

    private VideoRenderer renderer;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {

        renderer = new VideoRenderer(context);
        // This has to run before setRenderer, because GLSurfaceView refuses this call once a
        // renderer is attached.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }


    public VideoRenderer getSurfaceRenderer() {
        return renderer;
    }

}
