/*
 * Shows a remote device's videos in a grid with pull-to-refresh and paged load-more, filling a
 * static list that the grid adapter and the RemoteShowVideoActivity adapter both read.
 * setupRefresh chooses the source once: UsbMediaDownloader streaming items over an open USB
 * accessory link, a descending remote file search whose path pages drive thumbnail fetches, or
 * VideoRepository pages of ready items. Paged sources start from a total count, turn it into
 * pageCount at 24 per page, load page 1 on refresh and further pages on load-more until
 * currentPage reaches pageCount. All list changes call refreshViews, and onResume renotifies the
 * grid.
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
import app.media.ui.RemoteVideoAdapter;
import app.video.listener.MediaListener;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;
import app.video.RepositoryCallbacks;
import app.video.VideoRepository;
import app.usb.media.PhotoRemoteClient;
import app.usb.media.UsbMediaDownloader;
import app.callback.MessageCallback;
import thumb.RemoteFileSearch;
import thumb.ThumbnailManager;
import app.stream.route.UsbAccessoryLink;

import com.bravetra.activity.RemoteShowVideoActivity;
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

public class VideoListFragment extends BaseFragment {

    /**
     * Shared by every instance and by other screens through getItems and removeItem; onViewCreated
     * empties it for each new view.
     */
    private static final ArrayList<PhotoItem> items = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Kept static for the static refreshViews; it is assigned in initViews and nulled in onDestroy
     * so later notifications skip it.
     */
    private static RemoteVideoAdapter adapter;

    /**
     * One-based number of the last page asked for in the paged modes; page-1 loaders reset it and
     * load-more loaders increment it.
     */
    private int currentPage = 1;
    /**
     * Total 24-item pages from the latest count, compared with currentPage to stop load more.
     */
    private static int pageCount = 0;

    /**
     * Redraws both the grid and the RemoteShowVideoActivity adapter from the shared list; a null
     * adapter is skipped.
     */
    public static void refreshViews() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (RemoteShowVideoActivity.getAdapter() != null) {
            RemoteShowVideoActivity.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Removal uses equals and takes only the first match; both adapters are notified even when
     * nothing matched.
     */
    public static void removeItem(PhotoItem item) {
        items.remove(item);
        refreshViews();
    }

    /**
     * Appends in arrival order and notifies adapters, so callers run it on the main thread.
     */
    private void addItem(PhotoItem item) {
        items.add(item);
        refreshViews();
    }

    private void addItems(List<PhotoItem> items) {
        // The class name picks the static list, because the parameter has the same name.
        VideoListFragment.items.addAll(items);
        refreshViews();
    }

    // 下载缩略图
    private void downloadThumbnails(List<String> list) {
        // The path list goes in before the listener is set, and fetching starts only after that,
        // so no file is delivered without a callback.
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
                // For "a/b.x", the last slash is at 1 and the last dot at 3, giving "b.thm" and
                // "b.MP4"; a path with no dot after its last slash makes substring throw.
                int index = filepath.lastIndexOf("/");
                int start = filepath.lastIndexOf(".");

                String thumb = filepath.substring(index + 1, start) + ".thm";
                String photo = filepath.substring(index + 1, start) + ".MP4";
                PhotoItem item = new PhotoItem();
                item.setDetail(photo);
                // Thumbnails go to the video cache directory by base name; an existing file is
                // reused and the new bytes are not written.
                File thumbnailFile = new File(VideoRepository.getVideoCacheDir(), thumb);
                if (!thumbnailFile.exists()) {
                    // On IOException the error is only logged, and the item still gets the
                    // thumbnail file reference.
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

                // A copy found under AppConfig.albumDir at the full path marks the item hidden and
                // attaches the file; otherwise hidden is set false and no file is attached.
                File file = new File(AppConfig.albumDir, filepath);
                if (file.exists()) {
                    item.setHidden(true);
                    item.setFile(file);
                } else {
                    item.setHidden(false);
                }
                // Moves addItem onto the main looper so list changes and adapter notifications
                // happen on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addItem(item);
                    }
                });
            }
        });
        ThumbnailManager.getInstance().startFetch();  //开始获取
    }

    /**
     * Hands out the live list rather than a copy.
     */
    public static ArrayList<PhotoItem> getItems() {
        return items;
    }

    private void setupRefresh() {

        // The USB branch sets no load-more listener, so load more stays disabled from initViews;
        // the other branches are chosen by device ids 71 or 72 or fall back to VideoRepository.
        if (UsbAccessoryLink.getInstance().isConnected()) {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    // The list is emptied before the file list is requested, so only freshly
                    // streamed items appear.
                    items.clear();
                    refreshViews();
                    UsbMediaDownloader.getInstance().requestFileList();
                }
            });

            UsbMediaDownloader.getInstance().setMediaListener(new MediaListener() {
                @Override
                public void onItemLoaded(PhotoItem item) {
                    // Items arrive hidden and are all made visible by refreshItemStates when
                    // onComplete signals the end.
                    item.setVisible(false);
                    addItem(item);
                }

                @Override
                public void onError() {
                    // Finishing and then auto-refreshing runs onRefresh again, so a failure leads
                    // to a cleared list and a new request.
                    refreshLayout.finishRefresh();
                    refreshLayout.autoRefresh();
                }

                @Override
                public void onComplete() {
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
                        // Uses the descending order; the count arrives through onProgress, and the
                        // paths are requested separately by page.
                        RemoteFileSearch.getInstance().requestStreamDescending(new RemoteFileSearch.DownloadCallback() {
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
                                // With count 73, pageCount is ceil(73 / 24.0) = 4 and load more
                                // turns on; with count 10 it is 1 and load more stays off.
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
                        // Same flow as the file-search branch, but with ready PhotoItem pages from
                        // VideoRepository.
                        VideoRepository.countVideos(new RepositoryCallbacks.CountCallback() {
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
                                loadFirstPage();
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
        return inflater.inflate(Layout.fragmentVideoList, container, false);
    }

    /**
     * Both the grid's column count and the decoration's span come from AppConfig.pageSize, with
     * spacing 20; load more stays off until a count shows more than 24 items.
     */
    private void initViews(View view) {
        EmptyRecyclerView rvVideos = view.findViewById(ViewIds.recyclerView);
        rvVideos.setLayoutManager(new GridLayoutManager(getContext(), AppConfig.pageSize));
        rvVideos.addItemDecoration(new GridSpacingItemDecoration(AppConfig.pageSize, 20, false));
        adapter = new RemoteVideoAdapter(getContext());
        rvVideos.setAdapter(adapter);
        rvVideos.setEmptyView(view.findViewById(ViewIds.emptyView));
        refreshLayout = view.findViewById(ViewIds.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * 获取第一页数据
     */
    private void loadFirstPage() {
        // Clearing happens inside onLoaded, so the old list stays visible until data arrives and
        // is kept on failure.
        currentPage = 1;
        VideoRepository.loadPage(1, 24, new RepositoryCallbacks.PageCallback() {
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
                // When ByteUtils.isEmpty reports no data, the grid ends up empty and the refresh
                // still completes.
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
        // Requests page 1 of file paths in descending order; on success the list is cleared and
        // thumbnails are fetched for these paths.
        RemoteFileSearch.getInstance().requestPagesDescending(currentPage, 24, new RemoteFileSearch.FileListCallback() {
            @Override
            public void onFailure() {
                LogUtils.info("下载文件列表失败");
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFileList(List<String> list) {
                items.clear();
                refreshViews();
                downloadThumbnails(list);
                // Refresh finishes once the fetch starts; thumbnails keep adding items afterwards.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadNextPage() {
        // Increments before the request; the higher value stays even if onFailure runs.
        int page = ++currentPage;
        VideoRepository.loadPage(page, 24, new RepositoryCallbacks.PageCallback() {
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
                // If pageCount is 2, the first load-more asks for page 2, equals pageCount and
                // disables load more.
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
        // Same counter handling as loadNextPage, with thumbnails added later by
        // downloadThumbnails.
        int page = ++currentPage;
        RemoteFileSearch.getInstance().requestPagesDescending(page, 24, new RemoteFileSearch.FileListCallback() {
            @Override
            public void onFailure() {
                LogUtils.error("下载文件列表失败");
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFileList(List<String> list) {
                // An empty page starts no thumbnail fetch, but the load-more indicator is still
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
        // Order matters: views first so refreshLayout exists, then listeners, then autoRefresh,
        // which calls onRefresh.
        super.onViewCreated(view, savedInstanceState);
        items.clear();
        initViews(view);  //初始化控件
        setupRefresh();  // 初始化刷新操作
        refreshLayout.autoRefresh();   //获取视频
    }

    /*
        将所有项标记为可见并逐项刷新
     */
    private void refreshItemStates() {
        // Visibility flags are set for every item even with no adapter; each row is notified by
        // index.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setVisible(true);
            if (adapter != null) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Nulls the static adapter, clears the video cache, and stops the USB accessory link when
     * either the photo client has responded or the downloader is transferring.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
        VideoRepository.clearCache();

        if (PhotoRemoteClient.getInstance().isResponded() || UsbMediaDownloader.getInstance().isTransferring()) {
            UsbAccessoryLink.getInstance().stop();
        }
    }

    /**
     * Renotifies the grid on each resume so changes made to the shared list while the fragment was
     * paused are drawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
