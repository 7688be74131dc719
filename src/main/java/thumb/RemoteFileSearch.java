/*
 * Sends file-list and single-value queries to the board through CommandSender and hands each reply
 * to the oldest waiting callback of its kind. Each request enqueues its callback and sets
 * receiving. isResponseHeader recognises replies only while receiving is set. onResponse dequeues
 * by reply type and clears receiving once both queues are empty. Type 39 replies carry a file
 * list, and type 38 replies carry a four-byte value for onProgress.
 */
package thumb;

import android.text.TextUtils;

import app.camera.control.CommandSender;

import com.valdelix.baselibrary.utils.ByteUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/**
 * @Description: 文件搜索 管理类
 */
public class RemoteFileSearch {

    private static RemoteFileSearch instance;
    /**
     * True while any request awaits its reply; a reply that arrives while this is false is not
     * recognised as a header.
     */
    private boolean receiving = false;
    /**
     * The photo and the video screens ask through this one instance and their requests can be out
     * together; the board answers in the order asked, so each answer goes to the oldest waiting
     * callback of its kind.
     */
    private final Queue<FileListCallback> listCallbacks = new ArrayDeque<>();
    private final Queue<DownloadCallback> downloadCallbacks = new ArrayDeque<>();

    private RemoteFileSearch() {
    }

    public static RemoteFileSearch getInstance() {
        if (instance == null) {
            instance = new RemoteFileSearch();
        }
        return instance;
    }

    // ==================== 文件列表获取 ====================

    public void requestPagesAscending(int curPage, int maxSize, FileListCallback listener) {
        receiving = true;
        listCallbacks.add(listener);

        // Pages count from 1, so page 3 with 20 per page starts at index 40.
        int startIndex = (curPage - 1) * maxSize;
        // The leading 1 here, against 0 in requestPagesDescending, is the only difference between
        // the two.
        CommandSender.sendSettingsCommand(
            1,
            startIndex,
            maxSize);
    }

    public void requestStreamAscending(DownloadCallback listener) {
        receiving = true;
        downloadCallbacks.add(listener);
        CommandSender.sendSingleValueCommand(1);
    }

    public void requestPagesDescending(int curPage, int maxSize, FileListCallback listener) {
        receiving = true;
        listCallbacks.add(listener);

        int startIndex = (curPage - 1) * maxSize;
        CommandSender.sendSettingsCommand(
            0,
            startIndex,
            maxSize);
    }

    public void requestStreamDescending(DownloadCallback listener) {
        receiving = true;
        downloadCallbacks.add(listener);
        CommandSender.sendSingleValueCommand(0);
    }

    /**
     * Requires five bytes so onResponse can read the type at index 4.
     */
    public boolean isResponseHeader(byte[] buffer) {
        return buffer.length >= 5
            && buffer[0] == -1
            && buffer[1] == 0x35
            && buffer[2] == 0x19
            && receiving;
    }

    /**
     * 处理响应数据
     */
    public void onResponse(byte[] buffer) {
        // Types other than 39 and 38 are ignored without dequeuing a callback.
        byte cmd_type = buffer[4];
        switch (cmd_type) {
            case 39:
                FileListCallback listCallback = listCallbacks.poll();
                // Recomputed after each poll, so the flag stays set while a request of either kind
                // is still pending.
                receiving = !listCallbacks.isEmpty() || !downloadCallbacks.isEmpty();
                // A 0xFF status in byte 5 reports failure to the dequeued callback.
                if (buffer.length >= 6 && buffer[5] == -1) {
                    if (listCallback != null) listCallback.onFailure();
                } else {
                    byte[] totalNumBytes = new byte[buffer.length - 6];
                    System.arraycopy(buffer, 6, totalNumBytes, 0, buffer.length - 6);
                    String str = ByteUtils.bytesToHex(totalNumBytes);

                    // Splitting on the hex marker removes it from every piece, so "/a" is put back
                    // on each non-empty decoded name; the empty piece before a leading marker is
                    // skipped.
                    List<String> list = new ArrayList<>(Arrays.asList(str.split("2f61")));
                    List<String> fileList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        String item = ByteUtils.hexToString(list.get(i));
                        if (!TextUtils.isEmpty(item)) {
                            fileList.add("/a" + item);
                        }
                    }
                    if (listCallback != null) listCallback.onFileList(fileList);
                }
                break;
            case 38:
                DownloadCallback downloadCallback = downloadCallbacks.poll();
                receiving = !listCallbacks.isEmpty() || !downloadCallbacks.isEmpty();
                if (buffer.length >= 6 && buffer[5] == -1) {
                    if (downloadCallback != null) downloadCallback.onFailure();
                } else {
                    // Bytes 6 to 9 hold the value, so a success reply must be at least ten bytes
                    // long.
                    byte[] lengthBytes = new byte[]{buffer[6], buffer[7], buffer[8], buffer[9]};
                    int animal = ByteUtils.bytesToInt(lengthBytes);
                    if (downloadCallback != null) downloadCallback.onProgress(animal);
                }
                break;
        }
    }

    // ==================== Callback Interfaces ====================

    public interface FileListCallback {
        void onFileList(List<String> filesList);
        void onFailure();
    }

    public interface DownloadCallback {
        void onProgress(int length);
        void onFailure();
    }

}
