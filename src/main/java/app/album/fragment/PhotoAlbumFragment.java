/*
 * Lists the non-empty .jpg, .png and .bmp files in AppConfig.albumDir as a grid, newest first,
 * with a full-row date header before each day, and lets the user select, share or delete them.
 * onCreateView inflates rootView2, loadData (run by LazyFragment from onViewCreated) wires the
 * views, adapter and dateFormat, and onResume then calls startLoading. The scan runs on a
 * background thread and posts its list to handler, which replaces photoItems on the handler's
 * thread and hides the loading layout 200 ms later. Deletion goes through MediaStore from API 29,
 * and deletes files directly below that.
 */
package app.album.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import app.album.model.AppConfig;
import app.album.model.PhotoItem;
import app.media.ui.MediaGridAdapter;
import app.res.Layout;
import app.res.StringIds;
import app.res.ViewIds;
import app.album.event.EventBus;
import app.album.util.FileOpener;

import com.bravetra.activity.ShowPhotoActivity;
import com.bravetra.view.EmptyRecyclerView;
import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PhotoAlbumFragment extends LazyFragment {
    /**
     * Date header items interleaved with photo items, in display order; the span lookup and
     * getCoverFile index into it.
     */
    private List<PhotoItem> photoItems = new ArrayList<>();
    /**
     * Read once when the class loads, so a later AppConfig.setSpanCount does not change it.
     */
    public static final int SPAN_COUNT = AppConfig.spanCount;
    public static final int THUMB_DEFAULT = AppConfig.emptyRes;
    /**
     * Set in loadData and read by the scan thread for each photo's time text.
     */
    private SimpleDateFormat dateFormat;
    private MediaGridAdapter adapter;
    private View rootView2;
    private LinearLayout loadingLayout;

    /**
     * 加载相册列表
     */
    private void loadPhotos(){
        // Listing and sorting the directory happen off the calling thread; the result reaches the
        // UI only through handler.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // A local list, so the field is replaced only on the handler's thread.
                List<PhotoItem> photoItems = new ArrayList<>();
                File file=new File(AppConfig.albumDir);
                File[] subFile=file.listFiles();
                // If the listing is judged empty, the empty list is still posted, which clears the
                // grid.
                if(!ByteUtils.isEmpty(subFile)){
                    Arrays.sort(subFile, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Newest first. Comparing the sign of the long difference avoids the
                            // overflow a cast to int could cause; o1 at 5000 ms and o2 at 3000 ms
                            // gives diff 2000, so -1 puts o1 first.
                            long diff = o1.lastModified() - o2.lastModified();
                            if (diff > 0) {
                                return -1;
                            } else if (diff == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }

                    });
                    // Label of the last header added. Because files are sorted newest first, files
                    // of one day are adjacent, so files from Mon, Mon, Sun yield header Mon,
                    // photo, photo, header Sun, photo.
                    String dateString="";
                    for(File f : subFile){
                        if(!f.isDirectory()){
                            String name=f.getName().trim().toLowerCase();
                            // Trimming and lowercasing first means a name like IMG.JPG also
                            // matches.
                            if(name.endsWith(".jpg")||name.endsWith(".png")||name.endsWith(".bmp")){
                                if(f.length()> 0){
                                    Date now = new Date(f.lastModified());
                                    // Full-style date in AppConfig.locale, or the default locale
                                    // when that is null; this string decides both the grouping and
                                    // the header text.
                                    DateFormat df = DateFormat.getDateInstance(DateFormat.FULL, AppConfig.locale != null ? AppConfig.locale : Locale.getDefault());
                                    String newDateString = df.format(now);
                                    if (!dateString.equals(newDateString)) {
                                        PhotoItem dateitem = new PhotoItem();
                                        dateitem.setItemType(MediaGridAdapter.headerViewType);

                                        dateString = newDateString;
                                        dateitem.setDateLabel(dateString);
                                        photoItems.add(dateitem);
                                    }
                                    PhotoItem photoItem = new PhotoItem(f);
                                    // dateFormat must already have been set by loadData, or this
                                    // throws.
                                    photoItem.setTimeText(dateFormat.format(new Date(f.lastModified())));
                                    photoItems.add(photoItem);
                                }else {
                                    // Zero-length image files are deleted from disk instead of
                                    // being listed.
                                    f.delete();
                                }
                            }
                        }
                    }
                }
                Message message = new Message();
                // 2017 routes this message to the list branch of handler.
                message.what = 2017;
                message.obj = photoItems;
                handler.sendMessage(message);
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2017:
                    // Replacing the field before setNewData keeps the span lookup, which indexes
                    // photoItems, matched to the data the adapter is given.
                    photoItems = (List<PhotoItem>) msg.obj;

                    adapter.setNewData(photoItems);
                    EventBus.sendEvent(0);
                    // A 2020 message 200 ms later hides the loading layout.
                    sendEmptyMessageDelayed(2020,200);
                    break;
                case 2020:
                    if(loadingLayout != null){
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    private void onDeleteResult(boolean isOK) {

    }

    /**
     * Shows the loading layout only once loadData has found it, then rescans; called from onResume
     * and after a delete.
     */
    public void startLoading(){
        if(loadingLayout != null){
            loadingLayout.setVisibility(View.VISIBLE);
        }

        loadPhotos();
    }

    @Override
    protected void loadData() {
        // Forces this fragment's resources to AppConfig.locale before any strings are read.
        if(AppConfig.locale != null){
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = AppConfig.locale;
            resources.updateConfiguration(config, dm);
        }
        EmptyRecyclerView mRecyclerView = rootView2.findViewById(ViewIds.recyclerView);
        LinearLayout llEmpty = rootView2.findViewById(ViewIds.emptyLayout);
        ImageView ivGif = rootView2.findViewById(ViewIds.loadingImage);
        loadingLayout = rootView2.findViewById(ViewIds.loadingLayout);
        ivGif.setImageResource(THUMB_DEFAULT);
        mRecyclerView.setEmptyView(llEmpty);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // A new adapter replaces the field on each loadData, and later setNewData calls go to this
        // one.
        adapter = new MediaGridAdapter(this, 0, SPAN_COUNT);
        mRecyclerView.setAdapter(adapter);

        final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // 日期标题占满整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // position must index photoItems the same way as the adapter's data. With
                // SPAN_COUNT 7, a header fills all 7 columns and each photo takes 1.
                PhotoItem item = photoItems.get(position);
                return item.getItemType() == MediaGridAdapter.headerViewType ? SPAN_COUNT : 1;
            }
        });
        adapter.setSelectionListener(new MediaGridAdapter.OnSelectListener() {
            @Override
            public void onSelect(ArrayList<PhotoItem> list, PhotoItem theItem) {

                // Locates the tapped item by reference; if it is not in list, the viewer opens at
                // index 0.
                int index = 0;
                for(int i=0 ; i<list.size() ; i++){
                    if(list.get(i) == theItem){
                        index = i;
                        break;
                    }
                }
                Intent intent = new Intent(getContext(), ShowPhotoActivity.class);
                // PhotoItem is Serializable, so the whole list travels as an extra.
                intent.putExtra("ALBUM_LIST",list);
                intent.putExtra("NOW_INDEX",index);
                PhotoAlbumFragment.this.startActivityForResult(intent,101);
            }
        });
        // Locale.ENGLISH gives the time text one fixed form whatever AppConfig.locale is.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

    }

    /**
     * Maps each checked file path to its MediaStore content Uri through the _data column, skips
     * files with no matching row, and hands the Uris to deleteUris.
     */
    public void deleteSelected() {
       List<PhotoItem> selected = adapter.getCheckedItems();
        ArrayList<Uri> fileList = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            String sPath = selected.get(i).getFile().getPath();
            LogUtils.debug(sPath);
            //"_data"即为生成的照片的绝对路径
            Cursor cursor = MediaStore.Images.Media.query(Objects
                    .requireNonNull(getActivity()).getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.ImageColumns._ID
                    }, "_data=?",
                    new String[]{
                            sPath
                    }, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri contentItemUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                fileList.add(contentItemUri);
            }
            // Closed whether or not a row matched.
            if (cursor != null) {
                cursor.close();
            }
        }
        deleteUris(fileList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(Layout.fragmentPhotoAlbum, container, false);
        return rootView2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter stops receiving EventBus events once the view is gone.
        EventBus.unregister(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus.skipReload lets a resume skip the rescan.
        if(!EventBus.skipReload){
            startLoading();
        }

    }

    /**
     * Deletes each Uri and reports a count of exactly 1 as success through onDeleteResult. A
     * SecurityException stops the loop; from API 30 the whole list, including Uris already
     * deleted, goes into a system delete request launched with request code 1001, and below that
     * the exception is only printed.
     */
    public void deleteUris(List<Uri> fileList) {
        ContentResolver contentResolver = Objects.requireNonNull(getActivity()).getContentResolver();
        boolean success = false;
        int result;

        try {
            for (int i = 0; i < fileList.size(); i++) {
                result = contentResolver.delete(fileList.get(i), null, null);
                //删除媒体库中对应的记录
                if (result == 1) {
                    success = true;
                } else {
                    success = false;
                }
                onDeleteResult(success);
            }

        } catch (SecurityException  e1) {
            //删除需要用户授权时会抛出 SecurityException
            e1.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //用户弹框授权，同意后会自动删除，不同意则不会删除
                PendingIntent editPendingIntent = MediaStore.createDeleteRequest(contentResolver, fileList);
                try {
                    Objects.requireNonNull(getActivity())
                            .startIntentSenderForResult(editPendingIntent.getIntentSender(),
                                    1001, null,0,0,0);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Index 1 because index 0 of a scanned list is the first date header; with [header, newest
     * photo, ...] this returns the newest photo, and null when there are fewer than two items.
     */
    public File getCoverFile() {
        if(photoItems != null && photoItems.size() > 1){
            return photoItems.get(1).getFile();
        }else {
            return null;
        }
    }

    /**
     * An empty selection only shows a toast. Otherwise a dialog asks for confirmation; on confirm
     * the selection is deleted, EventBus.setEditState(0,false) is called and the directory is
     * rescanned so the grid shows the result.
     */
    public void confirmDelete(){
        final List<PhotoItem> selected = adapter.getCheckedItems();
        if(selected.isEmpty()){
            showToast(getText(StringIds.noSelection));

        }else {
            // 创建一个AlertDialog.Builder对象
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(StringIds.deleteConfirm));
            // 设置消极按钮
            builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // 设置积极按钮
            builder.setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // From API 29 deletion goes through MediaStore content Uris; below that the
                    // files are deleted directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        deleteSelected();
                    }else {
                        for(PhotoItem item : selected){
                            photoItems.remove(item);
                            item.getFile().delete();
                            // Asks the media scanner to rescan the path of the file just deleted.
                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(item.getFile())));
                            adapter.notifyDataSetChanged();
                        }
                        adapter.removeChecked();
                    }

                    EventBus.setEditState(0,false);
                    startLoading();
                }
            });
            builder.show();
        }
    }

    public void selectAll(boolean isSelectAll){
        adapter.setMediaItemsChecked(isSelectAll);
    }


    public void shareSelected() {
        List<PhotoItem> selectList = adapter.getCheckedItems();
        LogUtils.info(selectList.size());
        if (selectList.isEmpty()) {
            showToast(getText(StringIds.noSelection));

        } else {

            List<File> files = new ArrayList<>();
            for (PhotoItem item : selectList) {
                // Only items of mediaType are shared, so date headers in the selection are
                // skipped.
                if (item.getItemType() == MediaGridAdapter.mediaType) {
                    files.add(item.getFile());
                }
            }
            FileOpener.share(getContext(), files);
        }
    }
}
