/*
 * Holds decoded frames for a short delay and releases them to a FrameListener at a fixed pace. A
 * decoder calls start, then feeds frames in with cacheFrame. start schedules a single-thread task
 * that waits cacheSize frame intervals, then hands one queued frame to the listener every
 * frameIntervalUs. isReady requires both static settings to be non-zero. stop zeroes them and
 * drops the instance, so the next getInstance starts fresh.
 */
package app.cache;

import app.net.udp.StreamManager;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.Define;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @类描述: 缓存帧队列
 */
public class FrameCache {
    public static long frameIntervalUs = 0;
    public static int cacheSize = 0;
    private ScheduledExecutorService scheduler;
    /**
     * Capacity 50. offer does not block, so a frame that arrives while 50 are queued is not added.
     */
    private final ArrayBlockingQueue<Define.FrameInfo> frameQueue = new ArrayBlockingQueue<>(50);
    private StreamManager.FrameListener listener;
    private boolean started = false;
    private static FrameCache instance = null;

    private FrameCache() {

    }

    public static FrameCache getInstance() {
        if (instance == null) {
            synchronized (FrameCache.class) {
                if (instance == null) {
                    instance = new FrameCache();
                }
            }
        }
        return instance;
    }

    public boolean isReady() {
        return cacheSize != 0 && frameIntervalUs != 0;
    }

    public void cacheFrame(Define.FrameInfo frame) {
        // Trims before adding, so the queue holds at most cacheSize+1 afterwards. For example,
        // with cacheSize 3 and 5 queued, the two oldest go to the listener at once, 3 remain, and
        // the offer makes 4.
        if (frameQueue.size() > cacheSize) {
            while (frameQueue.size() > cacheSize) {
                Define.FrameInfo dropped = frameQueue.poll();
                if (listener != null && dropped != null) {
                    listener.onFrame(dropped.getWidth(), dropped.getHeight(), dropped.getFrame());
                }

            }
        }
        frameQueue.offer(frame);
    }

    public void stop() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        frameQueue.clear();
        cacheSize = 0;
        frameIntervalUs = 0;
        started = false;
        instance = null;
    }

    public void start() {
        // The flag makes repeated calls, such as one per decoded frame, schedule the task only
        // once.
        if ( !started) {
            started = true;
            // 启动定时任务线程池
            LogUtils.debugMulti("\u542f\u52a8\u7f13\u5b58\u5b9a\u65f6\u7ebf\u7a0b", cacheSize, frameIntervalUs);
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first run waits cacheSize*frameIntervalUs, for example 5 * 33333 = 166665 us, so
            // the queue can fill before one frame is drained per period. frameIntervalUs must be
            // positive or scheduleAtFixedRate throws.
            scheduler.scheduleAtFixedRate(new CacheDrainTask(), cacheSize * frameIntervalUs, frameIntervalUs, TimeUnit.MICROSECONDS);
        }
    }

    public void setListener(StreamManager.FrameListener listener) {
        this.listener = listener;
    }

    private class CacheDrainTask implements Runnable {
        @Override
        public void run() {
            if (frameQueue.size() > 0) {
                Define.FrameInfo frame = frameQueue.poll();
                if (listener != null && frame != null) {
                    listener.onFrame(frame.getWidth(), frame.getHeight(), frame.getFrame());
                }
            }
        }
    }

}
