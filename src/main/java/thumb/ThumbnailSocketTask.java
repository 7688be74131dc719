/*
 * Fetches thumbnails one path at a time on its own thread, opening a new TCP socket to the gateway
 * on port 8888 for each path and sending the path as a text command. A reply begins with FF FF and
 * a four-byte total length, and later reads are appended until that many bytes have arrived. The
 * listener then gets the path and the bytes, along with progress and error messages. Every outcome
 * ends in close, which resets the transfer state for the next path.
 */
package thumb;

import app.callback.MessageCallback;
import app.capture.socket.PhotoUtils;
import app.control.DroneApplication;
import app.net.udp.WifiNetworkBinder;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

/**
 * @Description: 获取缩略图 TCP Socket 线程
 */
class ThumbnailSocketTask implements Runnable {
    private OutputStream output;
    private InputStream input;
    private Socket socket;
    /**
     * index is the next path to take; completedIndex is set equal to it once a path ends.
     */
    private int index = 0;
    private int completedIndex = 0;
    private List<String> paths;
    private byte[] buffer;
    /**
     * The size of the current reply, taken from its header, and how many of its bytes have
     * arrived.
     */
    private int totalLength, receivedLength;
    private MessageCallback listener;
    private long connectStart, readStart;
    private int connectTimeout = 3000, readTimeout = 6000;

    public ThumbnailSocketTask(List<String> filesList) {
        paths = filesList;
        resetTimeout();
    }

    private void connect(String path) {
        try {
            connectStart = System.currentTimeMillis();
            socket = WifiNetworkBinder.getInstance().createTcpSocketWithTimeout(
                DroneApplication.gatewayIp, 8888, connectTimeout);
            // Any single read that blocks longer than readTimeout milliseconds throws, which ends
            // this path in readData.
            socket.setSoTimeout(readTimeout);

            input = socket.getInputStream();
            output = socket.getOutputStream();

            output.write(PhotoUtils.buildTextCommand(path));
            LogUtils.debugMulti("获取缩略图-连接状态", socket.isConnected());
        } catch (IOException e) {
            // close sets socket and input to null, so readData for this path returns at once.
            long l = System.currentTimeMillis();
            long cost = l - connectStart;
            LogUtils.error("获取缩略图-连接Socket失败 " + cost);
            notifyError("获取缩略图-连接Socket失败 " + cost);
            e.printStackTrace();
            close();
        }
    }

    private void notifyError(String msg) {
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    private void readData(String path) {
        if (socket == null || input == null) return;

        try {
            readStart = System.currentTimeMillis();
            LogUtils.debug("开始读取数据");

            // A 1 MiB scratch buffer; each read is copied into an array of exactly len bytes.
            byte[] tempBuffer = new byte[1048576];
            int len;
            while ((len = input.read(tempBuffer, 0, tempBuffer.length)) != -1) {
                byte[] data = new byte[len];
                System.arraycopy(tempBuffer, 0, data, 0, len);

                // 包头: FF FF + 4 字节总长度
                if (data.length >= 6 && data[0] == -1 && data[1] == -1) {
                    totalLength = ByteUtils.bytesToInt(new byte[]{data[2], data[3], data[4], data[5]});
                    int dataLength = data.length - 6;
                    // A first chunk that holds more bytes than its header announces is rejected.
                    if (totalLength < dataLength) {
                        LogUtils.debug("数据异常");
                        notifyError("数据异常");
                        close();
                        break;
                    }
                    buffer = new byte[totalLength];

                    System.arraycopy(data, 6, buffer, 0, dataLength);
                    receivedLength = dataLength;
                } else if (buffer == null) {
                    LogUtils.debug("数据异常");
                    notifyError("数据异常");
                    close();
                    break;
                } else if (len > totalLength - receivedLength) {
                    LogUtils.debug("数据异常");
                    notifyError("数据异常");
                    close();
                    break;
                } else {
                    System.arraycopy(data, 0, buffer, receivedLength, len);
                    receivedLength += len;
                }

                LogUtils.debugMulti("正在取缩略图", totalLength, receivedLength);
                if (listener != null) {
                    // Percent of the current file, so 250 of 1000 bytes reports 25.
                    listener.onStatus(
                        (int) (((float) receivedLength / (float) totalLength) * 100));
                }

                // Only an exact match completes; without a listener onFile is skipped, but the
                // socket still closes.
                if (receivedLength == totalLength) {
                    if (listener != null) {
                        completedIndex = index;
                        LogUtils.debugMulti("取缩略图成功", buffer.length, completedIndex, index);
                        listener.onFile(path, buffer);
                    }
                    close();
                    break;
                }
            }

            // Reached when the stream ends early; a partial file is discarded without an error
            // message.
            close();
        } catch (IOException e) {
            long cost = System.currentTimeMillis() - readStart;
            LogUtils.error("读取缩略图失败 " + cost);
            // Socket read timeouts land here, and the listener gets the exception message.
            notifyError(e.getMessage());
            e.printStackTrace();
            close();
        }
    }

    public void close() {
        // Clearing the transfer state lets the next path start with no leftover buffer.
        buffer = null;
        receivedLength = 0;
        totalLength = 0;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void resetTimeout() {
        readTimeout = 6000;
    }

    public void setListener(MessageCallback listener) {
        this.listener = listener;
    }

    public void start() {
        index = 0;
        completedIndex = 0;
        // Paths are fetched in list order on a new thread named after the class.
        Thread t = new Thread(this, ThumbnailSocketTask.class.getSimpleName());
        t.start();
    }

    @Override
    public void run() {
        // 按顺序逐个获取，上一个结束后才取下一个 (a failed one is skipped)
        while (index < paths.size()) {
            if (index != completedIndex) continue;
            String path = paths.get(index);
            index++;
            connect(path);
            readData(path);
            completedIndex = index;
        }
    }

}
