package com.valdelix.gpspro.activity.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import c.c.a.c.a.a_2;
import c.c.a.c.a.b_2;

import com.valdelix.gpspro.bean.LanguageBean;
import com.valdelix.macrochip.gps.pro.R;

import java.util.List;

/**
 * Binds each LanguageBean to an item_language row; only the selected entry shows the check icon,
 * the others hide it with GONE.
 */
public class LanguageAdapter extends a_2<LanguageBean, b_2> {
    public LanguageAdapter(@Nullable List<LanguageBean> data) {
        super(R.layout.item_language, data);

    }

    @Override
    protected void convert(b_2 helper, LanguageBean item) {
        helper.T(R.id.tv_text, item.getName());
        if (item.isSelected()) {
            helper.Q(R.id.iv_selected).setVisibility(View.VISIBLE);
        } else {
            helper.Q(R.id.iv_selected).setVisibility(View.GONE);
        }
        // Registers the text view as a child click target so the row text reports taps to the
        // adapter's listener.
        helper.O(R.id.tv_text);
    }


}
