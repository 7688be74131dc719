/*
 * Feeds camera frames to JNIManage.setYUVData in a polling loop. setFrame hands over the latest
 * frame; run passes it, together with the ROI and the pending flag, then reports to the handler
 * and drops the frame. setRoi marks a new ROI so that the next frame carries it, and stopTracking
 * ends the loop after the current pass.
 */
package com.valdelix.gpspro.follow;

import android.os.Handler;
import android.os.Message;

import com.valdelix.macrochip.sdk.JNIManage;

public class YuvTrackThread extends Thread {
    private volatile boolean trackPending;
    private Handler handler;
    private volatile byte[] frameData;
    private int frameWidth;
    private int frameHeight;
    private int[] result = new int[4];
    private int[] roi = new int[4];
    private volatile boolean running = true;

    public YuvTrackThread(Handler handler) {
        this.handler = handler;
    }

    public void stopTracking() {
        running = false;
    }

    public void setTrackPending(boolean trackPending) {
        this.trackPending = trackPending;
    }

    public void setRoi(int[] roi) {
        this.roi = roi;
        trackPending = true;
    }

    public void setFrame(byte[] frameData, int frameWidth, int frameHeight) {
        this.frameData = frameData;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            if (null != frameData) {
                long yuvData = System.currentTimeMillis();
                if (JNIManage.setYUVData(frameData, frameWidth, frameHeight, result, trackPending, roi)) {
                    trackPending = false;
                    // Sent only when the native call returns true, which also clears trackPending,
                    // so later frames go through with the flag false.
                    handler.sendEmptyMessage(180600);
                }
                Message msg = new Message();
                // The same int[4] instance goes out with every frame; msg2 below carries the
                // processing time in milliseconds as a Long.
                msg.obj = result;
                msg.what = 180601;
                handler.sendMessage(msg);


                long largeTime = System.currentTimeMillis() - yuvData;

                Message msg2 = new Message();
                msg2.obj = largeTime;
                msg2.what = 180602;
                handler.sendMessage(msg2);

                frameData = null;
            }
        }
    }
}
