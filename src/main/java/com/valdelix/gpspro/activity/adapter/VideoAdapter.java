/*
 * A grouped video grid adapter with two row kinds: type 1 is a video cell with a duration label
 * and type 2 is a time header. Each row's kind comes from the VideoBean. Each bind reflects the
 * bean's selected and edit flags. The selection helpers and the reset walk the whole backing list
 * in order, so the adapter and its caller share the VideoBean objects' state.
 */
package com.valdelix.gpspro.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.bean.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseMultiItemQuickAdapter<VideoBean, BaseViewHolder> {

    public VideoAdapter(List<VideoBean> data) {
        super(data);
        // Types 1 and 2 must match the item types the VideoBean list reports.
        addItemType(1, R.layout.item_video);
        addItemType(2, R.layout.item_text_time);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoBean item) {
        switch (holder.getItemViewType()) {
            case 1:
                ImageView imageView = holder.getView(R.id.iv_item_video);
                ImageView selectButton = holder.getView(R.id.iv_selected);
                // Glide loads the bean's File directly into the thumbnail view.
                Glide.with(mContext).load(item.getFile()).into(imageView);

                // The caller tells these taps apart by view id: item_video versus the select icon.
                holder.addOnClickListener(R.id.iv_item_video);
                holder.addOnClickListener(R.id.iv_selected);
                holder.addOnLongClickListener(R.id.iv_item_video);

                // The duration text is set as given, with no formatting here.
                holder.setText(R.id.tv_duration, item.getDuration());

                selectButton.setSelected(item.isSelected());
                // The select icon is hidden outside edit mode and its state is rebound every time,
                // so recycled cells show the current bean.
                selectButton.setVisibility(item.isEdit() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                holder.setText(R.id.tv_time, item.getTime());
                break;
        }
    }

    /**
     * 获取选中的VideoBean
     */
    public List<VideoBean> getSelectedDatas() {
        List<VideoBean> selectedBeans = new ArrayList<>();
        // Keeps list order. An empty list or no selection gives an empty list.
        for (VideoBean bean : mData) {
            if (bean.isSelected()) {
                selectedBeans.add(bean);
            }
        }
        return selectedBeans;
    }

    /**
     * 获取选中的视频文件
     */
    public List<File> getFiles() {
        List<File> files = new ArrayList<>();
        // For example, with rows [header, V1 selected, V2 selected], this returns [V1's file, V2's
        // file].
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
        // Clears both flags on every row. The views update only after the caller refreshes the
        // adapter.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelected(false);
            mData.get(i).setEdit(false);
        }
    }


}
