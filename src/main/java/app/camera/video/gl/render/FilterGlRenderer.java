/*
 * updateFrame stores the newest packet and serves any pending photo request from it. onDrawFrame
 * draws the stored packet: drawSource turns it into a texture at the frame's size, applyGeometry
 * pushes pending crop and zoom, and the chain draws it at display size. Setters only record values
 * and raise geometryChanged, so the chain receives them on the next draw or capture. A new GL
 * context drops both filters, and ensureFilters rebuilds them lazily before any use.
 */
package app.camera.video.gl.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.model.DataPacket;

import java.io.File;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.camera.filter.FilterFactory;
import app.camera.video.gl.util.FitMode;
import app.camera.video.gl.util.GlConstants;
import app.capture.socket.PhotoCaptureManager;
import app.video.render.gl.filter.base.BaseFilter;
import app.video.render.gl.filter.base.FilterChainBase;
import textures.YuvFilter;

/**
 * Draws the live video: YuvFilter turns each frame (I420 planes or a JPEG bitmap) into a texture,
 * the FilterChain applies the chosen filter and draws it on the quad the screen crop (matrix,
 * transform) and the zoom (scale mode) give. What it was given is kept as a one-line status,
 * written as the content description of the view it draws on.
 */
public class FilterGlRenderer implements GLSurfaceView.Renderer {
    private YuvFilter yuvFilter;
    private FilterChainBase filterChain;
    /**
     * Three texture names handed to YuvFilter.drawFrame on every frame; they are created together
     * with each new YuvFilter.
     */
    private final int[] yuvTextures = new int[3];
    /**
     * Index 0 is the photo framebuffer and index 1 is the texture attached as its colour buffer;
     * both are 0 until the first capture.
     */
    private final int[] captureFbo = new int[2];
    /**
     * The size the capture target was made for; 0 forces new objects on the next capture.
     */
    private int captureWidth, captureHeight;
    /**
     * The frame size YuvFilter was last configured for. It is reset to 0 whenever YuvFilter is
     * recreated, so drawSource reconfigures it on the next frame.
     */
    private int yuvWidth, yuvHeight;

    /**
     * Read once per draw into a local, so the null check and the draw see the same packet.
     */
    private volatile DataPacket packet;
    private FilterType filterType = FilterType.SOURCE;
    /**
     * Cloned so that getTransform and getMatrix never hand out the shared GlConstants arrays.
     */
    private float[] transform = GlConstants.defaultTransform.clone();
    private float[] matrix = GlConstants.defaultMatrix.clone();
    private FitMode scaleMode = FitMode.CENTER_INVARIANT;
    private float scale = 1f;
    private final float intensity = 1f;
    private final float contrast = 1f;
    /**
     * Starts true so the first draw pushes the geometry. It is raised by every geometry setter, by
     * a new chain and after a capture.
     */
    private volatile boolean geometryChanged = true;
    /** true while the stream display is switched off */
    private volatile boolean flipped;
    /**
     * A pending photo request; the next updateFrame takes it and clears it.
     */
    private volatile File outputFile;
    private int displayWidth, displayHeight;
    private int frameWidth, frameHeight;
    private long frameCount;
    private View statusView;
    /**
     * Status text is posted here because views may only be touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setStatusView(View view) {
        statusView = view;
        publishStatus();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // a new context: every GL object is made again
        yuvFilter = null;
        filterChain = null;
        // Names from the lost context are dropped. With 0, capture's delete calls do nothing,
        // since GL ignores name 0, and the zero size forces new objects.
        captureFbo[0] = captureFbo[1] = 0;
        captureWidth = captureHeight = 0;
        ensureFilters();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        displayWidth = width;
        displayHeight = height;
        ensureFilters();
        // ensureFilters has just run, so neither filter is null here.
        filterChain.setOutputSize(width, height);
        yuvFilter.setOutputSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clearing first means that with no frame, or with the display switched off, the screen
        // shows black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        DataPacket frame = packet;
        if (frame == null || flipped) {
            return;
        }
        ensureFilters();
        applyGeometry();
        // The chain draws into whatever framebuffer is bound, here the screen's.
        filterChain.drawFrame(drawSource(frame));
    }

    /** GL thread: the newest frame; a pending photo is taken from it. */
    public void updateFrame(DataPacket packet, int width, int height) {
        this.packet = packet;
        frameWidth = width;
        frameHeight = height;
        frameCount++;
        ensureFilters();
        // The request is taken and cleared before capturing, so it is served once. A request set
        // during the capture waits for the next frame.
        File file = outputFile;
        if (file != null) {
            outputFile = null;
            capture(packet, file);
        }
        publishStatus();
    }

