/*
 * Keeps one ThumbnailSocketTask for a list of paths. startTask must come before setListener and
 * startFetch, which otherwise do nothing; calling startTask again replaces the task, so the
 * listener must be set again.
 */
package thumb;

import app.callback.MessageCallback;

import com.valdelix.baselibrary.utils.LogUtils;

import java.util.List;

/**
 * @Description: 获取缩略图 管理类
 */
public class ThumbnailManager {

    private static ThumbnailManager instance;
    private ThumbnailSocketTask socketTask;

    private ThumbnailManager() {
    }

    public static ThumbnailManager getInstance() {
        if (instance == null) {
            instance = new ThumbnailManager();
        }
        return instance;
    }

    /**
     * This only builds the task; nothing is fetched until startFetch.
     */
    public void startTask(List<String> filesList) {
        socketTask = new ThumbnailSocketTask(filesList);
    }

    public void setListener(MessageCallback listener) {
        if (socketTask == null) return;
        socketTask.setListener(listener);
    }

    public void startFetch() {
        if (socketTask == null) {
            LogUtils.debug("未初始化");
            return;
        }
        socketTask.start();
    }
}
