/*
 * Takes raw video bytes from whichever link is available (USB accessory, TCP or UDP) and pushes
 * them into the native VNDK stream. A reader thread pulls whole frames back out and sends them to
 * a hardware decoder, a software decoder or straight to the FrameListener. Transport clients
 * report through the StreamCallback methods: onStart sets up the native stream, the decoders and
 * the reader, onData feeds bytes in, and onStop schedules reconnectTask on the handler. start
 * picks a transport, and stop tears down the reader, the clients, the native stream and the
 * decoders in that order.
 */
package app.net.udp;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.DataHandler;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.sdk.VNDK;

import java.util.Arrays;

import app.callback.StreamCallback;
import app.cache.FrameCache;
import app.camera.control.CountryUploader;
import app.control.DroneApplication;
import app.decode.HardwareDecoder;
import app.log.Logger;
import app.net.stats.FrameTimer;
import app.stream.codec.soft.FrameDecoder;
import app.stream.route.UsbAccessoryLink;

/**
 * @Description: 视频流管理
 */
public class StreamManager implements StreamCallback {
    /**
     * Created lazily by getInstance; every transport client and the reader thread call back into
     * this one object.
     */
    private static StreamManager instance;
    /**
     * Bound to the looper of the thread that first calls getInstance, so reconnectTask runs on
     * that thread, which must have a Looper.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * Only the TCP path reads host; port is used only as the value written into the UDP heartbeat,
     * while both clients are built with 8888 as their port.
     */
    private String host;
    private int port;
    /**
     * Set by the first onStart and cleared only by stop, so a later onStart from a reconnect does
     * not create a second native stream, decoder setup or reader thread.
     */
    private boolean connected = false;
    /**
     * When non-null it takes H.264/H.265 frames in place of feedDecoder.
     */
    private DataHandler decoder;
    private UdpStreamClient udpClient;
    private TcpStreamClient tcpClient;
    private FrameReader frameReader;
    /**
     * FrameReader reads this field on every frame, but the decoders and FrameCache receive it only
     * once, inside initDecoder, so it must be set before the first onStart for them to deliver
     * frames.
     */
    private FrameListener listener;

    private StreamManager() {
    }

    /**
     * 视频流接口
     */
    public interface FrameListener {
        void onFrame(int width, int height, byte[] bytes);
    }

    public static StreamManager getInstance() {
        if (instance == null)
            instance = new StreamManager();
        return instance;
    }

    /**
     * Chooses hard or soft decoding, starts that decoder with the current listener, applies the
     * frame interval and, if FrameCache reports ready, gives the cache the listener too.
     */
    private void initDecoder() {
        boolean isSupportHardDecoder = HardwareDecoder.getInstance().findHardwareDecoder();
        LogUtils.debugMulti("是否支持硬解码", isSupportHardDecoder);

        // Forces soft decoding when no hardware decoder exists or when the stream is JPEG or YUV;
        // otherwise the decodeType already set is kept, so HARD is used only if it was chosen
        // beforehand.
        if (!isSupportHardDecoder || PlayInfo.streamType == PlayInfo.StreamType.JPEG || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
            PlayInfo.decodeType = PlayInfo.DecodeType.SOFT;
        }

        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            initHardDecoder();
        } else {
            initSoftDecoder();
        }

        DroneApplication.getInstance().applyFrameInterval();
        boolean isCacheFrame = FrameCache.getInstance().isReady();
        String str = "CacheFrame ： isCacheFrame = " + isCacheFrame + " size = " + FrameCache.cacheSize + " time = " + FrameCache.frameIntervalUs;
        Logger.getInstance().log(str);
        LogUtils.debug(str);

