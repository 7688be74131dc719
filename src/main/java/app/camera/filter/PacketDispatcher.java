/*
 * Routes recording work to RecordController. start applies the output path and time-lapse flag,
 * starts a private looper thread and enables recording. Frames, packets and most settings are then
 * posted to that thread's handler, and each one runs there under a single lock. stop disables
 * recording, finishes the file, can merge a music track with FFmpegJni, tells the listener on the
 * main thread and shuts the thread down. Transform, matrix, scale, offset, time-lapse, frame rate,
 * audio and applyFilter skip the queue and call RecordController directly on the caller's thread.
 */
package app.camera.filter;

import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.camera.video.gl.capture.FrameCapture;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.camera.video.gl.util.FitMode;

import com.valdelix.baselibrary.model.DataPacket;

import com.valdelix.baselibrary.utils.FileHelper;
import com.valdelix.macrochip.sdk.FFmpegJni;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Lazily created singleton with no synchronization, so getInstance is expected on one thread. All
 * encoder calls go to RecordController, either directly or through the record thread's queue.
 */
public final class PacketDispatcher {
    private static PacketDispatcher instance;
    /**
     * Non-null from start5 until release. start and stop test it to tell whether a recording is
     * running.
     */
    private RecordThread recordThread;

    private PacketDispatcher() {

    }

