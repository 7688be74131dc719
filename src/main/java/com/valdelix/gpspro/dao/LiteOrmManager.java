/*
 * Records flight statistics away from the caller's thread. Each public method posts a message to a
 * dedicated Looper thread, where WriteHandler unpacks it and calls WriteThread, which forwards it
 * to the WriteOrmManager singleton. init must run first, because every sender returns silently
 * while mRecordThread is null. startWrite opens a record, the set methods feed it, and save posts
 * a save followed by a quit, which ends the thread. Because one looper queue carries every
 * message, updates take effect in the order they were sent.
 */
package com.valdelix.gpspro.dao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valdelix.gpspro.bean.PointBean;

import java.lang.ref.WeakReference;

/**
 * 记录飞行数据
 */
public class LiteOrmManager {

    public static final int RECORD_HEIGHT = 1080;
    public static final int RECORD_WIDTH = 1920;
    private static final boolean VERBOSE = false;

    /**
     * Message codes shared by the senders below and the switch in WriteHandler; a code with no
     * case there throws a RuntimeException on the write thread.
     */
    private static final int MSG_STATE = 0;
    private static final int MSG_QUIT = 1;
    private static final int MSG_SAVE = 2;
    private static final int MSG_MILEAGE = 3;

    private static final int MSG_ALTITUDE = 4;

    private static final int MSG_MAX_HORIZONTAL_SPEED = 5;
    private static final int MSG_MAX_VERTICAL_SPEED = 6;
    private static final int MSG_POINT_BEAN = 7;

    private static final String TAG = "WriteOrmManager";
    private static LiteOrmManager mInstance;

    private WriteThread mRecordThread;

    private String mOutputPath;

    private LiteOrmManager() {
    }

    /**
     * Creates the single manager on first use; later calls return the same object.
     */
    public static LiteOrmManager getInstance() {
        if (mInstance == null) {
            mInstance = new LiteOrmManager();
        }
        return mInstance;
    }

    public void init() {
        // Start the write thread and block until its handler exists.
        mRecordThread = new WriteThread();
        mRecordThread.start();
        // Without this wait, getHandler could still return null, and the null checks in the
        // senders would drop the first messages.
        mRecordThread.waitUntilReady();
    }

