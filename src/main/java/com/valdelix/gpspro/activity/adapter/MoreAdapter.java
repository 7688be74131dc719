/*
 * Binds each menu item to a cell, drawing its icon and title from resource ids and styling the
 * cell by the item's checked and enabled flags. Clicks on the icon, the title or the whole cell
 * all go to the adapter's child-click listener, so one handler there receives any tap on the cell.
 */
package com.valdelix.gpspro.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.device.ViewUtils;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.more.MoreItem;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;

public class MoreAdapter extends BaseQuickAdapter<MoreItem, BaseViewHolder> {
    @BindView(R.id.iv_more)
    CustomButton ivMore;
    @BindView(R.id.tv_more)
    TextView tvMore;

    public MoreAdapter(@Nullable List<MoreItem> list, Context context) {
        super(R.layout.item_more, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreItem item) {
        CustomButton imageView = (CustomButton) helper.getView(R.id.iv_more);
        TextView textView = (TextView) helper.getView(R.id.tv_more);
        imageView.setImageResource(item.getIconRes());
        textView.setText(item.getTitleRes());
        int textColor;
        // Checked items get the selected icon state and the accent text colour, while unchecked
        // items are reset to unselected and white. The reset is needed because cells are reused.
        if (item.isChecked()) {
            ViewUtils.setSelected(item.isChecked(), imageView);
            textColor = this.mContext.getResources().getColor(R.color.colorAccent);
        } else {
            ViewUtils.setSelected(item.isChecked(), imageView);
            textColor = Color.WHITE;
        }
        textView.setTextColor(textColor);
        // Enabling or disabling both views together keeps the icon and the title in step.
        DensityUtils.setViewsEnabled(item.isEnabled(), new View[]{imageView, textView});
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.tv_more);
        helper.addOnClickListener(R.id.layout_root);
    }
}
