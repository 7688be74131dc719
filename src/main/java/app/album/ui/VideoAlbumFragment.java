/*
 * Scans the album folder on a worker thread and turns its video files into grid items with date
 * headers between them. The list then goes through handler to a MediaGridAdapter on the main
 * thread. loadData wires up the grid, its span lookup, the tap-to-play launch and the time format.
 * onResume calls refresh, which shows the loading view and rescans. Share, delete and select all
 * work on the adapter's checked items. From Android 10 deletion goes through MediaStore, and both
 * delete paths end by leaving edit mode through EventBus and rescanning.
 */
package app.album.ui;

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
import android.media.MediaMetadataRetriever;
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

import app.res.Layout;
import app.res.StringIds;
import app.res.ViewIds;
import app.media.ui.MediaGridAdapter;
import app.album.event.EventBus;
import app.album.fragment.LazyFragment;
import app.album.util.FileOpener;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;

import com.bravetra.activity.ShowVideoActivity;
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
import java.util.TimeZone;

/**
 * Lists the video files in AppConfig.albumDir as a grid, newest first, with a full-width date
 * header before each day's files. Scanning runs on a worker thread, and the result comes back
 * through handler.
 */
public class VideoAlbumFragment extends LazyFragment {
    /**
     * The grid's column count, read from AppConfig.placeholderRes when the class loads. The layout
     * manager, the adapter and the span lookup all use it.
     */
    public static final int SPAN_COUNT = AppConfig.placeholderRes;
    /**
     * The drawable shown in the empty view, read from AppConfig.lastPlaceholderRes.
     */
    public static final int EMPTY_IMAGE_RES = AppConfig.lastPlaceholderRes;
    private MediaGridAdapter adapter;

    /**
     * Holds header and video items in display order. Each scan replaces the whole list, and the
     * delete path before Android 10 edits it in place.
     */
    private List<PhotoItem> videos = new ArrayList<>();
    /**
     * Set in loadData. The worker thread reads it to build each video's time text.
     */
    private SimpleDateFormat dateFormat;
    private View rootView;
    /**
     * Found in loadData. Until then, refresh rescans without showing any loading view.
     */
    private LinearLayout loadingView;

    // 2017: loaded video list arrives; 2020: hide the loading view
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that created the fragment. Message 2017 carries the
            // scanned list in obj, and 2020 carries nothing.
            switch (msg.what) {
                case 2017:
                    // videos is replaced by the scanned list before the adapter gets it, so the
                    // span lookup in loadData indexes the same list that setNewData receives.
                    VideoAlbumFragment.this.videos = (List<PhotoItem>) msg.obj;
                    adapter.setNewData(VideoAlbumFragment.this.videos);
                    // Page code 1 tells the FileSelectListener that the video page has fresh data.
                    EventBus.sendEvent(1);
                    // The loading view is hidden 200 ms after the data is set, not straight away.
                    sendEmptyMessageDelayed(2020, 200);
                    break;
                case 2020:
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };


