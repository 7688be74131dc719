/*
 * Records a finger stroke and replays it. During a drag the path is drawn as lines into an
 * offscreen alpha bitmap and sampled into a bounded queue of points about 10 px apart. On release,
 * pointPoller runs on the handler and takes one point every 40 ms, sending it as a message that
 * moves the icon there and shows it; each pair of points also updates a direction vector read
 * through getXV/getYV. When the queue is empty the icon is hidden and, after a delay chosen by
 * level, direction and offset are reset. A new press clears the queue and cancels a replay step
 * that is still waiting.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.res.ids.ImageIds;

import com.valdelix.baselibrary.utils.DensityUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 轨迹跟踪
 */
public class TrackView extends View {
    //最大X,Y值
    private int maxX = 255, maxY = 255;
    //中心位置
    private int[] center = new int[2];
    //点尺寸
    private int iconSize;
    /**
     * Decoded in the constructor and rescaled to iconSize on each size change.
     */
    private Bitmap iconBitmap;
    //中心坐标点,四个方向的值
    private int[] direction = new int[]{0, 0};
    //绘画区域与原点偏移值
    private int[] drawOffset = new int[]{0, 0};
    //View尺寸
    private int viewWidth;
    /**
     * Filled by onSizeChanged; the trail bitmap is created at this size.
     */
    private int viewHeight;
    //最大移动范围
    private int maxRadius;
    //start
    private TrackPoint startPoint = new TrackPoint();
    //end
    private TrackPoint endPoint = new TrackPoint();
    //是否跟踪
    private boolean isTracking = false;
    /**
     * Alternates 0 and 1 during replay: a point taken at 0 becomes startPoint and the next one
     * endPoint.
     */
    private int pointIndex = 0;
    /**
     * Holds at most 5000 sampled points; at one point per 40 ms a full queue replays in 200 s.
     */
    final BlockingQueue<TrackPoint> pointQueue = new LinkedBlockingQueue<>(5000);
    // 触摸屏幕时轨迹的两点的长度
    private int pendingDistance = 0;
    /**
     * Sets the delay before the reset after replay: 1 is immediate, 2 to 5 add 500 ms each up to
     * 2000 ms, and any other value sends no reset.
     */
    private int level = 1;
    /**
     * 0 idle, 1 finger down, 2 replaying; the icon is drawn only in state 2.
     */
    private int state = 0;
    private Context context;

    //------------------------------TRAIL

