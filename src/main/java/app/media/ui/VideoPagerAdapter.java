/*
 * Pages through video items, inflating one page per position with a preview image and an action
 * button, and reports taps on either to an optional listener. The preview loads with Glide from
 * the item's file, or from its thumbnail when the file is null. getItemPosition returns
 * POSITION_NONE, so every notifyDataSetChanged rebuilds all pages.
 */
package app.media.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.res.Layout;
import app.res.ViewIds;
import app.album.model.PhotoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
    private ArrayList<PhotoItem> videos;
    private OnVideoActionListener listener;

    public VideoPagerAdapter(ArrayList<PhotoItem> items) {
        this.videos = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflating with a null parent means the layout root's layout parameters are not applied
        // before addView.
        View view = LayoutInflater.from(container.getContext()).inflate(Layout.pageVideo, null);
        ImageView videoImage = view.findViewById(ViewIds.videoImage);
        ImageButton sendButton = view.findViewById(ViewIds.actionButton);

        PhotoItem item = videos.get(position);
        RequestBuilder builder = item.getFile() != null ? Glide.with(container.getContext()).load(item.getFile())
                : Glide.with(container.getContext()).load(item.getThumbnail());

        builder.into(videoImage);
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured when this page was built.
                    listener.onVideoClick(v, position);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is looked up again at click time, so this reports the file at that
                    // index in the list as it stands then.
                    listener.onItemAction(v, videos.get(position).getFile());
                }
            }
        });

        // The inflated view is the page key: isViewFromObject matches it by identity and
        // destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ArrayList<PhotoItem> getVideos() {
        return videos;
    }

    public void setOnVideoActionListener(OnVideoActionListener listener) {
        this.listener = listener;
    }

    public interface OnVideoActionListener {
        void onVideoClick(View v, int position);

        /**
         * Receives the file of the page whose action button was tapped. It can be null, since
         * instantiateItem allows items without a file.
         */
        void onItemAction(View v, File item);
    }
}
