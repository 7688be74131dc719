/*
 * Every stream frame goes first to the shared preview renderer, then to whichever of the three
 * jobs is switched on. JPEG frames reach only the gesture and obstacle detectors, while raw frames
 * also feed the tracker and record the frame size that onTracked scales by. onFrame runs on the
 * reader thread, and tracker results come back to the main thread through a main-looper Handler,
 * so the fields both sides touch are volatile. release switches all three jobs off and drops
 * pending messages.
 */
package com.valdelix.gpspro.follow;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.camera.filter.PreviewController;
import app.flight.obstacle.ObstacleDetector;
import app.net.udp.StreamManager;
import app.rxbus.gesture.HandGestureDetector;

import com.valdelix.baselibrary.widgets.MyRockerGroupView;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.macrochip.sdk.JNIManage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The control screen's vision jobs on the live video. It is the stream's frame listener: each
 * decoded frame goes on to the preview renderer, then to what runs:
 * - visual follow: a box drawn on the FollowView is tracked by YuvTrackThread, and the box centre,
 *   in the 720 x 1280 space StickChannelMapper works in, sets the right stick (roll, pitch), which
 *   the screen's stick frames carry;
 * - hand gestures (HandGestureDetector) and vision obstacle (ObstacleDetector), whose results go to
 *   the listener.
 */
public class VisionController implements StreamManager.FrameListener {

    public interface Listener {
        /** 0 records, 1 takes a photo (JNIManage.handConvert). */
        void onGesture(int gesture);

        void onObstacle(boolean found);
    }

    private static final int MSG_TRACK_STARTED = 180600;
    private static final int MSG_TRACK_RESULT = 180601;
    /** A gesture pauses the detector this long, so one hand sign is one shot. */
    private static final long GESTURE_PAUSE_MS = 3000;

    private final Activity activity;
    private final FollowView followView;
    private final MyRockerGroupView stick;
    private final Listener listener;
    private final Handler handler;

    /**
     * Non-null exactly while a tracking session runs; stopTracking nulls it before stopping the
     * thread.
     */
    private volatile YuvTrackThread tracker;
    /** The box drawn on the view, waiting for the next frame to be put in its pixels. */
    private volatile Rect drawnBox;
    /**
     * Size of the last raw frame; zero until one arrives, which onTracked treats as nothing to
     * scale by.
     */
    private volatile int frameWidth;
    private volatile int frameHeight;
    private boolean following;

    /**
     * Non-null means the job is on; onFrame reads it once into a local, so a switch-off mid-frame
     * cannot null it between check and call.
     */
    private volatile HandGestureDetector gestureDetector;
    private Disposable gestureDisposable;
    private volatile ObstacleDetector obstacleDetector;
    private Disposable obstacleDisposable;

