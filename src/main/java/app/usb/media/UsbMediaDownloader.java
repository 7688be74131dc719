/*
 * Pulls a media listing from a USB accessory link, fetches each entry's thumbnail in turn, and can
 * download a chosen video into the album directory. requestFileList clears the name buffer and
 * triggers the listing; listing bytes arriving through onVideoData accumulate as hex, and two
 * seconds later loadFileList parses them into RemoteFile entries that pair each .thm name with its
 * .mp4 name. Thumbnails missing from the cache are requested one at a time; each reply is
 * assembled by receiveImageChunk and saved by saveThumbnail, and then the next one is requested,
 * while retryTask re-requests a stalled one every two seconds. startDownload sets requestPending
 * so the same data command is routed to receiveVideoChunk instead. All listener and callback
 * notifications are posted to the main looper.
 */
package app.usb.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.callback.VideoListener;
import app.control.DroneApplication;
import app.log.Logger;
import app.stream.route.UsbAccessoryLink;
import app.video.listener.DownloadCallback;
import app.video.listener.MediaListener;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The constructor registers the instance as the link's control callback, which is how listing and
 * media chunks reach onVideoData.
 */
public class UsbMediaDownloader implements VideoListener {

    private static UsbMediaDownloader instance;

    /**
     * Hex text of every listing chunk received since the last requestFileList; it stays null until
     * requestFileList first runs.
     */
    private StringBuffer nameBuffer;

    /**
     * One entry per thumbnail name, rebuilt by loadFileList; currentIndex, downloadIndex and
     * deleteFile all index into it.
     */
    private List<RemoteFile> files;

    /**
     * Bytes of the current thumbnail copied so far; the image is complete when this equals
     * imageLength.
     */
    private int imageReceived;

    /**
     * Total thumbnail size taken from the 0xFF 0xFF header.
     */
    private int imageLength;

    private byte[] imageBuffer;

    // True while a video download is running, so incoming data goes to the video file
    private boolean requestPending = false;

    /**
     * Entry whose video is being downloaded, set by startDownload; it is -1 until the first
     * download.
     */
    private int downloadIndex = -1;

    private FileOutputStream videoStream = null;

    private BufferedOutputStream videoWriter = null;

    private File videoFile = null;

    private MediaListener listener;

    private DownloadCallback callback;

    /**
     * Entry whose thumbnail is currently requested; retryTask compares it against retryIndex to
     * detect a stall.
     */
    private int currentIndex;

    private int fileCount;

    /**
     * Set by the first header chunk so that later video chunks which happen to begin with 0xFF
     * 0xFF are written as data rather than read as a new header; closeVideoStreams clears it.
     */
    private boolean videoStarted = false;

    private int videoReceived;

    private int videoLength;

    /**
     * Posted two seconds after the listing trigger so that the listing chunks have time to
     * accumulate before they are parsed.
     */
    private Runnable listRefresher = new Runnable() {
        @Override
        public void run() {
            loadFileList();
        }
    };

