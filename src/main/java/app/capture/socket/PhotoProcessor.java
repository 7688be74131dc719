/*
 * Holds one shared OriginalImageLoader and forwards bytes, a callback, a save path and a bitmap to
 * it; every call does nothing until initProcessor has created the loader.
 */
package app.capture.socket;

import android.graphics.Bitmap;

import app.callback.SnapshotCallback;

import com.valdelix.baselibrary.utils.LogUtils;

/**
 * @Description: 拍照处理 管理类
 */
public class PhotoProcessor {

    private static PhotoProcessor instance;
    private OriginalImageLoader processor;

    private PhotoProcessor() {
    }

    public static PhotoProcessor getInstance() {
        if (instance == null) {
            instance = new PhotoProcessor();
        }
        return instance;
    }

    /**
     * Each call builds a fresh loader, so a listener, path or bitmap given to the previous one
     * must be submitted again.
     */
    public void initProcessor() {
        processor = new OriginalImageLoader();
    }

    public void submitBytes(byte[] buffer) {
        if (processor == null) return;
        processor.onUsbData(buffer);
    }

    public void submitParams(SnapshotCallback listener) {
        if (processor == null) return;
        processor.setListener(listener);
    }

    public void submitText(String path) {
        if (processor == null) return;
        processor.setSavePath(path);
    }

    public void submitBitmap(Bitmap bitmap) {
        if (processor == null) return;
        processor.setBitmap(bitmap);
    }

    /**
     * This calls the loader's start4 and frees nothing itself; before initProcessor it only logs.
     */
    public void release() {
        if (processor == null) {
            LogUtils.debug("未初始化");
            return;
        }
        processor.start4();
    }
}
