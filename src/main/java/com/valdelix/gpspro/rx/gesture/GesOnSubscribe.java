/*
 * Runs hand-gesture detection on camera frames inside an Observable's subscribe call and emits a
 * gesture id once the native detector returns the same result for two processed frames in a row.
 * Frames come in through setYuvData from another thread and are used one at a time.
 * setGestures(true) must be called before subscribing, or subscribe returns at once. After one
 * emission, detection pauses until reset is called.
 */
package com.valdelix.gpspro.rx.gesture;

import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.sdk.JNIManage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class GesOnSubscribe implements ObservableOnSubscribe<Integer> {
    private volatile byte[] data;
    private int width;
    private int height;

    private int curHand = -1;
    private int lastHand = -1;
    private volatile boolean isRecording;
    private volatile boolean isGestures;

    /**
     * Cleared after an emission; while it is false the loop skips detection, so reset must be
     * called before the next gesture can be received.
     */
    private volatile boolean isAction = true;


    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) {
        LogUtils.debugMulti("手势检测  sisGestures =" + isGestures);

        // Busy-loops until setGestures(false); the shared fields are volatile, so changes from
        // other threads are seen by this loop.
        while (isGestures) {
            LogUtils.debugMulti("手势检测 isAction =" + isAction);
            LogUtils.debugMulti("手势检测 data =" + data);
            if (data != null && isAction) {

                curHand = JNIManage.NCHandDetector(width, height, data);

                LogUtils.debugMulti("手势检测 curHand =" + curHand);

                // This branch leaves data set, so the same frame is detected again after the 400
                // ms pause unless a new frame replaces it.
                if (isRecording && curHand != 0) {
                    LogUtils.debugMulti("录像中，跳过");
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (-2 == curHand) {
                    LogUtils.debugMulti("curHand，-2");
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else if (-1 == curHand) {
                    LogUtils.debugMulti("curHand，-1");
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else if (curHand == lastHand) {
                    // 连续两次识别到同一手势才发出
                    isAction = false;
                    emitter.onNext(curHand);
                }

                lastHand = curHand;

                // Clearing the frame makes the loop wait for the next setYuvData call instead of
                // reprocessing this one.
                data = null;
            }

        }

    }

    /**
     * 设置数据
     */
    public void setYuvData(byte[] data, int width, int height) {
        this.width = width;
        this.height = height;
        // Assigned last: data is volatile and the loop reads it before width and height, so a
        // thread that sees the new array also sees the matching size.
        this.data = data;

    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public void setGestures(boolean gestures) {
        isGestures = gestures;
    }


    public void reset(){

        isAction = true;
        curHand = -1;
        lastHand = -1;

    }

}
