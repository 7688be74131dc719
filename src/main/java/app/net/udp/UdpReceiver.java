/*
 * Receives UDP datagrams on a chosen local port in a background thread and posts each payload to
 * an Android Handler as a Message with what 11001. open creates the socket through
 * WifiNetworkBinder and starts the loop. close stops the loop by closing the socket.
 */
package app.net.udp;

import android.os.Handler;
import android.os.Message;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class UdpReceiver {

    private DatagramSocket socket;
    private ReceiveLoop receiveThread;
    private Handler handler;
    private boolean running = true;
    private static UdpReceiver instance = null;

    private UdpReceiver() {

    }

    public static UdpReceiver getInstance() {
        if (instance == null) {
            instance = new UdpReceiver();
        }
        return instance;
    }

    /**
     * Clears the running flag; a later open sets it again before starting a new loop.
     */
    public void close() {
        running = false;
        handler = null;
        if (null != receiveThread) {
            receiveThread.interrupt();
            receiveThread = null;
        }
        if (socket != null) {
            socket.close();
        }
    }

    public void open(int localPort) {
        try {
            this.socket = WifiNetworkBinder.getInstance().createUdpSocketOnPort(localPort);
            this.receiveThread = new ReceiveLoop();
            running = true;
            receiveThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    class ReceiveLoop extends java.lang.Thread {
        @Override
        public void run() {
            // The 1 MiB buffer is reused for every packet, so each payload is copied into an array
            // of its exact length before posting. Without the copy, later packets would overwrite
            // data the handler has not read yet.
            byte[] buf = new byte[1024 * 1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                while (running) {
                    socket.receive(packet);
                    int length = packet.getLength();
                    byte[] data = new byte[length];
                    System.arraycopy(packet.getData(), 0, data, 0, length);
                    // Datagrams that arrive while no handler is set are read and discarded.
                    if (null != handler) {
                        Message message = new Message();
                        message.obj = data;
                        message.what = 11001;
                        handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                // Closing the socket makes a blocked receive throw, which lands here and ends the
                // thread. An interrupt alone does not wake a thread blocked in receive.
                LogUtils.error(e);
            }
        }
    }

}
