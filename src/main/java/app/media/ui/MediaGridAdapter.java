/*
 * Shows photo items in a grid that mixes date header rows with media cells, and draws checked
 * cells under a dark overlay. The constructor registers the adapter with EventBus as a
 * SelectionCallback, so onItemChecked calls for the matching page turn selection mode on or off.
 * In selection mode a tap toggles the cell's check box; outside it, a tap hands the listener every
 * item of the shared mediaType plus the tapped item. A long press asks the bus for edit state and
 * then replays the tap. The static mediaType and headerViewType are shared by every instance.
 */
package app.media.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.res.ImageOptions;
import app.res.Layout;
import app.res.ViewIds;
import app.album.event.EventBus;
import app.video.listener.SelectionCallback;
import app.album.model.AppConfig;
import app.album.model.PhotoItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectionCallback {
    /**
     * Item type that counts as media, both for bulk checking and for the list given to the
     * listener. It is static, so every instance reads the same value.
     */
    public static int mediaType;
    /**
     * Item type drawn with the header layout. Every other type gets the media cell.
     */
    public static int headerViewType = 2;
    /**
     * setNewData replaces this reference as given, so the caller's list is the one iterated and
     * pruned here.
     */
    private List<PhotoItem> items;
    private Fragment fragment;
    /** The bus page code this grid answers to: 0 photos, 1 videos. */
    private final int page;
    /**
     * Columns per row. It also divides the parent width to give cells a square height.
     */
    private final int spanCount;
    /**
     * True while check boxes are shown. Only onItemChecked changes it.
     */
    private boolean selectionMode = false;
    private OnSelectListener selectionListener;

    public MediaGridAdapter(Fragment fragment, int page, int spanCount) {
        this.fragment = fragment;
        this.page = page;
        this.spanCount = spanCount;
        items = new ArrayList<>();
        EventBus.register(this);
    }

    public void removeChecked() {
        // Removes through the iterator so the list can shrink while it is walked. No notify call
        // is made here, so the grid does not redraw by itself.
        for (Iterator<PhotoItem> iterator = items.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isChecked()) {
                iterator.remove();
            }
        }
    }

    public List<PhotoItem> getCheckedItems() {
        // Builds a new list in grid order. A header is included only if its own checked flag is
        // set.
        List<PhotoItem> selected = new ArrayList<>();
        for (PhotoItem item : items) {
            if (item.isChecked()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void setSelectionListener(OnSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setMediaItemsChecked(boolean checked) {
        for (PhotoItem item : items) {
            // Header rows and items of any other type keep their checked state.
            if (item.getItemType() == mediaType) {
                item.setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Only this grid's page toggles its selection mode; entering or leaving it clears every check.
     */
    @Override
    public void onItemChecked(int position, boolean selected) {
        // Example: an adapter built with page 1 ignores a call for position 0.
        if (position == page) {
            selectionMode = selected;
            for (PhotoItem item : items) {
                item.setChecked(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final PhotoItem item = items.get(position);
        // Headers only show their date label and get no listeners, so binding returns early.
        if (getItemViewType(position) == headerViewType) {
            HeaderHolder headerHolder = (HeaderHolder) (holder);
            headerHolder.titleView.setTextColor(AppConfig.requestCode);
            headerHolder.titleView.setText(item.getDateLabel());
            return;
        }

        final ItemHolder itemHolder = (ItemHolder) (holder);
        // Detach the previous row's listener first. Otherwise the setChecked calls below would
        // write this row's state into the item the recycled holder last showed.
        itemHolder.checkBox.setOnCheckedChangeListener(null);
        itemHolder.image.clearColorFilter();
        // When the flag is off, the text view is not touched and keeps whatever it showed before,
        // even from a recycled row.
        if (AppConfig.cacheEnabled) {
            itemHolder.sizeView.setText(item.getTimeText());
        }
        Glide.with(fragment).load(item.getFile()).placeholder(ImageOptions.photoPlaceholder).into(itemHolder.image);
        itemHolder.nameView.setText(item.getFile().getName());
        itemHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        if (item.isChecked()) {
            itemHolder.image.setColorFilter(Color.parseColor("#AA000000"));
        } else {
            itemHolder.image.clearColorFilter();
        }

        itemHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                } else {
                    // Example: for [header, A, B, header, C] where A, B and C are of mediaType,
                    // the listener gets [A, B, C] along with the tapped item.
                    ArrayList<PhotoItem> filteredItems = new ArrayList<>();
                    for (PhotoItem p : items) {
                        if (p.getItemType() == mediaType) {
                            filteredItems.add(p);
                        }
                    }

                    if (selectionListener != null) {
                        selectionListener.onSelect(filteredItems, item);
                    }
                }
            }
        });

        itemHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectionMode) {
                    // Asks for edit state only when not already in it. Whether selection mode is
                    // on before the replayed click below depends on when the bus calls
                    // onItemChecked.
                    EventBus.setEditState(page, true);
                }

                // callOnClick exists from API level 15. On older levels, performClick runs the
                // same click listener.
                if (Build.VERSION.SDK_INT >= 15) {
                    itemHolder.image.callOnClick();
                } else {
                    itemHolder.image.performClick();
                }

                // Returning true consumes the press, so no ordinary click follows the long press.
                return true;
            }
        });

        itemHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                if (isChecked) {
                    itemHolder.image.setColorFilter(Color.parseColor("#AA000000"));
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                    itemHolder.image.clearColorFilter();
                }
            }
        });

        // This is set after the new listener is attached, so a change of state also updates the
        // item and the overlay.
        itemHolder.checkBox.setChecked(item.isChecked());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (headerViewType == viewType) {
            viewHolder = new HeaderHolder(LayoutInflater.from(fragment.getContext())
                    .inflate(Layout.itemHeader, parent, false));
        } else {
            View view = LayoutInflater.from(fragment.getContext())
                    .inflate(Layout.itemMedia, parent, false);
            // Cells are square: a 1080-pixel-wide parent with spanCount 4 gives 270-pixel rows. A
            // spanCount of 0 throws ArithmeticException.
            view.getLayoutParams().height = parent.getWidth() / spanCount;
            viewHolder = new ItemHolder(view);
        }

        return viewHolder;
    }

    public void setNewData(List<PhotoItem> items) {
        // Later edits the caller makes to this list show up here after the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.title);
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;
        TextView nameView, sizeView;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.image);

            checkBox = (CheckBox) itemView.findViewById(ViewIds.checkBox);
            nameView = (TextView) itemView.findViewById(ViewIds.name);
            sizeView = (TextView) itemView.findViewById(ViewIds.time);
            // Read once when the holder is built, so a later change to debugMode only affects
            // holders created afterwards.
            nameView.setVisibility(AppConfig.debugMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Receives the media-only list and the tapped item when a cell is tapped outside selection
     * mode.
     */
    public interface OnSelectListener {
        void onSelect(ArrayList<PhotoItem> medias, PhotoItem selected);
    }
}
