/*
 * Decodes a compressed video stream with an asynchronous MediaCodec and hands raw frames either to
 * FrameCache or straight to a FrameListener. Callers run findHardwareDecoder first: it picks the
 * mime type from PlayInfo.streamType, records the first matching decoder's info and reports
 * whether hardware decoding may be used. start then relies on that recorded info to choose a color
 * format and build the codec. Compressed frames enter through queueFrame into a bounded queue,
 * which the input callback drains one frame per input buffer. The output callback copies each
 * frame out, converts semi-planar output and routes it. release tears the codec down and drops the
 * singleton.
 */
package app.decode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import app.control.DroneApplication;
import app.log.Logger;
import app.net.udp.StreamManager;
import app.net.stats.FrameTimer;
import app.cache.FrameCache;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.Define;
import com.valdelix.sdk.VNDK;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

public class HardwareDecoder {
    private static HardwareDecoder instance;
    private MediaCodecInfo codecInfo;
    private MediaCodec codec;
    private String mimeType = "video/avc";
    private int colorFormat = 0;
    /**
     * Bounded to 1024 entries. queueFrame uses offer, so frames that arrive while it is full are
     * discarded.
     */
    private final ArrayBlockingQueue<byte[]> inputQueue = new ArrayBlockingQueue<>(1024);
    private int width = 0;
    private int height = 0;
    private StreamManager.FrameListener listener;
    /**
     * Runs on the codec's callback thread. onOutputFormatChanged writes width and height, and
     * onOutputBufferAvailable reads them.
     */
    MediaCodec.Callback callback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int inputBufferId) {

            byte[] frameData = inputQueue.poll();
            if (frameData != null) {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                inputBuffer.clear();
                inputBuffer.put(frameData, 0, frameData.length);
                inputBuffer.limit(frameData.length);
                codec.queueInputBuffer(inputBufferId, 0, frameData.length, System.nanoTime(), 0);
            } else {
                // With nothing to feed, the buffer is still returned to the codec with size 0
                // rather than held, so the codec keeps offering input buffers through this
                // callback.
                codec.queueInputBuffer(inputBufferId, 0, 0,
                        System.nanoTime(), 0);
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
            if (outputBuffer == null) {
                LogUtils.error("outputBuffer is null");
                codec.releaseOutputBuffer(index, false);
                return;
            }
            // Narrowing the view to offset..offset+size makes the get below read exactly info.size
            // bytes.
            outputBuffer.position(info.offset);
            outputBuffer.limit(info.offset + info.size);

            int len = info.size;
            byte[] buffer = new byte[len];
            outputBuffer.get(buffer);
            // The frame is copied into its own array before release, so the data stays valid after
            // the codec reuses the buffer.
            codec.releaseOutputBuffer(index, false);
            outputBuffer.clear();
            FrameTimer.getInstance().countEvent();

            // Semi-planar output is passed with width and height to VNDK.convertNV12ToI420, which
            // fills a second array of the same length. Planar output is routed as decoded.
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                byte[] outBufferI420 = new byte[len];
                VNDK.convertNV12ToI420(buffer, outBufferI420, width, height);
                // When the cache is ready, start is called on every frame but schedules only once.
                // Otherwise the frame goes to the listener, or is dropped if none is set.
                if (FrameCache.getInstance().isReady()) {
                    FrameCache.getInstance().start();
                    FrameCache.getInstance().cacheFrame(new Define.FrameInfo(outBufferI420, width, height));
                } else if (listener != null) {
                    listener.onFrame(width, height, outBufferI420);
                }
            } else if (FrameCache.getInstance().isReady()) {
                FrameCache.getInstance().start();
                FrameCache.getInstance().cacheFrame(new Define.FrameInfo(buffer, width, height));
            } else if (listener != null) {
                listener.onFrame(width, height, buffer);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            LogUtils.error("\u5f02\u6b65\u89e3\u7801\u9519\u8bef: " + e.getMessage());
            Logger.getInstance().log("\u5f02\u6b65\u89e3\u7801\u9519\u8bef :" + e.getMessage());
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            // Replaces the 0 defaults with the size the codec reports. The output callback uses
            // these values for conversion and for the frame sizes it passes on.
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
            FrameTimer.getInstance().setInterval(width);
            FrameTimer.getInstance().setPeriod(height);
        }
    };

    public static HardwareDecoder getInstance() {
        if (instance == null) {
            synchronized (HardwareDecoder.class) {
                if (instance == null) {
                    instance = new HardwareDecoder();
                }
            }
        }
        return instance;
    }

    private HardwareDecoder() {

    }

    /**
     * Refuses hardware decoding for two listed manufacturers, matched in upper case. Otherwise the
     * answer depends only on DroneApplication.isConnectionReady, and decoderName is only logged.
     */
    private boolean isHardwareAllowed(String decoderName) {
        String deviceName = android.os.Build.MANUFACTURER.toUpperCase();
        Logger.getInstance().log("\u89e3\u7801\u5668\uff1a\u8bbe\u5907\uff1a" + deviceName + " \u89e3\u7801\u5668\uff1a" + decoderName);
        LogUtils.debug("\u89e3\u7801\u5668\uff1a\u8bbe\u5907\uff1a" + deviceName + " \u89e3\u7801\u5668\uff1a" + decoderName);
        // Hardware decoding is disabled on these manufacturers
        if (deviceName.contains("ONEPLUS")) {
            return false;
        }
        if (deviceName.contains("VIVO")) {
            return false;
        }

        return DroneApplication.getInstance().isConnectionReady();
    }

    public void queueFrame(byte[] data) {
        // 添加到送到待解码队列中
        inputQueue.offer(data);
    }

    /**
     * Requires codecInfo from findHardwareDecoder. Returns the first planar or semi-planar YUV420
     * format in the codec's listed order, or 0 if neither is listed. The loop stops once
     * colorFormat is non-zero, so a list of another format, then semi-planar, then planar returns
     * semi-planar.
     */
    public int selectColorFormat() {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        int colorFormat = 0;
        LogUtils.debug("length-" + capabilities.colorFormats.length + "==" + Arrays.toString(capabilities.colorFormats));
        for (int i = 0; i < capabilities.colorFormats.length && colorFormat == 0; i++) {
            int format = capabilities.colorFormats[i];
            switch (format) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                    colorFormat = format;
                    break;
                default:
                    LogUtils.debug("Skipping unsupported color format " + format);
                    break;
            }
        }
        LogUtils.debug("color format " + colorFormat);
        return colorFormat;
    }

    public void start(String mimeType) {
        this.mimeType = mimeType;
        try {
            colorFormat = selectColorFormat();
            // This size is used only to configure the codec. The decoded size is taken later from
            // onOutputFormatChanged.
            final MediaFormat format = MediaFormat.createVideoFormat(mimeType, 1280, 720);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

            // Searches ALL_CODECS, while findHardwareDecoder searches REGULAR_CODECS, so the codec
            // created by name may differ from the one whose color formats were read.
            String deviceName = new MediaCodecList(MediaCodecList.ALL_CODECS).findDecoderForFormat(format);
            LogUtils.debugMulti("\u89e3\u7801\u5668", "\u5f53\u524d\u4f7f\u7528\u7684 name is " + deviceName, mimeType, colorFormat);
            Logger.getInstance().log("\u521b\u5efa\u89e3\u7801\u5668 :" + deviceName);
            this.codec = MediaCodec.createByCodecName(deviceName);
            codec.setCallback(callback);
            codec.configure(format, null, null, 0);
            codec.start();

        } catch (IOException e) {
            // Only IOException is handled here, by logging. Other exceptions from codec setup
            // reach the caller.
            Logger.getInstance().log("\u786c\u89e3\u7801\u521b\u5efa\u5931\u8d25 :" + e.getMessage());
            LogUtils.error("\u786c\u89e3\u7801\u521b\u5efa\u5931\u8d25 MimeType:" + mimeType + "ColorFormat :" + colorFormat + " error:" + e.getMessage());
        }
    }

    public boolean findHardwareDecoder() {
        // H265 selects video/hevc and any other stream type selects video/avc. This also becomes
        // the mime type that selectColorFormat queries.
        this.mimeType = PlayInfo.streamType == PlayInfo.StreamType.H265 ? "video/hevc" : "video/avc";
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        // The first decoder listing the mime type decides the result. The search does not move on
        // to other decoders, even when this one is not allowed.
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        String codecName = codecInfo.getName();
                        this.codecInfo = codecInfo;
                        LogUtils.debugMulti("\u89e3\u7801\u5668", "codec:" + codecName + ",MIME=" + type);
                        Logger.getInstance().log("\u67e5\u627e\u786c\u4ef6\u7684\u89e3\u7801\u5668 :" + codecName);
                        return isHardwareAllowed(codecName.toUpperCase());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stops and releases the codec, discards queued input and clears the singleton. The next
     * getInstance therefore builds a new decoder that needs findHardwareDecoder and start again.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        inputQueue.clear();
        instance = null;
    }

    public void setFrameListener(StreamManager.FrameListener listener) {
        this.listener = listener;
    }

}
