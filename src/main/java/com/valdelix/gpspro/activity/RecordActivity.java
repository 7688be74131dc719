/*
 * Shows all stored flight records in a list with totals and means in a header. onCreate loads
 * every RecordBean from LiteDao, shows them through a reversed list, and fills the header with
 * showTotals. Tapping a record opens its track map, but only on a legacy link.
 */
package com.valdelix.gpspro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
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
import com.valdelix.gpspro.setting.layout.UnitLayout;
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

    /**
     * The adapter and the click handler share this list, so a position indexes it directly.
     */
    List<RecordBean> records;

    @OnClick(R.id.btn_back)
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
        records.addAll(LiteDao.getAll(RecordBean.class));
        RecordAdapter recordAdapter = new RecordAdapter(records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivityContext());
        // Reverse layout with stack-from-end lays items out from the bottom up, so the last stored
        // record sits at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        rvRecord.setLayoutManager(layoutManager);
        rvRecord.setAdapter(recordAdapter);
        showTotals();
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // On any other link the tap does nothing.
                if (LinkStateChecks.isLegacyLink()) {
                    TrackMapActivity.start((Activity) getActivityContext(), records.get(position).getId());
                }
            }
        });
    }

    /**
     * The header: total flying time and distance, mean top speed and mean highest altitude.
     */
    private void showTotals() {
        long duration = 0;
        float mileage = 0, speed = 0, altitude = 0;
        for (RecordBean record : records) {
            duration += record.getDuration();
            mileage += record.getMileage();
            speed += record.getMaxHorizontalSpeed();
            altitude += record.getAltitude();
        }
        // Guards division by zero; with no records speed and altitude stay 0. Example: two records
        // with top speeds 10 and 20 give a mean of 15.
        if (!records.isEmpty()) {
            speed /= records.size();
            altitude /= records.size();
        }
        int unit = UnitLayout.UNIT_CURRENT;
        // Duration is divided by 1000 because formatElapsedTime takes seconds; 125000 gives 125 s,
        // shown as 02:05.
        tvTotalTime.setText(DateUtils.formatElapsedTime(duration / 1000));
        tvTotalMileage.setText(TrackMapActivity.formatDistance(mileage, unit));
        tvMeanSpeed.setText(TrackMapActivity.formatSpeed(speed, unit));
        tvMeanAltitude.setText(TrackMapActivity.formatDistance(altitude, unit));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on each focus change, not only once in onCreate.
        StatusBarHelper.setTransparentStatusBar(hasFocus, this);
    }
}
