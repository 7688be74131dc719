/*
 * Reads the remote picture directory over FTP on worker threads: counting images, loading pages of
 * image items, downloading one image into the album directory and deleting a remote file. Each
 * public operation starts its own thread, builds a fresh PhotoRepository and logs in. It then
 * works through that instance's FTPClient and logs out at the end. Results go back through the
 * callback interfaces, posted to a Handler on the calling thread. Thumbnails are cached under the
 * app cache directory, and full images are stored in AppConfig.albumDir, where loadPage checks for
 * them.
 */
package app.video;

import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import app.album.model.AppConfig;
import app.album.model.PhotoItem;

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
 * The directory name is always "picture"; each static operation makes its own instance, so no two
 * threads share an FTPClient.
 */
public class PhotoRepository extends RepositoryCallbacks {
    public PhotoRepository() {
        super("picture");
    }

    /**
     * Counts remote names ending in .jpg or .JPG, without the isPlainName check; a listing of
     * a.jpg, b.JPG and a.thm gives 2.
     */
    public static void countPhotos(CountCallback callback) {
        // The Handler is bound to the caller's Looper, so these methods must be called from a
        // thread that has one, such as the main thread; every callback then runs there.
        Handler handler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                RepositoryCallbacks galleryRepository = new PhotoRepository();
                // A failed login still reaches logout below, which does nothing when the client is
                // not connected.
                if (galleryRepository.login()) {
                    int photoCount = 0;
                    FTPFile[] files = galleryRepository.listRemoteFiles();
                    if (files != null && files.length > 0) {
                        for (FTPFile file : files) {
                            String fileName = file.getName();
                            if (fileName.endsWith(".jpg") || fileName.endsWith(".JPG")) {
                                photoCount++;
                            }
                        }
                    }
                    final int total = photoCount;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCounted(total);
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
                // Runs right after the post, so the connection may already be closed when the
                // callback runs on the caller's thread.
                galleryRepository.logout();

            }
        }.start();

    }


    /**
     * Pages are 1-based and are taken from the listing read from its last entry back to its first.
     * Only plain .jpg/.JPG names are counted; each kept item gets a cached thumbnail and, if
     * present, its local album file.
     */
    public static void loadPage(int page, int pageSize, PageCallback callback) {
        Handler handler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                RepositoryCallbacks galleryRepository = new PhotoRepository();
                if (galleryRepository.login()) {
                    FTPClient client = galleryRepository.getClient();
                    FTPFile[] files = galleryRepository.listRemoteFiles();
                    List<PhotoItem> photoItems = new ArrayList<>();

                    if (files != null && files.length > 0) {
                        int pageIndex = page - 1;
                        int index = 0;
                        //reverse
                        for (int i = files.length - 1; i >= 0; i--) {
                            FTPFile file = files[i];
                            String fileName = file.getName();
                            if (isPlainName(fileName) && (fileName.endsWith(".jpg") || fileName.endsWith(".JPG"))) {
                                // With page 2 and pageSize 10, pageIndex is 1 and matches numbered
                                // 10 to 19 are kept; index counts every match, so the whole
                                // listing is scanned and earlier pages are skipped.
                                if (index >= pageIndex * pageSize && index < pageIndex * pageSize + pageSize) {
                                    PhotoItem item = new PhotoItem();
                                    item.setDetail(fileName);
                                    photoItems.add(item);
                                }
                                index++;
                            }

                        }

                        for (PhotoItem item : photoItems) {
                            String fileName = item.getDetail();
                            // Only a lowercase ".jpg" is replaced, so for a.JPG thmName stays
                            // a.JPG and the full image is fetched as the thumbnail.
                            String thmName = fileName.replace(".jpg", ".thm");

                            boolean thmExist = false;
                            for (FTPFile file : files) {
                                if (file.getName().equals(thmName)) {
                                    thmExist = true;
                                    break;
                                }
                            }
                            // Falls back to the image itself when the listing has no matching
                            // .thm; a.jpg without a.thm downloads a.jpg into the cache.
                            if (!thmExist || !isPlainName(thmName)) {
                                thmName = fileName;
                            }
                            // The cache file takes the remote name, so an earlier download is
                            // reused until clearCache runs.
                            File thumbnail = new File(getPictureCacheDir(), thmName);
                            if (!thumbnail.exists()) {
                                try {
                                    OutputStream outputStream = new FileOutputStream(thumbnail);
                                    // retrieveFile resolves the name against the working directory
                                    // set by login; a false result or an IOException deletes the
                                    // partly written file, so a later load retries.
                                    boolean retrieved = client.retrieveFile(thmName, outputStream);
                                    outputStream.close();
                                    if (!retrieved) {
                                        thumbnail.delete();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    thumbnail.delete();
                                }
                            } else {
                                LogUtils.printInfo("已经存在 跳过");
                            }
                            // Set even when the download failed and the file was deleted, so a
                            // thumbnail File may not exist on disk.
                            item.setThumbnail(thumbnail);

                            // Marks the item hidden and attaches the local file when the album dir
                            // already holds a file of that name, such as one saved by
                            // downloadFile; otherwise no file is set.
                            File originFile = new File(AppConfig.albumDir, fileName);
                            if (originFile.exists()) {
                                item.setHidden(true);
                                item.setFile(originFile);
                            } else {
                                item.setHidden(false);
                            }
                        }
                    }

                    // Also reached with a null or empty listing, which delivers an empty list
                    // rather than onFailure.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(photoItems);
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
                galleryRepository.logout();

            }
        }.start();
    }

    /**
     * Rejects null, empty, "." and ".." and any name containing '/' or the platform separator, so
     * new File(dir, name) names a direct child of dir.
     */
    private static boolean isPlainName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Creates the folder on first use; the mkdir result is only logged, so the returned directory
     * may not exist.
     */
    public static File getPictureCacheDir() {
        File dir = new File(AppUtils.getAppContext().getCacheDir(), "picture");
        if (!dir.exists()) {
            boolean mkdir = dir.mkdir();
            LogUtils.info(mkdir);
        }
        return dir;
    }

    /**
     * Deletes only the entries directly inside the folder and ignores each delete result; the
     * folder itself stays.
     */
    public static void clearCache() {
        File dir = new File(AppUtils.getAppContext().getCacheDir(), "picture");
        if (dir.exists() && dir.listFiles() != null) {
            File[] files = dir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Copies one remote file, found by exact name in the listing, into AppConfig.albumDir, posting
     * progress and then the local File.
     */
    public static void downloadFile(String fileName, DownloadCallback callback) {
        Handler handler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                RepositoryCallbacks galleryRepository = new PhotoRepository();
                if (galleryRepository.login()) {
                    boolean exist = false;
                    FTPClient client = galleryRepository.getClient();
                    FTPFile[] files = galleryRepository.listRemoteFiles();
                    if (files != null && files.length > 0) {
                        FTPFile wantFile = null;
                        for (FTPFile file : files) {
                            String name = file.getName();
                            if (fileName.equals(name)) {
                                wantFile = file;
                                break;
                            }
                        }
                        if (wantFile != null && isPlainName(fileName)) {
                            // Passive mode is set again, and remote verification is turned off so
                            // the data connection is accepted even if it comes from another host
                            // than the control connection.
                            client.enterLocalPassiveMode();
                            client.setRemoteVerificationEnabled(false);
                            long start = System.currentTimeMillis();
                            File destFile = new File(AppConfig.albumDir, fileName);
                            try {
                                FileOutputStream fos = new FileOutputStream(destFile);
                                // A null stream means the server refused the transfer; its reply
                                // text becomes the exception message, and that path ends in
                                // onFailure.
                                InputStream inputStream = client.retrieveFileStream(fileName);
                                if (inputStream == null) {
                                    fos.close();
                                    throw new IOException(client.getReplyString());
                                }
                                byte[] buffer = new byte[1024];
                                int len;
                                long total = 0;
                                long fileSize = wantFile.getSize();
                                while ((len = inputStream.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    total += len;
                                    // Uses the size from the listing: 512000 of 1024000 bytes
                                    // gives 50. A progress post is made for every chunk of up to
                                    // 1024 bytes.
                                    int percent = (int) ((double) total / fileSize * 100);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onProgress(percent);
                                            }
                                        }
                                    });
                                }
                                fos.flush();
                                fos.close();
                                inputStream.close();
                                LogUtils.printInfo("下载完成：", System.currentTimeMillis() - start, destFile.length());
                                // Reads the final transfer reply that retrieveFileStream leaves
                                // pending, so the server is ready before logout sends its next
                                // command.
                                client.completePendingCommand();
                                exist = true;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onComplete(destFile);
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed copy leaves no partial image in the album dir, so
                                // loadPage will not mark that name as hidden.
                                if (destFile.exists()) {
                                    destFile.delete();
                                }
                            }

                        }
                    }
                    // Reached for a missing name, a name failing isPlainName, a null or empty
                    // listing, or a caught IOException.
                    if (!exist) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
                galleryRepository.logout();

            }
        }.start();

    }

    /**
     * Deletes by name in the working directory set by login, with no listing lookup or isPlainName
     * check.
     */
    public static void delete(String fileName, DeleteCallback callback) {
        Handler handler = new Handler(Looper.myLooper());
        new Thread() {
            @Override
            public void run() {
                super.run();
                RepositoryCallbacks galleryRepository = new PhotoRepository();
                if (galleryRepository.login()) {
                    try {
                        // An IOException here posts onFailure.
                        boolean b = galleryRepository.getClient().deleteFile(fileName);
                        // deleteFile returns false when the server refuses, which maps to
                        // onFailure just like an exception.
                        if (b) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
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
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
                galleryRepository.logout();

            }
        }.start();

    }

}