    private void ensureFilters() {
        // A new YuvFilter gets new textures with BaseFilter's parameters. The zeroed size makes
        // drawSource configure it before its first draw.
        if (yuvFilter == null) {
            yuvFilter = new YuvFilter();
            GLES20.glGenTextures(3, yuvTextures, 0);
            for (int texture : yuvTextures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                BaseFilter.setTextureParams(GLES20.GL_TEXTURE_2D);
            }
            yuvWidth = yuvHeight = 0;
        }
        if (filterChain == null) {
            // The chain is built for the current filter type and display size. Raising
            // geometryChanged makes the next draw push matrix, transform and fit mode to it.
            filterChain = FilterFactory.createController(filterType);
            filterChain.setOutputSize(displayWidth, displayHeight);
            geometryChanged = true;
        }
    }

    /** Draws the frame into YuvFilter's framebuffer and returns its texture. */
    private int drawSource(DataPacket frame) {
        // Reconfiguration runs only when the frame size changes, for example 1280x720 after
        // 640x480. YuvFilter's framebuffer is resized to the frame, and the chain is told its new
        // input size. Equal sizes go straight to drawing.
        if (frame.getWidth() != yuvWidth || frame.getHeight() != yuvHeight) {
            yuvWidth = frame.getWidth();
            yuvHeight = frame.getHeight();
            yuvFilter.onOutputSizeChanged(yuvWidth, yuvHeight);
            yuvFilter.setViewport(yuvWidth, yuvHeight);
            yuvFilter.allocateFbo(yuvWidth, yuvHeight);
            yuvFilter.setOutputSize(displayWidth, displayHeight);
            filterChain.onInputSizeChanged(yuvWidth, yuvHeight);
            filterChain.setFilterSize(yuvWidth, yuvHeight);
        }
        return yuvFilter.drawFrame(frame, yuvTextures);
    }

    private void applyGeometry() {
        if (geometryChanged) {
            // The flag is lowered before pushing, so a setter on another thread raising it
            // meanwhile is not lost.
            geometryChanged = false;
            filterChain.setGeometry(matrix, transform);
            filterChain.setFitMode(scaleMode, scale);
        }
    }