    public static PacketDispatcher getInstance() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }
        return instance;
    }

    /**
     * Kept so that stop can find the finished file to merge music into.
     */
    private String outputPath;

    /**
     * Looper thread that serializes the RecordController calls; each handler message maps to one
     * method below, run under lock.
     */
    private static class RecordThread extends Thread {
        /**
         * Created on the record thread inside run and read from other threads through getHandler.
         */
        private RecordHandler handler;
        // record ready
        private boolean ready;
        // 锁创建Object
        private final Object lock = new Object();

        /**
         * 设置滤镜类型
         *
         * @param type
         */
        void setFilterType(FilterType type) {
            // Every call into RecordController on this thread holds lock, so it cannot interleave
            // with the run-loop setup or teardown that also takes lock.
            synchronized (lock) {
                RecordController.getInstance().setFilterType(type);
            }
        }

        void setOutputSizeInternal(int widht, int height) {
            synchronized (lock) {
                RecordController.getInstance().setOutputSize(widht, height);
            }
        }

        void reset() {
            synchronized (lock) {
                RecordController.getInstance().reset();
            }
        }

        /**
         * 更新DataPacket
         *
         * @param packet
         */
        void queuePacket(DataPacket packet) {
            synchronized (lock) {
                RecordController.getInstance().updateFrame(packet);
            }
        }

        /**
         * 录制开关
         *
         * @param enabled
         */
        void setRecordingEnabled(boolean enabled) {
            synchronized (lock) {
                RecordController.getInstance().setEnabled(enabled);
            }
        }

        void finishEncoding() {
            synchronized (lock) {
                RecordController.getInstance().finishEncoding();
            }
        }

        public RecordHandler getHandler() {
            return handler;
        }

        /**
         * 绘制帧
         *
         * @param width
         * @param height
         * @param frame
         */
        void drawFrame(int width, int height, FrameCapture.Frame frame) {
            synchronized (lock) {
                RecordController.getInstance().drawFrame(width, height, frame);
            }
        }

        void flush() {
            synchronized (lock) {
                RecordController.getInstance().flush();
            }
        }

        void setLevelInternal(int level) {
            synchronized (lock) {
                RecordController.getInstance().setLevel(level);
            }
        }

        void setPreviewEnabledInternal(boolean enabled) {
            synchronized (lock) {
                RecordController.getInstance().setPreviewEnabled(enabled);
            }
        }

        void setDrawEnabledInternal(boolean enabled) {
            synchronized (lock) {
                RecordController.getInstance().setDrawEnabled(enabled);
            }
        }

        void setFlipped(boolean flipped) {
            synchronized (lock) {
                RecordController.getInstance().setFlipped(flipped);
            }
        }

        void setCropSizeInternal(int width, int height) {
            synchronized (lock) {
                RecordController.getInstance().setCropSize(width, height);
            }
        }

        void setLocked(boolean locked) {
            synchronized (lock) {
                RecordController.getInstance().setLocked(locked);
            }
        }

        void setEglContextInternal(EGLContext context) {
            synchronized (lock) {
                RecordController.getInstance().setEglContext(context);
            }
        }

        void stopEncoder() {
            synchronized (lock) {
                RecordController.getInstance().release();
            }
        }

        /**
         * 锁
         */
        void awaitReady() {
            // Blocks until run has made the handler; the while loop guards against spurious
            // wakeups, and an interrupt is swallowed so the wait goes on.
            synchronized (lock) {
                while (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) { /* not expected */ }
                }
            }
        }

        @Override
        public void run() {
            // Looper.prepare must come before the Handler is built, since the Handler binds to
            // this thread's looper.
            Looper.prepare();
            synchronized (lock) {
                // 使用WeakReference
                handler = new RecordHandler(this);
                // ready and notify are set under the same lock awaitReady waits on, so start5
                // cannot miss the wakeup.
                ready = true;
                lock.notify();
            }
            Looper.loop();
            // Reached only after the looper quits on MSG_SHUTDOWN; clearing handler makes later
            // sends from PacketDispatcher no-ops.
            synchronized (lock) {
                ready = false;
                handler = null;
            }
        }
    }

    /**
     * Built inside run after Looper.prepare, so the implicit Handler() constructor binds it to the
     * record thread's looper. Each case unpacks arg1 and arg2, or obj, in the form its sender
     * packed them.
     */
    private static class RecordHandler extends Handler {
        /**
         * Weak reference so a queued message does not keep the thread object alive; handleMessage
         * drops messages once it is gone.
         */
        private WeakReference<RecordThread> threadRef;

        public RecordHandler(RecordThread thread) {
            this.threadRef = new WeakReference<>(thread);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;
            RecordThread thread = threadRef.get();
            if (thread == null) {
                Log.w("PacketDispatcher", "RecordHandler.handleMessage: encoder is null");
                return;
            }
            // The boxed casts assume the sender put the right type in obj; a mismatch throws
            // ClassCastException on the record thread.
            switch (what) {
                case MSG_DRAW:
                    thread.drawFrame(inputMessage.arg1, inputMessage.arg2, (FrameCapture.Frame) inputMessage.obj);
                    break;
                case MSG_DRAW2:
                    thread.queuePacket((DataPacket) inputMessage.obj);
                    break;
                case MSG_REC_ENABLED:
                    thread.setRecordingEnabled((Boolean) inputMessage.obj);
                    break;
                case MSG_OUTPUT_SIZE_CHANGED:
                    thread.setOutputSizeInternal(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_SET_FILTER_TYPE:
                    thread.setFilterType((FilterType) inputMessage.obj);
                    break;
                case MSG_SET_EGL_CONTEXT:
                    thread.setEglContextInternal((EGLContext) inputMessage.obj);
                    break;
                case MSG_FINISH_ENCODING:
                    thread.finishEncoding();
                    break;
                case MSG_STOP_ENCODER:
                    thread.stopEncoder();
                    break;
                case MSG_LEVEL_CHANGED:
                    thread.setLevelInternal((Integer) inputMessage.obj);
                    break;
                case MSG_PREVIEW_ENABLED:
                    thread.setPreviewEnabledInternal((Boolean) inputMessage.obj);
                    break;
                case MSG_DRAW_ENABLED:
                    thread.setDrawEnabledInternal((Boolean) inputMessage.obj);
                    break;
                case MSG_FLUSH:
                    thread.flush();
                    break;
                case MSG_SHUTDOWN:
                    // Quitting here ends Looper.loop in run, which then clears ready and handler.
                    Looper.myLooper().quit();
                    break;
                case MSG_CROP_SIZE_CHANGED:
                    thread.setCropSizeInternal(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_RESET:
                    thread.reset();
                    break;
                case MSG_FLIP_CHANGED:
                    thread.setFlipped((Boolean) inputMessage.obj);
                    break;
                case MSG_LOCK_CHANGED:
                    thread.setLocked((Boolean) inputMessage.obj);
                    break;
                default:
                    // Any code not listed below throws on the record thread, so a new MSG_
                    // constant needs a case here.
                    throw new RuntimeException("Unhandled msg what = " + what);
            }
        }
    }

    /**
     * Codes must stay unique; they are only matched by the switch in handleMessage.
     */
    private static final int MSG_SET_EGL_CONTEXT = 1;
    private static final int MSG_FINISH_ENCODING = 2;
    private static final int MSG_DRAW = 0;
    private static final int MSG_REC_ENABLED = 8;
    private static final int MSG_STOP_ENCODER = 4;
    private static final int MSG_SHUTDOWN = 10;
    private static final int MSG_RESET = 6;
    private static final int MSG_LEVEL_CHANGED = 7;
    private static final int MSG_PREVIEW_ENABLED = 14;
    private static final int MSG_DRAW_ENABLED = 9;
    private static final int MSG_FLUSH = 5;
    private static final int MSG_DRAW2 = 13;
    private static final int MSG_CROP_SIZE_CHANGED = 11;
    private static final int MSG_OUTPUT_SIZE_CHANGED = 12;
    private static final int MSG_FLIP_CHANGED = 18;
    private static final int MSG_SET_FILTER_TYPE = 15;
    private static final int MSG_LOCK_CHANGED = 19;

    /**
     * Blocks the caller until the record thread's handler exists, so sends right after this are
     * not dropped. Calling it again replaces recordThread without stopping the old one.
     */
    public void start5() {
        recordThread = new RecordThread();
        recordThread.start();
        // 锁
        recordThread.awaitReady();
    }

    /**
     * 队列帧
     *
     * @param width width of the frame.
     * @param height height of the frame.
     * @param data frame data.
     */
    public void queueFrame(int width, int height, FrameCapture.Frame data) {
        // Unlike queueDataPacket, this does not check recordThread for null, so calling it before
        // start5 or after release throws.
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_DRAW, width, height, data));
        }
    }

    /**
     * Queues a data packet.
     *
     * @param packet data packet
     */
    public void queueDataPacket(DataPacket packet) {
        // Returns quietly between recordings, so callers can feed packets at any time.
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            // Each packet becomes one MSG_DRAW2 message. release and reset remove any of these
            // still queued.
            handler.sendMessage(handler.obtainMessage(MSG_DRAW2, packet));
        }
    }

    /**
     * 设置输出大小
     *
     * @param width 宽度
     * @param height 高度
     */
    public void setOutputSize(int width, int height) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            // Width and height ride in arg1 and arg2, so no object is boxed.
            handler.sendMessage(handler.obtainMessage(MSG_OUTPUT_SIZE_CHANGED, width, height));
        }
    }

    public void setCropSize(int width, int height) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_CROP_SIZE_CHANGED, width, height));
        }
    }

    /**
     * 录制开关
     *
     * @param enabled new value.
     */
    public void setRecordingEnabled(boolean enabled) {
        // recordThread is read without a null check, so this needs a running record thread. start
        // calls it right after start5.
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_REC_ENABLED, enabled));
        }
    }

    /**
     * 设置EGL上下文
     *
     * @param context
     */
    public void setEglContext(EGLContext context) {
        // Also needs a running record thread, since recordThread is read without a check.
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_EGL_CONTEXT, context));
        }
    }

    /**
     * 设置输出路径
     *
     * @param outputPath path of output video file.
     */
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        // Goes straight to RecordController on the caller's thread, without the queue or lock.
        RecordController.getInstance().setOutputPath(outputPath);
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Sets the level.
     *
     * @param level new value.
     */
    public void setLevel(int level) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            // The int is boxed to Integer in obj, matching the Integer cast in handleMessage.
            handler.sendMessage(handler.obtainMessage(MSG_LEVEL_CHANGED, level));
        }
    }

    /**
     * Turns preview on/off.
     *
     * @param enabled new value.
     */
    public void setPreviewEnabled(boolean enabled) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_PREVIEW_ENABLED, enabled));
        }
    }

    public void setDrawEnabled(boolean enabled) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_DRAW_ENABLED, enabled));
        }
    }

    /**
     * Sets the flip flag value.
     *
     * @param flipped new value.
     */
    public void setFlipped(boolean flipped) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_FLIP_CHANGED, flipped));
        }
    }

    /** 关闭
     * Shuts this thread down.
     */
    public void release() {
        if (recordThread == null) {
            return;
        }
        // A null handler means the thread has already left its loop and nothing is queued.
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            // drop pending packets before stopping
            handler.removeMessages(MSG_DRAW2);
            handler.sendMessage(handler.obtainMessage(MSG_STOP_ENCODER));
            // Sent after MSG_STOP_ENCODER, so the encoder is released before the looper quits.
            handler.sendMessage(handler.obtainMessage(MSG_SHUTDOWN));
        }
        // Cleared at once, while stop and shutdown are still queued; later sends that check for
        // null return early.
        recordThread = null;
    }

    /**
     * Applies a new filter type.
     *
     */
    public void applyFilter(FilterType filterType) {
       // Direct call off the record thread, unlike sendFilterType, which is queued and run under
       // lock.
       RecordController.getInstance().applyFilter(filterType);
    }

    /**
     * 设置FilterType
     *
     * @param filterType
     */
    public void sendFilterType(FilterType filterType) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_FILTER_TYPE, filterType));
        }
    }

    /**
     * Sets the surface transform.
     *
     * @param transform surface transform.
     */
    public void setTransform(float[] transform) {
        // Runs on the caller's thread, not through the queue, so it works whether or not a record
        // thread exists.
        RecordController.getInstance().setTransform(transform);
    }

    /**
     * Sets a new transformation matrix for the drawn image.
     *
     * @param matrix new matrix.
     */
    public void setMatrix(float[] matrix) {
        RecordController.getInstance().setMatrix(matrix);
    }

    /**
     * Sets the scale mode and value.
     *
     * @param mode  new value.
     */
    public void setScaleMode(FitMode mode, float scale) {
        RecordController.getInstance().setScaleModeValue(mode, scale);
    }

    /**
     * Sets the preview offset.
     *
     * @param x offset by x axis.
     * @param y offset by y axis.
     */
    public void setOffset(float x, float y) {
        RecordController.getInstance().setOffset(x, y);
    }

    public void setLocked(boolean locked) {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_LOCK_CHANGED, locked));
        }
    }

    /**
     * Told when a recording has started and when its file is complete.
     */
    public interface StateListener {
        /**
         * onStart runs on the thread that called start. onStop is posted to the main thread after
         * the file, and any music merge, is done.
         */
        void onStart();

        void onStop();
    }

    /**
     * Held between start and stop. stop takes it and clears it, so a second stop cannot notify it
     * again.
     */
    private StateListener stateListener;
    /** the music track to put under the next recording (PreviewController.playFile) */
    private String musicPath;

    public void setTimeLapse(boolean timeLapse) {
        // Goes straight to RecordController, so it takes effect whether or not a recording is
        // running.
        RecordController.getInstance().setTimeLapse(timeLapse);
    }

    /** Milliseconds between the frames a time-lapse recording keeps. */
    public void setInterval(int interval) {
        RecordController.getInstance().setInterval(interval);
    }

    public void setFrameRate(int frameRate) {
        RecordController.getInstance().setFrameRate(frameRate);
    }

    /** true: frames are stamped at the frame rate instead of the time they arrive. */
    public void setFixedFrameRate(boolean fixed) {
        RecordController.getInstance().setFixedFrameRate(fixed);
    }

    public void setAudioEnabled(boolean enabled) {
        RecordController.getInstance().setAudioEnabled(enabled);
    }

    public void setPath(String musicPath) {
        // Only stop reads it. The track applies to the next stop and is cleared there.
        this.musicPath = musicPath;
    }

    public void setFilter(FilterType filterType) {
        applyFilter(filterType);
    }

    /**
     * Starts the record thread and records the frames queued from now into outputPath.
     */
    public void start(String outputPath, boolean timeLapse, StateListener listener) {
        // A second start while recording is ignored, and its listener is never called.
        if (recordThread != null) {
            return;
        }
        // A false timeLapse leaves the earlier setting unchanged. Only setTimeLapse(false) turns
        // it off.
        if (timeLapse) {
            setTimeLapse(true);
        }
        stateListener = listener;
        // The output path and time-lapse flag reach RecordController before the thread starts and
        // before recording is enabled.
        setOutputPath(outputPath);
        start5();
        // The handler already exists here because start5 returned only after awaitReady.
        setRecordingEnabled(true);
        if (listener != null) {
            // Called once the enable message is queued, not when the first frame is written.
            listener.onStart();
        }
    }

    /**
     * Ends the recording: the file is finished on the record thread, the music (if any) put under
     * it, then the listener is told on the main thread.
     */
    public void stop() {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        // Listener, music and path are copied into finals before the fields are cleared, so a new
        // start can set them while this stop's work is still queued.
        final StateListener listener = stateListener;
        final String music = musicPath;
        final String video = outputPath;
        stateListener = null;
        musicPath = null;
        if (handler != null) {
            // These run in order on the record thread: disable recording, finish the file, then
            // the Runnable. release below queues stop-encoder and shutdown behind them.
            handler.sendMessage(handler.obtainMessage(MSG_REC_ENABLED, false));
            handler.sendMessage(handler.obtainMessage(MSG_FINISH_ENCODING));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The merge needs both a track and a written file. Without either it is
                    // skipped, but the listener is still told.
                    if (music != null && new File(video).exists()) {
                        mergeMusic(video, music);
                    }
                    if (listener != null) {
                        // onStop is posted to the main thread because this Runnable runs on the
                        // record thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStop();
                            }
                        });
                    }
                }
            });
        }
        // Runs even when the handler was null, so recordThread is always cleared.
        release();
    }

    /** Drops the recording in progress without finishing its file. */
    public void reset() {
        if (recordThread == null) {
            return;
        }
        RecordHandler handler = recordThread.getHandler();
        if (handler != null) {
            // Purges queued packets like release does, but the thread keeps running and keeps
            // taking messages.
            handler.removeMessages(MSG_DRAW2);
            handler.sendMessage(handler.obtainMessage(MSG_RESET));
        }
    }

    /** The video with the track under it replaces the recording when the merge succeeds. */
    private static void mergeMusic(String video, String music) {
        // Replaces everything from the last dot: "/a/clip.mp4" gives "/a/clip_bgm.mp4". A path
        // with no dot gives an index of -1, and substring throws.
        String merged = video.substring(0, video.lastIndexOf('.')) + "_bgm.mp4";
        // A return value of 0 counts as success. Only then is the original deleted and the merged
        // path passed to FileHelper.scanMediaFile.
        if (FFmpegJni.addBgMusic(video, music, merged) == 0) {
            new File(video).delete();
            FileHelper.scanMediaFile(merged);
        } else {
            // On any other return value, the original recording stays where it is.
            Log.w("PacketDispatcher", "music not added to " + video);
        }
    }
}
