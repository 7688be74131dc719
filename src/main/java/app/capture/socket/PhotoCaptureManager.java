/*
 * Saves an OpenGL frame or encoded image data as a JPEG photo. captureScreen reads the current
 * framebuffer into a Bitmap and passes it, with the target path and resultCallback, to
 * PhotoProcessor. PhotoProcessor reports back through resultCallback, whose save methods
 * optionally process and scale the image, write it, add EXIF make and model, and register the file
 * with the media scanner. Settings made through the setters on the shared singleton apply to later
 * saves, and listener notifications are posted to the main thread.
 */
package app.capture.socket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.callback.BitmapCallback;
import app.callback.FinishCallback;
import app.callback.SnapshotCallback;
import app.log.Logger;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.camera.video.gl.util.FitMode;
import app.video.render.gl.util.GlUtil;
import app.camera.control.VideoSizeHelper;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.Watermark;
import com.valdelix.baselibrary.utils.BitmapUtils;
import com.valdelix.baselibrary.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PhotoCaptureManager {

    private FinishCallback doneListener;
    private BitmapCallback callback;
    /**
     * Only onSaveData reads this flag; onSaveBitmap always scales to VideoSizeHelper's video size.
     */
    private boolean scaleEnabled = false;
    private Watermark watermark;
    /**
     * When true, onSaveData runs PhotoUtils.processBitmap with the mode, position, scale and
     * offset fields below, before any scaling.
     */
    private boolean watermarkEnabled = false;
    private FilterType watermarkMode = FilterType.SOURCE;
    private FitMode watermarkPosition = FitMode.CENTER_VARIABLE;
    private float watermarkScale = 1.f;
    private float watermarkX, watermarkY;

    private static PhotoCaptureManager instance;

    private PhotoCaptureManager() {
    }

    /**
     * Created lazily on the first call and shared by every caller, so listeners and options set
     * once stay in effect for later captures.
     */
    public static PhotoCaptureManager getInstance() {
        if (instance == null)
            instance = new PhotoCaptureManager();
        return instance;
    }


    /**
     * Receives results from PhotoProcessor. Each listener notification is posted to the main
     * looper, so BitmapCallback code runs on the main thread whatever thread the processor calls
     * from.
     */
    private final SnapshotCallback resultCallback = new SnapshotCallback() {
        @Override
        public void onSnapshot(final Bitmap bitmap) {
            if (PhotoCaptureManager.this.callback != null)
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                PhotoCaptureManager.this.callback.onBitmap(bitmap);
                            }
                        }
                );
        }

        @Override
        public void onSnapshotProgress(final int progress) {
            if (PhotoCaptureManager.this.callback != null)
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                PhotoCaptureManager.this.callback.onProgress(progress);
                            }
                        }
                );
        }

        @Override
        public void onSaveBitmap(Bitmap bitmap, String path) {
            // Unlike onSaveData, this path scales unconditionally and ignores scaleEnabled and the
            // watermark-processing options.
            Bitmap scaleBitmap = BitmapUtils.scaleBitmap(bitmap, VideoSizeHelper.videoWidth, VideoSizeHelper.videoHeight);

            try {
                scaleBitmap = BitmapUtils.addWatermark(scaleBitmap, watermark);
                FileOutputStream fos = new FileOutputStream(path);
                // Quality 100 is the highest JPEG quality. The stream is closed before the EXIF
                // step, so the tags are written into a complete file.
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                scaleBitmap.recycle();
                // EXIF is written when at least one of make or model is non-empty.
                if (!TextUtils.isEmpty(ConfigureInfo.EXIF_MAKE) || !TextUtils.isEmpty(ConfigureInfo.EXIF_MODEL)) {
                    FileHelper.writeExifInfo(path, ConfigureInfo.EXIF_MAKE, ConfigureInfo.EXIF_MODEL);
                }
            } catch (IOException e) {
                // On a write failure the method returns before the media scan and before any
                // completion callback, so the listener hears nothing.
                e.printStackTrace();
                return;
            }
            FileHelper.scanMediaFile(path);
            if (PhotoCaptureManager.this.callback != null)
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Progress is set to 100 just before completion; onSaveData sends
                                // only onComplete.
                                PhotoCaptureManager.this.callback.onProgress(100);
                                PhotoCaptureManager.this.callback.onComplete();
                            }
                        }
                );
        }

        @Override
        public void onSaveData(byte[] data, String path) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Data that cannot be decoded is dropped without notice: no file is written and no
            // callback fires.
            if (bitmap == null) {
                return;
            }

            Logger.getInstance().log("拍照原图分辨率:" + bitmap.getWidth() + "x" + bitmap.getHeight());

            if (watermarkEnabled) {
                bitmap = PhotoUtils.processBitmap(bitmap, watermarkMode, watermarkPosition, watermarkScale, watermarkX, watermarkY);
            }
            Bitmap scaleBitmap = bitmap;
            if (scaleEnabled) {
                // Scaling takes the bitmap after the optional processing step, so that processing
                // works at the decoded resolution.
                scaleBitmap = BitmapUtils.scaleBitmap(bitmap, VideoSizeHelper.videoWidth, VideoSizeHelper.videoHeight);
            }

            try {
                scaleBitmap = BitmapUtils.addWatermark(scaleBitmap, watermark);
                FileOutputStream fos = new FileOutputStream(path);
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                scaleBitmap.recycle();
                if (!TextUtils.isEmpty(ConfigureInfo.EXIF_MAKE) || !TextUtils.isEmpty(ConfigureInfo.EXIF_MODEL)) {
                    FileHelper.writeExifInfo(path, ConfigureInfo.EXIF_MAKE, ConfigureInfo.EXIF_MODEL);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            FileHelper.scanMediaFile(path);

            if (PhotoCaptureManager.this.callback != null)
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                PhotoCaptureManager.this.callback.onComplete();
                            }
                        }
                );
        }

    };

    /**
     * Runs the PhotoProcessor steps in this order: init, then the path, the bitmap and
     * resultCallback, then release. doneListener is posted once release returns; whether the file
     * exists by then depends on PhotoProcessor.
     */
    private void processAndSave(final Bitmap bitmap, final String path) {
        PhotoProcessor.getInstance().initProcessor();
        PhotoProcessor.getInstance().submitText(path);
        PhotoProcessor.getInstance().submitBitmap(bitmap);
        PhotoProcessor.getInstance().submitParams(resultCallback);
        PhotoProcessor.getInstance().release();

        if (doneListener != null)
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            doneListener.onFinish();
                        }
                    }
            );
    }

    public void captureScreen(File file, int width, int height, boolean flipped) {
        String path = file.getPath();

        // Four bytes per RGBA pixel, so 1920x1080 needs 8,294,400 bytes. The caller's thread must
        // have a current GL context, and the read starts at the bottom-left corner of the bound
        // framebuffer.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buf);
        GlUtil.checkGlError("glReadPixels");
        ((Buffer) buf).rewind();

        Bitmap map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The copy starts at the buffer's position, which is why the buffer is rewound just
        // before.
        map.copyPixelsFromBuffer(buf);
        // glReadPixels returns rows bottom-up. Rotating by 180 degrees flips both axes, and the
        // horizontal flip then undoes the left-right swap, leaving a net vertical flip: in a
        // 100-row image, a pixel at (x, 0) ends up at (x, 99).
        if (flipped) {
            map = BitmapUtils.flipHorizontal(BitmapUtils.rotateBitmap(map, 180));
        }
        processAndSave(map, path);
    }

    /**
     * This listener runs on the main thread after processAndSave hands the frame off, not after
     * onComplete.
     */
    public void setDoneListener(FinishCallback callback) {
        this.doneListener = callback;
    }

    public void setCallback(BitmapCallback callback) {
        this.callback = callback;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /**
     * addWatermark applies this watermark in both save paths.
     */
    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }
}
