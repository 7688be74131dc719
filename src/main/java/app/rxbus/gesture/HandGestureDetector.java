/*
 * Runs a native hand detector in a loop on the subscribing thread, reading the raw or JPEG frame
 * last handed in. It emits a result once the same value 0 or 1 is found on two processed frames in
 * a row. After emitting, detection pauses until reset is called. setRunning(true) must come before
 * subscribing, or the loop exits at once.
 */
package app.rxbus.gesture;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class HandGestureDetector implements ObservableOnSubscribe<Integer> {
    // Set from other threads while the loop runs, so the loop must read them afresh.
    private volatile boolean running;
    private volatile byte[] frameData;
    private int width;
    private int height;
    private int result = -1;
    private int previousResult = -1;
    private volatile boolean detecting = true;
    private boolean jpegMode = false;
    private boolean throttle;

    public void reset(){
        detecting = true;
        result = -1;
        previousResult = -1;
        LogUtils.debug("手势检测 重置参数");
    }

    public HandGestureDetector(Context context) {
        JNIManage.NCHandInit(context.getAssets());
    }

    public void setRunning(boolean running) {
        // Stopping releases the native detector once any detection in progress has finished, and
        // the loop exits on its next check.
        this.running = running;
        if (!running) {
            synchronized (this) {
                JNIManage.NCHandRelease();
            }
        }
    }

    public void setJpegFrame(byte[] frameData) {
        jpegMode = true;
        this.frameData = frameData;
    }

    public void setThrottle(boolean throttle) {
        this.throttle = throttle;
    }

    public void setFrame(byte[] frameData, int width, int height) {
        jpegMode = false;
        this.frameData = frameData;
        this.width = width;
        this.height = height;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> e) {
        while (running) {
            // Copied to a local so that a setter replacing frameData cannot change it between the
            // null check and the native call.
            byte[] frame = frameData;
            if (frame != null && detecting) {
                synchronized (this) {
                    // Rechecked under the lock because setRunning(false) may have released the
                    // native detector while this thread waited.
                    if (!running)
                        break;
                    result = jpegMode ? JNIManage.NCHandDetectorByJpeg(frame)
                            : JNIManage.NCHandDetector(width, height, frame);
                }
                // With throttle on, any nonzero result just waits 400 ms and leaves previousResult
                // and frameData untouched, so only 0 can count toward a match.
                if (throttle && result != 0) {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    switch (result) {
                        case -1:
                            try {
                                Thread.sleep(400);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case -2:
                            try {
                                Thread.sleep(400);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 0:
                        case 1:
                            //连续2次一样，触发
                            if (previousResult == result) {
                                detecting = false;
                                e.onNext(result);
                            }
                            break;
                    }

                    previousResult = result;
                    // Clearing the frame stops the same image from being detected twice. No
                    // detection runs until the next setFrame or setJpegFrame.
                    frameData = null;
                }
            }
        }
    }
}
