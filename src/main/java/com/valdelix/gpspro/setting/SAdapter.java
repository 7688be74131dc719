/*
 * Settings menu adapter: each STypeBean shows its drawable on a CustomButton. A click on that
 * button is forwarded, with the item's current position, to the single listener that
 * SettingPopupView sets after creating the adapter.
 */
package com.valdelix.gpspro.setting;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;

import java.util.List;

public class SAdapter extends BaseQuickAdapter<STypeBean, BaseViewHolder> {

    private onItemClickListener onItemClickListener;

    public SAdapter(@Nullable List<STypeBean> data) {
        super(R.layout.item_setting, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final STypeBean item) {

        final CustomButton view = helper.getView(R.id.iv_setting);
        helper.setImageResource(R.id.iv_setting, item.getRes());

        // A fresh listener is attached on every bind, so a recycled row reports the item it now
        // shows. The listener field is read at click time, so one set after binding still works,
        // and clicks made before any listener is set are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.ItemClick(item, helper.getAdapterPosition());
                }
            }
        });


    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface onItemClickListener {
        void ItemClick(STypeBean type, int position);
    }
}