    /**
     * The FollowView goes right above {@code below} (the sticks), so the buttons stay over it.
     */
    public VisionController(Activity activity, View below, MyRockerGroupView stick, Listener listener) {
        this.activity = activity;
        this.stick = stick;
        this.listener = listener;
        followView = new FollowView(activity);
        followView.setId(R.id.follow_view);
        followView.setVisibility(View.GONE);
        // below must already sit in a ViewGroup; index + 1 draws the full-size view just above it.
        ViewGroup parent = (ViewGroup) below.getParent();
        parent.addView(followView, parent.indexOfChild(below) + 1,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        followView.setOnFollowListener(new FollowView.OnFollowListener() {
            @Override
            public void onRectSelected(int x, int y, int width, int height) {
                startTracking(new Rect(x, y, x + width, y + height));
            }

            @Override
            public void onSelectionCancelled() {
                stopTracking();
            }
        });
        // The tracker != null test drops a result the tracker thread posted after stopTracking had
        // cleared the queue, so a stale box cannot move the stick again.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TRACK_RESULT && tracker != null) {
                    onTracked((int[]) msg.obj);
                }
            }
        };
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * On: a box can be drawn over the video. Off: tracking ends and the stick is let go.
     */
    public void setFollowing(boolean on) {
        following = on;
        // The old box is cleared on every switch, and turning on only enables drawing: tracking
        // starts when a box is drawn.
        followView.clearFollowRect();
        followView.setTouch(on);
        followView.setVisibility(on ? View.VISIBLE : View.GONE);
        if (!on) {
            stopTracking();
        }
    }

    private void startTracking(Rect box) {
        // Each new box resets the mapper and is parked in drawnBox, because only onFrame knows the
        // frame size needed to convert it; one tracker thread serves all later boxes.
        StickChannelMapper.reset();
        drawnBox = box;
        if (tracker == null) {
            tracker = new YuvTrackThread(handler);
            tracker.start();
        }
    }

    private void stopTracking() {
        // Reading the field once and nulling it first means onFrame and handleMessage stop using
        // the thread before it is told to stop.
        YuvTrackThread thread = tracker;
        if (thread == null) {
            return;
        }
        tracker = null;
        drawnBox = null;
        thread.stopTracking();
        handler.removeMessages(MSG_TRACK_RESULT);
        JNIManage.cancelFollow();
        // Both axes go to the middle by integer division: a maximum of 255 gives 127.
        int centre = stick.getValueMax() / 2;
        stick.setValueX(centre);
        stick.setValueY(centre);
    }

    /**
     * The tracker's box {x, y, w, h} in frame pixels: drawn on the view and turned into stick values.
     */
    private void onTracked(int[] box) {
        int width = frameWidth;
        int height = frameHeight;
        // A box with no width is ignored, as is any result before the first raw frame.
        if (box[2] <= 0 || width <= 0) {
            return;
        }
        // Frame pixels to view pixels: with a 1280 x 720 frame on a 2560 x 1440 view, box {100,
        // 50, 40, 20} is drawn as (200, 100)-(280, 140).
        float sx = (float) followView.getWidth() / width;
        float sy = (float) followView.getHeight() / height;
        followView.setFollowRect(new Rect((int) (box[0] * sx), (int) (box[1] * sy),
                (int) ((box[0] + box[2]) * sx), (int) ((box[1] + box[3]) * sy)));
        // The box centre moves to the 720 x 1280 space in integer steps: centre x 120 of 1280
        // gives 120 * 720 / 1280 = 67, and centre y 60 of 720 gives 60 * 1280 / 720 = 106.
        int roll = StickChannelMapper.computeRollChannel((box[0] + box[2] / 2) * 720 / width);
        int pitch = StickChannelMapper.computePitchChannel((box[1] + box[3] / 2) * 1280 / height);
        stick.setValueX(roll);
        // The stick frames send max - y as pitch.
        stick.setValueY(stick.getValueMax() - pitch);
    }

    public void setGestureDetection(boolean on) {
        if (on == (gestureDetector != null)) {
            return;
        }
        if (on) {
            HandGestureDetector detector = new HandGestureDetector(activity);
            detector.setRunning(true);
            gestureDetector = detector;
            // The detector is the Observable's source and runs on its own new thread; each gesture
            // reaches the listener on the main thread.
            gestureDisposable = Observable.create(detector).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(gesture -> {
                        listener.onGesture(gesture);
                        // The reset is posted on the main handler, so release's
                        // removeCallbacksAndMessages also cancels a pending one.
                        handler.postDelayed(detector::reset, GESTURE_PAUSE_MS);
                    });
        } else {
            // Stop, unpublish, then dispose: onFrame stops feeding the detector before the chain
            // is torn down.
            gestureDetector.setRunning(false);
            gestureDetector = null;
            gestureDisposable.dispose();
        }
    }

    public void setObstacleDetection(boolean on) {
        if (on == (obstacleDetector != null)) {
            return;
        }
        if (on) {
            ObstacleDetector detector = new ObstacleDetector();
            obstacleDetector = detector;
            obstacleDisposable = Observable.create(detector).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(listener::onObstacle);
        } else {
            obstacleDetector.release();
            obstacleDetector = null;
            obstacleDisposable.dispose();
        }
    }

    public void release() {
        setFollowing(false);
        setGestureDetection(false);
        setObstacleDetection(false);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A frame from the stream's reader thread: I420, or a JPEG with width -1.
     */
    @Override
    public void onFrame(int width, int height, byte[] bytes) {
        PreviewController.getInstance().onFrame(width, height, bytes);
        HandGestureDetector gesture = gestureDetector;
        ObstacleDetector obstacle = obstacleDetector;
        // A JPEG frame never reaches the tracker and leaves frameWidth and frameHeight as they
        // were.
        if (width <= 0) {
            if (gesture != null) gesture.setJpegFrame(bytes);
            if (obstacle != null) obstacle.submitJpeg(bytes);
            return;
        }
        frameWidth = width;
        frameHeight = height;
        YuvTrackThread thread = tracker;
        Rect box = drawnBox;
        // The parked box is converted on the first raw frame after the view has a size, and waits
        // until then: a 1920-wide view over a 1280-wide frame maps left 300 to 200.
        if (thread != null) {
            if (box != null && followView.getWidth() > 0) {
                drawnBox = null;
                float sx = (float) width / followView.getWidth();
                float sy = (float) height / followView.getHeight();
                thread.setRoi(new int[]{(int) (box.left * sx), (int) (box.top * sy),
                        (int) (box.width() * sx), (int) (box.height() * sy)});
            }
            // setRoi comes before setFrame, so the new region is set before this frame is handed
            // over.
            thread.setFrame(bytes, width, height);
        }
        if (gesture != null) gesture.setFrame(bytes, width, height);
        if (obstacle != null) obstacle.submitRaw(bytes, width, height);
    }
}
