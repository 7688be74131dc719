/*
 * Fetches a remote photo album over the USB accessory link and caches thumbnails and full images
 * locally. startListLoad sends a trigger and collects the listing, which arrives as type 11 chunks
 * in onAudioData. Two seconds later parseList turns that listing into RemoteFile entries.
 * Thumbnails are then requested one at a time: type 12 chunks are reassembled by handleThumbFrame,
 * saved and reported, while retryRunnable re-sends a stalled request. selectFile switches the same
 * frame path to handleDownloadFrame for one full image; frameBuffer, currentIndex and downloading
 * are shared by all these paths, and listener callbacks are posted to the main looper.
 */
package app.usb.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.album.model.AppConfig;
import app.album.model.PhotoItem;
import app.callback.AudioListener;
import app.control.DroneApplication;
import app.log.Logger;
import app.stream.route.UsbAccessoryLink;
import app.video.listener.DownloadCallback;
import app.video.listener.MediaListener;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoRemoteClient implements AudioListener {
    /**
     * Entries from the last listing; replaced wholesale by parseList, shrunk by deleteFile, and
     * indexed by currentIndex, selectedIndex and deleteFile's argument.
     */
    private List<RemoteFile> remoteFiles;

    /**
     * Position of the thumbnail currently requested or being received; advanced by
     * handleThumbFrame after each complete frame.
     */
    private int currentIndex;
    /**
     * Entry whose full image is being downloaded; set by selectFile and read by saveFullImage, -1
     * until then.
     */
    private int selectedIndex = -1;

    private int fileCount;

    /**
     * Accumulates the listing as hex text; created only by startListLoad, so that must run before
     * any type 11 data arrives.
     */
    private StringBuffer buffer;

    /**
     * Bound to the looper of the constructing thread; runs listRunnable and retryRunnable.
     */
    private Handler handler;

    private static PhotoRemoteClient usbPhotoRemoteClient;

    private MediaListener listener;
    private DownloadCallback downloadCallback;


    /**
     * Chooses the handler for type 12 frames: true from selectFile until the download completes or
     * fails.
     */
    private boolean downloading = false;

    private Runnable listRunnable = new Runnable() {
        @Override
        public void run() {
            parseList();
        }
    };

    /**
     * currentIndex as seen on the previous retry tick; equality on the next tick means no
     * thumbnail completed within two seconds.
     */
    private int index;
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (index == currentIndex) {
                // 说明没收到值 卡在这一张图片, 则重新获取
                LogUtils.debug("卡住重新获取");
                // Drops any partial frame so bytes from the stalled transfer are not counted
                // toward the re-sent one.
                resetFrame();
                RemoteFile remote = remoteFiles.get(currentIndex);
                UsbAccessoryLink.getInstance().sendFlyData(remote.getThumbBytes());
            }

            index = currentIndex;

            // Keeps ticking every two seconds while entries remain; handleThumbFrame removes the
            // callback after the last thumbnail.
            if (currentIndex < fileCount) {
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 2000);
            }
        }
    };

    public PhotoRemoteClient() {
        handler = new Handler();
        // Registers this instance as the link's receiver, so every incoming chunk reaches
        // onAudioData.
        UsbAccessoryLink.getInstance().setStatusCallback(this);
    }


    /**
     * Reassembly state for one framed transfer: destination array, declared payload size and bytes
     * copied so far.
     */
    private byte[] frameBuffer;
    private int expectedLength;
    private int receivedLength;

    private void resetFrame() {
        frameBuffer = null;
        expectedLength = 0;
        receivedLength = 0;
        responded = false;
    }

    /**
     * Runs on handler two seconds after startListLoad. An empty buffer means no listing arrived
     * and posts onError. Otherwise each listing piece whose decoded text contains .thm becomes a
     * RemoteFile whose source name swaps .thm for .jpg. Entries are walked in order: cached
     * thumbnails are reported at once, and the first uncached one is requested with the retry
     * timer armed, handing control to handleThumbFrame.
     */
    private boolean parseList() {

        final String bufferString = buffer.toString();
        if (TextUtils.isEmpty(bufferString)) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });

            LogUtils.debug("获取USB照片名称为空");
            Logger.getInstance().log("USB远程相册照片获取为空");
            return false;
        }
        remoteFiles = new ArrayList<>();

        // Splits the hex text at every 0d0a, so each piece holds the hex of one listing entry.
        List<String> dataList = new ArrayList<>(Arrays.asList(bufferString.split("0d0a")));

        for (int i = 0; i < dataList.size(); i++) {
            String decodeHexStr = ByteUtils.hexToString(dataList.get(i));

            if (decodeHexStr.contains(".thm")) {

                // The raw entry bytes, not a re-encoding of the name, become the request payload
                // for that thumbnail.
                byte[] hexBytes = ByteUtils.hexToBytes(dataList.get(i));

                String src = decodeHexStr.replace(".thm", ".jpg");
                byte[] srcBytes = src.getBytes();

                remoteFiles.add(new RemoteFile(src, decodeHexStr, srcBytes, hexBytes));
            }
        }

        fileCount = remoteFiles.size();
        currentIndex = 0;
        if (fileCount != 0) {
            for (int i = 0; i < remoteFiles.size(); i++) {
                String thumb = remoteFiles.get(i).getThumbName();
                // Names must be a directory and a file joined by a slash; index 1 is the file
                // part, e.g. a/b.thm gives b.thm, and a name without a slash throws.
                String fileName = thumb.split("/")[1];
                final File file = new File(getPictureDir(), fileName);
                // Tracks the loop so that, if it returns to request a thumbnail, handleThumbFrame
                // continues from this entry.
                currentIndex = i;
                if (file.exists()) {
                    final PhotoItem item = new PhotoItem();
                    item.setDetail(fileName);
                    item.setThumbnail(file);

                    String time = fileName.split("\\.")[0];
                    // Requires a base name of at least 15 characters; the first 15 become the
                    // displayed time text.
                    item.setTimeText(time.substring(0, 15));

                    // 源文件如果存在就隐藏
                    File src = new File(AppConfig.albumDir, remoteFiles.get(i).getSrcName().split("/")[1]);
                    if (src.exists()) {
                        item.setHidden(true);
                        item.setFile(src);
                    } else {
                        item.setHidden(false);
                    }

                    if (listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onItemLoaded(item);
                                }
                            }
                        });
                    }

                    // Posted here only when the last entry was cached; if any entry was missing
                    // the loop has already returned and handleThumbFrame reports completion.
                    if (currentIndex == fileCount - 1) {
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
                } else {
                    // First uncached entry: request it, arm the retry check and stop; the rest is
                    // driven by arriving frames.
                    RemoteFile remote = remoteFiles.get(currentIndex);
                    UsbAccessoryLink.getInstance().sendFlyData(remote.getThumbBytes());
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, 2000);
                    return true;
                }
            }
        } else {
            // A listing without .thm entries still posts onComplete.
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

        return true;
    }

    /**
     * Reassembles one thumbnail from type 12 chunks. A chunk starting with 0xff 0xff is a header
     * whose next four bytes give the payload length; any bytes after those six are copied in, and
     * later chunks are appended. E.g. a 1030-byte header chunk declaring 4096 gives receivedLength
     * 1024, and three more 1024-byte chunks reach 4096, which saves the image and requests the
     * next entry.
     */
    private void handleThumbFrame(byte[] thumbBs) {
        int length = thumbBs.length;

        byte[] bytes = new byte[thumbBs.length];

        System.arraycopy(thumbBs, 0, bytes, 0, thumbBs.length);


        if (thumbBs.length >= 6 && bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xff) {
            byte[] thumbBuffer = new byte[]{bytes[2], bytes[3], bytes[4], bytes[5]};

            expectedLength = ByteUtils.bytesToInt(thumbBuffer);
            // Rejects a negative length or a header chunk carrying more payload than it declares.
            if (expectedLength < 0 || length - 6 > expectedLength) {
                resetFrame();
                LogUtils.debug("数据异常");
                return;
            }
            frameBuffer = new byte[expectedLength];
            if (thumbBs.length > 6) {
                receivedLength = length - 6;
                System.arraycopy(bytes, 6, frameBuffer, 0, receivedLength);
            }
        } else {
            // A continuation is accepted only after a header and only if it fits the remaining
            // space; otherwise the frame is dropped and the retry timer re-requests it.
            if (frameBuffer != null && receivedLength >= 0
                    && bytes.length <= frameBuffer.length - receivedLength) {
                System.arraycopy(bytes, 0, frameBuffer, receivedLength, bytes.length);
                receivedLength += length;
            } else {
                resetFrame();
                LogUtils.debug("数据异常");
                return;
            }
        }

        if (receivedLength == expectedLength) {
            saveThumbnail(frameBuffer);
            resetFrame();
            // Requests the next entry at once; after the last one the retry timer is cancelled and
            // onComplete posted.
            if (currentIndex < fileCount - 1) {
                currentIndex++;
                RemoteFile remote = remoteFiles.get(currentIndex);
                UsbAccessoryLink.getInstance().sendFlyData(remote.getThumbBytes());
            } else if (currentIndex == fileCount - 1) {
                handler.removeCallbacks(retryRunnable);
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

    /**
     * Same framing as handleThumbFrame but for one full image: each accepted chunk posts progress,
     * a complete frame clears downloading and saves to the album directory, and any framing error
     * ends the download through failDownloadFrame instead of waiting for a retry.
     */
    private void handleDownloadFrame(byte[] thumbBs) {

        int length = thumbBs.length;

        byte[] bytes = new byte[thumbBs.length];

        System.arraycopy(thumbBs, 0, bytes, 0, thumbBs.length);

        if (thumbBs.length >= 6 && bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xff) {
            byte[] thumbBuffer = new byte[]{bytes[2], bytes[3], bytes[4], bytes[5]};

            expectedLength = ByteUtils.bytesToInt(thumbBuffer);
            if (expectedLength < 0 || length - 6 > expectedLength) {
                failDownloadFrame();
                return;
            }
            frameBuffer = new byte[expectedLength];
            if (thumbBs.length > 6) {
                receivedLength = length - 6;
                System.arraycopy(bytes, 6, frameBuffer, 0, receivedLength);
            }
        } else {
            if (frameBuffer != null && receivedLength >= 0
                    && bytes.length <= frameBuffer.length - receivedLength) {
                System.arraycopy(bytes, 0, frameBuffer, receivedLength, bytes.length);
                receivedLength += length;
            } else {
                failDownloadFrame();
                return;
            }
        }

        if (downloadCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Both fields are read when this runs on the main thread, not when posted, so
                    // later chunks may already be counted; e.g. 2048 of 8192 gives 0.25 and
                    // reports 25.
                    float percent = (float) receivedLength / expectedLength;

                    int percentInt = (int) (percent * 100.0F);
                    downloadCallback.onProgress(percentInt);
                }
            });
        }

        if (receivedLength == expectedLength) {
            downloading = false;
            saveFullImage(frameBuffer);
            resetFrame();
        }
    }

    /**
     * Ends a download: later frames go back to the thumbnail path, partial data is dropped and
     * onFailure is posted.
     */
    private void failDownloadFrame() {
        downloading = false;
        resetFrame();
        LogUtils.debug("数据异常");
        if (downloadCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    downloadCallback.onFailure();
                }
            });
        }
    }

    /**
     * Lazily creates one shared instance; its handler binds to the looper of the thread making the
     * first call.
     */
    public static PhotoRemoteClient getInstance() {
        if (usbPhotoRemoteClient == null) {
            usbPhotoRemoteClient = new PhotoRemoteClient();
        }
        return usbPhotoRemoteClient;
    }


    // 获取本地USB照片目录
    private File getPictureDir() {
        // Thumbnail cache under the app's external cache directory, created on demand with the
        // mkdir result only logged.
        File pictureDir = new File(DroneApplication.getInstance().getExternalCacheDir(), "picture");
        if (!pictureDir.exists()) {
            LogUtils.info(pictureDir.mkdir());
        }
        return pictureDir;
    }

    /**
     * Decodes the reassembled bytes and re-encodes them as JPEG at quality 100 under the album
     * directory, named after the selected entry's source file. Bytes that don't decode end the
     * download as a failure; an IOException while writing is only printed and onSuccess is still
     * posted.
     */
    private void saveFullImage(byte[] data) {
        RemoteFile file = remoteFiles.get(selectedIndex);
        String fileName = file.getSrcName().split("/")[1];

        final File file_t = new File(AppConfig.albumDir, fileName);

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            failDownloadFrame();
            return;
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file_t);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            bitmap.recycle();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (downloadCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    downloadCallback.onSuccess(file_t);
                }
            });
        }
    }

    /**
     * Writes the thumbnail for currentIndex into the picture cache as JPEG at quality 40, then
     * reports a PhotoItem. The item is reported even if decoding fails and no file is written, and
     * it is marked hidden with its file set when the full image already exists in the album
     * directory.
     */
    private void saveThumbnail(byte[] data) {
        RemoteFile file = remoteFiles.get(currentIndex);
        String fileName = file.getThumbName().split("/")[1];

        final File file_t = new File(getPictureDir(), fileName);

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            try {
                FileOutputStream outputStream = new FileOutputStream(file_t);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
                outputStream.close();
                bitmap.recycle();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        final PhotoItem item = new PhotoItem();
        item.setDetail(fileName);
        item.setThumbnail(file_t);

        String time = fileName.split("\\.")[0];
        item.setTimeText(time.substring(0, 15));

        // 源文件如果存在就隐藏
        File src = new File(AppConfig.albumDir, file.getSrcName().split("/")[1]);
        if (src.exists()) {
            item.setHidden(true);
            item.setFile(src);
        } else {
            item.setHidden(false);
        }

        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onItemLoaded(item);
                    }
                }
            });
        }
    }


    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAudioData(byte[] ags, int type) {
        switch (type) {
            case 11:
                String tempString = ByteUtils.bytesToHex(ags);
                buffer.append(tempString);
                break;
            case 12:
                // Set by any frame data; resetFrame clears it and isResponded exposes it.
                responded = true;
                if (downloading) {
                    handleDownloadFrame(ags);
                } else {
                    handleThumbFrame(ags);
                }
                break;
        }
    }

    /**
     * Sends the entry's thumbnail bytes on the background channel, then drops it locally.
     * Decrementing currentIndex when an earlier entry goes keeps it on the same file, e.g.
     * removing index 1 while at 3 moves it to 2.
     */
    public void deleteFile(int index) {
        RemoteFile remote = remoteFiles.get(index);
        UsbAccessoryLink.getInstance().sendBackGroundData(remote.getThumbBytes());
        remoteFiles.remove(index);
        fileCount = remoteFiles.size();
        if (index < currentIndex) {
            currentIndex--;
        }
    }

    /**
     * Starts a full-image download; type 12 frames go to handleDownloadFrame until it completes or
     * fails.
     */
    public void selectFile(int index) {
        selectedIndex = index;
        downloading = true;

        RemoteFile remote = remoteFiles.get(index);
        UsbAccessoryLink.getInstance().sendFlyData(remote.getSrcBytes());
    }

    private boolean responded;

    public boolean isResponded() {
        return responded;
    }

    /**
     * Returns to listing mode with an empty buffer, sends the trigger and schedules parseList two
     * seconds later; only listing data arriving within that window is parsed.
     */
    public void startListLoad() {
        downloading = false;

        buffer = new StringBuffer();

        // 先获取文件列表
        UsbAccessoryLink.getInstance().sendPhotoTrigger();

        handler.postDelayed(listRunnable, 2000);
    }
}
