/*
 * Lists the local .mp4 recordings in the save directory as a two-column grid grouped under day
 * headers, and lets the user play, select, share or delete them. A background thread reads the
 * directory and builds the rows. The finished list goes to a main-thread handler, which swaps it
 * into the adapter and shows or hides the empty-data text. The same handler message also
 * re-renders the current list after edit-mode changes. A long press starts edit mode and opens a
 * dialog whose callback drives delete, select-all, share and cancel.
 */
package com.valdelix.gpspro.fragment;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valdelix.baselibrary.utils.FileHelper;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.VideoAdapter;
import com.bravetra.activity.VideoPlayActivity;
import app.control.DroneApplication;
import com.valdelix.gpspro.bean.VideoBean;
import com.app.base.cache.DataCache;
import app.album.util.FileOpener;
import app.device.ToastUtils;
import com.valdelix.gpspro.view.RefreshLayout;
import com.valdelix.gpspro.view.dialog.PhotoEditDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 本地视频Fragment
 *
 */
public class VideoFragment extends BaseFragment {

    /**
     * These view fields are set by the generated binding in onCreateView and set back to null by
     * unbind in onDestroyView, so handler code must allow for null.
     */
    @BindView(R.id.content_rv)
    RecyclerView contentRv;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_not_data)
    TextView tvNotData;

    /**
     * Carries either a freshly loaded list from loadFile or the current mDatas from sendMessage;
     * the handler treats both the same.
     */
    private static final int LOAD_DATA_COMPLETE = 0x7E3;
    private VideoAdapter mAdapter;
    /**
     * The span lookup and click listeners read this field, so it must hold the same list the
     * adapter was last given.
     */
    private List<VideoBean> mDatas = new ArrayList<>();
    private PhotoEditDialog mDialog;

    /**
     * Holds the day of the last header added during a load; loadFile resets it so the first video
     * always gets a header.
     */
    private String mTime = "";
    private DataCache mACache;
    private Unbinder unbinder;

    /**
     * RVhandler
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case LOAD_DATA_COMPLETE:
                    // Views are null before binding and after unbind, so the message is reposted
                    // every 200 ms until refreshLayout exists again, while the fragment is added.
                    if (null == refreshLayout ){
                        // Once the fragment is detached the retry chain stops and the list is
                        // dropped.
                        if (!isAdded()) return false;
                        Message msg2 =new Message();
                        msg2.what = LOAD_DATA_COMPLETE;
                        msg2.obj = msg.obj;
                        myHandler.sendMessageDelayed(msg2,200);
                        return false;
                    }
                    refreshLayout.setRefreshing(false);
                    // The list built on the loader thread replaces mDatas here on the main thread.
                    mDatas = (List<VideoBean>) msg.obj;
                    mAdapter.setNewData(mDatas);
                    if (mDatas.size() <= 0) {
                        tvNotData.setVisibility(View.VISIBLE);
                    } else {
                        tvNotData.setVisibility(View.GONE);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Given to the dialog in setListener; each action works on the adapter's selection flags.
     */
    PhotoEditDialog.onCallBack onCallBack = new PhotoEditDialog.onCallBack() {
        @Override
        public void onDelete() {
            List<VideoBean> selectData = mAdapter.getSelectedDatas(); //获取已选视频列表
            if (selectData.isEmpty()) {
                ToastUtils.showToast(R.string.please_video);
                return;
            }

            for (int i = 0; i < selectData.size(); i++) {
                // Header rows have no file and are skipped; only files that are deleted from disk
                // are removed from mDatas.
                if (selectData.get(i).getFile() != null) {
                    if (selectData.get(i).getFile().exists()) {
                        boolean deleteFilleSuccess = FileHelper.deleteFile(selectData.get(i).getPath());
                        if (deleteFilleSuccess) {
                            mDatas.remove(selectData.get(i));
                        }
                    } else {
                        ToastUtils.showToast(R.string.not_file);
                    }
                }
            }
            // Only the refresh indicator is changed here; the grid is rebuilt from disk through
            // the refresh callback, which runs loadFile.
            refreshLayout.setRefreshing(true);
        }

        @Override
        public void onAll() {
            List<VideoBean> datas = mAdapter.getData();
            // Videos only (type 1): a selected header would hand a null file to the share.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getType() == 1 && !datas.get(i).isSelected()) {
                    datas.get(i).setSelected(true);
                }
            }
            // The flags are changed on the row objects in place, so a full notify redraws them.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onShare() {
            // When nothing is selected, the user gets a toast and nothing is shared.
            if (mAdapter.getFiles().isEmpty()) {
                ToastUtils.showToast(R.string.please_video);
                return;
            }
            FileOpener.share(getActivity(), mAdapter.getFiles());
        }

        @Override
        public void onCancel() {
            // Clears the selection through the adapter, then re-renders mDatas through the
            // handler.
            mAdapter.onSelectedReset();
            sendMessage();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        // Keeps the unbinder so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        tvNotData.setText(R.string.not_video);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        contentRv.setLayoutManager(gridLayoutManager);
        contentRv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new VideoAdapter(mDatas);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // A video row (type 1) takes one of the two columns; any other row, such as a day
                // header, spans both.
                return mDatas.get(i).getType() == 1 ? 1 : 2;
            }
        });
        contentRv.setAdapter(mAdapter);
        mDialog = new PhotoEditDialog();
        // Keeps the cache for this fragment; no code shown reads it.
        mACache = DataCache.get(getActivity());
        setListener();
    }

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        super.onVisibleChange(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mDialog.getDialog() != null) {
                mDialog.dismiss();
            }
            mAdapter.onSelectedReset();
            sendMessage();
        }
    }

    private void setListener() {
        // Pulling to refresh reloads the whole directory on a new thread.
        refreshLayout.setRefreshCallBack(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFile();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_item_video:
                        // Outside edit mode a tap plays the video; in edit mode the same tap
                        // toggles selection.
                        if (!mDatas.get(position).isEdit()) {
                            startActivity(VideoPlayActivity.createIntent(getActivity(), mDatas.get(position).getPath()));
                        } else {
                            onEditSelected(position);
                        }
                        break;
                    case R.id.iv_selected:
                        onEditSelected(position);
                        break;
                }
            }
        });

        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press while not editing turns on edit mode for every row, headers
                // included, and shows the dialog if it is not already up.
                if (!mDatas.get(position).isEdit()) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setEdit(true);
                    }
                    if (mDialog.getDialog() == null) {
                        mDialog.show(getChildFragmentManager(), "edit");
                    }
                    sendMessage();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        mDialog.setCallBack(onCallBack);
        // The indicator is shown from the start while the first load runs.
        refreshLayout.setRefreshing(true);
    }

    /**
     * Flips the row's selected flag and re-renders through the handler rather than notifying the
     * adapter directly.
     */
    private void onEditSelected(int position) {
        if (mDatas.get(position).isSelected()) {
            mDatas.get(position).setSelected(false);
        } else {
            mDatas.get(position).setSelected(true);
        }
        sendMessage();
    }

    /**
     * Posts mDatas itself, so the handler sets the same list back and only redraws.
     */
    private void sendMessage() {
        Message msg =new Message();
        msg.what = LOAD_DATA_COMPLETE;
        msg.obj = mDatas;
        myHandler.sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 读取文件
     */
    private void loadFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                long startTime = System.currentTimeMillis();
                LogUtils.debugMulti("Start : " + startTime);
                // A new list is built on the loader thread; the main thread keeps reading the old
                // list until the completion message arrives.
                final List<VideoBean> datas = new ArrayList<>();
                mTime = "";
                // listFiles gives null if the directory cannot be read; the empty check then
                // leaves datas empty, and the placeholder text shows.
                File[] files = new File(DroneApplication.saveDirectory).listFiles();
                if (!ByteUtils.isEmpty(files)) {
                    // Sorting by last-modified time, newest first, puts files from one day next to
                    // each other, which the header logic below needs.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File file1, File file2) {
                            long diff = file1.lastModified() - file2.lastModified();
                            if (diff > 0) {
                                return -1;
                            } else if (diff == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                    for (File file : files) {
                        if (file.isDirectory()) {
                            continue;
                        }

                        // The extension test ignores case and surrounding spaces, so a name such
                        // as "CLIP.MP4" is kept.
                        if (!file.getName().trim().toLowerCase().endsWith(".mp4")) {
                            continue;
                        }

                        LogUtils.debugMulti("End : " + (System.currentTimeMillis() - startTime));
                        // Zero-length files are deleted instead of listed.
                        if (file.length() > 0) {
                            String duration;
                            try {
                                // If the duration cannot be read, the file is skipped before any
                                // header is added, so a day with only unreadable files gets no
                                // header.
                                MediaMetadataRetriever retr = new MediaMetadataRetriever();

                                retr.setDataSource(file.getPath());
                                duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                retr.release();

                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.debugMulti("异常失败");
                                continue;
                            }

                            VideoBean mBean = new VideoBean();
                            String createTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(file.lastModified()));
                            // A type 2 header is added each time the day changes; for example, two
                            // videos from one day and one from the day before give header, video,
                            // video, header, video: five rows.
                            if (!mTime.equals(createTime)) {
                                VideoBean videoBean = new VideoBean();
                                videoBean.setType(2);
                                videoBean.setTime(createTime);
                                mTime = createTime;
                                datas.add(videoBean);
                            }

                            mBean.setType(1);
                            mBean.setTime(createTime);
                            mBean.setFile(file);
                            // Size text comes from the platform formatter using the fragment's
                            // context.
                            mBean.setSize(Formatter.formatFileSize(getContext(), file.length()));
                            mBean.setName(file.getName());
                            mBean.setPath(file.getPath());
                            mBean.setEdit(false);
                            mBean.setSelected(false);
                            // The raw duration string is in milliseconds and becomes the mm:ss
                            // label.
                            mBean.setDuration(getDuration(duration));
                            datas.add(mBean);
                        } else {
                            file.delete();
                        }
                    }
                }
                // The new list goes to the handler so it is swapped in on the main thread.
                Message msg = new Message();
                msg.what = LOAD_DATA_COMPLETE;
                msg.obj = datas;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Turns a millisecond string into minutes and seconds; for example "75000" gives "01:15", and
     * a null or empty string gives "".
     */
    public String getDuration(String str) {
        String time = "";
        if (!TextUtils.isEmpty(str)) {
            long ms = Long.valueOf(str);
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            // the value is a length, not a point in time; avoid the local zone offset
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            time = formatter.format(new Date(ms));
        }
        return time;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, refreshLayout is null, so a pending load message keeps retrying until views
        // are bound again or the fragment is detached.
        unbinder.unbind();
    }
}
