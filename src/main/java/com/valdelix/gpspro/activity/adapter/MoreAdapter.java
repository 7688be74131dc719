package com.valdelix.gpspro.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.device.ViewStateUtils;

import c.c.a.c.a.a_2;
import c.c.a.c.a.b_2;

import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.more.MoreItem;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;

/**
 * Binds MoreItem entries to item_more cells; the checked state drives both icon selection and text
 * colour, and the enabled state is applied to icon and text together.
 */
public class MoreAdapter extends a_2<MoreItem, b_2> {

    /**
     * The context argument is not stored; colours are read through the adapter's own mContext.
     */
    public MoreAdapter(@Nullable List<MoreItem> list, Context context) {
        super(R.layout.item_more, list);
    }

    @Override
    protected void convert(b_2 helper, MoreItem item) {
        CustomButton imageView = (CustomButton) helper.Q(R.id.iv_more);
        TextView textView = (TextView) helper.Q(R.id.tv_more);
        imageView.setImageResource(item.getIconRes());
        textView.setText(item.getTitleRes());
        int textColor;
        if (item.isChecked()) {
            ViewStateUtils.setSelectedState(item.isChecked(), imageView);
            // A checked item gets the accent colour; an unchecked one falls back to plain white.
            textColor = this.mContext.getResources().getColor(R.color.colorAccent);
        } else {
            ViewStateUtils.setSelectedState(item.isChecked(), imageView);
            textColor = Color.WHITE;
        }
        textView.setTextColor(textColor);
        // Enabled state is applied after the colour, so a disabled item keeps its checked or
        // unchecked colour under the disabled look.
        DensityUtils.setEnabledState(item.isEnabled(), new View[]{imageView, textView});
        // Icon, label and root are all registered as click targets so a tap anywhere in the cell
        // reaches the listener.
        helper.O(R.id.iv_more);
        helper.O(R.id.tv_more);
        helper.O(R.id.layout_root);
    }
}
