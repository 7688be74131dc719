/*
 * Keeps shared counters for decoded events and received bytes, and forwards notifyTimeout to an
 * optional TimerListener. release cancels any timer and drops the instance, so the counters
 * restart from zero.
 */
package app.net.stats;

import java.util.Timer;

public class FrameTimer {
    private static FrameTimer instance;
    private int totalBytes;
    private int eventCount;
    private Timer timer;
    private TimerListener listener;

    private FrameTimer() {
    }

    public static FrameTimer getInstance() {
        if (instance == null) {
            instance = new FrameTimer();
        }
        return instance;
    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        instance = null;
    }

    public void countEvent() {
        eventCount++;
    }

    public void setPeriod(int val) {

    }

    public void notifyTimeout() {
        // Copying to a local keeps the null check and the call on the same reference.
        TimerListener timerListener = listener;
        if (timerListener != null) {
            timerListener.onTick();
        }
    }

    public void addBytes(int val) {
        totalBytes += val;
    }

    public void setInterval(int val) {

    }

    public interface TimerListener {
        public void onTick();
    }

}
