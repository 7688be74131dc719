/*
 * Photo grid tab of the gallery. On refresh, a background thread scans
 * DroneApplication.saveDirectory for non-empty jpg, png and bmp files, newest first, and puts a
 * date header item (type 2) before each new day's photos (type 1). The list goes to myHandler,
 * which installs it in the adapter on the main thread. A long press puts every item into edit mode
 * and opens PhotoEditDialog, whose callbacks delete, select all, share or cancel; most UI updates
 * go back through the same handler message. Setup waits for BaseFragment's first-visible callback,
 * and hiding the tab dismisses the dialog and resets selection.
 */
package com.valdelix.gpspro.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.valdelix.baselibrary.utils.FileHelper;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.PhotoAdapter;
import app.control.DroneApplication;
import com.valdelix.gpspro.bean.AlbumBean;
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

public class PhotoFragment extends BaseFragment {

    private Unbinder unbinder;
    /**
     * Replaced as a whole by each completion message, so the span lookup, click handlers and
     * dialog callbacks all read whichever list was installed last.
     */
    private List<AlbumBean> mDatas = new ArrayList<>();// 数据源
    private PhotoAdapter mAdapter;
    private PhotoEditDialog mDialog;
    @BindView(R.id.refresh_layout)
    RefreshLayout refreshLayout;
    @BindView(R.id.content_rv)
    RecyclerView contentRv;
    @BindView(R.id.tv_not_data)
    TextView tvNotData;
    /**
     * Written by the scan thread; holds the date of the last header added during the current scan.
     */
    private String mTime = "";

    /**
     * What-code for a list being ready; the scan thread and sendMessage both post it, and the
     * handler reposts it while the views are unbound.
     */
    private static final int LOAD_DATA_COMPLETE = 2019;

    /**
     * Applies loaded data on the main thread. Until the views are bound, refreshLayout is null, so
     * the message is posted again every 200 ms until they are, while the fragment is added.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == LOAD_DATA_COMPLETE) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);

                    // sendMessage passes mDatas itself, so in that case this only redraws the
                    // current list.
                    mDatas = (List<AlbumBean>) msg.obj;
                    mAdapter.setNewData(mDatas);

                    // An empty list shows the not-data text instead of a blank grid.
                    if (mDatas.size() <= 0) {
                        tvNotData.setVisibility(View.VISIBLE);
                    } else {
                        tvNotData.setVisibility(View.GONE);
                    }
                } else if (isAdded()) {
                    // A new Message is built because a message that has been handled cannot be
                    // sent again. If the fragment is no longer added, the data is dropped.
                    Message tempMsg = new Message();
                    tempMsg.what = LOAD_DATA_COMPLETE;
                    tempMsg.obj = msg.obj;
                    myHandler.sendMessageDelayed(tempMsg, 200);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only delegates; initView runs later, through BaseFragment's onFirstVisible, once the tab
        // is visible.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initView() {
        tvNotData.setText(R.string.not_photo);

        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        contentRv.setItemAnimator(new DefaultItemAnimator());// 设置RecyclerView动画
        contentRv.setLayoutManager(manager);
        mAdapter = new PhotoAdapter(mDatas);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // A photo (type 1) takes one of the three columns; any other type, such as a date
                // header, spans the full row.
                return mDatas.get(position).getType() != 1 ? 3 : 1;
            }
        });
        contentRv.setAdapter(mAdapter);

        mDialog = new PhotoEditDialog();
        setListener();
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        // mDialog and mAdapter exist here because a hidden change only follows a visible one, and
        // the first visible one ran initView.
        if (!isVisible){
            // getDialog() is null while the dialog fragment is not showing, so dismiss is called
            // only on a shown dialog.
            if(mDialog.getDialog() != null) {
                mDialog.dismiss();
            }
            // Calls onSelectedReset on the adapter, then reposts the list so the grid redraws.
            mAdapter.onSelectedReset();
            sendMessage();
        }
    }

    private void setListener(){
        // Pull-to-refresh starts a new directory scan.
        refreshLayout.setRefreshCallBack(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFile();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.iv_item_photo:
                        // Outside edit mode, a tap on a photo opens a full-screen viewer that
                        // loads through ImageLoader; in edit mode it toggles selection, the same
                        // as the check icon.
                        if (!mDatas.get(position).isEdit()){
                            XPopup.Builder builder = new XPopup.Builder(getContext());
                            ImageViewerPopupView imageViewerPopupView = builder.asImageViewer((ImageView) view, mDatas.get(position).getPath(), false,-1,-1,-1, false, new ImageLoader());
                            imageViewerPopupView.show();
                        }else {
                            onEditSelected(position);
                        }
                        break;
                    case R.id.iv_selected:
                        onEditSelected(position);
                        break;
                    default:
                        break;
                }
            }
        });

        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press on any item switches every item, headers included, into edit mode;
                // the dialog is shown only if it is not already showing.
                for (int i = 0 ; i < mDatas.size(); i++){
                    mDatas.get(i).setEdit(true);
                }
                if (mDialog.getDialog() == null){
                    mDialog.show(getChildFragmentManager(), "edit");
                }
                sendMessage();

                return true;
            }
        });
        mDialog.setCallBack(onCallBack);

        // The indicator stays on until myHandler next handles LOAD_DATA_COMPLETE.
        refreshLayout.setRefreshing(true);
    }

    private void onEditSelected(int position){
        // Flips the item's selected flag and reposts the list so the check mark redraws.
        if (mDatas.get(position).isSelected()) {
            mDatas.get(position).setSelected(false);
        } else {
            mDatas.get(position).setSelected(true);
        }
        sendMessage();
    }

    PhotoEditDialog.onCallBack onCallBack = new PhotoEditDialog.onCallBack() {
        @Override
        public void onDelete() {
            // Works on the adapter's selected items: a file that no longer exists only shows a
            // toast, items without a file are skipped, and each file that FileHelper reports
            // deleted is removed from mDatas by object.
            List<AlbumBean> data = mAdapter.getSelectedDatas();
            if (data.isEmpty()) {
                ToastUtils.showToast(R.string.please_photo);
            } else {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getFile() != null) {
                        if (!data.get(i).getFile().exists()) {
                            ToastUtils.showToast(R.string.not_file);
                        } else {
                            if (FileHelper.deleteFile(data.get(i).getPath())) {
                                mDatas.remove(data.get(i));
                            }
                        }
                    }
                }
                refreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onAll() {
            List<AlbumBean> data = mAdapter.getData();
            // Photos only (type 1): a selected header would hand a null file to the share.
            for (int i = 0 ; i < data.size(); i++){
                if (data.get(i).getType() == 1 && !data.get(i).isSelected()){
                    data.get(i).setSelected(true);
                }
            }
            // Redraws directly here instead of going through myHandler.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onShare() {
            // An empty list means nothing is selected, so a toast is shown instead of a share.
            List<File> list = mAdapter.getFiles();
            if(list.isEmpty()){
                ToastUtils.showToast(R.string.please_photo);
            }else {
                FileOpener.share(getActivity(), list );
            }
        }

        @Override
        public void onCancel() {
            // Leaves the dialog to close itself, then resets selection through the adapter and
            // redraws through the handler.
            mAdapter.onSelectedReset();
            sendMessage();
        }
    };


    /**
     * Reposts the current mDatas instead of touching the adapter directly, so each UI update takes
     * the same handler path, which also waits for the views to be bound.
     */
    private void sendMessage() {
        Message msg = new Message();
        msg.what = LOAD_DATA_COMPLETE;
        msg.obj = mDatas;
        myHandler.sendMessage(msg);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scans on a background thread into a new list; the main thread keeps reading the old list
     * until the completion message arrives.
     */
    private void loadFile(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                final List<AlbumBean> datas = new ArrayList<>();
                // Reset so the first photo of this scan always gets a header, because a yyyy-MM-dd
                // string is never empty.
                mTime = "";
                File file = new File(DroneApplication.saveDirectory);
                File[] files = file.listFiles();
                // If ByteUtils.isEmpty judges the listing empty, the scan skips straight to the
                // message with an empty list, which shows the not-data text.
                if (!ByteUtils.isEmpty(files)){
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Newest first: a larger lastModified sorts earlier. Taking only the
                            // sign of the long difference avoids the overflow a cast to int could
                            // cause; for example, o1 at 2000 ms and o2 at 1000 ms gives diff 1000
                            // and returns -1.
                            long diff = o1.lastModified() - o2.lastModified();
                            if (diff > 0)
                                return -1;
                            else if (diff == 0)
                                return 0;
                            else
                                return 1;
                        }
                    });