    /**
     * The whole frame through the filter (zoom kept, screen crop not) into a framebuffer of the
     * frame's size, read back by PhotoCaptureManager; the rows come bottom-up, hence flipped.
     */
    private void capture(DataPacket frame, File file) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // The previous framebuffer and texture are deleted, and a new pair is made at the frame's
        // size.
        if (width != captureWidth || height != captureHeight) {
            GLES20.glDeleteFramebuffers(1, captureFbo, 0);
            GLES20.glDeleteTextures(1, captureFbo, 1);
            GLES20.glGenFramebuffers(1, captureFbo, 0);
            GLES20.glGenTextures(1, captureFbo, 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, captureFbo[1]);
            // A null data pointer allocates the texture storage without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            BaseFilter.setTextureParams(GLES20.GL_TEXTURE_2D);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, captureFbo[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, captureFbo[1], 0);
            captureWidth = width;
            captureHeight = height;
        }
        // Drawing the source first may reconfigure the chain for a new frame size. Pending
        // geometry is flushed next so the zoom is current, and only then are matrix and transform
        // replaced by the full-frame defaults.
        int source = drawSource(frame);
        applyGeometry();
        filterChain.setGeometry(GlConstants.defaultMatrix, GlConstants.defaultTransform);
        filterChain.setOutputSize(width, height);
        // The chain draws into the capture framebuffer, and captureScreen runs while it is still
        // bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, captureFbo[0]);
        filterChain.drawFrame(source);
        PhotoCaptureManager.getInstance().captureScreen(file, width, height, true);
        // Restores the screen framebuffer and display size. geometryChanged makes the next
        // onDrawFrame put the screen matrix and transform back.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        filterChain.setOutputSize(displayWidth, displayHeight);
        geometryChanged = true;
    }

    /** GL thread (queued by PreviewController). */
    public void setFilterType(FilterType type) {
        filterType = type;
        // With no chain yet, ensureFilters later builds one from filterType. Before the first
        // frame, setFilterSize receives 0x0.
        if (filterChain != null) {
            filterChain.setFilterType(type);
            filterChain.setOutputSize(displayWidth, displayHeight);
            filterChain.setFilterSize(yuvWidth, yuvHeight);
            geometryChanged = true;
        }
        publishStatus();
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /** True while an effect filter is drawn, so a photo is taken from the screen, not the drone. */
    public boolean isReady() {
        // SOURCE and NONE both mean no effect filter is drawn.
        return filterType != FilterType.SOURCE && filterType != FilterType.NONE;
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public float[] getTransform() {
        return transform;
    }

    public void setTransform(float[] transform) {
        // The array is kept as given and reaches the chain at the next applyGeometry.
        this.transform = transform;
        geometryChanged = true;
        publishStatus();
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
        geometryChanged = true;
        publishStatus();
    }

    public FitMode getScaleMode() {
        return scaleMode;
    }

    public float getScale() {
        return scale;
    }

    /**
     * The zoom value counts only with CENTER_VARIABLE, as getStatus shows.
     */
    public void setScaleModeValue(FitMode scaleMode, float scale) {
        this.scaleMode = scaleMode;
        this.scale = scale;
        geometryChanged = true;
        publishStatus();
    }

    public float getIntensity() {
        // intensity and contrast are fixed at 1 and never sent to the chain.
        return intensity;
    }

    public float getContrast() {
        return contrast;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        publishStatus();
    }

    /** Drops the frame and the view; the GL objects go with the view's context. */
    public void release() {
        // Only references are dropped. The next ensureFilters call would build new filters.
        packet = null;
        outputFile = null;
        yuvFilter = null;
        filterChain = null;
        statusView = null;
    }

    public String getStatus() {
        // u0 starts at 1 and u1 at 0 so the first u coordinate replaces both. An empty array
        // prints 1.00-0.00.
        float u0 = 1, u1 = 0, quad = 0;
        // Even indices of the transform are u coordinates; the defaults give crop u 0.00-1.00.
        for (int i = 0; i < transform.length; i += 2) {
            u0 = Math.min(u0, transform[i]);
            u1 = Math.max(u1, transform[i]);
        }
        // Even indices of the matrix are x positions; the default quad gives 1.00.
        for (int i = 0; i < matrix.length; i += 2) {
            quad = Math.max(quad, Math.abs(matrix[i]));
        }
        // Example: "video 1280x720 frames 42 | filter SOURCE | zoom 1.00 | crop u 0.00-1.00 quad
        // 1.00".
        return String.format(Locale.US, "video %dx%d frames %d | filter %s | zoom %.2f | crop u %.2f-%.2f quad %.2f%s",
                frameWidth, frameHeight, frameCount, filterType,
                scaleMode == FitMode.CENTER_VARIABLE ? scale : 1f, u0, u1, quad, flipped ? " | hidden" : "");
    }

    private void publishStatus() {
        // The view and the text are taken on the calling thread; only setContentDescription runs
        // on the main thread.
        final View view = statusView;
        if (view != null) {
            final String status = getStatus();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.setContentDescription(status);
                }
            });
        }
    }
}