    /**
     * This needs dateFormat to be set by loadData before a video file is reached, and adapter to
     * exist when the result arrives. A message is always sent, even with an empty list, so the
     * loading view still gets hidden.
     */
    private void loadVideos() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<PhotoItem> data = new ArrayList<>();
                // listFiles returns null for a folder that is missing or unreadable. It is not an
                // IOException.
                File[] listFiles = new File(AppConfig.albumDir).listFiles();
                if (!ByteUtils.isEmpty(listFiles)) {
                    Arrays.sort(listFiles, new Comparator<File>() { //重写比较器，按时间大小进行降序排列
                        @Override
                        public int compare(File o1, File o2) {
                            // The long difference is reduced to -1, 0 or 1 instead of being cast
                            // to int. A gap over 2^31 ms (about 24.8 days) would overflow an int
                            // and flip the order. The result is newest first.
                            long diff = o1.lastModified() - o2.lastModified();
                            // For example, if o1 was modified at 5000 ms and o2 at 3000 ms, diff
                            // is 2000 and the method returns -1, so o1 sorts first.
                            if (diff > 0) {
                                return -1;
                            } else if (diff == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                    // Starts as a value that no formatted date equals, so the first video always
                    // opens with a header.
                    String lastTimeLabel = "";

                    for (File listFile : listFiles) {
                        // Subfolders are skipped, and their contents are never listed. Only the
                        // top level of albumDir is scanned.
                        if (!listFile.isDirectory()) {
                            // The extension match ignores case and surrounding spaces, so "
                            // CLIP.MP4" becomes "clip.mp4".
                            String fileName = listFile.getName().trim().toLowerCase();
                            // These are the same four extensions FileOpener.isVideo uses to choose
                            // share types. Every other file, photos included, is ignored here.
                            if (fileName.endsWith(".mp4") || fileName.endsWith(".avi") || fileName.endsWith(".h264") || fileName.endsWith(".mov")) {
                                // Zero-length video files are deleted from disk and never listed.
                                if (listFile.length() <= 0) {
                                    listFile.delete();
                                    continue;
                                }
                                //时间标签数据
                                Date date = new Date(listFile.lastModified());
                                // Files are sorted newest first, so a header is added only when
                                // this full date string differs from the previous file's. That
                                // gives one header per day run.
                                String thisTimeLabel = DateFormat.getDateInstance(DateFormat.FULL, AppConfig.locale != null ? AppConfig.locale : Locale.getDefault()).format(date);

                                // The label above uses AppConfig.locale when it is set, otherwise
                                // the device default, so header text follows the app's language.
                                if (!lastTimeLabel.equals(thisTimeLabel)) {
                                    lastTimeLabel = thisTimeLabel;//更新时间
                                    // A header item carries only its type and label, with no file.
                                    // share filters headers out by type.
                                    PhotoItem timeLabel = new PhotoItem();
                                    timeLabel.setItemType(MediaGridAdapter.headerViewType);
                                    timeLabel.setDateLabel(lastTimeLabel);
                                    data.add(timeLabel);
                                }

                                //统一设置时长
                                String duration = "1";
                                // If the metadata can't be read or comes back empty, duration
                                // falls back to "1" ms, which shows as "00:00".
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                try {
                                    // Opening the file to read its metadata costs I/O for every
                                    // video, which is why this runs on the worker thread.
                                    mmr.setDataSource(listFile.getAbsolutePath());
                                    duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                } catch (Exception e) {

                                } finally {
                                    // release is wrapped too, so a failure there cannot abort the
                                    // scan and lose the whole list.
                                    try {
                                        mmr.release();
                                    } catch (Exception e) {
                                    }
                                }
                                if (ByteUtils.isEmpty(duration)) {
                                    duration = "1";
                                }

                                // The item type must be mediaType so the span lookup gives it one
                                // cell and share includes it.
                                PhotoItem videoItem = new PhotoItem(listFile);
                                videoItem.setItemType(MediaGridAdapter.mediaType);
                                // extractMetadata returns milliseconds as text. See formatDuration
                                // for how it is shown.
                                videoItem.setLabel(formatDuration(Long.valueOf(duration)));
                                // Uses the same lastModified value that the sort and the header
                                // used. The fixed English pattern gives, for example, "2021-03-04
                                // 17:05:09".
                                videoItem.setTimeText(dateFormat.format(new Date(listFile.lastModified())));
                                data.add(videoItem);
                            }
                        }
                    }
                }

                // Handing the list to the handler moves all further use of it onto the main
                // thread.
                Message msg = new Message();
                msg.what = 2017;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * This shows the loading view and then rescans. The 2020 message hides it again.
     */
    public void refresh() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        loadVideos();
    }


    @Override
    protected void loadData() {
        // Applies AppConfig.locale to this fragment's resources so its strings follow the app
        // locale.
        if (AppConfig.locale != null) {
            // Changes this fragment's Resources configuration in place, which the Context's later
            // string lookups also read.
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = AppConfig.locale;
            res.updateConfiguration(conf, dm);
        }
        EmptyRecyclerView recyclerVideos = rootView.findViewById(ViewIds.recyclerView);
        LinearLayout emptyView = rootView.findViewById(ViewIds.emptyLayout);
        ImageView emptyImage = rootView.findViewById(ViewIds.emptyImage);
        loadingView = rootView.findViewById(ViewIds.loadingLayout);
        emptyImage.setImageResource(EMPTY_IMAGE_RES);
        recyclerVideos.setEmptyView(emptyView);
        recyclerVideos.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // The new adapter is stored in the field on the same line. The handler, share, delete,
        // setSelectAll and onDestroyView all read that field.
        recyclerVideos.setAdapter(adapter = new MediaGridAdapter(this, 1, SPAN_COUNT));
        ((GridLayoutManager) recyclerVideos.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Example with 4 columns: [header, v1..v5] lays out as a full-width header row, then
            // v1 to v4, then v5 alone on the next row.
            @Override
            public int getSpanSize(int p) {
                // Header items take the whole row of SPAN_COUNT columns, and media items take one
                // cell. p indexes videos, so that list must match the adapter's data.
                if (videos.get(p).getItemType() == MediaGridAdapter.headerViewType) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        // A tap opens the player on the tapped item rather than toggling a check.
        adapter.setSelectionListener(new MediaGridAdapter.OnSelectListener() {
            @Override
            public void onSelect(ArrayList<PhotoItem> mDatas, PhotoItem photoItem) {
                int index = 0;
                for (int i = 0; i < mDatas.size(); i++) {
                    // Matches by identity, not equals. If no item matches, index stays 0.
                    if (mDatas.get(i) == photoItem) {
                        index = i;
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), ShowVideoActivity.class);
                // An ArrayList goes through the Serializable overload of putExtra, so every
                // PhotoItem in it must serialize.
                intent.putExtra("ALBUM_LIST", mDatas);
                intent.putExtra("NOW_INDEX", index);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, 101);
            }
        });
        // A fixed pattern with Locale.ENGLISH keeps the time text the same whatever the device or
        // app locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    /**
     * Finds each checked file's MediaStore ID by matching its path in the DATA column. Files with
     * no row are skipped, and every URI found is passed to deleteUris.
     */
    public void queryMediaUris() {
        List<PhotoItem> checkedItems = adapter.getCheckedItems();
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < checkedItems.size(); i++) {
            String path = checkedItems.get(i).getFile().getPath();
            LogUtils.debug(path);
            // An exact string match on DATA. The path as File.getPath gives it must equal the
            // stored value character for character, or the file gets no URI.
            Cursor cursor = Objects.requireNonNull(getActivity()).getContentResolver().query
                    (
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media._ID},
                            MediaStore.Video.Media.DATA + "=? ",
                            new String[]{path},
                            null
                    );
            if (null != cursor && cursor.moveToFirst()) {
                // Column 0 is _ID, the only column requested.
                long id = cursor.getLong(0);
                uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
            }
            // The cursor is closed on every pass, found or not, so none stays open across the
            // loop.
            if (null != cursor) {
                cursor.close();
            }
        }
        // Also called with an empty list, in which case deleteUris deletes nothing and throws
        // nothing.
        deleteUris(uris);
    }

    // The result of each single delete is currently not acted upon
    private void notifyDeleted(boolean success) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(Layout.fragmentVideoAlbum, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the album events when the view goes.
        EventBus.unregister(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No rescan happens while EventBus.skipReload is set.
        if (!EventBus.skipReload) {
            refresh();
        }
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Deletes one URI at a time. A SecurityException ends the loop. On Android 11 (R) and later,
     * the whole list is then sent to the system confirmation request, with request code 1001 going
     * to the activity. Below R the exception is only logged.
     */
    public void deleteUris(List<Uri> uris) {
        ContentResolver contentResolver = Objects.requireNonNull(getActivity()).getContentResolver();
        try {
            for (int i = 0; i < uris.size(); i++) {
                // delete returns the number of rows removed, so 1 means this file's row is gone.
                int delete = contentResolver.delete(uris.get(i), null, null);
                notifyDeleted(delete == 1);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // One system prompt covers every URI in the list, so the user confirms only once.
                PendingIntent pendingIntent = MediaStore.createDeleteRequest(contentResolver, uris);
                try {
                    Objects.requireNonNull(getActivity()).startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Index 1 is used because index 0 is the date header in front of the newest video. Returns
     * null when there is no video.
     */
    public File getFirstFile() {
        File file = null;
        if (videos != null && videos.size() > 1) {
            file = videos.get(1).getFile();

        }
        return file;
    }

    public void delete() {
        // The checked items are captured now, and the confirm button works on this same list
        // later.
        List<PhotoItem> checked = adapter.getCheckedItems();
        if (checked.isEmpty()) {
            showToast(getText(StringIds.noItemSelected));
            return;
        }
        // Nothing is deleted unless the user presses the positive button.
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(getString(StringIds.confirmDeleteMessage));
        alert.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setPositiveButton(getString(StringIds.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Android 10 (Q) and later delete through MediaStore. Older versions delete the
                // file directly and broadcast a scan so the media index drops it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    VideoAlbumFragment.this.queryMediaUris();
                } else {
                    // In this branch the fragment deletes the files itself. Each item leaves
                    // videos, its file is removed, and its path is broadcast to the media scanner.
                    for (PhotoItem photo : checked) {
                        videos.remove(photo);
                        photo.getFile().delete();
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(photo.getFile())));
                        // Runs once per deleted file.
                        adapter.notifyDataSetChanged();
                    }
                    // Drops the checked items from the adapter after the loop, before refresh
                    // rescans.
                    adapter.removeChecked();
                }
                // Runs after either branch. refresh rescans the directory, so the list shows what
                // is actually left on disk.
                EventBus.setEditState(1, false);
                VideoAlbumFragment.this.refresh();
            }
        });
        alert.show();

    }

    public void setSelectAll(boolean checked) {
        LogUtils.info("--onSelectAll--");
        // The checked state goes straight to the adapter. Nothing is rescanned.
        adapter.setMediaItemsChecked(checked);
    }


    /**
     * Shares selected  files
     */
    public void share() {
        List<PhotoItem> checked = adapter.getCheckedItems();
        LogUtils.info(checked.size());
        if (checked.isEmpty()) {
            showToast(getText(StringIds.noItemSelected));
            return;
        }
        List<File> files = new ArrayList<>();
        for (PhotoItem item : checked) {

            // Only media items are shared; date headers are left out.
            if (item.getItemType() == MediaGridAdapter.mediaType) {
                files.add(item.getFile());
            }
        }
        FileOpener.share(getContext(), files);
    }


    /**
     * Shows milliseconds as minutes:seconds. 65000 becomes "01:05". 3725000 (1 h 2 min 5 s)
     * becomes "02:05" because the hour is not shown.
     */
    public String formatDuration(long duration) {
        Date date = new Date(duration);
        // Two-digit minutes and seconds, zero-padded.
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // the value is a length, not a point in time; avoid the local zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // For example, 5000 gives "00:05", and 3599000 gives "59:59", the largest value before the
        // count wraps to "00:00" at one hour.
        String ptime = sdf.format(date);
        return ptime;
    }
}
