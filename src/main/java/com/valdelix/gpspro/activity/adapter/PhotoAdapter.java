/*
 * A grouped photo grid adapter with two row kinds: type 1 is a photo cell and type 2 is a time
 * header. Each row's kind comes from the AlbumBean. convert draws each row from the bean's
 * selected and edit flags. The selection helpers scan the same flags across the whole backing list
 * in list order.
 */
package com.valdelix.gpspro.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.AlbumBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseMultiItemQuickAdapter<AlbumBean, BaseViewHolder> {

    public PhotoAdapter(List<AlbumBean> data) {
        super(data);
        // Types 1 and 2 must match the item types the AlbumBean list reports, or rows get no
        // layout.
        addItemType(1, R.layout.item_photo);
        addItemType(2, R.layout.item_text_time);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                ImageView imageView = holder.getView(R.id.iv_item_photo);
                ImageView selectButton = holder.getView(R.id.iv_selected);
                Glide.with(mContext).load(item.getFile()).into(imageView);
                // These registrations route taps on the photo and its select icon to the adapter's
                // click listeners, so the caller tells them apart by view id.
                holder.addOnClickListener(R.id.iv_item_photo);
                holder.addOnClickListener(R.id.iv_selected);
                holder.addOnLongClickListener(R.id.iv_item_photo);
                // The icon is shown only in edit mode, and its selected state mirrors the bean on
                // every bind, so a recycled cell never keeps an old state.
                selectButton.setSelected(item.isSelected());
                selectButton.setVisibility(item.isEdit() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                holder.setText(R.id.tv_time, item.getTime());
                break;
        }
    }

    /**
     * 获取选中的AlbumBean
     */
    public List<AlbumBean> getSelectedDatas() {
        List<AlbumBean> selectedBeans = new ArrayList<>();
        // Covers every row, in list order. An empty list returns an empty list.
        for (AlbumBean bean : mData) {
            if (bean.isSelected()) {
                selectedBeans.add(bean);
            }
        }
        return selectedBeans;
    }

    /**
     * 获取选中的照片文件
     */
    public List<File> getFiles() {
        List<File> files = new ArrayList<>();
        // For example, with rows [header, A selected, B not], this returns [A's file].
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelected()) {
                files.add(mData.get(i).getFile());
            }
        }
        return files;
    }


    /**
     * 选择还原
     */
    public void onSelectedReset() {
        // Only the data changes here, so the caller must refresh the adapter for cells to redraw,
        // because convert reads these flags.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelected(false);
            mData.get(i).setEdit(false);
        }
    }

}
