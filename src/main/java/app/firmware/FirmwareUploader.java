/*
 * Sends a file or a whole directory tree to an FTP server over one FTPClient. login connects,
 * signs in, picks a listing config from the server's system type and switches to passive binary
 * mode. upload may first enter a named remote subdirectory, then stores one file or walks a
 * directory through uploadDirectory. When the client is not connected, upload logs out, logs in
 * again and calls itself once more. The static currentPath carries the remote directory being
 * built from upload into the recursive calls, so every instance shares it.
 */
package app.firmware;

import android.text.TextUtils;

import com.valdelix.baselibrary.utils.LogUtils;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FTP 固件上传器。
 * 将固件文件上传到设备。
 */
public class FirmwareUploader {

    private String host = "";
    private int port = 21;
    private String user = "";
    private String password = "";

    private FTPClient ftpClient = new FTPClient();
    /**
     * Set by upload, extended and restored by uploadDirectory, and cleared on each successful
     * login.
     */
    private static String currentPath = "";

    /**
     * 登录 FTP 服务器。
     *
     * @return true 表示登录成功
     */
    public boolean login() {
        boolean flag = false;
        try {
            ftpClient.setControlEncoding("UTF-8");

            ftpClient.connect(host, port);
            int reply = ftpClient.getReplyCode();
            // A reply outside 2xx closes the socket and jumps to the catch, so login returns false
            // without trying the credentials.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            flag = ftpClient.login(user, password);
            reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

            // The first word of the SYST reply, for example "UNIX" from "UNIX Type: L8", is the
            // server type that FTPClientConfig uses to choose how listings are parsed.
            FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("");
            ftpClient.configure(conf);

            ftpClient.enterLocalPassiveMode();
            // 2 is the Commons Net constant for the binary file type, so firmware bytes are sent
            // unchanged.
            ftpClient.setFileType(2);
            LogUtils.printInfo("login");
            currentPath = "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 登出 FTP 服务器。
     */
    public void logout() {
        if (ftpClient != null) {
            try {
                ftpClient.logout();
                ftpClient.disconnect();
                LogUtils.debug("");
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.debug("");
            }
        }
    }

    /**
     * 检查 FTP 连接状态。
     *
     * @return true 表示已连接
     */
    public boolean isConnected() {
        return ftpClient.isConnected();
    }

    /**
     * 上传文件或目录到 FTP 服务器。
     * 连接断开时会自动重连并递归重传。
     *
     * @param file       待上传的文件或目录
     * @param remotePath 远程路径
     * @return true 表示上传成功
     */
    public boolean upload(File file, String remotePath) {
        LogUtils.printInfo("----upload----");
        boolean result = false;
        if (isConnected()) {
            try {
                currentPath = remotePath;
                ftpClient.setFileType(2);
                ftpClient.enterLocalPassiveMode();
                // 10 is the Commons Net constant for stream transfer mode.
                ftpClient.setFileTransferMode(10);

                // The named directory is entered only if the current listing holds an entry with
                // that exact name; otherwise the data lands in the current working directory.
                // currentPath was already set to remotePath either way.
                if (!TextUtils.isEmpty(remotePath)) {
                    FTPFile[] files = ftpClient.listFiles();
                    for (FTPFile child : files) {
                        if (remotePath.equals(child.getName())) {
                            ftpClient.changeWorkingDirectory(child.getName());
                            break;
                        }
                    }
                }

                if (file.isDirectory()) {
                    result = uploadDirectory(file);
                } else {
                    result = uploadFile(file);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Closing the session on an I/O error makes the next upload call take the
                // reconnect branch.
                logout();
            }
        } else {
            logout();
            // If login fails, the method returns false without retrying, so the recursion goes at
            // most one level deep per failed connection.
            if (login()) {
                result = upload(file, remotePath);
            }
        }
        return result;
    }

    /**
     * 上传单个文件。
     *
     * @param file 待上传文件
     * @return true 表示上传成功
     */
    private boolean uploadFile(File file) throws IOException {
        InputStream inStream = new FileInputStream(file);
        // Stores under the local file name in the current remote working directory.
        boolean success = ftpClient.storeFile(file.getName(), inStream);
        inStream.close();
        return success;
    }

    /**
     * 递归上传目录。
     * 在远程创建并进入同名目录后，逐个上传目录下的非隐藏文件。
     *
     * @param dir 待上传目录
     * @return 最后一个上传项的结果
     */
    private boolean uploadDirectory(File dir) throws IOException {
        // Builds the path with backslashes: currentPath "fw" and directory "img" give "fw\img",
        // while a currentPath of "\" gives "\img".
        currentPath = (currentPath.equals("\\") ? currentPath : currentPath + "\\") + dir.getName();
        ftpClient.makeDirectory(currentPath);
        ftpClient.changeWorkingDirectory(currentPath);

        boolean result = false;
        // The result is that of the last non-hidden entry handled, so an empty directory, or one
        // holding only hidden files, gives false.
        for (File f : dir.listFiles()) {
            if (!f.isHidden()) {
                if (f.isDirectory()) {
                    // Saving and restoring the path and the working directory around each
                    // subdirectory makes later siblings land in this directory and not inside the
                    // child.
                    String parentPath = currentPath;
                    result = uploadDirectory(f);
                    currentPath = parentPath;
                    ftpClient.changeWorkingDirectory(currentPath);
                } else {
                    result = uploadFile(f);
                }
            }
        }
        return result;
    }
}
