/*
 * Wraps an Apache Commons Net FTPClient to log in to a fixed server, upload a local file or a
 * whole directory tree, list the working directory and delete files. connect() sets up the
 * session, and the transfer methods assume it has run. upload() checks isConnected() itself and,
 * if the socket is down, disconnects, reconnects and calls itself again. Directory uploads recurse
 * through uploadingMany, which builds remote paths in the static currentPath, so every FtpUtils
 * instance shares that path.
 */
package com.valdelix.gpspro.ftp;

import android.text.TextUtils;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {

    /**
     * Separator that uploadingMany puts between path parts; when currentPath equals it exactly,
     * the folder name is appended without adding a second one.
     */
    private static final String REMOTE_PATH = "\\";
    /**
     * Reset to empty on each successful login, set from the caller's argument in upload and
     * getAllFile, and extended then restored while uploadingMany walks subfolders.
     */
    private static String currentPath = "";
    private FTPClient ftpClient;
    // the drone; the system property drone.ftp.host sets another address
    private String HOST_NAME = System.getProperty("drone.ftp.host", "172.16.10.1");
    private int PORT = 21;
    private String userName = "FTP_USER_PLACEHOLDER";
    private String password = "FTP_PASSWORD_PLACEHOLDER";

    public FtpUtils() {
        // The client is not connected until connect() runs.
        ftpClient = new FTPClient();
    }

    /**
     * @return 是否登陆成功
     */
    public boolean connect() {
        // Stays false unless login() returns true; every failure is only printed, never thrown to
        // the caller.
        boolean loginResult = false;

        try {
            ftpClient.setControlEncoding("UTF-8");
            // The encoding is set before connecting so it applies to the control connection of
            // this session.
            ftpClient.connect(HOST_NAME, PORT);
            // 连接后检测返回码来校验连接是否成功
            int reply = ftpClient.getReplyCode();
            if (FTPReply.isPositiveCompletion(reply)) {
                loginResult = ftpClient.login(userName, password);
                reply = ftpClient.getReplyCode();
                if (FTPReply.isPositiveCompletion(reply)) {
                    // 根据服务器系统类型配置客户端
                    FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
                    conf.setServerLanguageCode("zh");
                    ftpClient.configure(conf);
                    // Passive mode must be set after every connect, because connecting resets the
                    // client's data connection mode.
                    ftpClient.enterLocalPassiveMode();
                    // 设置文件传输格式
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    LogUtils.printInfo("login");
                    currentPath = "";
                } else {
                    ftpClient.disconnect();
                    // Thrown only to reach the local catch, so the caller sees the failure as a
                    // false return.
                    throw new IOException("connect fail: " + reply);
                }
            } else {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return loginResult;
    }

    public boolean isConnected() {
        // Reports the socket state only, not whether login succeeded.
        return ftpClient.isConnected();
    }

    /**
     * 断开与远程服务器的连接
     *
     */
    public void disconnect() {
        if (ftpClient != null) {
            try {

                // If logout throws, the disconnect call after it is skipped and the failure is
                // only logged.
                ftpClient.logout();
                ftpClient.disconnect();
                LogUtils.debugMulti("正常断开");

            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.debugMulti("异常断开");
            }
        }
    }

    /**
     * 上传文件夹/文件
     *
     * @param localFile 上传的文件夹或文件
     * @return 是否上传成功
     */
    public boolean upload(File localFile, String currentFtpPath) {
        boolean flag = false;
        LogUtils.printInfo("----upload----");
        if (this.isConnected()) {
            try {
                // Set before any folder work so uploadingMany builds remote paths starting from
                // the caller's value.
                currentPath = currentFtpPath;
                //设置PassiveMode传输
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                ftpClient.enterLocalPassiveMode();
                ftpClient.setFileTransferMode(10);

                // The listing is searched for an entry whose name equals the path exactly, so only
                // a direct child of the current directory can match; with no match the upload goes
                // into the current directory.
                if (!TextUtils.isEmpty(currentFtpPath)) {
                    //进入当前路径
                    FTPFile[] ftpFiles = ftpClient.listFiles();

                    for (FTPFile ftpFile : ftpFiles) {
                        if (currentFtpPath.equals(ftpFile.getName())) {
                            ftpClient.changeWorkingDirectory(ftpFile.getName());
                            break;
                        }
                    }
                }

                //判断当前是文件夹还是文件
                if (localFile.isDirectory()) {
                    flag = uploadingMany(localFile);
                } else {
                    flag = uploadingSingle(localFile);
                }

            } catch (IOException e) {
                e.printStackTrace();
                disconnect();
                // After an I/O error the session is dropped and false is returned; the next call
                // reconnects and starts the whole upload again.
                return false;
            }
        } else {
            // When the socket is down, the client is reset and, if login succeeds, the same upload
            // runs again through a recursive call; a failed connect returns false.
            disconnect();
            if (connect())
                return upload(localFile, currentFtpPath);
        }

        return flag;
    }

    private boolean uploadingSingle(File localFile) throws IOException {
        boolean flag;
        InputStream inputStream = new FileInputStream(localFile);
        // Stored under the local file's bare name in the current remote working directory.
        flag = ftpClient.storeFile(localFile.getName(), inputStream);
        inputStream.close();
        return flag;
    }

    /**
     * Creates a remote folder named after the local one, enters it and uploads each non-hidden
     * child, recursing into subfolders. Example: with currentPath "data" and local folder "pics"
     * the path becomes "data" + REMOTE_PATH + "pics"; with currentPath equal to REMOTE_PATH it
     * becomes REMOTE_PATH + "pics". The result is the flag of the last child handled, and an empty
     * folder returns false.
     */
    private boolean uploadingMany(File localFileDerectory) throws IOException {

        boolean flag = false;
        //上传到当前根目录下
        if (!currentPath.equals(REMOTE_PATH)) {
            currentPath = currentPath + REMOTE_PATH + localFileDerectory.getName();
        } else {
            currentPath = currentPath + localFileDerectory.getName();
        }

        // The result is not checked, so a folder that already exists is simply entered.
        ftpClient.makeDirectory(currentPath);
        ftpClient.changeWorkingDirectory(currentPath);
        File[] files = localFileDerectory.listFiles();
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                // Saved and restored because the recursive call appends to the shared currentPath;
                // changing back to it puts the client in the parent before the next sibling.
                String parentPath = currentPath;
                flag = uploadingMany(file);
                currentPath = parentPath;
                ftpClient.changeWorkingDirectory(currentPath);
            } else {
                flag = uploadingSingle(file);
            }
        }
        return flag;
    }

    public FTPFile[] getAllFile(String currentFtpPath) {
        // Starts as an empty array so an I/O error returns no entries rather than null.
        FTPFile[] ftpFiles = new FTPFile[0];
        try {
            currentPath = currentFtpPath;
            ftpClient.enterLocalPassiveMode();
            // Turned off so data connections are accepted even when their peer address differs
            // from the control connection's host.
            ftpClient.setRemoteVerificationEnabled(false);
            ftpFiles = ftpClient.listFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ftpFiles;
    }

    public boolean deleteFile(String fileName) {
        boolean isSuccess = false;
        try {
            // The server resolves the name against the current working directory; an I/O error is
            // printed and yields false.
            isSuccess = ftpClient.deleteFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}
