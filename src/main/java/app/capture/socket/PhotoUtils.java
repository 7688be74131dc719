/*
 * Chooses a capture mode from global device state, builds the byte commands sent to the camera
 * board, and renders a bitmap through a GL filter off screen. The command builders all start with
 * the same ten bytes followed by a command byte written twice, then add their own tail.
 * processBitmap creates and releases its whole EGL and GL state within one call.
 */
package app.capture.socket;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.camera.filter.FilterFactory;
import app.camera.filter.PreviewController;
import app.camera.gl.EglCore;
import app.camera.video.gl.util.FitMode;
import app.camera.gl.OffscreenRenderer;
import app.video.render.gl.filter.base.BaseFilter;
import com.valdelix.baselibrary.egl.filter.type.FilterType;
import app.log.Logger;
import textures.BitmapFilter;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

/**
 * @Description: 拍照工具类
 */
public class PhotoUtils {

    /**
     * getCaptureMode below never returns LOCAL_REMOTE_ORIGINAL or LOCAL_REMOTE_THM.
     */
    public enum CaptureMode {
        LOCAL_ONLY,           // 仅本地拍照
        LOCAL_REMOTE,
        LOCAL_REMOTE_ORIGINAL,
        LOCAL_REMOTE_THM
    }

    /**
     * 确定拍照模式
     *
     * @return 拍照模式
     */
    public static CaptureMode getCaptureMode() {
        // Rules are checked in order and the first match wins, so these device types and ids are
        // local-only even when the preview effect is ready.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.VGA2
            || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872ET_320_320
            || PlayInfo.deviceType == PlayInfo.DeviceType.VGA2_872AT_640_640
            || PlayInfo.deviceId == PlayInfo.DeviceId._872_720.getId()
            || PlayInfo.deviceId == PlayInfo.DeviceId._872_DOUBLE_CAMERA.getId()) {
            LogUtils.info("872仅本地拍照");
            Logger.getInstance().log("872仅本地拍照");
            return CaptureMode.LOCAL_ONLY;
        }

