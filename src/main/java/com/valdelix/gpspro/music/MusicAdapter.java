/*
 * Binds MusicItem rows in a horizontal picker and plays a preview when a row's icon is tapped. One
 * MediaPlayer field is shared across all rows, so each tap stops the previous preview before
 * starting another, and stopPreview lets the owning view end it. Selection is single: a tap clears
 * every item's flag, marks the tapped one, reports it to the listener and rebinds the whole list.
 */
package com.valdelix.gpspro.music;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.macrochip.gps.pro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private Context context;

    private List<MusicItem> items;

    private SelectMusicView.OnMusicSelectListener listener;

    /**
     * At most one preview player at a time; null when nothing plays.
     */
    private MediaPlayer mediaPlayer;

    public MusicAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setOnSelectListener(SelectMusicView.OnMusicSelectListener listener){
        this.listener = listener;
    }



    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        MusicItem item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.playIcon.setImageResource(item.getIconRes());
        holder.durationText.setText(item.getDurationText());
        // Highlight comes only from the item's selected flag, so rebinding after a tap moves it.
        if(item.isSelected()){
            holder.playIcon.setBackgroundResource(R.drawable.draw_music_item_selected);

            holder.nameText.setTextColor(Color.parseColor("#1e94db"));
        }else {
            holder.playIcon.setBackgroundResource(0);
            holder.nameText.setTextColor(Color.WHITE);
        }

        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop and release the previous preview first so two tracks never overlap.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // Items without a path, such as the default entry SelectMusicView builds without
                // one, only stop playback and still become selected.
                if(item.getPath() != null){
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(item.getPath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                }

                // Clearing every flag before setting this one keeps exactly one item selected.
                for (MusicItem musicItem : items) {
                    musicItem.setSelected(false);
                }

                item.setSelected(true);

                if(listener != null)
                    listener.onMusicSelected(item);

                // Rebinding everything refreshes both the old and the new highlighted rows.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView durationText;
        ImageView playIcon;

        private MusicViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_tv);
            playIcon = itemView.findViewById(R.id.play_iv);
            durationText = itemView.findViewById(R.id.duration_tv);
        }
    }

    public void stopPreview(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show on the next bind.
     */
    public void setNewData(List<MusicItem> list){
        this.items = list;
        notifyDataSetChanged();
    }
}
