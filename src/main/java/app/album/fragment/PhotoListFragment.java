/*
 * Shows a remote device's photos in a grid with pull-to-refresh and paged load-more. It fills one
 * static list that both the grid adapter and the RemoteShowPhotoActivity pager adapter read.
 * setupRefresh picks one of three sources when the view is created: a USB accessory link whose
 * client streams items one by one, a remote file search that returns pages of 24 file paths whose
 * thumbnails are then fetched and cached, or PhotoRepository pages of ready items. In the two
 * paged sources a refresh first gets a total count, derives pageCount from it and loads page 1,
 * and load-more calls then advance currentPage until it reaches pageCount. Every change to the
 * list goes through refreshViews so both adapters are notified.
 */
package app.album.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.res.Layout;
import app.res.ViewIds;
import app.media.ui.RemotePhotoAdapter;
import app.video.listener.MediaListener;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;
import app.video.PhotoRepository;
import app.video.RepositoryCallbacks;
import app.usb.media.PhotoRemoteClient;
import app.usb.media.UsbMediaDownloader;
import app.callback.MessageCallback;
import thumb.RemoteFileSearch;
import thumb.ThumbnailManager;
import app.stream.route.UsbAccessoryLink;

import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.view.EmptyRecyclerView;
import com.bravetra.view.GridSpacingItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends BaseFragment {

    /**
     * Static so it outlives fragment instances and can be read through getItems and changed
     * through removeItem from other screens; onViewCreated clears it so each new view starts
     * empty.
     */
    private static final ArrayList<PhotoItem> items = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Static so the static refreshViews can reach it; it is set in initViews and nulled in
     * onDestroy, so notifications after destruction are skipped.
     */
    private static RemotePhotoAdapter adapter;

    /**
     * One-based index of the last page requested in the paged modes; the first-page loaders reset
     * it to 1 and the load-more loaders advance it.
     */
    private int currentPage = 1;
    /**
     * Number of 24-item pages derived from the latest count; load more is switched off once
     * currentPage equals it.
     */
    private static int pageCount = 0;

    /**
     * Notifies the grid adapter and the RemoteShowPhotoActivity pager adapter so both views redraw
     * from the shared list; either one is skipped when it is null.
     */
    public static void refreshViews() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (RemoteShowPhotoActivity.getPagerAdapter() != null) {
            RemoteShowPhotoActivity.getPagerAdapter().notifyDataSetChanged();
        }
    }

    /**
     * ArrayList.remove(Object) matches by equals and removes only the first match; if the item is
     * absent nothing is removed, but both adapters are still notified.
     */
    public static void removeItem(PhotoItem item) {
        items.remove(item);
        refreshViews();
    }

    /**
     * Appends at the end, so items show in arrival order; it notifies adapters, so it is called
     * from the main thread.
     */
    private void addItem(PhotoItem item) {
        items.add(item);
        refreshViews();
    }

    private void addItems(List<PhotoItem> items) {
        // The parameter shadows the static field, so the target list is named through the class.
        PhotoListFragment.items.addAll(items);
        refreshViews();
    }

    // 下载缩略图
    private void downloadThumbnails(List<String> list) {
        // The path list is handed over first, the listener is set next, and startFetch runs last,
        // so the callback is in place before any file arrives.
        ThumbnailManager.getInstance().startTask(list);  //设置需要获取的文件列表
        ThumbnailManager.getInstance().setListener(new MessageCallback() {
            @Override
            public void onMessage(String message) {
                LogUtils.error(message);
            }

            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onFile(String filepath, byte[] filecontent) {
                // Both indexes come from the whole path, so the name needs a dot after its last
                // slash or substring throws. For "a/b.x", index is 1 and start is 3, which gives
                // "b.thm" and "b.JPG".
                int index = filepath.lastIndexOf("/");
                int start = filepath.lastIndexOf(".");

                String thumb = filepath.substring(index + 1, start) + ".thm";
                String photo = filepath.substring(index + 1, start) + ".JPG";
                PhotoItem item = new PhotoItem();
                item.setDetail(photo);
                // Thumbnails are cached by base name under the picture cache directory; an
                // existing file is kept and the new bytes are dropped.
                File thumbnailFile = new File(PhotoRepository.getPictureCacheDir(), thumb);
                if (!thumbnailFile.exists()) {
                    // A write failure is only logged; the item is still built and points at the
                    // thumbnail file whether or not the write succeeded.
                    try {
                        OutputStream outputStream = new FileOutputStream(thumbnailFile);
                        BufferedOutputStream stream = new BufferedOutputStream(outputStream);
                        stream.write(filecontent);
                        stream.flush();
                        stream.close();
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        LogUtils.error("保存文件异常 = " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.error("已经存在 跳过");
                }
                item.setThumbnail(thumbnailFile);

                // The full path is resolved under AppConfig.albumDir; when that copy exists the
                // item is flagged hidden and given the file, otherwise the flag is cleared.
                File file = new File(AppConfig.albumDir, filepath);
                if (file.exists()) {
                    item.setHidden(true);
                    item.setFile(file);
                } else {
                    item.setHidden(false);
                }
                // Posted to the main looper so the list change and the adapter notifications in
                // addItem run on the UI thread, whatever thread delivers onFile.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addItem(item);
                    }
                });
                LogUtils.debugMulti("下载缩略图", filecontent.length);
            }
        });
        ThumbnailManager.getInstance().startFetch();  //开始获取
    }

    /**
     * Returns the shared list itself, not a copy, so callers see and change the same data the grid
     * shows.
     */
    public static ArrayList<PhotoItem> getItems() {
        return items;
    }

    /**
     * Checks an open USB accessory link first, then device ids 71 or 72, then falls back to
     * PhotoRepository. The USB mode sets no load-more listener, so load more stays off as
     * initViews left it.
     */
    private void setupRefresh() {
        if (UsbAccessoryLink.getInstance().isConnected()) {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    LogUtils.info("下拉刷新");
                    // Clears before the streamed reload so stale entries are not shown while new
                    // ones arrive.
                    items.clear();
                    refreshViews();
                    PhotoRemoteClient.getInstance().startListLoad();
                }
            });

            PhotoRemoteClient.getInstance().setMediaListener(new MediaListener() {
                @Override
                public void onItemLoaded(PhotoItem item) {//添加每一项
                    // Streamed items are added hidden from display; refreshItemStates makes them
                    // all visible once onComplete reports the end of the list.
                    item.setVisible(false);
                    addItem(item);
                }

                @Override
                public void onError() {
                    // Ending the refresh and calling autoRefresh runs onRefresh again, which
                    // clears the list and restarts the load.
                    refreshLayout.finishRefresh();
                    refreshLayout.autoRefresh();
                }

                @Override
                public void onComplete() {//下载完成
                    refreshItemStates();
                    refreshLayout.finishRefresh();
                }
            });
        } else {
            if (PlayInfo.deviceId == 71 || PlayInfo.deviceId == 72) { //支持获取文件列表
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout layout) {
                        LogUtils.info("下拉刷新");
                        // The ascending request reports the total file count through onProgress;
                        // the paths themselves are then fetched page by page.
                        RemoteFileSearch.getInstance().requestStreamAscending(new RemoteFileSearch.DownloadCallback() {
                            @Override
                            public void onFailure() {
                                LogUtils.info("获取数量失败");
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onProgress(int count) {
                                //除以24 向上取整
                                pageCount = (int) Math.ceil(count / 24.0);  //总页数
                                LogUtils.infoMulti("总数量", count, pageCount);
                                loadFileList();   // 获取数据
                                // For count 50, pageCount is ceil(50 / 24.0) = 3 and load more is
                                // enabled; for count 24 it is 1 and load more stays off. This runs
                                // right after loadFileList starts, not after it finishes.
                                if (count > 24) {//可以加载更多
                                    refreshLayout.setEnableLoadMore(true);
                                }
                            }
                        });
                    }
                });
                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout layout) {
                        loadNextFileList();
                    }
                });
            } else {
                refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout layout) {
                        LogUtils.info("下拉刷新");
                        // Mirrors the file-search branch but receives ready PhotoItem pages
                        // instead of file paths.
                        PhotoRepository.countPhotos(new RepositoryCallbacks.CountCallback() {
                            @Override
                            public void onFailure() {
                                LogUtils.info("获取数量失败");
                                refreshLayout.finishRefresh();
                            }

                            @Override
                            public void onCounted(int count) {
                                LogUtils.infoMulti("总数量", count);
                                //除以24 向上取整
                                pageCount = (int) Math.ceil(count / 24.0);  //总页数
                                loadFirstPage();   // 获取数据
                                if (count > 24) {//可以加载更多
                                    refreshLayout.setEnableLoadMore(true);
                                }
                            }
                        });
                    }
                });
                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout layout) {
                        loadNextPage();
                    }
                });
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragmentPhotoList, container, false);
    }

    /**
     * The grid's column count and the decoration's span both use AppConfig.pageSize, with 20 as
     * spacing; load more starts disabled until a count shows more than one page.
     */
    private void initViews(View view) {
        EmptyRecyclerView rvPhotos = view.findViewById(ViewIds.recyclerView);
        rvPhotos.setLayoutManager(new GridLayoutManager(getContext(), AppConfig.pageSize));
        rvPhotos.addItemDecoration(new GridSpacingItemDecoration(AppConfig.pageSize, 20, false));
        adapter = new RemotePhotoAdapter(getContext());
        rvPhotos.setAdapter(adapter);
        rvPhotos.setEmptyView(view.findViewById(ViewIds.emptyView));
        refreshLayout = view.findViewById(ViewIds.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 获取第一页数据
     */
    private void loadFirstPage() {
        // The list is cleared only inside onLoaded, so old entries stay on screen until new data
        // arrives and remain if the request fails.
        currentPage = 1;
        PhotoRepository.loadPage(1, 24, new RepositoryCallbacks.PageCallback() {
            @Override
            public void onFailure() {
                LogUtils.info("下载失败");
                refreshLayout.finishRefresh();
            }

            @Override
            public void onLoaded(List<PhotoItem> data) {
                LogUtils.infoMulti("下载成功", data.size());
                items.clear();
                refreshViews();
                // When ByteUtils.isEmpty reports no data, the grid stays cleared and the refresh
                // still finishes.
                if (!ByteUtils.isEmpty(data)) {
                    addItems(data);
                }
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 获取第一页文件列表并下载缩略图
     */
    private void loadFileList() {
        currentPage = 1;
        RemoteFileSearch.getInstance().requestPagesAscending(currentPage, 24, new RemoteFileSearch.FileListCallback() {
            @Override
            public void onFailure() {
                LogUtils.info("下载文件列表失败");
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFileList(List<String> list) {
                items.clear();
                refreshViews();
                // The refresh indicator stops as soon as the thumbnail fetch starts; items keep
                // appearing afterwards as each onFile posts one.
                downloadThumbnails(list);
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadNextPage() {
        // The counter advances before the request and stays advanced whether onLoaded or onFailure
        // runs.
        int page = ++currentPage;
        PhotoRepository.loadPage(page, 24, new RepositoryCallbacks.PageCallback() {
            @Override
            public void onFailure() {
                LogUtils.info("下载失败");
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onLoaded(List<PhotoItem> data) {
                LogUtils.infoMulti("下载成功", data.size());
                if (!ByteUtils.isEmpty(data)) {
                    addItems(data);
                }
                // With pageCount 3, the first load-more asks for page 2 and the second for page 3,
                // which matches pageCount and disables further load more.
                refreshLayout.finishLoadMore();
                // 加载到最后一页
                if (currentPage == pageCount) {
                    LogUtils.info("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    private void loadNextFileList() {
        // Handles the counter the same way as loadNextPage, but the page holds file paths whose
        // thumbnails arrive later through downloadThumbnails.
        int page = ++currentPage;
        RemoteFileSearch.getInstance().requestPagesAscending(page, 24, new RemoteFileSearch.FileListCallback() {
            @Override
            public void onFailure() {
                LogUtils.error("下载文件列表失败");
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFileList(List<String> list) {
                LogUtils.debugMulti("文件列表数量", list.size(), currentPage);
                for (int i = 0; i < list.size(); i++) {
                    LogUtils.debugMulti("文件名称", list.get(i));
                }
                // An empty page starts no thumbnail fetch; the load-more indicator is still
                // stopped.
                if (!ByteUtils.isEmpty(list)) {
                    downloadThumbnails(list);
                }
                refreshLayout.finishLoadMore();
                // 加载到最后一页
                if (currentPage == pageCount) {
                    LogUtils.info("加载完了");
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before setupRefresh, which needs refreshLayout, and autoRefresh must
        // come last so its onRefresh finds the listener already set.
        super.onViewCreated(view, savedInstanceState);
        items.clear();
        initViews(view);  //初始化控件
        setupRefresh();  // 初始化刷新操作
        refreshLayout.autoRefresh();   //获取照片
    }

    /*
        将所有项标记为可见并逐项刷新
     */
    private void refreshItemStates() {
        // Each index is notified on its own; the visibility flags are set even when the adapter is
        // null.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setVisible(true);
            if (adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
    }


    /**
     * Clears the static adapter so later refreshViews calls skip it, drops the repository cache,
     * and stops the USB accessory link when the photo client has responded or the downloader is
     * transferring.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        PhotoRepository.clearCache();
        if (PhotoRemoteClient.getInstance().isResponded() || UsbMediaDownloader.getInstance().isTransferring()) {
            UsbAccessoryLink.getInstance().stop();
        }
    }
}
