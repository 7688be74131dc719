/*
 * Renders frames given as ByteBuffer arrays through a three-stage OpenGL filter chain. YUVFilter
 * draws the buffers from its texture ids into its own framebuffer. The output texture goes through
 * the shared real-time filter group, and a SOURCE display filter then draws it on screen. Capture,
 * recording and VR flags are set by public calls and take effect on the next onRendererDrawFrame.
 * onRendererCreated must run first, since other methods skip null filters.
 */
package com.valdelix.baselibrary.egl.render;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.data.YUVFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.helper.PixelHelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YUVSurfaceRenderer extends BaseSurfaceRenderer {
    /**
     * First stage; turns the uploaded buffers into one texture for the rest of the chain.
     */
    private YUVFilter mYuvFilter;
    private AFilterGroup mRealTimeFilter;
    /**
     * Last stage, drawing the result to the surface at display size.
     */
    private AFilter mDisplayFilter;

    private int mTextureWidth, mTextureHeight;
    private int mDisplayWidth, mDisplayHeight;
    /**
     * Starts as three unused slots; onRendererCreated replaces it with the ids from
     * GlUtils.createTextureYUV.
     */
    private int[] textureId = new int[3];  //纹理ID
    /**
     * Carries each stage's output texture id to the next stage.
     */
    private int mCurrentTextureId = 0;


    private boolean isRecording = false;
    private boolean isTakePicture = false;
    private boolean isVr = false;
    /**
     * The file for the next capture; only isTakePicture is reset afterwards.
     */
    private File mPictureFile = null;

    @Override
    protected void onRendererCreated(GL10 unused, EGLConfig config) {
        mYuvFilter = new YUVFilter();
        mRealTimeFilter = FilterManager.getFilterGroup();
        mDisplayFilter = FilterManager.getFilter(FilterType.SOURCE);
        // The texture type comes from mYuvFilter, so the filter must be built first.
        textureId = GlUtils.createTextureYUV(mYuvFilter.getTextureType());
    }

    @Override
    protected void onRendererChanged(GL10 unused, int width, int height) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Forces the input size back to 0x0, so frames are skipped until setFrameData reports real
        // dimensions.
        onInputSizeChanged(0, 0);
        onDisplaySizeChanged(width, height);
    }

    @Override
    protected void onRendererDrawFrame(GL10 unused) {
        // Without a known input size, YUVFilter has no framebuffer yet.
        if (mTextureWidth == 0 || mTextureHeight == 0) {
            return;
        }

        // The whole id array is passed, and one texture id comes back as the chain's input.
        if (mYuvFilter != null)
            mCurrentTextureId = mYuvFilter.drawFrameBuffer(textureId);

        if (mRealTimeFilter != null)
            mCurrentTextureId = mRealTimeFilter.drawFrameBuffer(mCurrentTextureId);

        // The capture draws an extra pass at display size, reads it into the file, then normal
        // drawing follows.
        if (isTakePicture && mPictureFile != null) {
            try {

                GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mDisplayFilter.drawFrame(mCurrentTextureId);

                TakePictureUtils.saveFrame(mPictureFile, mDisplayWidth, mDisplayHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reset whether or not saving succeeded, so a failed capture is not retried.
            isTakePicture = false;
        }

        // The split draw is used in VR mode; this branch sets no viewport.
        if (mDisplayFilter != null)
            if (isVr)
                mDisplayFilter.drawFrameSplit(mCurrentTextureId);
            else {
                GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mDisplayFilter.drawFrame(mCurrentTextureId);
            }

        if (isRecording) {
            // Sizes are pushed to the recorder on every recorded frame before the frame is drawn
            // with a nanoTime timestamp; startRecording then gets the current EGL context.
            RecordManager.getInstance().setTextureSize(mTextureWidth, mTextureHeight);
            RecordManager.getInstance().setDisplaySize(PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT);
            RecordManager.getInstance().frameAvailable();
            RecordManager.getInstance().drawRecorderFrame(mCurrentTextureId,
                    System.nanoTime());
            RecordManager.getInstance().startRecording(EGL14.eglGetCurrentContext());
        }
    }

    @Override
    protected void onInputSizeChanged(final int width, final int height) {
        // An unchanged size returns early and skips framebuffer rebuilding. For example, a second
        // 1280x720 frame costs nothing here.
        if (mTextureWidth == width && mTextureHeight == height) {
            return;
        }
        mTextureWidth = width;
        mTextureHeight = height;

        if (mYuvFilter != null) {
            mYuvFilter.onInputSizeChanged(width, height);
            // The framebuffer is reallocated at the new input size.
            mYuvFilter.initFramebuffer(width, height);
        }
        if (mRealTimeFilter != null) {
            mRealTimeFilter.onInputSizeChanged(width, height);
        }
        if (mDisplayFilter != null) {
            mDisplayFilter.onInputSizeChanged(width, height);
        }
    }

    @Override
    protected void onDisplaySizeChanged(final int width, final int height) {
        // Stored for the viewport used in capture and normal drawing.
        mDisplayWidth = width;
        mDisplayHeight = height;
        if (mYuvFilter != null) {
            mYuvFilter.onDisplayChanged(width, height);
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.onDisplayChanged(width, height);
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.onDisplayChanged(width, height);
        }
    }

    @Override
    public <T> void setFrameData(T buffers, int width, int height) {
        if (mYuvFilter != null) {
            // The generic T is cast to ByteBuffer[]; another type fails with ClassCastException.
            // Nothing happens before onRendererCreated.
            mYuvFilter.setBuffer((ByteBuffer[]) buffers, width, height);
            onInputSizeChanged(width, height);
        }
    }

    @Override
    public void callRecording(boolean record) {
        isRecording = record;
    }

    @Override
    public void callTakePicture(File file) {
        // Deferred; onRendererDrawFrame performs the capture.
        isTakePicture = true;
        mPictureFile = file;
    }

    @Override
    public void switchVR(boolean check) {
        isVr = check;
    }

    @Override
    public void setFilterType(FilterType type) {
        if (mRealTimeFilter != null)
            mRealTimeFilter.changeFilter(type);
        // The type also goes to TakePictureUtils, even when the group is null.
        TakePictureUtils.setFilterType(type);
    }

    @Override
    public void setZoomScale(float scale) {
        if (mRealTimeFilter != null)
            mRealTimeFilter.changeZoomScale(scale);
    }

    @Override
    public void release() {
        // Null checks allow release even if onRendererCreated never ran.
        if (mYuvFilter != null)
            mYuvFilter.release();
        if (mRealTimeFilter != null)
            mRealTimeFilter.release();
        if (mDisplayFilter != null)
            mDisplayFilter.release();
    }


}