        if (isCacheFrame) {
            FrameCache.getInstance().setListener(listener);
        }
    }

    //初始化硬解码器
    private void initHardDecoder() {
        String mime;
        // H.265 maps to the standard HEVC MIME type; H.264 and any other type fall through to AVC.
        if (PlayInfo.streamType == PlayInfo.StreamType.H265)
            mime = "video/hevc";
        else
            mime = "video/avc";

        LogUtils.debugMulti("初始化硬解码", mime);
        Logger.getInstance().log("初始化硬解码器 mime = " + mime);
        HardwareDecoder.getInstance().start(mime);
        HardwareDecoder.getInstance().setFrameListener(listener);
    }

    //初始化软解码器
    private void initSoftDecoder() {

        LogUtils.debug("初始化软解码");
        Logger.getInstance().log("初始化软解码器");
        FrameDecoder.getInstance().initDecoder();
        FrameDecoder.getInstance().setFrameListener(listener);
    }

    @Override
    public void onData(byte[] data, int size) {
        // Counts incoming bytes for FrameTimer's statistics before the data goes to the native
        // stream.
        FrameTimer.getInstance().addBytes(size);
        // Streams for which is872 is true use a separate native entry point; everything else uses
        // addVideoStream.
        if (PlayInfo.is872()) {
            VNDK.add872Stream(data, size);
        } else {
            VNDK.addVideoStream(data, size);
        }

        // Each TCP data chunk pushes reconnectTask 10 seconds further out, so it runs only after
        // 10 seconds with no data.
        if (tcpClient != null && PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
            handler.removeCallbacks(reconnectTask);
            handler.postDelayed(reconnectTask, 10 * 1000);
        }
    }

    /**
     * Reopens the current transport when the device is connected, otherwise reschedules itself
     * every 2 seconds until it is.
     */
    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (DroneApplication.isDeviceConnected()) {
                DroneApplication.getInstance().scheduleInitRun();
                if (UsbAccessoryLink.getInstance().isConnected()) {
                    UsbAccessoryLink.getInstance().attachDataCallback(StreamManager.this);
                } else if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                    // The old client is closed first; its close clears its listener, so its reader
                    // thread does not report onStop for the connection being replaced.
                    if (tcpClient != null) {
                        tcpClient.close();
                    }
                    tcpClient = new TcpStreamClient(host, 8888, StreamManager.this);
                    tcpClient.connect();
                } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                    // Closing first releases the local port 8888 so the new client's socket can
                    // bind it again.
                    if (udpClient != null) {
                        udpClient.close();
                    }
                    udpClient = new UdpStreamClient(port, 8888, StreamManager.this);
                    udpClient.startHeartbeat();
                }
            } else {
                handler.removeCallbacks(reconnectTask);
                handler.postDelayed(reconnectTask, 2 * 1000);
            }
        }
    };

    @Override
    public void onStart() {
        LogUtils.infoMulti("初始化/连接 成功", PlayInfo.streamType, connected);
        // Only the first success since the last stop sets up the stream; later ones just log.
        if (!connected) {
            connected = true;
            Logger.getInstance().log("Stream socket 初始化/连接 成功 ");
            // The native stream must exist before onData starts adding bytes and before
            // FrameReader reads frames.
            VNDK.createVideoStream(PlayInfo.streamType.getType());
            initDecoder();

            // The null check keeps exactly one reader thread alive across reconnects until stop
            // clears it.
            if (frameReader == null) {
                frameReader = new FrameReader();
                frameReader.start();
            }
        }
    }

    @Override
    public void onStop() {
        LogUtils.info("Stream socket 初始化/断开连接");
        Logger.getInstance().log("Stream socket 初始化/连接 失败并重新连接");
        // Replaces any pending reconnect with one 2 seconds from now.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, 2 * 1000);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void start() {
        LogUtils.info("Stream socket start , isDeviceConnected = " + DroneApplication.isDeviceConnected());
        Logger.getInstance().log("Stream socket start , isDeviceConnected = " + DroneApplication.isDeviceConnected());
        if (DroneApplication.isDeviceConnected()) {
            // A connected USB accessory link takes priority over both network transports.
            if (UsbAccessoryLink.getInstance().isConnected()) {
                UsbAccessoryLink.getInstance().attachDataCallback(StreamManager.this);
            } else if (PlayInfo.transportMode == PlayInfo.TransportMode.TCP) {
                tcpClient = new TcpStreamClient(host, 8888, StreamManager.this);
                tcpClient.connect();
            } else if (PlayInfo.transportMode == PlayInfo.TransportMode.UDP) {
                udpClient = new UdpStreamClient(port, 8888, StreamManager.this);
                udpClient.startHeartbeat();
            }
        } else {
            // With no device yet, reconnectTask keeps polling every 2 seconds and opens the
            // transport once the device appears.
            handler.removeCallbacks(reconnectTask);
            handler.postDelayed(reconnectTask, 2 * 1000);
        }
    }

    public void stop() {
        LogUtils.info("-------stop------");
        Logger.getInstance().log("Stream socket stop");
        // Cleared first so the next onStart sets everything up again.
        connected = false;
        handler.removeCallbacks(reconnectTask);
        UsbAccessoryLink.getInstance().detachDataCallback();

        if (frameReader != null) {
            // The field is cleared before interrupting so a following onStart creates a fresh
            // reader.
            FrameReader reader = frameReader;
            frameReader = null;
            reader.interrupt();
            // Skipping join when stop runs on the reader itself avoids waiting for its own end.
            if (reader != Thread.currentThread()) {
                try {
                    // Joining makes sure the reader loop has exited before the native stream and
                    // decoders are released below.
                    reader.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt status that the caught exception cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }

        if (tcpClient != null) {
            tcpClient.close();
            tcpClient = null;
        }

        if (udpClient != null) {
            udpClient.close();
            udpClient = null;
        }

        VNDK.releaseVideoStream();
        HardwareDecoder.getInstance().release();
        FrameDecoder.getInstance().release();
        FrameCache.getInstance().stop();
    }

    private class FrameReader extends Thread {
        @Override
        public void run() {
            super.run();
            // Thread.interrupted clears the flag as it checks it, so the loop ends after the first
            // interrupt it sees.
            while (!Thread.interrupted()) {
                byte[] dec = null;
                // JPEG and YUV ask the native layer with false, the compressed types with true.
                if (PlayInfo.streamType == PlayInfo.StreamType.JPEG || PlayInfo.streamType == PlayInfo.StreamType.YUV) {
                    dec = VNDK.getVideoOneFrame(false, 0);
                } else {
                    dec = VNDK.getVideoOneFrame(true, 0);
                }

                // A null result means no frame yet; the loop asks again at once.
                if (dec == null) continue;

                // A five-byte result is treated as a signal, not a frame: it raises the timeout
                // and triggers an upload.
                if (dec.length == 5) {
                    FrameTimer.getInstance().notifyTimeout();
                    CountryUploader.upload();
                    continue;
                }

                if (PlayInfo.streamType == PlayInfo.StreamType.YUV) {
                    // Only 14400-byte frames are used: a 120x120 luma plane, since 120 times 120
                    // is 14400.
                    if (listener != null && dec.length == 14400) {
                        int length = 14400;
                        // Output is planar Y then U then V: 14400 + 3600 + 3600 = 21600, each
                        // chroma plane a quarter of the luma size.
                        byte[] output = new byte[21600];
                        byte[] U_Comp = new byte[3600];
                        byte[] V_Comp = new byte[3600];
                        // 0x80 is the neutral chroma value, so the frame shows as greyscale.
                        Arrays.fill(U_Comp, (byte) 0x80);
                        Arrays.fill(V_Comp, (byte) 0x80);
                        System.arraycopy(dec, 0, output, 0, length);
                        System.arraycopy(U_Comp, 0, output, length, length / 4);
                        System.arraycopy(V_Comp, 0, output, length + length / 4, length / 4);
                        // Fixes FrameTimer's period and interval at 120 for YUV frames before
                        // counting this one.
                        FrameTimer.getInstance().setPeriod(120);
                        FrameTimer.getInstance().setInterval(120);
                        FrameTimer.getInstance().countEvent();
                        listener.onFrame(120, 120, output);
                    }
                    // YUV frames of any other length are dropped.
                    continue;
                }

                // H.264 and H.265 need decoding; JPEG and other types go to the listener as they
                // are.
                if (PlayInfo.streamType == PlayInfo.StreamType.H264 || PlayInfo.streamType == PlayInfo.StreamType.H265) {
                    if (decoder != null) {
                        decoder.handleBytes(dec);
                    } else {
                        feedDecoder(dec);
                    }
                } else {
                    if (listener != null) {
                        FrameTimer.getInstance().countEvent();
                        // Width and height of -1 mean the size is not known here and the listener
                        // must work it out from the bytes.
                        listener.onFrame(-1, -1, dec);
                    }
                }
            }
        }

    }

    private void feedDecoder(byte[] data) {
        // Follows the decodeType fixed in initDecoder, so frames reach whichever decoder was
        // started there.
        if (PlayInfo.decodeType == PlayInfo.DecodeType.HARD) {
            HardwareDecoder.getInstance().queueFrame(data);
        } else {
            FrameDecoder.getInstance().onFrameReceived(data);
        }
    }
}
