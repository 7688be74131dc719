package app.firmware;

import android.text.TextUtils;

import com.valdelix.baselibrary.utils.LogUtils;

import g.a.a.a.f.c_2;
import g.a.a.a.f.d_2;
import g.a.a.a.f.g_2;
import g.a.a.a.f.m;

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

    private c_2 ftpClient = new c_2();
    private static String currentPath = "";

    /**
     * 登录 FTP 服务器。
     *
     * @return true 表示登录成功
     */
    public boolean login() {
        boolean flag = false;
        try {
            ftpClient.X("UTF-8");

            ftpClient.f(host, port);
            int reply = ftpClient.I();
            if (!m.a(reply)) {
                ftpClient.g();
                throw new IOException("connect fail: " + reply);
            }

            flag = ftpClient.H0(user, password);
            reply = ftpClient.I();
            if (!m.a(reply)) {
                ftpClient.g();
                throw new IOException("connect fail: " + reply);
            }

            d_2 conf = new d_2(ftpClient.z0().split(" ")[0]);
            conf.m("");
            ftpClient.d(conf);

            ftpClient.p0();
            ftpClient.O0(2);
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
                ftpClient.I0();
                ftpClient.g();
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
        return ftpClient.n();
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
                ftpClient.O0(2);
                ftpClient.p0();
                ftpClient.N0(10);

                if (!TextUtils.isEmpty(remotePath)) {
                    g_2[] files = ftpClient.F0();
                    for (g_2 child : files) {
                        if (remotePath.equals(child.a())) {
                            ftpClient.m0(child.a());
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
                logout();
                result = upload(file, remotePath);
            }
        } else {
            logout();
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
        boolean success = ftpClient.Q0(file.getName(), inStream);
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
        currentPath = (currentPath.equals("\\") ? currentPath : currentPath + "\\") + dir.getName();
        ftpClient.J0(currentPath);
        ftpClient.m0(currentPath);

        boolean result = false;
        for (File f : dir.listFiles()) {
            if (!f.isHidden()) {
                if (f.isDirectory()) {
                    result = uploadDirectory(f);
                } else {
                    result = uploadFile(f);
                }
            }
        }
        return result;
    }
}
