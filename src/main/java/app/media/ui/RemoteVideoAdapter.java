/*
 * Shows a grid of remote videos from VideoListFragment's static item list. Each cell loads with
 * Glide from the thumbnail, or from the file when there is no thumbnail, behind a video
 * placeholder. In selection mode a tap toggles the cell's check box. Otherwise a tap opens the
 * remote video screen at that position. The badge view shows only for hidden items.
 */
package app.media.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.res.ImageOptions;
import app.res.Layout;
import app.res.ViewIds;
import app.album.fragment.VideoListFragment;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;

import com.bravetra.activity.RemoteShowVideoActivity;

import java.util.ArrayList;

public class RemoteVideoAdapter extends RecyclerView.Adapter<RemoteVideoAdapter.RemoteVideoHolder> {
    private Context context;
    private boolean selectionMode = false;

    public RemoteVideoAdapter(Context context) {
        this.context = context;
        new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RemoteVideoHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Clears any listener left on the recycled check box. No new listener is set afterwards.
        holder.checkBox.setOnCheckedChangeListener(null);
        final PhotoItem item = VideoListFragment.getItems().get(position);
        if (AppConfig.cacheEnabled) {
            holder.dateView.setText(item.getTimeText());
        }
        // A disabled view does not run its click listener, so an item that is not visible ignores
        // taps.
        holder.thumbnail.setEnabled(item.isVisible());

        RequestBuilder builder = item.getThumbnail() != null ?
                Glide.with(context).load(item.getThumbnail()).placeholder(ImageOptions.videoPlaceholder)
                : Glide.with(context).load(item.getFile()).placeholder(ImageOptions.videoPlaceholder);

        builder.into(holder.thumbnail);

        // The play icon uses the badge view and is visible only for hidden items.
        holder.playIcon.setVisibility(item.isHidden() ? View.VISIBLE : View.GONE);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                } else {
                    // The position indexes VideoListFragment's static list, the same one this
                    // adapter reads.
                    RemoteShowVideoActivity.start(context, position);
                }
            }
        });

        // Outside selection mode, the item's check is cleared every time its row is bound.
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            item.setChecked(false);
        }
    }

    @Override
    public RemoteVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(Layout.itemRemoteVideo, parent, false);
        // Uses the same sizing as the photo grid: (1080 - 30) / 3 gives 350-pixel rows for a
        // 1080-pixel parent with pageSize 3.
        view.getLayoutParams().height = (parent.getWidth() - 30) / AppConfig.pageSize;
        return new RemoteVideoHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list is read on every call, so changes to it show after the next notify.
        return VideoListFragment.getItems().size();
    }

    class RemoteVideoHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, playIcon;
        CheckBox checkBox;
        TextView dateView;

        RemoteVideoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(ViewIds.image);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.checkBox);
            playIcon = (ImageView) itemView.findViewById(ViewIds.badge);
            dateView = (TextView) itemView.findViewById(ViewIds.time);
        }
    }

}
