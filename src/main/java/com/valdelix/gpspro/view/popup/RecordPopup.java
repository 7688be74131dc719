/*
 * Center popup listing every RecordBean stored through LiteDao, read once when the popup is
 * created. Tapping a row opens TrackMapActivity for that record's id, but only while
 * `LinkStateChecks.isLegacyLink()` is true. The adapter and the click handler share the same
 * `records` list, so a position reported by the adapter indexes the same record. The back button
 * only dismisses.
 */
package com.valdelix.gpspro.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.flight.LinkStateChecks;
import app.device.ScreenUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.activity.TrackMapActivity;
import com.valdelix.gpspro.activity.adapter.RecordAdapter;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;

public class RecordPopup extends CenterPopupView {

    private List<RecordBean> records;

    public RecordPopup(Context context) {
        super(context);
    }

    private void initViews() {
        RecyclerView recyclerView = this.findViewById(R.id.rv_record);
        TextView tvTotalTime = this.findViewById(R.id.tv_total_time);
        TextView tvMileage = this.findViewById(R.id.tv_total_mileage);
        TextView tvSpeed = this.findViewById(R.id.tv_mean_speed);
        TextView tvAltitude = this.findViewById(R.id.tv_mean_altitude);
        CustomButton btnBack = this.findViewById(R.id.btn_back);

        // A fresh list is filled from storage on each onCreate. Records stored after that do not
        // appear until the popup is built again.
        records = new ArrayList<>();
        List<RecordBean> rB = LiteDao.getAll(RecordBean.class);
        records.addAll(rB);

        RecordAdapter adapter = new RecordAdapter(records);

        LinearLayoutManager llm = new LinearLayoutManager(this.getContext());
        // setReverseLayout and setStackFromEnd are called with true before the manager is attached to the RecyclerView.
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Row taps do nothing when the link check is false.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (LinkStateChecks.isLegacyLink()) {
                    // Assumes the popup's context is an Activity; any other context fails this
                    // cast.
                    TrackMapActivity.start((Activity) getContext(),records.get(position).getId());
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected int getMaxWidth() {
        // The width cap adds the navigation bar height to the screen width, e.g. 1920 + 48 = 1968
        // pixels.
        return ScreenUtils.getNavigationBarHeight(this.getContext())+ ScreenUtils.getScreenWidth(this.getContext());
    }

    @Override
    protected int getMaxHeight() {
        // The height cap is the full screen height, with no allowance added.
        return ScreenUtils.getScreenHeight(this.getContext());
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();

    }
}
