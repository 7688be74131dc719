/*
 * Runs a native obstacle check on the latest submitted camera frame and emits true or false for
 * each result to an RxJava subscriber. Producers call submitJpeg or submitRaw from any thread, and
 * each call replaces the pending frame, so frames are overwritten rather than queued. The
 * subscribe loop runs until release is called. release clears the running flag and then frees the
 * native detector under the same lock the check holds, so it waits for a check in progress, and
 * the loop stops before starting another.
 */
package app.flight.obstacle;

import app.device.AssetCopier;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ObstacleDetector implements ObservableOnSubscribe<Boolean> {

    /**
     * This is the pending frame, and it is null when nothing is waiting; the submit calls set it
     * together with its format and size under lock.
     */
    private volatile byte[] frame;
    private boolean isJpeg;
    private int width;
    private int height;
    private volatile boolean running;
    private final Object lock = new Object();
    private final Object nativeLock = new Object();
    public ObstacleDetector() {
        isJpeg = false;
        running = true;
        // The native detector is set up once per instance, with fixed tuning numbers and a model
        // file path from the asset cache; release frees it.
        JNIManage.obstacleInit(4, 1.01, 0.98, 3, 2, 0.7, AssetCopier.getAssetCachePath("LoFTR_teacher.onnx"));
    }

    /**
     * 提交jpeg图形数据
     */
    public void submitJpeg(byte[] data) {
        synchronized (lock) {
            isJpeg = true;
            frame = data;
        }
    }

    /**
     * 提交原始数据
     */
    public void submitRaw(byte[] data, int width, int height) {
        synchronized (lock) {
            isJpeg = false;
            frame = data;
            this.width = width;
            this.height = height;
        }
    }

    public void release() {
        running = false;
        synchronized (nativeLock) {
            JNIManage.obstacleRelease();
        }
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // Busy-waits while no frame is pending; a frame is taken with its size under the lock of
        // the submit calls, and release waits for a detection in progress.
        while (running) {
            byte[] data;
            boolean jpeg;
            int w;
            int h;
            synchronized (lock) {
                data = frame;
                jpeg = isJpeg;
                w = width;
                h = height;
            }
            if (data != null) {
                long time = System.currentTimeMillis();
                int result;
                synchronized (nativeLock) {
                    // This is checked again under nativeLock, so a release that ran while this
                    // thread waited is never followed by a native call.
                    if (!running)
                        break;
                    if (jpeg) {
                        result = JNIManage.obstacleByJpeg(data);
                    } else {
                        result = JNIManage.obstacle(w, h, data);
                    }
                }
                // A native result of -1 emits nothing; 1 emits true, and any other value emits
                // false.
                if (result != -1) {
                    emitter.onNext(result == 1);
                    LogUtils.printInfo("耗时：" + (System.currentTimeMillis() - time));
                }
                frame = null;
            }
        }
    }
}
