/*
 * Receives video datagrams on a socket bound to a fixed local port and passes each one to
 * StreamCallback.onData from a receiver thread. A one-second timer sends a five-byte heartbeat
 * through DroneApplication, not through this socket, carrying the port given to the constructor.
 * Setup calls onStart on success and onStop if the socket cannot be opened.
 */
package app.net.udp;

import com.valdelix.baselibrary.utils.ByteUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Timer;
import java.util.TimerTask;

import app.callback.StreamCallback;
import app.control.DroneApplication;

public class UdpStreamClient {
    private DatagramSocket socket;
    private UdpReceiver receiver;
    private StreamCallback listener;
    private Timer heartbeatTimer;

    /**
     * Static and shared by every instance, so each construction rewrites it with that instance's
     * port.
     */
    private static final byte[] heartbeatBuffer = new byte[5];

    public UdpStreamClient(int port, int remotePort, StreamCallback listener) {
        this.listener = listener;
        try {
            // Despite its name, remotePort is the local port bound here.
            socket = WifiNetworkBinder.getInstance().createUdpSocketOnPort(remotePort);
            heartbeatBuffer[0] = 0x08;
            byte[] portBuffer = ByteUtils.intToBytes(port);
            // Byte 0 is 0x08 and bytes 1 to 4 hold the port as produced by ByteUtils.intToBytes.
            System.arraycopy(portBuffer, 0, heartbeatBuffer, 1, 4);
            receiver = new UdpReceiver();
            receiver.start();
            // The receiver is already running when onStart fires, so the owner must be ready for
            // onData before onStart returns.
            listener.onStart();
        } catch (IOException e) {
            // An IOException skips the receiver entirely; only onStop is reported.
            listener.onStop();
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            listener = null;
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                heartbeatTimer = null;
            }
            if (socket != null) {
                // Closing the socket makes a blocked receive throw, which ends the receiver
                // thread; the interrupt below only stops its loop flag.
                socket.close();
                socket = null;
            }
            if (receiver != null) {
                receiver.interrupt();
                receiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    public void startHeartbeat() {
        // Calling this again replaces the running timer instead of adding a second one.
        if(heartbeatTimer != null){
            heartbeatTimer.cancel();
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DroneApplication.getInstance().sendUdpToDevice(heartbeatBuffer);
            }
        }, 0, 1000);
    }

    class UdpReceiver extends Thread {
        private boolean running = true;

        @Override
        public void interrupt() {
            // The flag is cleared before the base interrupt so the loop stops even though receive
            // does not respond to interrupts.
            running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024 * 1024];
            // The packet and its 1 MiB buffer are reused; getLength gives the size of the latest
            // datagram, which is copied out before the next receive.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            int len;
            try {
                while (running) {
                    socket.receive(packet);
                    len = packet.getLength();
                    byte[] ans = new byte[len];
                    System.arraycopy(packet.getData(), 0, ans, 0, len);
                    listener.onData(ans, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
