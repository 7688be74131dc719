/*
 * Binds each language entry to a list row. The name goes into the text view, a check icon shows
 * only for the selected entry, and taps on the text are passed to the adapter's child-click
 * listener.
 */
package com.valdelix.gpspro.activity.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.valdelix.gpspro.bean.LanguageBean;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {
    public LanguageAdapter(@Nullable List<LanguageBean> data) {
        super(R.layout.item_language, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageBean item) {
        helper.setText(R.id.tv_text, item.getName());
        // Both branches set the icon because rows are reused and would otherwise keep the last
        // state. GONE also removes the icon's space from the row.
        if (item.isSelected()) {
            helper.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_selected).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_text);
    }


}
