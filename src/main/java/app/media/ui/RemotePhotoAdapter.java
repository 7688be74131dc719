/*
 * Shows a grid of remote photos read straight from PhotoListFragment's static item list, which
 * supplies both the count and each bound item. Thumbnails load with Glide, preferring the
 * thumbnail over the file, and a badge marks hidden items. In selection mode a tap toggles the
 * check box and checked items collect in selectedItems. Otherwise a tap opens the remote photo
 * viewer at that position. Binding outside selection mode clears each item's check, so items leave
 * selectedItems as their rows are redrawn.
 */
package app.media.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.res.Layout;
import app.res.ViewIds;
import app.album.fragment.PhotoListFragment;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;

import com.bravetra.activity.RemoteShowPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class RemotePhotoAdapter extends RecyclerView.Adapter<RemotePhotoAdapter.RemotePhotoHolder> {
    private Context context;
    /**
     * Checked items in the order they were added. The contains checks keep each item in the list
     * only once.
     */
    private List<PhotoItem> selectedItems;
    private boolean selectionMode = false;

    public RemotePhotoAdapter(Context context) {
        this.context = context;
        selectedItems = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final RemotePhotoHolder holder, final int position) {
        // Clear the old listener before touching the recycled check box, so rebinding does not
        // change the item it last showed.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.image.clearColorFilter();
        final PhotoItem item = PhotoListFragment.getItems().get(position);

        if (AppConfig.cacheEnabled) {
            holder.dateView.setText(item.getTimeText());
        }
        // A disabled view does not run its click listener, so an item that is not visible ignores
        // taps.
        holder.image.setEnabled(item.isVisible());
        // Falls back to the file only when there is no thumbnail.
        RequestBuilder builder = item.getThumbnail() != null ?
                Glide.with(context).load(item.getThumbnail())
                : Glide.with(context).load(item.getFile());

        builder.into(holder.image);

        holder.badge.setVisibility(item.isHidden() ? View.VISIBLE : View.GONE);
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Outside selection mode every bound item is unchecked, so the branch below drops it
            // from selectedItems.
            item.setChecked(false);
        }

        if (item.isChecked()) {
            holder.image.setColorFilter(Color.parseColor("#AA000000"));
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
            holder.image.clearColorFilter();
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                } else {
                    // Opens the viewer with the adapter position, which indexes the same static
                    // list.
                    RemoteShowPhotoActivity.start(context, position);
                }
            }
        });

        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectionMode) {
                }

                // A long press replays the tap, so it behaves exactly like a tap.
                holder.image.callOnClick();
                return true;
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                if (isChecked) {
                    holder.image.setColorFilter(Color.parseColor("#AA000000"));
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                } else {
                    selectedItems.remove(item);
                    holder.image.clearColorFilter();
                }
            }
        });

        // Applying the state after the new listener is attached keeps the overlay and
        // selectedItems in step with the item.
        holder.checkBox.setChecked(item.isChecked());
    }

    @Override
    public RemotePhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(Layout.itemRemotePhoto, parent, false);
        // 30 pixels are taken off the width before dividing by AppConfig.pageSize. Example: a
        // 1080-pixel parent with pageSize 3 gives rows (1080 - 30) / 3 = 350 pixels high.
        view.getLayoutParams().height = (parent.getWidth() - 30) / AppConfig.pageSize;
        return new RemotePhotoHolder(view);
    }

    @Override
    public int getItemCount() {
        // Must match the list used in onBindViewHolder. Both read the fragment's static list at
        // call time.
        return PhotoListFragment.getItems().size();
    }

    class RemotePhotoHolder extends RecyclerView.ViewHolder {
        ImageView image, badge;
        CheckBox checkBox;
        TextView dateView;

        RemotePhotoHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(ViewIds.image);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.checkBox);
            badge = (ImageView) itemView.findViewById(ViewIds.badge);
            dateView = (TextView) itemView.findViewById(ViewIds.time);
        }
    }

}