    private Canvas trailCanvas = null;
    /**
     * When drawn, this ALPHA_8 bitmap takes its color from trailPaint, since it stores only alpha.
     */
    private Bitmap trailBitmap = null;
    private Paint trailPaint = null;
    /**
     * Previous touch point, used as the start of the next trail line and of the next sampled
     * points.
     */
    private float lastX;
    private float lastY;

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iconSize = DensityUtils.dp2px(context, 40);
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), ImageIds.trackIcon);
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * Stretches each axis on its own to exactly scrW by scrH, so the aspect ratio is not kept.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int scrW, int scrH) {
        final int W = bmp.getWidth();
        final int H = bmp.getHeight();
        final float scaleWidth = ((float) scrW) / ((float) W);
        final float scaleHeight = ((float) scrH) / ((float) H);
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bmp, 0, 0, W, H, matrix, true);
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }


    public float getXV() {
        // e.g. maxX 255 and a replay direction of 26 give 153.
        return direction[0] + maxX / 2;
    }

    public float getYV() {
        return direction[1] + maxY / 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //计算图标左上角的绘制位置
        int drawX = center[0] - iconSize / 2 + drawOffset[0];
        // drawOffset's y is positive upward, so it is subtracted to place the icon centered on the
        // replayed point; e.g. center y 300 and point y 250 give an offset of 50 and, with a 40 px
        // icon, drawY 230.
        int drawY = center[1] - iconSize / 2 - drawOffset[1];

        if (trailBitmap != null && trailPaint != null) {
            canvas.drawBitmap(trailBitmap, 0, 0, trailPaint);
        }

        //画中心点
        if (state == 2) {
            canvas.drawBitmap(iconBitmap, drawX, drawY, null);
        }

        //清除轨迹
        if (pointQueue.isEmpty()) {
            if (trailCanvas != null) {
                trailCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewHeight = h;
        viewWidth = w;
        // Half the icon size is the scale setXV/setYV use for direction.
        maxRadius = iconSize / 2;
        if (iconBitmap != null) {
            // After the first size change this rescales the already scaled bitmap.
            iconBitmap = scaleBitmap(iconBitmap, iconSize, iconSize);
        }
        //设置中心位置
        center[0] = viewWidth / 2;
        center[1] = viewHeight / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ex = (int) event.getX();
        int ey = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press drops unplayed points and cancels the pending replay step; an already
            // queued reset message (what 3) is not removed.
            if (!pointQueue.isEmpty()) {
                pointQueue.clear();
            }
            handler.removeCallbacks(pointPoller);
            pointIndex = 0;
            state = 1;
            lastX = event.getX();
            lastY = event.getY();

            if (trailBitmap == null) {
                // Created once, on the first press; onSizeChanged must already have given a
                // non-zero size.
                trailBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ALPHA_8);
                trailCanvas = new Canvas(trailBitmap);

                trailPaint = new Paint();//轨迹的画笔
                trailPaint.setColor(Color.BLUE);
                trailPaint.setStrokeWidth(10);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Replay starts only on release, while points are sampled only during moves.
            handler.post(pointPoller);
            isTracking = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            if (trailCanvas != null) {
                trailCanvas.drawLine(lastX, lastY, x, y, trailPaint);
            }
            // pendingDistance is an int, so adding the float distance truncates the running sum.
            float distance = (float) Math.sqrt(Math.pow(x - lastX, 2) + Math.pow(y - lastY, 2));
            pendingDistance += distance;
            if (pendingDistance >= 10) {
                // Puts size points 10 px apart along this segment, the first on the previous touch
                // point, and discards any remainder when pendingDistance is reset; e.g. (100,100)
                // to (130,140) is distance 50, giving five points (100,100), (106,108), (112,116),
                // (118,124), (124,132).
                int size = pendingDistance / 10;
                float sin = (y - lastY) / distance;
                float cos = (x - lastX) / distance;
                for (int i = 0; i < size; i++) {
                    TrackPoint point = new TrackPoint();
                    point.x = (int) lastX + 10 * cos * i;
                    point.y = (int) lastY + 10 * sin * i;
                    try {
                        //队列已满时丢弃该点
                        if (pointQueue.remainingCapacity() != 0) {
                            // put would wait for space on the UI thread, so it is called only
                            // while there is room.
                            pointQueue.put(point);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                pendingDistance = 0;
            }
            lastX = x;
            lastY = y;
            if (isTracking) {
                direction[0] = ex - center[0];
                direction[1] = center[1] - ey;
            }
        }
        // Every event triggers a redraw and is consumed.
        invalidate();
        return true;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public void setXV(int xV) {
        // Maps 0..maxX onto an offset within plus or minus maxRadius; e.g. maxX 255, maxRadius 20
        // and xV 255 give (255 - 127) * 20 / 127 = 20.
        direction[0] = (xV - maxX / 2) * maxRadius / (maxX / 2);
    }

    public void setYV(int yV) {
        direction[1] = (yV - maxY / 2) * maxRadius / (maxY / 2);
    }

    //处理轨迹绘画
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 puts the icon on the point and shows it, what 3 recenters it and zeroes
            // direction, and any other code returns without a redraw.
            switch (msg.what) {
                case 1:
                    TrackPoint center = (TrackPoint) msg.obj;
                    // The offset is the point relative to the view center, with y flipped so
                    // upward is positive.
                    drawOffset[0] = (int) (center.x - TrackView.this.center[0]);
                    drawOffset[1] = (int) (TrackView.this.center[1] - center.y);
                    state = 2;
                    break;
                case 3:
                    drawOffset[0] = 0;
                    drawOffset[1] = 0;
                    direction[0] = 0;
                    direction[1] = 0;
                    break;
                default:
                    return;
            }

            invalidate();
        }
    };

    //逐点播放轨迹
    Runnable pointPoller = new Runnable() {

        public void run() {
            if (pointQueue.isEmpty()) {
                // An empty queue ends the replay: the icon is hidden at once and the reset follows
                // after the level delay.
                state = 0;
                pointIndex = 0;
                Message msg = new Message();
                msg.what = 3;

                switch (level) {
                    case 1:
                        handler.sendMessage(msg);
                        break;
                    case 2:
                        handler.sendMessageDelayed(msg, 500);
                        break;
                    case 3:
                        handler.sendMessageDelayed(msg, 1000);
                        break;
                    case 4:
                        handler.sendMessageDelayed(msg, 1500);
                        break;
                    case 5:
                        handler.sendMessageDelayed(msg, 2000);
                        break;
                }
                return;
            }
            TrackPoint currentPoint = pointQueue.poll();
            if (pointIndex == 0) {
                // startPoint and endPoint are reassigned to the polled objects.
                startPoint = currentPoint;
            } else if (pointIndex == 1) {
                endPoint = currentPoint;
                double distance = Math.sqrt(Math.pow(endPoint.x - startPoint.x, 2)
                        + Math.pow(endPoint.y - startPoint.y, 2));
                // Unit vector from start to end, with y flipped, scaled by 44; e.g. (100,100) to
                // (106,108) gives cos 0.6 and sin -0.8, so direction becomes (26, -35).
                float sin = (float) (startPoint.y - endPoint.y) / (float) distance;
                float cos = (float) (endPoint.x - startPoint.x) / (float) distance;
                direction[0] = (int) (44 * cos);
                direction[1] = (int) (44 * sin);
            }
            pointIndex++;
            // Wraps the index so points are paired as 0-1, 0-1 and so on.
            if (pointIndex > 1) {
                pointIndex = 0;
            }
            Message msg = new Message();
            msg.obj = currentPoint;
            msg.what = 1;
            // The point is sent as a message, and the runnable reposts itself 40 ms later on the
            // same handler until the queue drains.
            handler.sendMessage(msg);
            // 每间隔移动模拟动画一段时间
            handler.postDelayed(this, 40);
        }
    };

    /**
     * 轨迹坐标点,跟踪坐标点也使用该对象
     */
    private class TrackPoint {
        /**
         * Coordinates in view pixels.
         */
        float x;
        float y;
    }
}
