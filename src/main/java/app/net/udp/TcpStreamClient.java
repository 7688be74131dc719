/*
 * Opens a TCP connection for the video stream on a background thread, reports success through
 * StreamCallback.onStart, sends a heartbeat every second from a timer and passes each chunk it
 * reads to onData. Any exception reports onStop and closes the client, unless close had already
 * cleared the listener. The heartbeat bytes are static, so selectHeartbeat picks them for all
 * instances by camera index.
 */
package app.net.udp;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import app.callback.StreamCallback;
import app.control.DroneApplication;

public class TcpStreamClient {
    private Socket socket;
    private InputStream input;
    private OutputStream output;
    private String host;
    private int port;
    private Timer heartbeatTimer;
    private StreamCallback listener;
    private boolean running = false;

    private static final byte[] heartbeatA = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 40, 40};
    private static final byte[] heartbeatB = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 48, 48};
    /**
     * Static, so a change by selectHeartbeat affects running clients at their next timer tick.
     */
    private static byte[] heartbeat = heartbeatA;
    public static void selectHeartbeat() {
        // Camera index 0 selects heartbeatA; any other index selects heartbeatB.
        if (PlayInfo.cameraIndex == 0) {
            heartbeat = heartbeatA;
        } else {
            heartbeat = heartbeatB;
        }
    }

    public TcpStreamClient(String host, int port, StreamCallback listener) {
        this.host = host;
        this.port = port;
        this.listener = listener;
    }

    public void close() {
        try {
            // Cleared first so the failing read on the closed socket does not report onStop for a
            // client its owner has already replaced.
            listener = null;
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
            }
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
        if(heartbeatTimer != null){
            heartbeatTimer.cancel();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtils.info("准备创建tcp");
                    // Blocks until connected; a failure goes straight to the catch and reports
                    // onStop.
                    socket = WifiNetworkBinder.getInstance().createTcpSocket(host, port);
                    output = socket.getOutputStream();
                    input = socket.getInputStream();
                    // onStart is called before running is set and before the heartbeat starts, so
                    // the owner's setup runs first.
                    listener.onStart();

                    running = true;

                    DroneApplication.getInstance().scheduleInitRun();

                    heartbeatTimer = new Timer();
                    heartbeatTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (output != null) {
                                try {
                                    // Heartbeats are written on the timer thread, and a failed
                                    // write is ignored; read errors alone end the link.
                                    output.write(heartbeat);
                                    output.flush();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 0, 1000);


                    byte[] buffer = new byte[1024 * 1024];
                    int len;
                    while (running) {
                        len = input.read(buffer);
                        // Copies each read into an exact-length array so the owner can keep it
                        // while the 1 MiB buffer is reused.
                        byte[] ans = new byte[len];
                        System.arraycopy(buffer, 0, ans, 0, len);
                        if (listener != null) {
                            listener.onData(ans, len);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onStop();
                    }
                    running = false;
                    close();
                }
            }
        }.start();
    }
}
