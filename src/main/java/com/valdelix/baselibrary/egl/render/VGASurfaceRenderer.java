/*
 * Renders Bitmap frames through a three-stage OpenGL filter chain. setFrameData gives the bitmap
 * to a VGAFilter, which draws it into its own framebuffer. The resulting texture goes through the
 * shared real-time filter group, and a SOURCE display filter then draws it on screen. Flags set by
 * callTakePicture, callRecording and switchVR are read on the next onRendererDrawFrame.
 * onRendererCreated must run first, because it builds the filters that every other method
 * null-checks.
 */
package com.valdelix.baselibrary.egl.render;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.valdelix.baselibrary.egl.filter.base.AFilter;
import com.valdelix.baselibrary.egl.filter.base.AFilterGroup;
import com.valdelix.baselibrary.egl.filter.data.VGAFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.manager.FilterManager;
import com.valdelix.baselibrary.egl.manager.RecordManager;
import com.valdelix.baselibrary.egl.util.GlUtils;
import com.valdelix.baselibrary.egl.util.TakePictureUtils;
import com.valdelix.baselibrary.helper.PixelHelper;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VGASurfaceRenderer extends BaseSurfaceRenderer {
    /**
     * Converts the uploaded bitmap into a texture; it is the first stage of the chain.
     */
    private VGAFilter mVgaFilter;
    private AFilterGroup mRealTimeFilter;
    /**
     * The final stage, drawing the processed texture to the current surface at display size.
     */
    private AFilter mDisplayFilter;
    private int mTextureWidth, mTextureHeight;
    private int mDisplayWidth, mDisplayHeight;
    /**
     * Created once in onRendererCreated, using the texture type VGAFilter reports, and passed to
     * VGAFilter on every frame.
     */
    private int textureId;  //纹理ID
    /**
     * The texture id handed between stages; each stage's output overwrites it.
     */
    private int mCurrentTextureId = 0;
    private boolean isRecording = false;
    private boolean isTakePicture = false;
    private boolean isVr = false;
    /**
     * Target for the next capture; stays set after the capture, but isTakePicture is cleared.
     */
    private File mPictureFile = null;

    @Override
    protected void onRendererCreated(GL10 unused, EGLConfig config) {
        mVgaFilter = new VGAFilter();
        mRealTimeFilter = FilterManager.getFilterGroup();
        mDisplayFilter = FilterManager.getFilter(FilterType.SOURCE);
        // Needs mVgaFilter to exist, since the texture type comes from it.
        textureId = GlUtils.createTexture(mVgaFilter.getTextureType());
    }

    @Override
    protected void onRendererChanged(GL10 unused, int width, int height) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // Resets the input size to 0x0, so drawing is skipped until setFrameData supplies a real
        // size. If the size is already 0x0, the early return in onInputSizeChanged makes this a
        // no-op.
        onInputSizeChanged(0, 0);
        onDisplaySizeChanged(width, height);
    }

    @Override
    protected void onRendererDrawFrame(GL10 unused) {
        // There are no frame dimensions yet, so there is no framebuffer to draw into.
        if (mTextureWidth == 0 || mTextureHeight == 0) {
            return;
        }
        if (mVgaFilter != null)
            mCurrentTextureId = mVgaFilter.drawFrameBuffer(textureId);

        if (mRealTimeFilter != null)
            mCurrentTextureId = mRealTimeFilter.drawFrameBuffer(mCurrentTextureId);

        // The frame is drawn once just for the capture and read back at display size. The normal
        // draw below then repeats it for the screen.
        if (isTakePicture && mPictureFile != null) {
            try {
                GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mDisplayFilter.drawFrame(mCurrentTextureId);
                TakePictureUtils.saveFrame(mPictureFile, mDisplayWidth, mDisplayHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even when saving throws, so one request yields at most one capture attempt.
            isTakePicture = false;
        }

        // In VR mode drawFrameSplit is used, and no viewport is set in this branch.
        if (mDisplayFilter != null)
            if (isVr)
                mDisplayFilter.drawFrameSplit(mCurrentTextureId);
            else {
                GLES30.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
                mDisplayFilter.drawFrame(mCurrentTextureId);
            }

        if (isRecording) {
            // The recorder receives the input texture size and the fixed PixelHelper size on every
            // recorded frame, with the current EGL context and a nanoTime timestamp.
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
        // Same size means no framebuffer reallocation. For example, repeated 640x480 frames only
        // re-init once.
        if (mTextureWidth == width && mTextureHeight == height) {
            return;
        }
        mTextureWidth = width;
        mTextureHeight = height;

        if (mVgaFilter != null) {
            mVgaFilter.onInputSizeChanged(width, height);
            // The framebuffer is rebuilt at the new input size before later stages learn of it.
            mVgaFilter.initFramebuffer(width, height);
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
        // These values drive the glViewport calls in onRendererDrawFrame.
        mDisplayWidth = width;
        mDisplayHeight = height;
        if (mVgaFilter != null) {
            mVgaFilter.onDisplayChanged(width, height);
        }

        if (mRealTimeFilter != null) {
            mRealTimeFilter.onDisplayChanged(width, height);
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.onDisplayChanged(width, height);
        }
    }

    @Override
    public <T> void setFrameData(T bitmap, int width, int height) {
        if (mVgaFilter != null) {
            // The generic T is cast to Bitmap, so any other type fails here. The call does nothing
            // before onRendererCreated, because mVgaFilter is still null.
            mVgaFilter.setBitmap((Bitmap) bitmap, width, height);
            onInputSizeChanged(width, height); //刷新框大小
        }
    }

    @Override
    public void callRecording(boolean record) {
        isRecording = record;
    }

    @Override
    public void callTakePicture(File file) {
        // Only a request; the capture happens inside the next drawn frame.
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
        // TakePictureUtils also receives the same type, besides the filter group.
        TakePictureUtils.setFilterType(type);
    }

    @Override
    public void setZoomScale(float scale) {
        if (mRealTimeFilter != null)
            mRealTimeFilter.changeZoomScale(scale);
    }

    @Override
    public void release() {
        // Each stage is released only if it was created.
        if (mVgaFilter != null)
            mVgaFilter.release();
        if (mRealTimeFilter != null)
            mRealTimeFilter.release();
        if (mDisplayFilter != null)
            mDisplayFilter.release();
    }

}
