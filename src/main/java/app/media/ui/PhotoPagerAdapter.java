/*
 * Pages through photo items full screen, creating one PhotoView per page. Each page loads with
 * Glide from the item's file, or from its thumbnail when the file is null. A tap on a page goes to
 * the optional listener with that page's position. Because getItemPosition returns POSITION_NONE,
 * any notifyDataSetChanged rebuilds every page.
 */
package app.media.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.album.model.PhotoItem;

import com.bravetra.view.PhotoView;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
    private ArrayList<PhotoItem> photos;
    private OnPageClickListener listener;

    public PhotoPagerAdapter(ArrayList<PhotoItem> photos) {
        this.photos = photos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.enable();

        PhotoItem item = photos.get(position);
        RequestBuilder builder = item.getFile() != null ? Glide.with(container.getContext()).load(item.getFile())
                : Glide.with(container.getContext()).load(item.getThumbnail());

        builder.into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index captured when this page was built.
                    listener.onPageClick(v, position);
                }
            }
        });

        // The view itself is the page key: isViewFromObject matches it by identity and destroyItem
        // removes it.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    public interface OnPageClickListener {
        void onPageClick(View v, int position);
    }
}
