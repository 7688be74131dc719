/*
 * Holds the FTP connection settings and one FTPClient per instance, and declares the callback
 * interfaces used by PhotoRepository. The constructor chooses the remote directory, port and
 * credentials from PlayInfo values. Callers must login first, then use getClient or
 * listRemoteFiles, then call logout.
 */
package app.video;

import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import app.album.model.PhotoItem;
import app.net.udp.WifiNetworkBinder;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RepositoryCallbacks {
    /** The drone's FTP address; the system property drone.ftp.host sets another one. */
    public static String ftpHost = System.getProperty("drone.ftp.host", "172.16.10.1");
    /**
     * Copied from the static ftpHost when the instance is built, so later changes reach only new
     * instances.
     */
    private String host = ftpHost;
    private int port = 8021;
    private String user = "ftp";
    private String password = "";
    private String remoteDir;
    public final FTPClient client;

    public RepositoryCallbacks(String dir) {
        // For the listed device ids with "picture", or for that chipMaker with any directory, the
        // remote directory becomes "photo".
        if (((PlayInfo.deviceId == 71 || PlayInfo.deviceId == 72) && dir.equals("picture")) || PlayInfo.chipMaker == 5) {
            this.remoteDir = "photo";
        } else {
            this.remoteDir = dir;
        }
        // Applied after the branch above, so on this device "picture" always maps to "photo", and
        // the port and credentials are replaced.
        if (PlayInfo.isNewMr100()) {
            port = 21;
            user = "AW819";
            password = "<FTP_PASSWORD>";
            if (dir.equals("picture")) {
                remoteDir = "photo";
            }
        }
        client = new FTPClient();
    }


    /**
     * The return value is whatever login gave. An IOException before login leaves it false. After
     * connect and after login, the reply code is checked with FTPReply.isPositiveCompletion; if
     * that check fails, disconnect() is called and an IOException is thrown.
     */
    public boolean login() {
        int reply;
        boolean loginMr100 = false;
        try {
            client.setControlEncoding("UTF-8");
            // Set before connect so the control connection is opened through the factory from
            // WifiNetworkBinder.
            client.setSocketFactory(WifiNetworkBinder.getInstance().getSocketFactory());
            client.connect(host, port);
            reply = client.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                client.disconnect();
                throw new IOException("connect fail: " + reply);
            } else {
                LogUtils.debugMulti("远程相册登录信息", port, user, remoteDir);
                loginMr100 = client.login(user, password);
                reply = client.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    client.disconnect();
                    throw new IOException("connect fail: " + reply);
                } else {
                    client.enterLocalPassiveMode();
                    client.setFileType(2);
                    LogUtils.printInfo("login");
                    // From here on, relative names in listRemoteFiles, retrieveFile and deleteFile
                    // resolve against remoteDir.
                    client.changeWorkingDirectory(remoteDir);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return loginMr100;
    }

    /**
     * Disconnect sits in finally, so the socket is closed even when the logout command fails.
     */
    public void logout() {
        if (client.isConnected()) {
            try {
                client.logout();
                LogUtils.printInfo("logout");
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {

                try {
                    client.disconnect();
                    LogUtils.printInfo("disconnect");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public FTPClient getClient() {
        return client;
    }

    /**
     * Returns null on IOException; callers check for both null and an empty array.
     */
    public FTPFile[] listRemoteFiles() {
        try {
            return client.listFiles();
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

    public interface DeleteCallback {
        void onFailure();

        void onSuccess();
    }

}
