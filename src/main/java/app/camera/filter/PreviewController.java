/*
 * Single shared controller that ties a GLSurfaceView to a FilterGlRenderer and feeds it camera
 * frames. bind must come first: until then most methods do nothing or return a fixed default.
 * Frames arrive through onFrame as StreamManager's listener, are wrapped in a DataPacket, drawn by
 * queueing work on the GL thread and calling requestRender, and are also handed to
 * PacketDispatcher. Filter changes take the same GL-thread path, while the transform, matrix,
 * scale and flip setters call the renderer directly.
 */
package app.camera.filter;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.camera.video.gl.render.FilterGlRenderer;
import app.camera.video.gl.util.FitMode;
import app.camera.video.gl.util.GlConstants;

import com.valdelix.baselibrary.model.DataPacket;
import com.valdelix.baselibrary.model.PlayInfo;

import java.io.File;

import app.net.udp.StreamManager;

public class PreviewController implements StreamManager.FrameListener {
    /**
     * Created lazily by getInstance and cleared by release, so the first getInstance after release
     * returns a new controller with no view or renderer bound.
     */
    private static PreviewController instance;

    private Context appContext;
    private GLSurfaceView glView;
    private FilterGlRenderer renderer;
    /**
     * Last type passed to setFilterType, stored even when no renderer is bound; getFilterType
     * reads the renderer, not this field.
     */
    private FilterType filterType;

    /**
     * Latest frame given to updateFrame; the queued GL task reads this field when it runs, not
     * when it was queued.
     */
    private DataPacket dataPacket;

    private PreviewController() {

    }

    public static PreviewController getInstance() {
        if (instance == null) {
            instance = new PreviewController();
        }
        return instance;
    }

    /**
     * 设置滤镜类型
     *
     * @param type
     */
    public void setFilterType(final FilterType type) {
        this.filterType = type;
        if (renderer == null) {
            return;
        }
        // 在GL线程里排队事件
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setFilterType(filterType);
                // Needed because bind sets RENDERMODE_WHEN_DIRTY; without it the new filter would
                // not appear until something else asks for a render.
                glView.requestRender();
            }
        });
    }

    /**
     * An unbound controller reports SOURCE even if setFilterType stored another type.
     */
    public FilterType getFilterType() {
        if (renderer != null) {
            return renderer.getFilterType();
        }
        return FilterType.SOURCE;
    }

    /**
     * This getter and the others like it return fixed values while no renderer is bound: the
     * GlConstants default arrays, 0 for intensity and contrast, CENTER_INVARIANT and a scale of
     * 1.0.
     */
    public float[] getTransform() {
        if (renderer == null) {
            return GlConstants.defaultTransform;
        }
        return renderer.getTransform();
    }

    public float getIntensity() {
        if (renderer == null) {
            return 0f;
        }
        return renderer.getIntensity();
    }

    public float getContrast() {
        if (renderer == null) {
            return 0;
        }
        return renderer.getContrast();
    }

    public float[] getMatrix() {
        if (renderer == null) {
            return GlConstants.defaultMatrix;
        }
        return renderer.getMatrix();
    }

    public FitMode getScaleMode() {
        if (renderer == null) {
            return FitMode.CENTER_INVARIANT;
        }
        return renderer.getScaleMode();
    }

    public float getScale() {
        if (renderer == null) {
            return 1.0f;
        }
        return renderer.getScale();
    }

    /**
     * 绑定GLSurfaceView和FilterGlRenderer
     *
     * @param glView
     * @param renderer
     */
    public void bind(GLSurfaceView glView, FilterGlRenderer renderer) {
        // GLSurfaceView needs setEGLContextClientVersion before setRenderer and accepts
        // setRenderMode only after it, so these steps must keep their order; setRenderer may be
        // called only once per view, so a given view can be bound only once.
        this.glView = glView;
        this.renderer = renderer;
        // 设置EGL的版本为2.0
        this.glView.setEGLContextClientVersion(2);
        // 设置渲染器
        this.glView.setRenderer(renderer);
        // 设置渲染模式为按需渲染
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // 获取GLSurfaceView的上下文
        this.appContext = glView.getContext();
        // Publishes the view's context through the static AppContext field, overwriting any
        // earlier value.
        AppContext.context = appContext;
        renderer.setStatusView(glView);
    }

    public boolean isReady() {
        if (renderer == null) {
            return true;
        }
        return renderer.isReady();
    }

    public void setOutputFile(File outputFile) {
        if (renderer == null) {
            return;
        }
        renderer.setOutputFile(outputFile);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
        }
        if (glView != null) {
            glView = null;
        }
        // Clearing instance makes the next getInstance build a fresh, unbound controller; the view
        // reference is dropped, but the renderer reference stays in this object.
        instance = null;
    }

    /**
     * 更新帧
     *
     * @param packet
     */
    public void updateFrame(DataPacket packet) {
        // Frames are dropped while unbound, while setEnabled(false) is in force, or when the
        // packet is null.
        if (renderer == null || !enabled || packet == null) {
            return;
        }
        this.dataPacket = packet;
        // The frame size is written to PlayInfo on the caller's thread, before the draw is queued.
        setFrameSize(dataPacket.getWidth(), dataPacket.getHeight());
        // Drawing must run on the GL thread, hence queueEvent, and requestRender is needed because
        // the view only redraws on demand.
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.updateFrame(dataPacket, dataPacket.getWidth(), dataPacket.getHeight());
                glView.requestRender();
            }
        });
    }

    /**
     * A decoded frame from StreamManager (I420, or JPEG with width -1): drawn, and recorded while
     * PacketDispatcher records. A JPEG that does not decode is dropped.
     */
    @Override
    public void onFrame(int width, int height, byte[] bytes) {
        DataPacket packet = new DataPacket(width, height, bytes);
        // A packet whose width comes out as 0 reaches neither the renderer nor PacketDispatcher.
        if (packet.getWidth() == 0) {
            return;
        }
        updateFrame(packet);
        // The same packet object goes to PacketDispatcher even when updateFrame returned early
        // because the controller is unbound or disabled.
        PacketDispatcher.getInstance().queueDataPacket(packet);
    }

    /**
     * These are static fields on PlayInfo, so the last frame size seen is shared by everything
     * that reads PlayInfo.
     */
    public void setFrameSize(int width, int height) {
        PlayInfo.frameWidth = width;
        PlayInfo.frameHeight = height;
    }

    /**
     * Starts as true, so frames draw as soon as a renderer is bound.
     */
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * This setter and the ones below call the renderer directly on the calling thread, unlike
     * setFilterType and updateFrame, which queue work on the GL thread; with no renderer bound
     * they do nothing and the value is not kept.
     */
    public void setTransform(float[] transform) {
        if (renderer == null) {
            return;
        }
        renderer.setTransform(transform);
    }

    public void setMatrix(float[] matrix) {
        if (renderer == null) {
            return;
        }
        renderer.setMatrix(matrix);
    }

    public void setScaleModeValue(FitMode scaleMode, float value) {
        if (renderer == null) {
            return;
        }
        renderer.setScaleModeValue(scaleMode, value);
    }

    public void setFlipped(boolean flipped) {
        if (renderer == null) {
            return;
        }
        renderer.setFlipped(flipped);
    }
}