    private void saveThumbnail(byte[] data) {
        // The name after the first '/' becomes the cache file name, so "d/x.thm" is cached as
        // "x.thm".
        String thumbName = files.get(currentIndex).getThumbName().split("/")[1];
        File thumbFile = new File(getCacheDirectory(), thumbName);
        // If decoding fails, nothing is written, but the item is still reported with this
        // thumbnail path.
        Bitmap thumb = BitmapFactory.decodeByteArray(data, 0, data.length);

        if (thumb != null) {
            try {
                FileOutputStream fos = new FileOutputStream(thumbFile);
                thumb.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
                thumb.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        PhotoItem photoItem = new PhotoItem();
        photoItem.setDetail(thumbName);
        photoItem.setThumbnail(thumbFile);
        // The time text is the first 15 characters of the name before its first dot, so the name
        // needs at least 15 characters there; for "abcdefghijklmnopq.thm" it is "abcdefghijklmno".
        photoItem.setTimeText(thumbName.split("\\.")[0].substring(0, 15));

        String srcName = files.get(currentIndex).getSrcName();
        File videoFile = !TextUtils.isEmpty(srcName) ? new File(AppConfig.albumDir, srcName.split("/")[1]) : null;
        // When the matching video already exists in the album directory, the item is marked hidden
        // and carries that local file.
        if (videoFile != null && videoFile.exists()) {
            photoItem.setHidden(true);
            photoItem.setFile(videoFile);
        } else {
            photoItem.setHidden(false);
        }

        // Clears the assembly state so the next chunk must start with a fresh header; this also
        // clears transferActive.
        resetImageState();

        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is checked again because it may be cleared between posting and
                    // running.
                    if (listener != null) {
                        listener.onItemLoaded(photoItem);
                    }
                }
            });
        }
    }

    private void resetImageState() {
        imageBuffer = null;
        imageReceived = 0;
        imageLength = 0;
        transferActive = false;
    }

    private void loadFileList() {
        String rawData = nameBuffer.toString();
        // With an empty listing, onError is posted and files keeps whatever it held before.
        if (TextUtils.isEmpty(rawData)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
            LogUtils.debug("获取USB视频名称为空");
            Logger.getInstance().log("USB远程视频照片获取为空");
            return;
        }

        files = new ArrayList<>();
        // Entries are separated by CR LF in hex form
        List<String> fileList = new ArrayList<>(Arrays.asList(rawData.split("0d0a")));

        for (int i = 0; i < fileList.size(); i++) {
            String name = ByteUtils.hexToString(fileList.get(i));
            if (name.contains(".thm")) {
                // The raw bytes of the name are kept so they can be sent back verbatim as the
                // request for that thumbnail.
                byte[] thumbData = ByteUtils.hexToBytes(fileList.get(i));
                files.add(new RemoteFile("", name, null, thumbData));
            }
        }

        for (int i = 0; i < fileList.size(); i++) {
            String name = ByteUtils.hexToString(fileList.get(i));
            byte[] thumbData = ByteUtils.hexToBytes(fileList.get(i));
            if (name.contains(".mp4")) {
                // The base is everything before the first dot, including any directory part;
                // "d/x1.mp4" gives "d/x1", which is attached to every thumbnail whose name
                // contains it, such as "d/x1.thm".
                String baseName = name.split("\\.")[0];
                for (int j = 0; j < files.size(); j++) {
                    if (files.get(j).getThumbName().contains(baseName)) {
                        files.get(j).setSrcName(name);
                        files.get(j).setSrcBytes(thumbData);
                    }
                }
            }
        }

        fileCount = files.size();
        currentIndex = 0;

        // An empty pairing result still counts as a finished load, so onComplete is posted.
        if (fileCount == 0) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
            return;
        }

        // Cached thumbnails are reported directly; the first uncached one stops the loop, is
        // requested, and arms the retry timer, after which receiveImageChunk requests every later
        // entry in order, whether cached or not.
        for (int i = 0; i < files.size(); i++) {
            currentIndex = i;
            String thumbName = files.get(i).getThumbName().split("/")[1];
            File thumbFile = new File(getCacheDirectory(), thumbName);

            if (thumbFile.exists()) {
                PhotoItem photoItem = new PhotoItem();
                photoItem.setDetail(thumbName);
                photoItem.setThumbnail(thumbFile);
                photoItem.setTimeText(thumbName.split("\\.")[0].substring(0, 15));

                String srcName = files.get(currentIndex).getSrcName();
                File videoFile = !TextUtils.isEmpty(srcName) ? new File(AppConfig.albumDir, srcName.split("/")[1]) : null;
                if (videoFile != null && videoFile.exists()) {
                    photoItem.setHidden(true);
                    photoItem.setFile(videoFile);
                } else {
                    photoItem.setHidden(false);
                }

                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onItemLoaded(photoItem);
                            }
                        }
                    });
                }

                // onComplete is posted here only when every thumbnail was already cached.
                if (currentIndex == fileCount - 1 && listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
                }
            } else {
                RemoteFile remoteFile = files.get(i);
                UsbAccessoryLink.getInstance().sendSettingData(remoteFile.getThumbBytes());
                handler.removeCallbacks(retryTask);
                handler.postDelayed(retryTask, 2000L);
                return;
            }
        }
    }

    private void receiveImageChunk(byte[] data) {
        byte[] buffer = new byte[data.length];
        System.arraycopy(data, 0, buffer, 0, data.length);

        // A chunk starting with 0xFF 0xFF carries the 4-byte total length
        if (data.length >= 6 && buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFF) {
            byte[] lengthBytes = new byte[]{buffer[2], buffer[3], buffer[4], buffer[5]};
            int length = ByteUtils.bytesToInt(lengthBytes);
            // A negative length, or a first chunk carrying more payload than declared, discards
            // the image.
            if (length < 0 || buffer.length - 6 > length) {
                resetImageState();
                LogUtils.debug("数据异常");
                return;
            }
            imageLength = length;
            imageBuffer = new byte[imageLength];

            if (data.length > 6) {
                System.arraycopy(buffer, 6, imageBuffer, 0, buffer.length - 6);
                imageReceived = buffer.length - 6;
            }
        } else if (imageBuffer != null) {
            // A continuation chunk larger than the remaining space discards the image; with 1000
            // expected and 94 received, a chunk of more than 906 bytes is rejected.
            if (buffer.length > imageLength - imageReceived) {
                resetImageState();
                LogUtils.debug("数据异常");
                return;
            }
            System.arraycopy(buffer, 0, imageBuffer, imageReceived, buffer.length);
            imageReceived += data.length;
        } else {
            resetImageState();
            LogUtils.debug("数据异常");
            return;
        }

        if (imageReceived == imageLength) {
            saveThumbnail(imageBuffer);
            resetImageState();

            // After each completed thumbnail the next entry's name bytes are sent; after the last
            // one, the retry timer is cancelled and onComplete is posted.
            if (currentIndex < fileCount - 1) {
                currentIndex++;
                RemoteFile remoteFile = files.get(currentIndex);
                UsbAccessoryLink.getInstance().sendSettingData(remoteFile.getThumbBytes());
            } else if (currentIndex == fileCount - 1) {
                handler.removeCallbacks(retryTask);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    });
                }
            }
        }
    }

    // Requests the current thumbnail again if no progress was made since the last run
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Equality means no thumbnail finished during the last two seconds; retryIndex starts
            // at 0, so if entry 0 is still pending on the first run, it is requested again.
            if (retryIndex == currentIndex) {
                LogUtils.debug("卡住重新获取");
                resetImageState();
                RemoteFile remoteFile = files.get(currentIndex);
                UsbAccessoryLink.getInstance().sendSettingData(remoteFile.getThumbBytes());
            }
            retryIndex = currentIndex;

            // Rescheduling stops only when receiveImageChunk removes the task after the last
            // thumbnail, or when currentIndex is no longer below fileCount.
            if (currentIndex < fileCount) {
                handler.removeCallbacks(retryTask);
                handler.postDelayed(retryTask, 2000L);
            }
        }
    };

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the instance; retries and the listing refresh run there.
     */
    private Handler handler = new Handler();

    /**
     * currentIndex as seen by the previous retryTask run.
     */
    private int retryIndex;

    /**
     * Set on every media chunk and cleared by both reset paths; isTransferring reports it.
     */
    private boolean transferActive = false;

    private void receiveVideoChunk(byte[] data) {
        byte[] buffer = new byte[data.length];
        System.arraycopy(data, 0, buffer, 0, data.length);

        if (data.length >= 6 && buffer[0] == (byte) 0xFF && buffer[1] == (byte) 0xFF && !videoStarted) {
            videoStarted = true;
            byte[] lengthBytes = new byte[]{buffer[2], buffer[3], buffer[4], buffer[5]};
            videoLength = ByteUtils.bytesToInt(lengthBytes);
            videoReceived = buffer.length - 6;

            // The video is saved in the album directory under the part of srcName after the first
            // '/', which is the same name saveThumbnail checks for when marking items hidden.
            String videoName = files.get(downloadIndex).getSrcName().split("/")[1];
            videoFile = new File(AppConfig.albumDir, videoName);

            try {
                videoStream = new FileOutputStream(videoFile);
                videoWriter = new BufferedOutputStream(videoStream);

                if (data.length > 6) {
                    byte[] payload = new byte[videoReceived];
                    System.arraycopy(buffer, 6, payload, 0, videoReceived);
                    videoWriter.write(payload);
                    videoWriter.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                closeVideoStreams();
                LogUtils.error("数据异常");
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
                return;
            }
        } else if (videoWriter != null) {
            try {
                videoWriter.write(buffer);
                videoWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
                closeVideoStreams();
                LogUtils.error("数据异常");
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure();
                        }
                    });
                }
                return;
            }
            videoReceived += data.length;
        } else {
            // Data arriving with no header and no open writer ends the download and clears
            // requestPending, so later chunks are treated as thumbnails.
            requestPending = false;
            closeVideoStreams();
            LogUtils.error("数据异常");
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
            return;
        }

        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The ratio is computed when the posted task runs; 5,000 of 20,000 bytes
                    // reports 25.
                    float progress = (float) videoReceived / (float) videoLength;
                    callback.onProgress((int) (progress * 100));
                }
            });
        }

        // Completion requires an exact match with the declared length; the success callback is
        // posted before the streams are closed.
        if (videoReceived == videoLength) {
            LogUtils.debugMulti("下载视频成功", videoFile.getPath());
            requestPending = false;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(videoFile);
                    }
                });
            }
            closeVideoStreams();
        }
    }

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static UsbMediaDownloader getInstance() {
        if (instance == null) {
            instance = new UsbMediaDownloader();
        }
        return instance;
    }

    private File getCacheDirectory() {
        // Uses a "video" folder under the external cache directory, created on demand, with the
        // mkdir result logged.
        File dir = new File(DroneApplication.getInstance().getExternalCacheDir(), "video");
        if (!dir.exists()) {
            LogUtils.info(dir.mkdir());
        }
        return dir;
    }

    /**
     * Besides closing both streams, this resets the video counters and videoStarted so that the
     * next header chunk starts a new file.
     */
    private void closeVideoStreams() {
        if (videoStream != null) {
            try {
                videoStream.close();
                videoStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (videoWriter != null) {
            try {
                videoWriter.close();
                videoWriter = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        videoReceived = 0;
        videoLength = 0;
        videoStarted = false;
        transferActive = false;
    }

    public UsbMediaDownloader() {
        UsbAccessoryLink.getInstance().setControlCallback(this);
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoData(byte[] data, int cmd) {
        // Command 14 carries listing bytes and command 15 carries media bytes; any other command
        // is ignored.
        switch (cmd) {
            case 14:
                String chunk = ByteUtils.bytesToHex(data);
                nameBuffer.append(chunk);
                break;
            case 15:
                transferActive = true;
                // requestPending alone decides whether media bytes belong to a video download or
                // to a thumbnail.
                if (requestPending) {
                    receiveVideoChunk(data);
                } else {
                    receiveImageChunk(data);
                }
                break;
        }
    }

    public void deleteFile(int index) {
        RemoteFile remoteFile = files.get(index);
        // The video name bytes are sent to the device before the entry is removed locally.
        UsbAccessoryLink.getInstance().sendBackGroundData(remoteFile.getSrcBytes());
        files.remove(index);
        fileCount = files.size();
        // Keeps currentIndex on the same entry; deleting index 1 while currentIndex is 3 makes it
        // 2.
        if (index < currentIndex) {
            currentIndex--;
        }
    }

    public void startDownload(int index) {
        downloadIndex = index;
        // The flag is set before the request is sent so that the first reply chunk is already
        // routed to the video path.
        requestPending = true;
        RemoteFile remoteFile = files.get(index);
        LogUtils.debugMulti("发送下载名称", remoteFile.getSrcName());
        UsbAccessoryLink.getInstance().sendSettingData(remoteFile.getSrcBytes());
    }

    public boolean isTransferring() {
        return transferActive;
    }

    public void requestFileList() {
        // Clearing the flag makes the media replies that follow the listing count as thumbnails.
        requestPending = false;
        nameBuffer = new StringBuffer();
        UsbAccessoryLink.getInstance().sendVideoTrigger();
        // loadFileList runs two seconds later on the handler's looper, parsing whatever listing
        // data has arrived by then.
        handler.postDelayed(listRefresher, 2000);
    }
}
