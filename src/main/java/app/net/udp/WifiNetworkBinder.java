/*
 * Holds the Wi-Fi Network the process should use and makes sockets bound to it. connectToWifi and
 * registerWifiCallback both ask ConnectivityManager for a Wi-Fi network and store it in the
 * network field when it becomes available; registerWifiCallback also clears the field when a
 * network is lost. The socket factory methods bind a socket to that network when one is stored and
 * the SDK is above M, and otherwise fall back to plain sockets with default routing. The same
 * instance is shared lazily through getInstance.
 */
package app.net.udp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.PatternMatcher;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;

import app.log.Logger;

/**
 * @description: Wifi 网络绑定类
 */
public class WifiNetworkBinder {
    private final ConnectivityManager connectivityManager;
    /**
     * Written from ConnectivityManager callbacks and read by the socket factory methods; the most
     * recent callback wins.
     */
    private Network network;
    private static WifiNetworkBinder instance;

    private WifiNetworkBinder() {
        connectivityManager = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiNetworkBinder getInstance() {
        if (instance == null)
            instance = new WifiNetworkBinder();
        return instance;
    }

    /**
     * 连接WiFi
     */
    public void connectToWifi(ScanResult scanResult, Handler handler) {
        // A null scan result does nothing and sends no message.
        if (scanResult == null)
            return;
        try {
            // Matches the scan result's SSID literally and its exact BSSID, so only that access
            // point satisfies the request.
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(scanResult.SSID, PatternMatcher.PATTERN_LITERAL))
                    .setBssid(MacAddress.fromString(scanResult.BSSID)).build();

            // Dropping the internet capability lets an access point that offers no internet still
            // satisfy the request.
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();

            ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // If the process is already bound to this same Network object, it does not
                    // bind again or send another 10006 message.
                    if (connectivityManager.getBoundNetworkForProcess() == network) return;
                    LogUtils.debug("WiFi连接成功");
                    // Binding the whole process sends default-routed sockets over this Wi-Fi too,
                    // not just those made below.
                    connectivityManager.bindProcessToNetwork(network);
                    WifiNetworkBinder.this.network = network;
                    handler.sendEmptyMessage(10006);
                }

                @Override
                public void onUnavailable() {
                    LogUtils.debug("WiFi连接失败，请手动连接");
                }
            };
            connectivityManager.requestNetwork(networkRequest, networkCallback);
        } catch (Exception e) {
            // Exceptions while building the request, such as a malformed BSSID, are only logged.
            LogUtils.error(e.getMessage());
        }
    }

    public Socket createTcpSocket(String ip, int port) throws IOException {
        // Binding before connect makes the connection use the stored network whatever the system
        // default is; the fallback constructor connects with no timeout.
        if (network != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Socket socket = new Socket();
            network.bindSocket(socket);
            socket.connect(new InetSocketAddress(ip, port));
            return socket;
        } else {
            return new Socket(ip, port);
        }
    }

    public Socket createTcpSocketWithTimeout(String ip, int port, int timeout) throws IOException {
        if (network != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Socket socket = new Socket();
            network.bindSocket(socket);
            // timeout is in milliseconds, and by the Socket contract 0 means wait without limit.
            socket.connect(new InetSocketAddress(ip, port), timeout);
            return socket;
        } else {
            // Without a tracked network, a default socket connects with the given timeout.
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), timeout);
            return socket;
        }
    }

    public DatagramSocket createUdpSocket() throws IOException {
        // Bound to an ephemeral local port chosen by the system.
        DatagramSocket socket = new DatagramSocket();
        if (network != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            network.bindSocket(socket);
        }
        return socket;
    }

    public DatagramSocket createUdpSocketOnPort(int port) throws IOException {
        // Created unbound so the network binding happens before the local port is bound.
        DatagramSocket socket = new DatagramSocket(null);
        if (network != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            network.bindSocket(socket);
        }
        // Wildcard address on the given port, so datagrams from any local interface reach it.
        SocketAddress address = new InetSocketAddress(port);
        socket.bind(address);
        return socket;
    }

    public SocketFactory getSocketFactory() {
        if (network != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Sockets from this factory are tied to the stored network.
            return network.getSocketFactory();
        } else {
            return SocketFactory.getDefault();
        }
    }

    /**
     * 设置网络访问属性为Wi-Fi网络通路，此时可直接使用Socket传输数据
     */
    public void registerWifiCallback() {
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        // Unlike connectToWifi, this request requires internet, so it tracks a Wi-Fi network that
        // offers it.
        request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        connectivityManager.requestNetwork(request.build(), new ConnectivityManager.NetworkCallback() {

            /** Wi-Fi网络连接成功回调 */
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                LogUtils.info("Wi-Fi 网络已链接");
                Logger.getInstance().log("Wi-Fi onAvailable");
                WifiNetworkBinder.this.network = network;
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);

                // 判断网络是否已经连接成功
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)){
                    if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                        LogUtils.info("wifi已经连接");
                    }else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                        LogUtils.info("数据流量已经连接");
                    }else {
                        LogUtils.info("其他网络");
                    }
                }
            }

            /** Wi-Fi网络断开连接回调 */
            @Override
            public void onLost(Network network) {
                super.onLost(network);
                LogUtils.info("Wi-Fi 网络已断开");
                Logger.getInstance().log("Wi-Fi onLost");
                // Sets the field to null whichever network was lost, so later sockets use default
                // routing until the next onAvailable.
                WifiNetworkBinder.this.network = null;
            }
        });
    }

}
