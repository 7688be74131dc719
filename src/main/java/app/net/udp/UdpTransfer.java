/*
 * Shares one UDP socket between a sender thread and a receiver thread, both started by the
 * constructor on the first getInstance. send queues packets for the sender thread, which polls
 * every 10 ms while the queue is empty. The receiver posts each incoming payload to a Handler as a
 * Message with what 10001. close stops both threads and closes the socket; reset only forgets the
 * instance.
 */
package app.net.udp;

import android.os.Handler;
import android.os.Message;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;

public class UdpTransfer {

    /**
     * Read once when the queue field is created, so changing it later does not resize an existing
     * instance's queue.
     */
    public static int queueCapacity = 2048;
    private final ArrayBlockingQueue<DatagramPacket> packetQueue = new ArrayBlockingQueue<>(queueCapacity);
    private boolean running = true;
    private boolean sending = true;
    private static UdpTransfer instance = null;
    private DatagramSocket socket;
    private ReceiveThread receiveThread;
    private SendThread sendThread;
    private Handler handler;

    /**
     * If socket creation throws, neither thread is created. The instance is still returned, and
     * send keeps queueing packets that nothing sends.
     */
    private UdpTransfer() {
        try {
            this.socket = WifiNetworkBinder.getInstance().createUdpSocket();
            this.receiveThread = new ReceiveThread();
            this.sendThread = new SendThread();
            receiveThread.start();
            sendThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static UdpTransfer getInstance() {
        if (instance == null) {
            instance = new UdpTransfer();
        }
        return instance;
    }

    /**
     * Does not call close. The old instance's threads and socket keep running until close is
     * called on it, and the next getInstance opens a new socket.
     */
    public static void reset() {
        instance = null;
    }

    public void close() {
        packetQueue.clear();
        running = false;
        sending = false;
        handler = null;
        if (null != receiveThread) {
            receiveThread.interrupt();
            receiveThread = null;
        }

        if (null != sendThread) {
            sendThread.interrupt();
            sendThread = null;
        }
        if (socket != null) {
            socket.close();
        }
    }

    public void send(byte[] data, InetAddress address, int port) {
        // A null address is ignored. offer drops the packet when the queue is already full.
        if (address != null) {
            DatagramPacket packet = new DatagramPacket(data, data.length, address, port);
            packetQueue.offer(packet);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    class SendThread extends java.lang.Thread {
        @Override
        public void run() {
            super.run();
            while (sending) {
                if (packetQueue.size() > 0) {
                    try {
                        DatagramPacket packet = packetQueue.poll();
                        if (packet != null) {
                            socket.send(packet);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An interrupt from close is caught below; the loop then sees sending is
                        // false and exits.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    class ReceiveThread extends java.lang.Thread {
        @Override
        public void run() {
            // The buffer is reused, so each payload is copied to its exact length before posting.
            byte[] buf = new byte[1024 * 1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                while (running) {
                    socket.receive(packet);
                    int length = packet.getLength();
                    byte[] data = new byte[length];
                    System.arraycopy(packet.getData(), 0, data, 0, length);
                    if (null != handler) {
                        Message message = new Message();
                        message.obj = data;
                        message.what = 10001;
                        handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                // After close, receive on the closed socket throws, and landing here ends the
                // loop.
                LogUtils.error(e);
            }
        }
    }
}
