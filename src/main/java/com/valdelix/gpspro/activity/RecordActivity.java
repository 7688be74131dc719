package com.valdelix.gpspro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.control.BaseActivity;
import app.device.LocaleHelper;
import app.device.StatusBarHelper;
import app.flight.LinkStateChecks;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valdelix.gpspro.activity.adapter.RecordAdapter;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity {

    @BindView(R.id.rv_record)
    RecyclerView rvRecord;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.tv_total_mileage)
    TextView tvTotalMileage;
    @BindView(R.id.tv_mean_speed)
    TextView tvMeanSpeed;
    @BindView(R.id.tv_mean_altitude)
    TextView tvMeanAltitude;

    List<RecordBean> records;

    @OnClick
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleHelper.applySavedLocale(this);
        setFullscreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        records = new ArrayList<>();
        // Records are copied into a new list so the adapter and the click handler share one list.
        records.addAll(LiteDao.getAll(RecordBean.class));
        RecordAdapter recordAdapter = new RecordAdapter(records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext());
        // The list starts from the end, so the newest records appear at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        rvRecord.setLayoutManager(layoutManager);
        rvRecord.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opening a record's track only happens on a legacy link; otherwise taps do
                // nothing.
                if (LinkStateChecks.isLegacyLink()) {
                    TrackMapActivity.start6((Activity) getActivityContext(), records.get(position).getId());
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The transparent status bar is reapplied whenever focus changes.
        StatusBarHelper.setTransparentStatusBar(hasFocus, this);
    }
}