                    for (File f : files) {
                        if(f.isDirectory()){
                            continue;
                        }
                        // The extension test ignores case, so PHOTO.JPG matches; files with other
                        // extensions are skipped and left on disk.
                        String name = f.getName().trim().toLowerCase();
                        if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".bmp")){
                            // Zero-length images are deleted from disk instead of being listed.
                            if (f.length() > 0){
                                AlbumBean bean = new AlbumBean();
                                // Days are taken from the yyyy-MM-dd of lastModified in the
                                // device's default time zone.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                Date date = new Date(f.lastModified());
                                String time = formatter.format(date);
                                // Because the files are sorted newest first, each change of date
                                // starts a new day: files from days A, A and B give header A,
                                // photo, photo, header B, photo.
                                if (!mTime.equals(time)){
                                    AlbumBean headerBean = new AlbumBean();
                                    headerBean.setType(2);
                                    headerBean.setTime(time);
                                    mTime = time;
                                    datas.add(headerBean);
                                }
                                bean.setType(1);
                                bean.setTime(time);
                                bean.setFile(f);
                                // The size is stored already formatted as text for display.
                                bean.setSize(Formatter.formatFileSize(getContext(), f.length()));
                                bean.setName(f.getName());
                                bean.setPath(f.getPath());
                                // New items start outside edit mode and unselected, so a refresh
                                // clears any edit state.
                                bean.setEdit(false);
                                bean.setSelected(false);
                                datas.add(bean);
                            }else {
                                f.delete();
                            }
                        }
                    }
                }
                // Hands the new list to the main thread; the handler waits until the views are
                // bound before installing it.
                Message msg = new Message();
                msg.what = LOAD_DATA_COMPLETE;
                msg.obj = datas;
                myHandler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public static class ImageLoader implements XPopupImageLoader {
        @Override
        public void loadImage(int position, @NonNull Object newUrl, @NonNull ImageView imageView) {
            // Loads the image at its original size instead of scaling it to the view.
            Glide.with(imageView).load(newUrl).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(imageView);
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object o) {
            try {
                // Blocks until Glide's download finishes; any failure is printed and null is
                // returned.
                return Glide.with(context).downloadOnly().load(o).submit().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
