/*
 * Draws a joystick knob over a round background, optionally with a direction or edge image turned
 * toward the finger, and converts the knob's top-left position into two values from 0 to valueMax.
 * The constructor reads images, sizes and valueMax from XML attributes. onLayout then fixes the
 * centre, the knob's rest position, maxDistance and scale, and sizes or draws the bitmaps.
 * onTouchEvent moves the knob within maxDistance of the centre and calls updateValues, and a
 * release returns the knob to rest. setValueX and setValueY apply the same mapping backward, so
 * they depend on the scale set by layout.
 */
package com.valdelix.baselibrary.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ids.StyleableIds;
import app.callback.TouchListener;

import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.LogUtils;

public class MyRockerView extends View {

    private float rockerSize;             //摇杆的大小（直径）
    private float backgroundSize;         //背景的大小（直径）
    private float rockerOriginX;          //摇杆原始左上角X坐标
    private float rockerOriginY;          //摇杆原始左上角Y坐标
    private float rockerX;                //摇杆左上角X坐标
    private float rockerY;                //摇杆左上角Y坐标
    private float backgroundX;            //背景左上角X坐标
    private float backgroundY;            //背景左上角Y坐标
    private float centerX;                //View 中心点X坐标
    private float centerY;                //View 中心点Y坐标
    private float maxDistance;            //最大距离
    private Bitmap rockerBitmap;          //摇杆的图像
    private Bitmap backgroundBitmap;      //摇杆的背景图片
    private Bitmap directionBitmap;       //范围方向图片
    private Bitmap edgeBitmap;            //边缘图片
    private TouchListener touchListener;
    private int valueMax = 255;
    /**
     * Pixels of knob travel per value step. It stays 0 until the first onLayout, and setValueMax
     * uses that to tell whether layout has run.
     */
    private float scale = 0;
    private int valueX;
    private int valueY;
    private boolean touching = false;
    private boolean showDirection = false;
    /**
     * Set while the touch lies beyond maxDistance and the knob is pinned to the rim, so onDraw
     * shows edgeBitmap instead of directionBitmap.
     */
    private boolean outOfRange = false;
    /**
     * Last touch point in view pixels, truncated to int; getAngle reads it during onDraw.
     */
    private int touchX, touchY;
    /**
     * When false, onTouchEvent still forwards events to touchListener but leaves the knob alone
     * and lets View handle them.
     */
    private boolean canTouch = true;

    public MyRockerView(Context context) {
        this(context, null);
    }