        // Only this device type on one of these two firmware strings is forced local-only; other
        // versions fall through.
        if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_2048_2048
            && ("V3.2.6".equals(PlayInfo.firVersion) || "V3.2.5".equals(PlayInfo.firVersion))) {
            Logger.getInstance().log("错误过渡程序仅本地拍照");
            return CaptureMode.LOCAL_ONLY;
        }

        if (PlayInfo.cameraIndex != 0) {
            LogUtils.info("非主镜头仅本地拍照");
            Logger.getInstance().log("非主镜头仅本地拍照");
            return CaptureMode.LOCAL_ONLY;
        }

        // Reached only with camera index 0; while the preview effect is ready the original image
        // is not fetched.
        if (PreviewController.getInstance().isReady()) {
            LogUtils.info("效果渲染中不取原图");
            Logger.getInstance().log("效果渲染中不取原图");
            return CaptureMode.LOCAL_REMOTE;
        }

        // When no rule matches, callers get null instead of a mode and must handle it.
        return null;
    }

    /**
     * 构建设置模式命令
     *
     * @param isHideThm 是否隐藏 thm 缩略图
     * @return 命令字节数组
     */
    public static byte[] buildSetModeCommand(boolean isHideThm) {
        // Fixed 14-byte frame: ten lead-in bytes, command byte 0x11 twice, a zero, then the flag
        // byte.
        int length = 14;

        byte[] bytes = new byte[length];
        bytes[0] = (byte) 0x00;
        bytes[1] = (byte) 0x01;
        bytes[2] = (byte) 0x02;
        bytes[3] = (byte) 0x03;
        bytes[4] = (byte) 0x04;
        bytes[5] = (byte) 0x05;
        bytes[6] = (byte) 0x06;
        bytes[7] = (byte) 0x07;
        bytes[8] = (byte) 0x08;
        bytes[9] = (byte) 0x09;
        bytes[10] = (byte) 0x11;
        bytes[11] = (byte) 0x11;

        bytes[12] = (byte) 0x00;
        // Byte 13 is 0 to hide the thm thumbnail and 1 to show it, so buildSetModeCommand(false)
        // ends 0x00, 0x01.
        if (isHideThm) {
            bytes[13] = (byte) 0x00;
        } else {
            bytes[13] = (byte) 0x01;
        }

        return bytes;
    }

    /**
     * 构建 Ping 命令
     *
     * @return 命令字节数组
     */
    public static byte[] buildPingCommand() {
        // Twelve bytes only: the shared lead-in plus command byte 0x16 twice, with no payload.
        return new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x16, 0x16};
    }

    /**
     * 构建 EXIF 命令
     *
     * @return 命令字节数组
     */
    public static byte[] buildExifCommand() {
        String exifString = "name=" + ConfigureInfo.EXIF_MAKE
            + "&" + "model=" + ConfigureInfo.EXIF_MODEL;
        byte[] exifBytes = ByteUtils.stringToBytes(exifString);
        // Thirteen header bytes plus the encoded string, so a 20-byte string gives a 33-byte
        // array.
        byte[] bytes = new byte[exifBytes.length + 13];
        bytes[0] = (byte) 0x00;
        bytes[1] = (byte) 0x01;
        bytes[2] = (byte) 0x02;
        bytes[3] = (byte) 0x03;
        bytes[4] = (byte) 0x04;
        bytes[5] = (byte) 0x05;
        bytes[6] = (byte) 0x06;
        bytes[7] = (byte) 0x07;
        bytes[8] = (byte) 0x08;
        bytes[9] = (byte) 0x09;
        bytes[10] = (byte) 0x17;
        bytes[11] = (byte) 0x17;

        // The payload length fits in this single byte, and the string starts right after it at
        // offset 13.
        bytes[12] = (byte) exifBytes.length;
        System.arraycopy(exifBytes, 0, bytes, 13, exifBytes.length);
        return bytes;
    }

    // ============ 文本处理工具 ============

    /**
     * 构建文本命令
     *
     * @param text 文本内容
     * @return 命令字节数组
     */
    public static byte[] buildTextCommand(String text) {
        // Uses the same 0x11 command byte as the set-mode frame, but byte 13 is 2 and the text
        // follows directly with no length field.
        byte[] header = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 17,

            0, 2};

        // Encodes with the platform default charset; "abc" yields a 17-byte command.
        byte[] textBytes = text.getBytes();
        byte[] result = new byte[header.length + textBytes.length];
        for (int i = 0; i < header.length; i++) {
            result[i] = header[i];
        }
        for (int i = 0; i < textBytes.length; i++) {
            result[i + header.length] = textBytes[i];
        }
        return result;
    }

    // ============ 图像处理工具 ============

    public static Bitmap processBitmap(Bitmap inputBitmap, FilterType type, FitMode fitMode, float hsb_brightness, float hsb_contrast, float hsb_saturation) {

        // A null bitmap returns null before any EGL state is created.
        if (inputBitmap == null) {
            return null;
        }

        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();

        // 创建 EGL 和 离屏渲染器
        EglCore eglCore = new EglCore();
        OffscreenRenderer offscreenRenderer = new OffscreenRenderer(eglCore, width, height);
        // The context must be current before glGenTextures and the filter setup below issue GL
        // calls.
        offscreenRenderer.makeCurrent();

        // 创建 Bitmap 滤镜并设置 Bitmap
        BitmapFilter bitmapFilter = new BitmapFilter();
        bitmapFilter.setBitmap(inputBitmap, width, height);

        // 创建自定义滤镜
        BaseFilter filter = FilterFactory.createFilter(type);

        int[] bitmapTexture = new int[1];
        GLES20.glGenTextures(1, bitmapTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture[0]);
        BaseFilter.setTextureParams(GLES20.GL_TEXTURE_2D);
        // 初始化所有滤镜
        bitmapFilter.setViewport(width, height);
        bitmapFilter.setTextureSize(width, height);
        bitmapFilter.allocateFbo(width, height);

        filter.setViewport(width, height);
        filter.allocateFbo(width, height);

        offscreenRenderer.makeCurrent();

        // Two passes: the bitmap filter draws into its FBO and returns that texture, which the
        // custom filter then draws to the current surface.
        int bitmapTextureId = bitmapFilter.drawFrame(bitmapTexture[0]);
        filter.setInputTexture(bitmapTextureId);
        filter.setOutputSize(width, height);
        filter.drawToScreen();

        // 读取结果
        Bitmap result = offscreenRenderer.readBitmap();

        // 释放资源
        bitmapFilter.release();
        // Released in reverse order of creation, with the EGL core last.
        filter.release();
        offscreenRenderer.release();
        eglCore.release();
        return result;
    }
}
