/*
 * Manages videos on a remote SD card over FTP: deleting, downloading, paging the listing with
 * thumbnails, and counting. Each public operation starts its own thread, logs in through a fresh
 * VideoRepository, does its FTP work, posts the outcome through a Handler on the caller's looper,
 * and logs out. Thumbnails are cached in the app cache's video directory, and full downloads land
 * in the album directory, where their presence later marks an item hidden. Callers must be on a
 * thread with a Looper, since results are posted there.
 */
package app.video;

import android.os.Handler;
import android.os.Looper;

import app.album.model.AppConfig;
import app.album.model.PhotoItem;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies video to RepositoryCallbacks; login, getClient, listRemoteFiles and logout come from
 * that base.
 */
public class VideoRepository extends RepositoryCallbacks {

    public VideoRepository() {
        super("video");
    }


    /**
     * 删除SD卡上的该文件
     */
    public static void deleteFile(String name, DeleteCallback callback) {

        // Captures the caller's looper before the thread starts, so results come back on the
        // calling thread.
        final Handler mainHandler = new Handler(Looper.myLooper());

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                final RepositoryCallbacks repository = new VideoRepository();
                // A failed login goes straight to onFailure.
                boolean connected = repository.login();

                if (connected) {
                    FTPClient client = repository.getClient();
                    try {
                        // deleteFile reports whether the server accepted the delete; false and
                        // IOException both end in onFailure.
                        boolean exist = client.deleteFile(name);
                        if (exist) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }

                // Logout runs on every path, including a failed login.
                repository.logout();
            }
        };
        thread.start();
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        // Deletes only entries directly inside the video cache directory; a non-empty subdirectory
        // is left in place.
        File dir = new File(AppUtils.getAppContext().getCacheDir(), "video");
        if (dir.exists() && dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * 下载原文件
     *
     * @param name     原文件名称
     */
    public static void download(String name, DownloadCallback callback) {
        final Handler mainHandler = new Handler(Looper.myLooper());

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                final RepositoryCallbacks repository = new VideoRepository();
                boolean connected = repository.login();

                if (connected) {
                    FTPClient client = repository.getClient();

                    // The listing is searched for an exact name to get the size used for progress;
                    // an absent name fails without transferring.
                    FTPFile[] files = repository.listRemoteFiles();
                    if (files != null && files.length > 0) {
                        FTPFile file = null;
                        for (FTPFile f : files) {
                            if (name.equals(f.getName())) {
                                file = f;
                                break;
                            }
                        }
                        if (file != null) {
                            // Passive mode makes the client open the data connection; disabling
                            // remote verification allows a data connection from a host other than
                            // the control one.
                            client.enterLocalPassiveMode();
                            client.setRemoteVerificationEnabled(false);
                            long startTime = System.currentTimeMillis();
                            final File file_t = new File(AppConfig.albumDir, name);
                            try {
                                OutputStream outputStream = new FileOutputStream(file_t);
                                InputStream inputStream = client.retrieveFileStream(name);
                                if (inputStream == null) {
                                    outputStream.close();
                                    // A null stream means the server refused the transfer; its
                                    // reply text becomes the exception message and the partial
                                    // file is removed below.
                                    throw new IOException(client.getReplyString());
                                }
                                byte[] bytesIn = new byte[1024];
                                long current = 0;
                                long length = file.getSize();
                                int read = 0;
                                while ((read = inputStream.read(bytesIn)) != -1) {
                                    outputStream.write(bytesIn, 0, read);
                                    current += read;

                                    // Bytes so far against the listed size, e.g. 512000 of 2048000
                                    // gives 25; one update is posted per read of up to 1024 bytes.
                                    final int percent = (int) (((double) current / (double) length) * 100);
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onProgress(percent);
                                            }
                                        }
                                    });
                                }
                                outputStream.flush();
                                outputStream.close();
                                inputStream.close();

                                LogUtils.printInfo("下载完成：", System.currentTimeMillis() - startTime, file_t.length());
                                // Reads the server's final reply for the transfer begun by
                                // retrieveFileStream before the client is used again.
                                client.completePendingCommand();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onComplete(file_t);
                                        }
                                    }
                                });
                            } catch (IOException ex) {
                                ex.printStackTrace();
                                // Removes the partial file so a failed download leaves nothing in
                                // the album directory that would mark the item hidden.
                                if (file_t.exists()) {
                                    file_t.delete();
                                }
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure();
                                    }
                                });
                            }
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }

                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }

                repository.logout();
            }
        };
        thread.start();
    }

    /**
     * 从列表末尾倒序分页加载视频
     */
    public static void loadPage(final int page, final int pageSize, PageCallback callback) {

        final Handler mainHandler = new Handler(Looper.myLooper());

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                final RepositoryCallbacks repository = new VideoRepository();
                boolean connected = repository.login();

                if (connected) {
                    FTPClient client = repository.getClient();

                    FTPFile[] files = repository.listRemoteFiles();
                    List<PhotoItem> data = new ArrayList<>();
                    if (files != null && files.length > 0) {
                        // Page 2 with pageSize 10 gives offset 1, so the .mp4 entries numbered 10
                        // to 19 from the end, counting from 0, are kept.
                        int offset = page - 1;
                        int count = 0;
                        for (int i = files.length - 1; i >= 0; i--) {
                            String name = files[i].getName();
                            if (name.endsWith(".mp4")) {
                                // 如果是当前页的从后面开始取pageSize个文件
                                if (count >= (offset * pageSize) && count < (offset * pageSize + pageSize)) {
                                    PhotoItem item = new PhotoItem();
                                    item.setDetail(name);
                                    data.add(item);
                                }
                                count++;
                            }
                        }
                        // For each kept video a server .thm with the same base name is preferred;
                        // otherwise the video file itself is fetched as its thumbnail.
                        for (PhotoItem item : data) {
                            String name = item.getDetail();
                            String thumbnail = name.replace(".mp4", ".thm");
                            // SD卡上存在缩略图 直接拿来用
                            boolean exist = false;
                            for (FTPFile file : files) {
                                if (file.getName().equals(thumbnail)) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                // SD卡上不存在缩略图 就用源文件加载
                                thumbnail = name;
                            }
                            // 本地找是否存在缩略图
                            File thumb = new File(getVideoCacheDir(), thumbnail);
                            // Fetches only when no cached copy exists, so each thumbnail is
                            // downloaded once until clearCache.
                            if (!thumb.exists()) {
                                try {
                                    OutputStream outputStream = new FileOutputStream(thumb);
                                    // 本地不存在就去拿
                                    boolean retrieved = client.retrieveFile(thumbnail, outputStream);

                                    outputStream.close();
                                    // A refused or failed transfer deletes the empty or partial
                                    // file so the next load retries it; the item still gets this
                                    // path as its thumbnail.
                                    if (!retrieved) {
                                        thumb.delete();
                                    }
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    thumb.delete();
                                }
                            } else {
                                LogUtils.printInfo("已经存在 跳过");
                            }

                            item.setThumbnail(thumb);

                            // 是否加载过 标记隐藏
                            File hidden = new File(AppConfig.albumDir, name);
                            // A copy in the album directory means the video was already
                            // downloaded; the item is marked hidden and points at that file.
                            if (hidden.exists()) {
                                item.setHidden(true);
                                item.setFile(hidden);
                            } else {
                                item.setHidden(false);
                            }
                        }
                    }
                    // Posted even when the listing is empty, delivering an empty list.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(data);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }

                repository.logout();
            }
        };
        thread.start();
    }

    public static void countVideos(CountCallback callback) {
        final Handler handler = new Handler(Looper.myLooper());
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();

                final RepositoryCallbacks repository = new VideoRepository();
                boolean connected = repository.login();

                if (connected) {
                    // Counts only names ending with .mp4; a null or empty listing gives 0.
                    FTPFile[] files = repository.listRemoteFiles();
                    int total = 0;
                    if (files != null && files.length > 0) {
                        for (FTPFile file : files) {
                            String name = file.getName();
                            if (name.endsWith(".mp4")) {
                                total++;
                            }
                        }
                    }

                    // Copied into an unchanging local so the posted Runnable can capture it.
                    int count = total;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCounted(count);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }

                repository.logout();
            }
        };
        thread.start();
    }

    /**
     * 获取缓存目录
     *
     * @return 视频缓存目录
     */
    public static File getVideoCacheDir() {

        // The directory clearCache empties; created on demand with the mkdir result only logged.
        final File videoDir = new File(AppUtils.getAppContext().getCacheDir(), "video");
        if (!videoDir.exists()) {
            LogUtils.info(videoDir.mkdir());
        }
        return videoDir;
    }
}
