/*
 * Shows SettingBean items as icon buttons in the settings popup's list, drawing each item's image
 * and selected state and reporting taps on the button as child clicks. Both setSelectedUi
 * overloads select the matching items, clear all others, then redraw the whole list.
 */
package com.valdelix.gpspro.setting;

import app.device.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<SettingBean, BaseViewHolder> {


    public SettingAdapter(List<SettingBean> list) {
        super(R.layout.item_setting, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingBean item) {
        CustomButton ivSetting = helper.getView(R.id.iv_setting);
        helper.setImageResource(R.id.iv_setting, item.getImage());
        ViewUtils.setSelected(item.isSelected(), ivSetting);

        // Registers the button so the adapter's OnItemChildClickListener receives the tap along
        // with the item position.
        helper.addOnClickListener(R.id.iv_setting);
    }


    /**
     * A position outside the list, such as -1, clears every item.
     */
    public void setSelectedUi(int position) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(position == i);
        }
        notifyDataSetChanged();
    }

    public void setSelectedUi(SettingType settingType){
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(settingType == getData().get(i).getType());
        }
        notifyDataSetChanged();
    }
}
