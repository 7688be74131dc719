/*
 * Fetches a full-resolution photo from the camera device, over a TCP socket to the gateway or
 * through the USB accessory link, and passes it to a SnapshotCallback. start4 runs run on its own
 * thread. run reports the preview bitmap, picks the capture mode, and then either sends a flag
 * command over USB, after which the image arrives chunk by chunk through onUsbData, or connects
 * the socket and loops in readOriginalImage. Both receive paths share imageBuffer, totalLength and
 * receivedLength, and closeStreams resets them. When no original arrives, notifyFailure makes the
 * listener save the preview bitmap instead.
 */
package app.capture.socket;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.callback.SnapshotCallback;
import app.net.udp.WifiNetworkBinder;
import app.stream.route.UsbAccessoryLink;
import app.control.DroneApplication;

import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class OriginalImageLoader implements Runnable {

    /**
     * These are null whenever nothing is open; readOriginalImage checks for null to skip reading
     * after a failed connect.
     */
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private String savePath;
    private Bitmap bitmap;
    private SnapshotCallback listener;

    private long connectStartTime;
    private long readStartTime;
    /**
     * Both are in milliseconds: connectTimeout bounds the TCP connect, and readTimeout goes to
     * setSoTimeout, so any read blocking longer throws and ends the transfer as a failure.
     */
    private int connectTimeout = 3000;
    private int readTimeout = 6000;

    /**
     * Reassembly state: imageBuffer is sized from the header's length and receivedLength counts
     * the payload bytes copied so far. A null imageBuffer means no header has been seen yet.
     */
    private byte[] imageBuffer;
    private int totalLength;
    private int receivedLength;

    /**
     * adjustTimeout reads PlayInfo here, so the device type and id must be set before the loader
     * is built.
     */
    public OriginalImageLoader() {
        adjustTimeout();
    }

    /**
     * 连接原图服务器
     */
    private void connectSocket(boolean modify) {
        try {
            // Connects to port 8888 on DroneApplication.gatewayIp; the streams below are taken
            // only if this succeeds.
            socket = WifiNetworkBinder.getInstance().createTcpSocketWithTimeout(DroneApplication.gatewayIp,
                    8888,
                    connectTimeout);
            connectStartTime = System.currentTimeMillis();
            LogUtils.debug("开始连接socket");
            // The read timeout is set before any read, so it covers the whole of
            // readOriginalImage.
            socket.setSoTimeout(readTimeout);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // The request sent depends on the EXIF settings. With no make or model set, one
            // firmware string on UDP_1080 gets a ping and every other device gets set-mode. With
            // EXIF values set, HI2K and HI4K get set-mode and the rest get the EXIF command.
            // modify only reaches set-mode.
            if (TextUtils.isEmpty(ConfigureInfo.EXIF_MAKE) && TextUtils.isEmpty(ConfigureInfo.EXIF_MODEL)) {
                if (PlayInfo.firVersion.equals("V3.6.1") && PlayInfo.deviceType == PlayInfo.DeviceType.UDP_1080) {
                    outputStream.write(PhotoUtils.buildPingCommand());
                } else {
                    outputStream.write(PhotoUtils.buildSetModeCommand(modify));
                }
            } else if (PlayInfo.deviceType == PlayInfo.DeviceType.HI2K || PlayInfo.deviceType == PlayInfo.DeviceType.HI4K) {
                outputStream.write(PhotoUtils.buildSetModeCommand(modify));
            } else {
                outputStream.write(PhotoUtils.buildExifCommand());
            }

            LogUtils.debugMulti("获取原图-连接状态", socket.isConnected());
        } catch (IOException e) {
            LogUtils.error("获取原图-连接Socket失败 " + (System.currentTimeMillis() - connectStartTime));
            e.printStackTrace();
            notifyFailure();
            closeStreams();
        }
    }

    /**
     * 循环读取原图数据：首包以 0xFF 0xFF 开头，后跟4字节的总长度
     */
    private void readOriginalImage() {
        byte[] firstBuffer;

        if (socket == null || inputStream == null)
            return;
        readStartTime = System.currentTimeMillis();
        LogUtils.debug("开始读取数据");

        try {
            // Each read takes up to 1 MiB and is copied into an exactly sized chunk.
            byte[] bytes = new byte[1024 * 1024];
            int tmpLen;

            while ((tmpLen = inputStream.read(bytes, 0, bytes.length)) != -1) {
                firstBuffer = new byte[tmpLen];
                System.arraycopy(bytes, 0, firstBuffer, 0, tmpLen);
                // Any chunk of 6 or more bytes that starts with 0xFF 0xFF is taken as a header,
                // even partway through a transfer, and starts a new buffer. For example, a
                // 40006-byte first read declaring 100000 copies 40000 payload bytes and sets
                // receivedLength to 40000.
                if (firstBuffer.length >= 6 && firstBuffer[0] == (byte) 0xFF && firstBuffer[1] == (byte) 0xFF) {
                    totalLength = ByteUtils.bytesToInt(new byte[]{firstBuffer[2], firstBuffer[3], firstBuffer[4], firstBuffer[5]});
                    if (totalLength < firstBuffer.length - 6) {
                        LogUtils.debug("数据异常");
                        notifyFailure();
                        closeStreams();
                        break;
                    }
                    imageBuffer = new byte[totalLength];
                    System.arraycopy(firstBuffer, 6, imageBuffer, 0, firstBuffer.length - 6);
                    receivedLength = firstBuffer.length - 6;
                } else if (imageBuffer == null) {
                    LogUtils.debug("数据异常");
                    notifyFailure();
                    closeStreams();
                    break;
                } else {
                    // A chunk that would overflow the remaining space aborts the transfer. With a
                    // total of 100000 and 90000 received, a 20000-byte chunk fails.
                    if (firstBuffer.length > totalLength - receivedLength) {
                        LogUtils.debug("数据异常");
                        notifyFailure();
                        closeStreams();
                        break;
                    }
                    System.arraycopy(firstBuffer, 0, imageBuffer, receivedLength, firstBuffer.length);
                    receivedLength += firstBuffer.length;
                }

                LogUtils.debugMulti("正在取原图", totalLength, receivedLength);

                if (listener != null) {
                    // With 40000 of 100000 received, this gives 0.4 × 100 = 40; the int cast
                    // truncates.
                    listener.onSnapshotProgress((int) (receivedLength * 1.0f / totalLength * 100));
                }

                // Only an exact match completes. onSaveData gets the buffer before closeStreams
                // drops it, and the break leaves tmpLen positive, so the failure check below stays
                // quiet.
                if (receivedLength == totalLength) {
                    if (listener != null) {
                        LogUtils.debug("取原图成功");
                        listener.onSaveData(imageBuffer, savePath);
                    }
                    closeStreams();
                    break;
                }
            }
            // tmpLen is -1 only when the stream ended before the image was complete, so the
            // preview is saved instead.
            if (tmpLen == -1) {
                notifyFailure();
            }
            closeStreams();
            LogUtils.debugMulti("读取原图结束", (System.currentTimeMillis() - readStartTime));
        } catch (IOException e) {
            LogUtils.error("读取原图失败 " + (System.currentTimeMillis() - readStartTime));
            e.printStackTrace();
            notifyFailure();
            closeStreams();
        }
    }

    /**
     * A failure means the listener saves the bitmap from setBitmap at savePath. run also uses this
     * for modes that never fetch the original.
     */
    private void notifyFailure() {
        if (listener != null) {
            listener.onSaveBitmap(bitmap, savePath);
        }
    }

    /**
     * 关闭数据流
     */
    public void closeStreams() {
        // Clearing the reassembly state means the next chunk must carry a header again, on both
        // the socket and USB paths.
        imageBuffer = null;
        totalLength = 0;
        receivedLength = 0;
        try {
            // Each field is nulled after closing, so repeated calls do nothing more.
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ever raises readTimeout to 10000 for the listed device types and ids. It never lowers
     * it, so only a new instance starts back at 6000.
     */
    public void adjustTimeout() {
        //部分机型加长读超时时间
        if (PlayInfo.deviceType == PlayInfo.DeviceType.FH8856_8812cu_4000_1280) {
            readTimeout = 10 * 1000;
        }

        if (PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_2048
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1920
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_ssv6x5x_4000_1280
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_2048
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_1920
                || PlayInfo.deviceType == PlayInfo.DeviceType.Mr100_8801_4000_1280) {
            readTimeout = 10 * 1000;
        }

        switch (PlayInfo.deviceId) {
            case 3:
            case 6:
            case 10:
            case 17:
                readTimeout = 10 * 1000;
                break;
            default:
        }
    }

    /**
     * USB数据传输 回调
     *
     * @param buffer 数组
     */
    public void onUsbData(byte[] buffer) {
        // Chunks are dropped unless the USB link reports connected.
        if (!UsbAccessoryLink.getInstance().isConnected())
            return;
        readStartTime = System.currentTimeMillis();
        LogUtils.debug("开始读取数据");

        int bufferLength = buffer.length;
        byte[] data = new byte[buffer.length];
        System.arraycopy(buffer, 0, data, 0, buffer.length);
        // Uses the same framing as readOriginalImage, but each call handles one USB buffer and
        // returns where the socket loop breaks.
        if (buffer.length >= 6 && data[0] == (byte) 0xFF && data[1] == (byte) 0xFF) {
            totalLength = ByteUtils.bytesToInt(new byte[]{data[2], data[3], data[4], data[5]});
            if (totalLength < bufferLength - 6) {
                LogUtils.debug("数据异常");
                notifyFailure();
                closeStreams();
                return;
            }
            imageBuffer = new byte[totalLength];
            // A header-only buffer of exactly 6 bytes allocates the image but copies nothing and
            // leaves receivedLength unchanged.
            if (buffer.length > 6) {
                System.arraycopy(data, 6, imageBuffer, 0, bufferLength - 6);
                receivedLength = bufferLength - 6;
            }
        } else if (imageBuffer != null) {
            if (bufferLength > totalLength - receivedLength) {
                LogUtils.debug("数据异常");
                notifyFailure();
                closeStreams();
                return;
            }
            System.arraycopy(data, 0, imageBuffer, receivedLength, bufferLength);
            receivedLength += bufferLength;
        } else {
            LogUtils.debug("数据异常");
            notifyFailure();
            closeStreams();
            return;
        }
        LogUtils.debugMulti("正在取原图", totalLength, receivedLength);

        if (listener != null) {
            listener.onSnapshotProgress((int) (receivedLength * 1.0f / totalLength * 100));
        }

        if (receivedLength == totalLength) {
            if (listener != null) {
                LogUtils.debug("取原图成功");
                listener.onSaveData(imageBuffer, savePath);
            }
            // Completion only resets state; later buffers must start with a new header.
            closeStreams();
        }
        LogUtils.debugMulti("USB读取原图耗时", (System.currentTimeMillis() - readStartTime));
    }

    public void setListener(SnapshotCallback listener) {
        this.listener = listener;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * All socket I/O then runs on this new named thread, not on the caller's.
     */
    public void start4() {
        new Thread(this, OriginalImageLoader.class.getSimpleName()).start();
    }


    @Override
    public void run() {
        if (listener != null) {
            listener.onSnapshot(bitmap);
        }
        // The PhotoUtils mode wins, and the configured save type is used only when it returns
        // null.
        PhotoUtils.CaptureMode mode = PhotoUtils.getCaptureMode();
        if (mode == null) {
            mode = ConfigureInfo.IMAGE_SAVE_TYPE;
        }
        // LOCAL_REMOTE sends the request with false and closes without reading. Control then falls
        // through to notifyFailure, which saves the preview.
        if (mode == PhotoUtils.CaptureMode.LOCAL_REMOTE) {
            //不读取远程原图，随后保存本地图
            if (UsbAccessoryLink.getInstance().isConnected()) {
                UsbAccessoryLink.getInstance().sendFlagCommand(false);
            } else {
                connectSocket(false);
                closeStreams();
            }
        } else if (mode == PhotoUtils.CaptureMode.LOCAL_REMOTE_ORIGINAL) {
            //读取远程原图
            if (UsbAccessoryLink.getInstance().isConnected()) {
                // With USB, the original comes later through onUsbData; over the socket it is read
                // right here. The return skips the preview save, since those paths call
                // notifyFailure themselves.
                UsbAccessoryLink.getInstance().sendFlagCommand(true);
            } else {
                connectSocket(true);
                readOriginalImage();
            }
            return;
        }

        // LOCAL_REMOTE and every mode other than LOCAL_REMOTE_ORIGINAL end here, saving the
        // preview bitmap.
        notifyFailure();
    }
}