    /**
     * SAVE is queued before QUIT, so the looper stores the record before it stops; clearing
     * mRecordThread then turns every later call into a no-op until init starts a new thread.
     */
    public void save() {
        if (mRecordThread == null) return;
        Handler handler = mRecordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_SAVE));
            handler.sendMessage(handler.obtainMessage(MSG_QUIT));
        }
        mRecordThread = null;
    }

    /**
     * WriteOrmManager keeps only the largest altitude it has seen, so a lower value sent later
     * does not change the record.
     */
    public void setAltitude(float altitude) {
        if (mRecordThread == null) return;
        Handler handler = mRecordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_ALTITUDE, altitude));
        }
    }

    /**
     * The Float is boxed into msg.obj and unboxed by WriteHandler.
     */
    public void setMaxHorizontalSpeed(float speed) {
        if (mRecordThread == null) return;
        Handler handler = mRecordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_MAX_HORIZONTAL_SPEED, speed));
        }
    }

    public void setMaxVerticalSpeed(float speed) {
        if (mRecordThread == null) return;
        Handler handler = mRecordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_MAX_VERTICAL_SPEED, speed));
        }
    }

    public void setMileage(float mileage) {
        if (mRecordThread == null) return;
        Handler handler = mRecordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_MILEAGE, mileage));
        }
    }

    /**
     * The PointBean travels by reference in msg.obj and is appended to the open record's point
     * list on the write thread.
     */
    public void setPointBean(PointBean pointBean) {
        if(mRecordThread == null) return;
        Handler handler = mRecordThread.getHandler();
        if(handler!=null){
            handler.sendMessage(handler.obtainMessage(MSG_POINT_BEAN,pointBean));
        }
    }

    /**
     * Opens a new record on the write thread; that side ignores the request if a record is already
     * open.
     */
    public void startWrite() {
        if (mRecordThread == null) return;
        Handler handler = mRecordThread.getHandler();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_STATE));
        }
    }

    /**
     * Handles write requests.  The handler is created on the write thread.
     */
    private static class WriteHandler extends Handler {

        /**
         * Weak, so a queued message does not keep the thread object reachable; if the object has
         * been collected, the message is logged and dropped.
         */
        private WeakReference<WriteThread> mWeakRecordThread;

        public WriteHandler(WriteThread rt) {
            mWeakRecordThread = new WeakReference<>(rt);
        }

        @Override  // runs on write thread
        public void handleMessage(Message msg) {
            int what = msg.what;
            WriteThread view = mWeakRecordThread.get();

            if (view == null) {
                Log.w(TAG, "WriteHandler.handleMessage: thread is null");
                return;
            }

            switch (what) {
                case MSG_SAVE:
                    view.save();
                    break;
                case MSG_STATE:
                    view.startWrite();
                    break;
                case MSG_ALTITUDE:
                    view.setAltitude((Float) msg.obj);
                    break;
                case MSG_MAX_HORIZONTAL_SPEED:
                    view.setMaxHorizontalSpeed((Float) msg.obj);
                    break;
                case MSG_MAX_VERTICAL_SPEED:
                    view.setMaxVerticalSpeed((Float) msg.obj);
                    break;
                case MSG_MILEAGE:
                    view.setMileage((Float) msg.obj);
                    break;
                case MSG_POINT_BEAN:
                    view.setPointBean((PointBean)msg.obj);
                    break;
                case MSG_QUIT:
                    // Quits this thread's own looper, so messages queued behind QUIT are not
                    // delivered; run() then clears the handler.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what = " + what);
            }
        }
    }

    /**
     * Thread that owns the Looper and forwards flight data to {@link WriteOrmManager}.
     */
    private static class WriteThread extends Thread {
        /**
         * Lock and condition for mReady; it also guards publishing and clearing mHandler, and the
         * forwarding methods other than setPointBean hold it while they call WriteOrmManager.
         */
        private Object mReadyFence = new Object();      // guards ready
        private WriteHandler mHandler;
        private boolean mReady;

        public WriteHandler getHandler() {
            return mHandler;
        }

        @Override
        public void run() {
            // prepare must come before the handler is created, so that WriteHandler binds to this
            // thread's looper; the handler is then published and the waiter woken under the lock.
            Looper.prepare();
            synchronized (mReadyFence) {
                mHandler = new WriteHandler(this);
                mReady = true;
                mReadyFence.notify();
            }
            // Blocks here, dispatching messages until MSG_QUIT; afterwards the handler is cleared
            // so getHandler returns null.
            Looper.loop();
            synchronized (mReadyFence) {
                mReady = false;
                mHandler = null;
            }
        }

        void save() {
            synchronized (mReadyFence) {
                WriteOrmManager.getInstance().save();
            }
        }

        public void setAltitude(float altitude) {
            synchronized (mReadyFence) {
                WriteOrmManager.getInstance().setAltitude(altitude);
            }
        }

        public void setMaxHorizontalSpeed(float speed) {
            synchronized (mReadyFence) {
                WriteOrmManager.getInstance().setMaxHorizontalSpeed(speed);
            }
        }

        public void setMaxVerticalSpeed(float speed) {
            synchronized (mReadyFence) {
                WriteOrmManager.getInstance().setMaxVerticalSpeed(speed);
            }
        }

        public void setMileage(float mileage) {
            synchronized (mReadyFence) {
                WriteOrmManager.getInstance().setMileage(mileage);
            }
        }

        public void setPointBean(PointBean pointBean) {
            WriteOrmManager.getInstance().setPointBean(pointBean);
        }

        void startWrite() {
            synchronized (mReadyFence) {
                WriteOrmManager.getInstance().start();
            }
        }

        /**
         * Blocks until the write thread is ready to receive messages.  Call
         * from another thread.
         */
        void waitUntilReady() {
            synchronized (mReadyFence) {
                // Loops on mReady instead of waiting once, so a spurious wakeup cannot return
                // before the handler exists; an interrupt is swallowed and the wait goes on.
                while (!mReady) {
                    try {
                        mReadyFence.wait();
                    } catch (InterruptedException ie) {
                        /* not expected */
                    }
                }
            }
        }


    }

}
