package app.video;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import app.album.model.PhotoItem;
import app.net.udp.WifiNetworkBinder;

import g.a.a.a.f.g_2;
import g.a.a.a.f.m;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Each instance makes its own client and session to host:port, working in remoteDir.
 */
public class RepositoryCallbacks {
    private String host = "172.16.10.1";
    private int port = 8021;
    private String user = "ftp";
    private String password = "";
    private String remoteDir;
    public final g.a.a.a.f.c_2 client;

    public RepositoryCallbacks(String dir) {
        // "picture" becomes "photo" for deviceId 71 or 72. chipMaker 5 turns any dir into "photo".
        // Otherwise dir is used as given.
        if (((PlayInfo.deviceId == 71 || PlayInfo.deviceId == 72) && dir.equals("picture")) || PlayInfo.chipMaker == 5) {
            this.remoteDir = "photo";
        } else {
            this.remoteDir = dir;
        }
        // isNewMr100 overrides port and credentials, and also maps "picture" to "photo".
        if (PlayInfo.isNewMr100()) {
            port = 21;
            user = "AW819";
            password = "<FTP_PASSWORD>";
            if (dir.equals("picture")) {
                remoteDir = "photo";
            }
        }
        client = new g.a.a.a.f.c_2();
    }


    /**
     * The return value is whatever H0 gave. An IOException before H0 leaves it false. After f and
     * after H0, the reply from I() is checked with m.a; if that check fails, g() is called and an
     * IOException is thrown.
     */
    public boolean login() {
        int reply;
        boolean loginMr100 = false;
        try {
            client.X("UTF-8");
            // The socket factory is set before f(host, port) so the connection is made through it.
            client.q(WifiNetworkBinder.getInstance().getSocketFactory());
            client.f(host, port);
            reply = client.I();
            if (!m.a(reply)) {
                client.g();
                throw new IOException("connect fail: " + reply);
            } else {
                LogUtils.debugMulti("远程相册登录信息", port, user, remoteDir);
                loginMr100 = client.H0(user, password);
                reply = client.I();
                if (!m.a(reply)) {
                    client.g();
                    throw new IOException("connect fail: " + reply);
                } else {
                    client.p0();
                    client.O0(2);
                    LogUtils.printInfo("login");
                    client.m0(remoteDir);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loginMr100;
    }

    public void logout() {
        // g() sits in finally, so it runs even when I0 throws.
        if (client.n()) {
            try {
                client.I0();
                LogUtils.printInfo("logout");
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {

                try {
                    client.g();
                    LogUtils.printInfo("disconnect");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public g.a.a.a.f.c_2 getClient() {
        return client;
    }

    /**
     * Returns null on IOException, so callers must check for null.
     */
    public g_2[] listRemoteFiles() {
        try {
            return client.F0();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public interface CountCallback {
        void onFailure();

        void onCounted(int total);
    }

    public interface PageCallback {
        void onFailure();

        void onLoaded(List<PhotoItem> photos);
    }

    public interface DownloadCallback {
        void onFailure();

        void onProgress(int progressValue);

        void onComplete(File originFile);
    }

    public interface CheckCallback {
        void onFailure();

        void onSuccess();
    }

}
