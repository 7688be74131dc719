/*
 * Keeps a TCP link that reports to an Android Handler instead of a callback: a connect thread
 * opens the socket, posts message 2701, starts a writer thread and a one-second heartbeat, then
 * posts each received chunk as message 2702. Outgoing data goes through a bounded queue that
 * TcpWriter drains. On failure, and when ConfigureInfo.checkTcp is set and no chunk arrives within
 * 15 seconds, message 2703 is posted for the handler to act on. The class extends Socket but does
 * its I/O through the socket field it holds.
 */
package app.net.udp;

import android.os.Handler;
import android.os.Message;

import com.valdelix.baselibrary.model.ConfigureInfo;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

public class TcpSocket extends Socket {

    private String host;
    private int port;
    private Socket socket;
    private InputStream input;
    private OutputStream output;
    private Handler handler;
    private Timer heartbeatTimer;

    /**
     * Up to 2048 pending messages; enqueue drops new data once the queue is full.
     */
    public static int SEND_QUEUE_CAPACITY = 2*1024;
    private final ArrayBlockingQueue<byte[]> sendQueue = new ArrayBlockingQueue<>(SEND_QUEUE_CAPACITY);

    private static final byte[] heartbeat = new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x25, 0x25};

    @Override
    public void close() {
        // Pending writes are dropped so they are not sent on a later connection.
        sendQueue.clear();
        try {
            if(heartbeatTimer != null)
                heartbeatTimer.cancel();
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (Exception ignored) {
        }
    }

    public void connect() {
        // Clears leftovers from the last link before the new connect thread starts.
        sendQueue.clear();
        if(heartbeatTimer != null){
            heartbeatTimer.cancel();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                Socket own = null;
                InputStream in;
                try {
                    // Clears the previous connection before opening a new one; this also cancels
                    // any heartbeat timer. One connect at a time, so a later one closes this one.
                    synchronized (TcpSocket.this) {
                        close();
                        own = socket = WifiNetworkBinder.getInstance().createTcpSocket(host, port);
                        output = socket.getOutputStream();
                        in = input = socket.getInputStream();
                        if (handler != null) {
                            handler.removeMessages(2703);
                            handler.sendEmptyMessage(2701);
                        }
                        new TcpWriter().start();
                        heartbeatTimer = new Timer();
                        heartbeatTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                enqueue(heartbeat);
                            }
                        }, 0, 1000);
                    }
                    // Socket.isConnected stays true after close, so the loop in practice ends
                    // through an exception from read on a closed socket.
                    while (own.isConnected()) {
                        // Resetting 2703 before each read means it fires only if a single read
                        // blocks for 15 seconds.
                        if (ConfigureInfo.checkTcp && handler != null) {
                            handler.removeMessages(2703);
                            handler.sendEmptyMessageDelayed(2703, 15 * 1000);
                        }
                        // Each received chunk is copied into an array of its exact length so the
                        // handler owns data that later reads cannot overwrite.
                        byte[] buffer = new byte[1024 * 1024];
                        int len = in.read(buffer);
                        // End of stream is turned into an exception so it takes the same failure
                        // path as a socket error.
                        if (len < 0) throw new EOFException();
                        if (handler != null && len > 0) {
                            byte[] data = new byte[len];
                            System.arraycopy(buffer, 0, data, 0, len);
                            Message message = new Message();
                            message.obj = data;
                            message.what = 2702;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    synchronized (TcpSocket.this) {
                        // a later connect closed this one and is the link now
                        if (socket != null && socket != own) return;
                        // The close and the 5-second 2703 message happen only when this thread's
                        // socket is still the current one or the link is already closed.
                        close();
                    }
                    if (handler != null) {
                        handler.removeMessages(2703);
                        handler.sendEmptyMessageDelayed(2703, 5000);
                    }
                }
            }
        }.start();
    }

    public void enqueue(byte[] data) {
        // offer returns false without blocking when the queue is full, so callers never wait here.
        sendQueue.offer(data);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    class TcpWriter extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                // Sends queued messages one at a time and sleeps 10 ms when idle; the loop ends
                // once close sets socket to null or a write fails.
                while (socket != null && socket.isConnected()) {
                    if(!sendQueue.isEmpty()){
                        output.write(sendQueue.poll());
                        output.flush();
                    }else {
                        Thread.sleep(10);
                    }
                }
                sendQueue.clear();
            } catch (Exception ignored) {
            }
        }
    }
}
