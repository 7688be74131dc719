/*
 * Static bitmap helpers for text watermarks, filled circles, mirroring, rotation, scaling and
 * drawable conversion. addWatermark filters out absent watermarks and passes the rest to
 * drawWatermark, which draws on a mutable copy and recycles the source. The transform helpers
 * build a Matrix and let Bitmap.createBitmap return a new bitmap.
 */
package com.valdelix.baselibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.valdelix.baselibrary.model.Watermark;

import app.control.DroneApplication;

public class BitmapUtils {

    /**
     * Returns null for an empty bitmap or null text, otherwise a new mutable copy with the text
     * drawn on it. Margin and text size are given in dp and converted to pixels through
     * DensityUtils with DroneApplication.instance.
     */
    private static Bitmap drawWatermark(Bitmap bitmap, Watermark watermark, boolean recycleOld) {
        if (isBitmapEmpty(bitmap)) return null;

        if (watermark.getText() == null) return null;

        int margin = DensityUtils.dp2px(DroneApplication.instance, watermark.getMargin());
        int dp = DensityUtils.dp2px(DroneApplication.instance, watermark.getSize());


        Bitmap resultBitmap = bitmap.copy(bitmap.getConfig(), true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas m_canvas = new Canvas(resultBitmap);
        paint.setColor(watermark.getColor());
        paint.setTextSize(dp);

        float x;
        float y;
        Rect bounds = new Rect();
        paint.getTextBounds(watermark.getText(), 0, watermark.getText().length(), bounds);
        // drawText treats y as the text baseline, so the top placements put the baseline at the
        // margin. Any other direction, including null, falls through to right-bottom.
        if (Watermark.Direction.LEFT_TOP == watermark.getDirection()) {
            x = margin;
            y = margin;
        } else if (Watermark.Direction.LEFT_BOTTOM == watermark.getDirection()) {
            x = margin;
            y = bitmap.getHeight() - margin;
        } else if (Watermark.Direction.RIGHT_TOP == watermark.getDirection()) {
            x = bitmap.getWidth() - bounds.width() - margin;
            y = margin;
        } else {
            x = bitmap.getWidth() - bounds.width() - margin;
            y = bitmap.getHeight() - margin;
        }

        int count = 0;


        // 判断是否包含换行符
        if (watermark.getText().contains("\n")) {
            // count is the number of parts that split yields; trailing empty parts are dropped, so
            // "a\nb\n" counts 2.
            String[] strlist = watermark.getText().split("\n");
            for (String ignored : strlist) {
                count++;
            }

            Paint mPaint = new Paint();

            // 在画布上绘制矩形
            mPaint.setStyle(Paint.Style.FILL); // 设置填充样式
            mPaint.setColor(Color.parseColor("#fe9833"));

            // 计算矩形的边界
            if(count>2){
                y-=220f;
                float lx = 40f;
                float ly = y - 70f;
                float rx = lx+30;
                float ry =y + 230f;
                m_canvas.drawRect(lx, ly, rx, ry, mPaint);
            }else {
                y-=60f;
                float lx = 40f;
                float ly = y - 50f;
                float rx = lx+30;
                float ry =y + 90f;
                m_canvas.drawRect(lx, ly, rx, ry, mPaint);
            }

            // Each line is drawn at initY, which then grows by the line height (descent minus
            // ascent). For a 1080 px tall image with bottom placement, a 20 px margin and three
            // lines, the lines sit at 840, 840+h and 840+2h.
            float initY = y;
            for (String text : watermark.getText().split("\n")) {
                m_canvas.drawText(text, x, initY, paint);
                // Get the font line height
                float textHeight = paint.descent() - paint.ascent();
                // calculate next line's position
                initY += textHeight;
            }
        } else {
            m_canvas.drawText(watermark.getText(), x, y, paint);
        }

        // When recycleOld is true, the caller's bitmap is unusable afterwards; the copy made
        // earlier keeps the pixels.
        if (recycleOld && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return resultBitmap;
    }

    /**
     * Fills a len by len ARGB_8888 bitmap using a rounded rect whose radius is half the diagonal.
     * For len 100 that gives (int)70.7 = 70, more than half the side, so the shape comes out as a
     * full circle. The passed paint is left antialiased.
     */
    public static Bitmap createCircleBitmap(int len,Paint paint){
        Bitmap target = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Rect rect = new Rect(0, 0, len, len);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        int radius = (int)(Math.sqrt(len *len *2.0)/2);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        canvas.drawBitmap(target, rect, rect, paint);
        return target;
    }

    /**
     * Rotates about the bitmap's own center and keeps that center where an unrotated draw at (x,
     * y) would put it: a 40 by 20 bitmap at (100, 50) keeps its center at (120, 60).
     */
    public static void drawRotatedBitmap(Canvas canvas, Paint paint, Bitmap bitmap, float degrees, float x, float y) {
        // 创建旋转后的矩阵
        Matrix matrix = new Matrix();
        int offsetX = bitmap.getWidth() / 2;
        int offsetY = bitmap.getHeight() / 2;
        matrix.postTranslate(-offsetX, -offsetY);
        matrix.postRotate(degrees);
        matrix.postTranslate(x + offsetX, y + offsetY);
        // 在Canvas上绘制旋转后的图片
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * A BitmapDrawable returns the drawable's own bitmap, and a NinePatchDrawable is drawn into a
     * new bitmap at its intrinsic size. Any other drawable type returns null. The chosen config
     * only matters for the nine-patch branch.
     */
    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        if (drawable == null)
        {
            return null;
        }
        // 取 drawable 的宽
        int w = drawable.getIntrinsicWidth(); // 获取drawable的宽度
        // 取 drawable 的长
        int h = drawable.getIntrinsicHeight(); // 获取drawable的高度

        Bitmap.Config config = drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        if(drawable instanceof BitmapDrawable){
            bitmap=((BitmapDrawable)drawable).getBitmap();
            return bitmap;
        }
        else if(drawable instanceof NinePatchDrawable){
            // 建立对应 bitmap
            bitmap = Bitmap.createBitmap(w,
                    h, config);
            // 建立对应 bitmap 的画布
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            // 把 drawable 内容画到画布中
            drawable.draw(canvas);
        }

        return bitmap;
    }

    public static Bitmap flipHorizontal(Bitmap originalBitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1); // 水平翻转
        // Scaling by -1 moves pixels into negative x, from -width to 0; translating by width
        // brings them back to 0 to width.
        matrix.postTranslate(originalBitmap.getWidth(), 0); // 平移
        return Bitmap.createBitmap(originalBitmap, 0, 0,
                originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, false);
    }

    public static Bitmap rotateBitmap(Bitmap original, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the transformed bounds, so a 90 degree turn of a 200 by
        // 100 image gives 100 by 200; filtering is off.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, false);
    }


    /**
     * 添加水印
     *
     * @param bitmap    源图像
     * @param watermark 水印信息
     * @return 添加水印后的图片
     */
    public static Bitmap addWatermark(Bitmap bitmap, Watermark watermark) {
        if (watermark == null) {
            // A null watermark or empty text returns this same instance untouched. The drawing
            // path instead returns a different bitmap and recycles this one, so callers should
            // keep only the returned bitmap.
            return bitmap;
        }

        if (TextUtils.isEmpty(watermark.getText())) {
            return bitmap;
        }

        return drawWatermark(bitmap, watermark, true);
    }

    /**
     * 判断图像资源是否可用
     *
     * @param bitmap 图像
     * @return true，不可用；false，可用
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // 原图的宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) width / bitmapWidth);
        float scaleHeight = ((float) height / bitmapHeight);
        // 缩放矩阵
        Matrix matrix = new Matrix();
        // 长宽放大比例
        matrix.postScale(scaleWidth, scaleHeight);
        // 缩放图片
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return newbmp;
    }

    public static Bitmap rotateBitmapAboutCenter(Bitmap originalBitmap, int degrees) {
        // 设置旋转中心，这里我们使用图像的中心点
        int centerX = originalBitmap.getWidth() / 2;
        int centerY = originalBitmap.getHeight() / 2;

        // 创建旋转矩阵
        Matrix matrix = new Matrix();
        // 设置旋转角度,围绕中心点旋转
        matrix.postRotate(degrees, centerX, centerY);

        // 创建一个新的Bitmap，这是旋转后的结果
        Bitmap rotatedBitmap = Bitmap.createBitmap(
                originalBitmap, // 源图像
                0, 0, // 源图像的左上角坐标
                originalBitmap.getWidth(), // 源图像的宽度
                originalBitmap.getHeight(), // 源图像的高度
                matrix, // 旋转矩阵
                true);

        return rotatedBitmap;
    }
}