    public MyRockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRockerView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.myRockerView);

        //通过TypedArray获取该控件的摇杆图片
        rockerBitmap = BitmapUtils.drawableToBitmap(typedArray.getDrawable(StyleableIds.myRockerViewRockerImage));
        //通过TypedArray获取该控件的背景图片
        backgroundBitmap = BitmapUtils.drawableToBitmap(typedArray.getDrawable(StyleableIds.myRockerViewBackgroundImage));

        //通过TypedArray获取该控件的摇杆尺寸
        rockerSize = typedArray.getDimension(StyleableIds.myRockerViewRockerSize, DensityUtils.dp2px(getContext(), 40.0F));
        //通过TypedArray获取该控件的背景尺寸
        backgroundSize = typedArray.getDimension(StyleableIds.myRockerViewBackgroundSize, DensityUtils.dp2px(getContext(), 130.0F));

        //通过TypedArray获取该控件的最大值
        valueMax = typedArray.getInteger(StyleableIds.myRockerViewValueMax, 255);
        // the knob rests centred, and reads so before the first layout too
        valueX = valueY = valueMax / 2;

        //通过TypedArray获取该控件是否显示操作方向
        showDirection = typedArray.getBoolean(StyleableIds.myRockerViewShowDirection, false);
        directionBitmap = BitmapUtils.drawableToBitmap(typedArray.getDrawable(StyleableIds.myRockerViewDirectionImage));
        edgeBitmap = BitmapUtils.drawableToBitmap(typedArray.getDrawable(StyleableIds.myRockerViewEdgeImage));
    }

    /**
     * Maps the knob's top-left offset from the background's top-left to a value: an offset of 0
     * gives 0, and an offset of backgroundSize - rockerSize gives valueMax. With sizes 130 and 40
     * and valueMax 255, scale is 90/255, so an offset of 45 gives 127 after the int cast
     * truncates.
     */
    private void updateValues() {
        valueX = (int) ((rockerX - backgroundX) / scale);
        valueY = (int) ((rockerY - backgroundY) / scale);
    }

    /**
     * Returns the touch direction in whole degrees, clockwise from straight up: up is 0, right 90,
     * down 180 and left 270, with screen y growing downward. The axis cases are settled first, so
     * w and h are both nonzero below. Each quadrant then adds a, the angle from the horizontal, to
     * its axis or subtracts it. For a touch 30 px right of and 10 px above centre, a is 18 and the
     * result is 72.
     */
    private int getAngle() {

        if (touchX == centerX) {
            return (touchY > centerY) ? 180 : 0;
        }

        if (touchY == centerY) {
            return (touchX > centerX) ? 90 : 270;
        }

        float w = Math.abs(touchX - centerX);
        float h = Math.abs(touchY - centerY);

        int a = (int) (Math.atan(h / w) / Math.PI * 180);

        if (touchX >= centerX && touchY <= centerY) {
            // 第一象限
            return 90 - a;
        } else if (touchX > centerX && touchY > centerY) {
            // 第二象限
            return a + 90;
        } else if (touchX < centerX && touchY > centerY) {
            // 第三象限
            return 270 - a;
        } else {
            // Left of and above centre: 30 px left and 10 px above gives 18 + 270 = 288.
            return a + 270;
        }

    }

    public int getValueMax() {
        return valueMax;
    }

    public int getValueX() {
        return valueX;
    }

    public int getValueY() {
        return valueY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background and knob are drawn at their top-left positions, and the direction layer
        // is drawn last so it sits over both.
        canvas.drawBitmap(backgroundBitmap, backgroundX, backgroundY, null);
        canvas.drawBitmap(rockerBitmap, rockerX, rockerY, null);

        // The edge image replaces the direction image only while the knob is pinned to the rim and
        // an edge image was supplied.
        if (showDirection && touching) {
            if (edgeBitmap != null && outOfRange)
                BitmapUtils.drawRotatedBitmap(canvas, null, edgeBitmap, getAngle(), 0, 0);
            else
                BitmapUtils.drawRotatedBitmap(canvas, null, directionBitmap, getAngle(), 0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        LogUtils.info("---onLayout---");

        // Integer division keeps the centre on a whole pixel, so the int touch coordinates in
        // getAngle can equal it exactly.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        //摇杆原点坐标
        rockerOriginX = centerX - rockerSize / 2;
        rockerOriginY = centerY - rockerSize / 2;
        rockerX = rockerOriginX;
        rockerY = rockerOriginY;

        //背景原点坐标
        backgroundX = centerX - backgroundSize / 2;
        backgroundY = centerY - backgroundSize / 2;

        // How far the knob's centre may move from the view centre, e.g. 65 - 20 = 45 for sizes 130
        // and 40.
        maxDistance = backgroundSize / 2 - rockerSize / 2;

        // Computed before the branch below can change backgroundSize, so the first layout uses the
        // attribute sizes.
        scale = (backgroundSize - rockerSize) / valueMax;

        // With directions shown, the direction and edge images are scaled to the view's size.
        // Otherwise the background takes the view's width and starts at its top-left corner.
        if (showDirection) {
            directionBitmap = BitmapUtils.scaleBitmap(directionBitmap, getWidth(), getHeight());
            if (edgeBitmap != null) {
                edgeBitmap = BitmapUtils.scaleBitmap(edgeBitmap, getWidth(), getHeight());
            }
        } else {
            backgroundSize = getWidth();
            backgroundX = 0;
            backgroundY = 0;
        }

        // If no image was given, the knob is drawn as a circle with a blue paint; otherwise the
        // image is scaled to a rockerSize square.
        if (rockerBitmap == null) {
            Paint paint = new Paint();
            paint.setColor(Color.BLUE);
            int diameter = (int) rockerSize;
            rockerBitmap = BitmapUtils.createCircleBitmap(diameter, paint);
        } else {
            rockerBitmap = BitmapUtils.scaleBitmap(rockerBitmap, (int) rockerSize, (int) rockerSize);
        }

        if (backgroundBitmap == null) {
            Paint paint = new Paint();
            paint.setColor(0x8FECECEC);
            int diameter = (int) backgroundSize;
            backgroundBitmap = BitmapUtils.createCircleBitmap(diameter, paint);
        } else {
            backgroundBitmap = BitmapUtils.scaleBitmap(backgroundBitmap, (int) backgroundSize, (int) backgroundSize);
        }

        // Recomputes both values from the reset knob position and the new scale.
        updateValues();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The listener sees every event first, even when canTouch is false.
        if (touchListener != null) {
            touchListener.onTouchEvent(event);
        }
        if (canTouch) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            switch (event.getAction()) {
                // DOWN and MOVE share one path, where rockerX and rockerY first hold the touch's
                // offset from the view centre.
                case MotionEvent.ACTION_DOWN: //按下移动时重新设置摇杆位置
                case MotionEvent.ACTION_MOVE:
                    rockerX = touchX - centerX;
                    rockerY = touchY - centerY;

                    if (Math.pow(rockerX, 2) + Math.pow(rockerY, 2) > Math.pow(maxDistance, 2)) {
                        //控制摇杆范围在背景内部
                        float c = (float) Math.sqrt(Math.pow(rockerX, 2) + Math.pow(rockerY, 2));
                        // The offset is scaled back to length maxDistance and then turned into a
                        // top-left position. For centre (100, 100), maxDistance 45, rockerSize 40
                        // and a touch at (200, 100), the offset (100, 0) becomes (45, 0), so
                        // rockerX = 45 + 100 - 20 = 125.
                        rockerX = rockerX / c * maxDistance;
                        rockerY = rockerY / c * maxDistance;
                        rockerX = (int) rockerX + centerX - rockerSize / 2;
                        rockerY = (int) rockerY + centerY - rockerSize / 2;
                        outOfRange = true;
                    } else {
                        //否则，摇杆跟随触屏
                        rockerX = event.getX() - rockerSize / 2;
                        rockerY = event.getY() - rockerSize / 2;
                        outOfRange = false;
                    }
                    touching = true;
                    updateValues();
                    invalidate();
                    break;
                // Lifting or cancelling puts the knob back at rest and hides the direction layer.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    rockerX = rockerOriginX;
                    rockerY = rockerOriginY;
                    updateValues();
                    invalidate();
                    break;
                default:
                    updateValues();
                    invalidate();
                    break;
            }
            // Consuming DOWN is what makes the view receive the MOVE and UP events that follow.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes a drawable resource id. If decodeResource yields null, the fallback circle used in
     * onLayout is drawn. Sizing uses the current backgroundSize, which after a layout without
     * showDirection is the view width.
     */
    public void setBackground(int background) {

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), background);

        if (backgroundBitmap == null) {
            Paint paint = new Paint();
            paint.setColor(0x8FECECEC);
            int diameter = (int) backgroundSize;
            backgroundBitmap = BitmapUtils.createCircleBitmap(diameter, paint);
        } else {
            backgroundBitmap = BitmapUtils.scaleBitmap(backgroundBitmap, (int) backgroundSize, (int) backgroundSize);
        }
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setOnRockerTouchListener(TouchListener tl) {
        touchListener = tl;
    }

    public void setValueMax(int max) {
        valueMax = max;
        // After a layout, keep scale in step with the new maximum over the same pixel span.
        if (scale != 0) {
            scale = maxDistance * 2 / valueMax;
            updateValues();
        }
    }

    /**
     * Clamps the value to 0..valueMax and reverses updateValues: rockerX = backgroundX + value ×
     * scale, so valueMax puts the knob at the far edge.
     */
    public void setValueX(int x) {
        if (x < 0) {
            x = 0;
        } else if (x > valueMax) {
            x = valueMax;
        }
        valueX = x;
        rockerX = valueX * scale + backgroundX;

        invalidate();
    }

    /**
     * Same as setValueX for the vertical axis, where 0 is the top.
     */
    public void setValueY(int y) {
        if (y < 0) {
            y = 0;
        } else if (y > valueMax) {
            y = valueMax;
        }
        valueY = y;
        rockerY = valueY * scale + backgroundY;
        invalidate();
    }
}
