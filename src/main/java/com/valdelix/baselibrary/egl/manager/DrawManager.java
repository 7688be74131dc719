/*
 * Routes camera frames, filter and zoom settings, snapshots and recording commands from callers to
 * a GLSurfaceView renderer held in one shared instance. init must run first: it wires the renderer
 * into the surface with GL ES 2 and on-demand redraw, and the frame, filter, zoom, snapshot, VR,
 * stop and release calls return early until then because they check for a null renderer. Frame
 * setters copy or decode incoming data on the caller's thread, then queue a task that hands it to
 * the renderer on the GL thread and asks for one redraw. Recording starts through RecordManager,
 * and the encoder listener drives the rest: it marks recording, switches the renderer to record,
 * and on release deletes a failed file or indexes it and, when music was set, mixes background
 * audio on a worker thread.
 */
package com.valdelix.baselibrary.egl.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.egl.encoder.MediaEncoder;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.baselibrary.egl.render.BaseSurfaceRenderer;
import com.valdelix.baselibrary.helper.PixelHelper;
import com.valdelix.baselibrary.utils.FileUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.FFmpegJni;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 描述：渲染管理器
 */
public class DrawManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DrawManager mInstance;
    private String TAG = "DrawManager";
    private BaseSurfaceRenderer mFilterRender;
    private GLSurfaceView mSurfaceView;
    /**
     * Holds the Y, U and V planes of the latest YUV frame; replaced on each frame and set to null
     * by release, which the queued render task checks.
     */
    private ByteBuffer[] mBuffers;
    private Context mContext;
    /**
     * Frame size used to split YUV input and passed to the renderer; stays 0 until setFrameSize
     * runs, in which case the YUV split copies nothing.
     */
    private int mFrameWidth;
    private int mFrameHeight;
    private float mScale;
    private FilterType mFilterType;
    private String mMusicPath;
    private String mVideoBgmPath;

    /**
     * Guards onStartVideo; becomes true only once the encoder reports prepared and false again on
     * release.
     */
    private boolean isVideoRecoding = false;  //是否录像
    private boolean isMergeVideo = false;   //是否合成视频，添加背景音乐
    /**
     * When false, both frame setters drop incoming frames.
     */
    private boolean isRender = true;
    /**
     * Set by setRecodingError; makes onReleased delete the output file instead of keeping it.
     */
    private boolean isRecdError = false;

    private DrawManager() {

    }

    public static DrawManager getInstance() {
        if (mInstance == null) {
            mInstance = new DrawManager();
        }
        return mInstance;
    }

    public void init(GLSurfaceView GLSurfaceView, BaseSurfaceRenderer surfaceRenderer) {

        mSurfaceView = GLSurfaceView;
        mFilterRender = surfaceRenderer;

        // One slot each for the Y, U and V planes.
        mBuffers = new ByteBuffer[3];

        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(mFilterRender);
        // With this mode nothing draws until requestRender, which every queued setter task calls.
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mContext = mSurfaceView.getContext();

        // ParamsManager reads the surface's context from this static field.
        ParamsManager.context = mContext;


    }


    /***
     * 开始录像
     * @param outPutPath
     */
    public void onStartVideo(String outPutPath, boolean audioEnable) {

        if (isVideoRecoding)
            return;

        // Clears a failure left from the previous recording so the new file is not deleted on
        // release.
        isRecdError = false;

        //初始化视频录制
        RecordManager.getInstance().initThread();
        RecordManager.getInstance().setEnableAudioRecording(audioEnable);
        RecordManager.getInstance().enableHighDefinition(false);
        RecordManager.getInstance().setOutputPath(outPutPath);
        // The listener passed here handles the rest of the lifecycle; the renderer only starts
        // feeding frames to the recorder in onPrepared.
        RecordManager.getInstance().initRecorder(PixelHelper.PIXEL_WIDTH, PixelHelper.PIXEL_HEIGHT, mEncoderListener);

    }

    /**
     * 停止录像
     */
    public void onStopVideo() {

        if (mFilterRender == null) {
            return;
        }

        // Stops the renderer sending frames before the recorder is stopped.
        mFilterRender.callRecording(false);
        RecordManager.getInstance().stopRecording();
    }

    /***
     * 合并视频音乐
     * @param audioPath
     */
    public void setMergeMusicPath(String audioPath) {
        // Stays on until a successful mix clears it, so it applies to every later recording until
        // then.
        this.isMergeVideo = true;
        this.mMusicPath = audioPath;
    }

    /**
     * 拍照
     */
    public void onTakePicture(File saveFile) {

        if (mFilterRender == null) {
            return;
        }

        mFilterRender.callTakePicture(saveFile);
    }

    /***
     * 切换VR模式
     * @param isChecked
     */
    public void switchVR(boolean isChecked) {

        if (mFilterRender == null) {
            return;
        }

        mFilterRender.switchVR(isChecked);
    }

    public void setResumeRender(boolean resumeRender) {

        isRender = resumeRender;
    }


    public void setFilterType(FilterType type) {

        if (mFilterRender == null) {
            return;
        }

        mFilterType = type;

        // The task runs on the GL thread and reads the field when it runs, so if two calls arrive
        // before it runs, both tasks apply the newer type.
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setFilterType(mFilterType);
                mSurfaceView.requestRender();
            }
        });

    }

    public void setZoomScale(float scale) {

        if (mFilterRender == null) {
            return;
        }

        mScale = scale;

        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mFilterRender.setZoomScale(mScale);
                mSurfaceView.requestRender();
            }
        });
    }

    /**
     * Expects planar YUV with full-size Y followed by quarter-size U and V planes.
     */
    public void setFrameBufferYUV(byte[] buffer) {

        if (mFilterRender == null || !isRender || mBuffers == null)
            return;

        if (buffer != null && buffer.length > 0) {

            // For 640x480, Y is 307200 bytes and U and V are 76800 each, so the input must hold at
            // least 460800 bytes or arraycopy throws.
            byte[] y = new byte[mFrameWidth * mFrameHeight];
            byte[] u = new byte[(mFrameWidth * mFrameHeight) / 4];
            byte[] v = new byte[(mFrameWidth * mFrameHeight) / 4];

            System.arraycopy(buffer, 0, y, 0, y.length);
            System.arraycopy(buffer, y.length, u, 0, u.length);
            System.arraycopy(buffer, y.length + u.length, v, 0, v.length);

            mBuffers[0] = ByteBuffer.wrap(y);
            mBuffers[1] = ByteBuffer.wrap(u);
            mBuffers[2] = ByteBuffer.wrap(v);

            // Listener receives the untouched input buffer synchronously, before the frame is
            // queued for drawing.
            if (onUpdateFrameListener != null) {
                onUpdateFrameListener.onUpdate(buffer, mFrameWidth, mFrameHeight);
            }

            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Local copy because release may set the field to null between queueing and
                    // running.
                    ByteBuffer[] buffers = mBuffers;
                    if (buffers == null)
                        return;
                    // After the hand-off each plane's position and limit are reset; the bytes
                    // themselves are not erased.
                    mFilterRender.setFrameData(buffers, mFrameWidth, mFrameHeight);
                    mSurfaceView.requestRender();
                    ((Buffer) buffers[0]).clear();
                    ((Buffer) buffers[1]).clear();
                    ((Buffer) buffers[2]).clear();
                }
            });

        }
    }


    private Bitmap mBitmap;

    public void setFrameBufferVGA(byte[] buffer) {

        if (mFilterRender == null || !isRender)
            return;

        if (buffer != null) {

            // Decodes compressed image data; input that does not decode is dropped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            if (bitmap == null)
                return;
            mBitmap = bitmap;
            // Frame size follows each decoded bitmap, so size changes need no separate call.
            DrawManager.getInstance().setFrameSize(mBitmap.getWidth(), mBitmap.getHeight());

            mSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the task runs, so the most recently decoded bitmap is
                    // the one drawn.
                    mFilterRender.setFrameData(mBitmap, mFrameWidth, mFrameHeight);
                    mSurfaceView.requestRender();
                }
            });
        }

    }

    public void setFrameSize(int frameWidth, int frameHeight) {

        // PlayInfo is updated on every call, even when the size is unchanged.
        PlayInfo.frameWidth = frameWidth;
        PlayInfo.frameHeight = frameHeight;

        if (mFrameWidth != frameWidth || mFrameHeight != frameHeight) {

            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;

        }
    }

    public void release() {

        if (mFilterRender == null) {
            return;
        }

        mFilterRender.release();

        if (mBuffers != null) {
            mBuffers = null;
        }

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

    }

    /***
     * 录像出错
     */
    public void setRecodingError() {
        isRecdError = true;
    }

    public interface onUpdateFrameListener {
        void onUpdate(byte[] data, int width, int height);
    }

    private onUpdateFrameListener onUpdateFrameListener;

    public void setOnUpdateFrameListener(onUpdateFrameListener onUpdateFrameListener) {
        this.onUpdateFrameListener = onUpdateFrameListener;
    }


    /**
     * Encoder callbacks that drive the recording state and post-processing.
     */
    private MediaEncoder.MediaEncoderListener mEncoderListener = new MediaEncoder.MediaEncoderListener() {

        @Override
        public void onPrepared(MediaEncoder encoder) {

            Log.d(TAG, "录制器准备完成");
            isVideoRecoding = true;

            mFilterRender.callRecording(true);

            if (isMergeVideo) {
                // Creates the merged output file path one second after preparation, on the looper
                // of the thread delivering this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoBgmPath = FileUtils.createVideoFileByGL(BaseApplication.SAVE_PATH);
                    }
                }, 1000);
            }

        }

        @Override
        public void onStarted(MediaEncoder encoder) {

            Log.d(TAG, "录制器正在录制");
        }

        @Override
        public void onStopped(MediaEncoder encoder) {

            Log.d(TAG, "录制器停止录制");


        }

        @Override
        public void onReleased(MediaEncoder encoder) {

            Log.d(TAG, "录制器释放");
            isVideoRecoding = false;

            // Failed recordings are deleted and the error flag reset for the next one.
            if (isRecdError) {
                FileUtils.deleteFile(RecordManager.getInstance().getOutputPath());
                isRecdError = false;
            } else {

                if (!TextUtils.isEmpty(RecordManager.getInstance().getOutputPath())) {
                    FileUtils.refreshDatabase(RecordManager.getInstance().getOutputPath());
                }

                if (isMergeVideo) {

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            LogUtils.debugMulti("开始添加音乐");
                            // Mixes the recorded file with the chosen music into the path created
                            // in onPrepared; a return of 0 is treated as success.
                            int isAddComplete = FFmpegJni.addBgMusic(RecordManager.getInstance().getOutputPath(), mMusicPath, mVideoBgmPath);
                            LogUtils.debugMulti("添加音乐完毕", isAddComplete);

                            // On any other result the merge state and the recorded file are kept,
                            // so the next recording will also attempt a merge.
                            if (isAddComplete == 0) {

                                if (!TextUtils.isEmpty(mVideoBgmPath)) {
                                    FileUtils.refreshDatabase(mVideoBgmPath);
                                }

                                FileUtils.deleteFile(RecordManager.getInstance().getOutputPath());

                                isMergeVideo = false;
                                mMusicPath = null;
                                mVideoBgmPath = null;

                            }

                        }
                    }.start();

                }

            }


        }
    };

    public Context getContext() {
        return mContext;
    }
}
