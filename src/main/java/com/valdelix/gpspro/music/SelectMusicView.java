/*
 * Shows the copied music files as a horizontal list and forwards taps to whoever set the selection
 * listener. The first time the view becomes visible, loadMusicList reads the music folder on a
 * worker thread. It builds a MusicItem per file plus a leading default item and hands the list to
 * the handler, which installs it in the adapter on the handler's thread. Display names and icons
 * come from matching each file name against a fixed set of keys. Hiding the view stops any preview
 * the adapter is playing.
 */
package com.valdelix.gpspro.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SelectMusicView extends LinearLayout {
    private RecyclerView recyclerView;

    private MusicAdapter adapter;

    /**
     * Null until the first load is delivered; onVisibilityChanged uses that to load only once.
     */
    private List<MusicItem> musicList;

    public SelectMusicView(Context context) {
        this(context,null);
    }

    public SelectMusicView(Context context,AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_select_music, this);

        recyclerView = findViewById(R.id.content_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));

        adapter = new MusicAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Confirm only hides the picker; the selection was already reported on tap, and hiding
        // stops the preview.
        findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

    }

    /**
     * Runs off the UI thread because it reads metadata from every file; nothing is sent if the
     * folder does not exist.
     */
    private void loadMusicList() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File folder = MusicManager.getMusicDir(getContext());
                if(folder.exists()){
                    File[] files = folder.listFiles();
                    List<MusicItem> musicItems = new ArrayList<>();
                    // The default entry comes first, starts selected, and has no path or duration,
                    // so picking it plays nothing.
                    MusicItem defaultItem = new MusicItem();
                    defaultItem.setName(getResources().getString(R.string.no));
                    defaultItem.setIconRes(R.drawable.ic_music_no);
                    defaultItem.setSelected(true);
                    musicItems.add(defaultItem);
                    for (File file : files) {
                        MusicItem item = new MusicItem();
                        // Only the .m4a suffix is stripped to form the lookup key; a name matching
                        // no key gets an empty display name and icon resource 0.
                        String name = file.getName().replace(".m4a", "");
                        item.setName(getMusicName(name));
                        item.setIconRes(getMusicIconRes(name));
                        item.setPath(file.getAbsolutePath());
                        MediaMetadataRetriever mediaMetadataRetriever = null;
                        // Fallback of 1 ms when metadata cannot be read or has no duration, giving
                        // the text 00:00 and a zero-second recording length in EditModeView.
                        String duration = "1";
                        try {
                            //获取时长
                            mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                            String extracted = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            if (extracted != null) {
                                duration = extracted;
                            }
                        } catch (Exception e) {
                        } finally {
                            // The retriever is released even after a failure; errors from release
                            // are ignored.
                            if (mediaMetadataRetriever != null) {
                                try {
                                    mediaMetadataRetriever.release();
                                } catch (Exception e) {
                                }
                            }
                        }
                        item.setDurationMs(Long.valueOf(duration));
                        item.setDurationText(formatDuration(item.getDurationMs()));
                        musicItems.add(item);
                    }
                    // Delivered through the handler because RecyclerView adapters must be updated
                    // on the thread that owns the views.
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = musicItems;
                    handler.sendMessage(msg);
                }
            }
        }.start();


    }

    /**
     * Created with the view, so it delivers on the looper of the thread that constructed it; what
     * 0 carries the loaded list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    musicList = (List<MusicItem>) msg.obj;
                    adapter.setNewData(musicList);
                    break;
            }
        }
    };

    /**
     * Maps a file name without extension to its icon; unmatched names return 0.
     */
    public int getMusicIconRes(String musicName){
        int iconId = 0;
        switch (musicName){
            case "动感":
                iconId =  R.drawable.ic_music_item10;
                break;
            case "爱恋":
                iconId =  R.drawable.ic_music_item1;
                break;
            case "回忆":
                iconId =  R.drawable.ic_music_item3;
                break;
            case "震撼":
                iconId =  R.drawable.ic_music_item6;
                break;
            case "时尚":
                iconId = R.drawable.ic_music_item5;
                break;
            case "史诗":
                iconId = R.drawable.ic_music_item2;
                break;
            case "振奋":
                iconId = R.drawable.ic_music_item4;
                break;
            case "日落":
                iconId = R.drawable.ic_music_item8;
                break;
            case "积极":
                iconId = R.drawable.ic_music_item7;
                break;
            case "运动":
                iconId = R.drawable.ic_music_item9;
                break;
            default:
                iconId = 0;
        }
        return iconId;
    }
    /**
     * Maps the same keys to localized display strings; unmatched names return an empty string.
     */
    public String getMusicName(String musicName){
        String name = "";
        switch (musicName){
            case "动感":
                name =  getResources().getString(R.string.dynamic);
                break;
            case "爱恋":
                name =  getResources().getString(R.string.love);
                break;
            case "回忆":
                name =  getResources().getString(R.string.memory);
                break;
            case "震撼":
                name =  getResources().getString(R.string.shock);
                break;
            case "时尚":
                name =  getResources().getString(R.string.fashion);
                break;
            case "史诗":
                name =  getResources().getString(R.string.epic);
                break;
            case "振奋":
                name =  getResources().getString(R.string.uplift);
                break;
            case "日落":
                name =  getResources().getString(R.string.sunset);
                break;
            case "积极":
                name =  getResources().getString(R.string.positive);
                break;
            case "运动":
                name =  getResources().getString(R.string.motion);
                break;
            default:
                name =  "";
        }
        return name;
    }


    /**
     * Formats milliseconds as minutes and seconds, for example 95000 gives 01:35. Minutes are the
     * minute within the hour, so 3660000 gives 01:00.
     */
    public String formatDuration(long duration){
        Date date=new Date(duration);
        SimpleDateFormat sdf=new SimpleDateFormat("mm:ss", Locale.CHINA);
        // a duration, not a wall-clock time: avoid the local zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Loads only while no list has arrived. Going GONE, including through the confirm button,
        // stops the preview; INVISIBLE does neither.
        if(visibility == VISIBLE && musicList == null){
            loadMusicList();
        }else if(visibility == GONE){
            if(adapter != null)
                adapter.stopPreview();
        }
    }

    /**
     * Passes through to the adapter, replacing any earlier listener.
     */
    public void setOnSelectListener(OnMusicSelectListener listener) {
        adapter.setOnSelectListener(listener);
    }

    public interface OnMusicSelectListener{
        void onMusicSelected(MusicItem item);
    }
}
