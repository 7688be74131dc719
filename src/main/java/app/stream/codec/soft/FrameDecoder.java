/*
 * Decodes incoming frame bytes with the VNDK native decoder and sends each picture either into
 * FrameCache, when the cache reports ready, or to the registered listener. It also reports frame
 * counts and size changes to FrameTimer. initDecoder must run before frames arrive. release frees
 * the native decoder and drops the singleton, so the next getInstance starts fresh.
 */
package app.stream.codec.soft;

import app.cache.FrameCache;
import app.net.stats.FrameTimer;
import app.net.udp.StreamManager;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.sdk.Define;
import com.valdelix.sdk.VNDK;

/**
 * 视频帧解码器
 */
public class FrameDecoder {

    private static FrameDecoder instance;
    private StreamManager.FrameListener frameListener;
    /**
     * Starts at 0 so the first decoded frame always counts as a size change.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    private FrameDecoder() {
    }

    public static FrameDecoder getInstance() {
        if (instance == null) {
            synchronized (FrameDecoder.class) {
                if (instance == null) {
                    instance = new FrameDecoder();
                }
            }
        }
        return instance;
    }

    /**
     * 处理接收到的帧
     */
    public void onFrameReceived(byte[] frameData) {
        Define.FrameInfo frameInfo = VNDK.decodeFrame(frameData);

        // Frames that yield no picture are dropped before they are counted.
        if (frameInfo.getFrame() == null) return;

        FrameTimer.getInstance().countEvent();

        int width = frameInfo.getWidth();
        int height = frameInfo.getHeight();

        // 分辨率变化时更新宽高
        if (lastWidth != width || lastHeight != height) {
            // Width goes to setInterval and height to setPeriod, only when the size changes, for
            // example from 640x480 to 1280x720.
            FrameTimer.getInstance().setInterval(width);
            FrameTimer.getInstance().setPeriod(height);
        }

        // Caching takes precedence: while the cache is ready, the listener gets nothing.
        if (FrameCache.getInstance().isReady()) {
            FrameCache.getInstance().start();
            FrameCache.getInstance().cacheFrame(
                new Define.FrameInfo(frameInfo.getFrame(), width, height));
        } else if (frameListener != null) {
            frameListener.onFrame(frameInfo.getWidth(), frameInfo.getHeight(),
                                  frameInfo.getFrame());
        }

        lastWidth = width;
        lastHeight = height;
    }

    /**
     * 初始化解码器
     */
    public void initDecoder() {
        // H264, H264_VGA and YUV use mode 0 and H265 uses mode 1; any other stream type
        // initialises nothing and does not throw.
        if (PlayInfo.streamType == PlayInfo.StreamType.H264
                || PlayInfo.streamType == PlayInfo.StreamType.H264_VGA
                || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
            if (!VNDK.initDecode(0)) {
                throw new RuntimeException("初始化软解码器失败");
            }
        }
        if (PlayInfo.streamType == PlayInfo.StreamType.H265) {
            if (!VNDK.initDecode(1)) {
                throw new RuntimeException("初始化h265软解码器失败");
            }
        }
    }

    public void release() {
        VNDK.releaseDecode();
        // The listener is not carried over, because the next instance starts with none.
        instance = null;
        lastWidth = 0;
        lastHeight = 0;
    }

    public void setFrameListener(StreamManager.FrameListener listener) {
        this.frameListener = listener;
    }
}
