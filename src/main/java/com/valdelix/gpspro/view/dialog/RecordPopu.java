/*
 * Full-screen popup that loads every stored RecordBean through LiteDao, lists them in a
 * RecyclerView and shows four summary figures computed from the same list. All of this work
 * happens once, in onCreate. Records saved while the popup stays open appear only after it is
 * created again.
 */
package com.valdelix.gpspro.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.RecordAdapter;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;
import app.device.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordPopu extends CenterPopupView {
    private List<RecordBean> mDatas;

    public RecordPopu(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        // The width cap is the screen width plus the navigation bar height, so it is never smaller
        // than the full screen width.
        return ScreenUtils.getNavigationBarHeight(getContext()) + ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        RecyclerView rv_record = (RecyclerView) findViewById(R.id.rv_record);
        TextView tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        TextView tv_total_mileage = (TextView) findViewById(R.id.tv_total_mileage);
        TextView tv_mean_speed = (TextView) findViewById(R.id.tv_mean_speed);
        TextView tv_mean_altitude = (TextView) findViewById(R.id.tv_mean_altitude);
        CustomButton btn_back = (CustomButton)findViewById(R.id.btn_back);
        // The list is filled from the DAO once, and the adapter receives this same list instance.
        mDatas = new ArrayList<>();
        mDatas.addAll(LiteDao.getAll(RecordBean.class));
        RecordAdapter adapter = new RecordAdapter(mDatas);
        rv_record.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_record.setAdapter(adapter);
        // Speeds and altitudes are summed and then divided by the record count; mileage and time
        // stay as totals.
        float mean_speed = 0, mean_altitude = 0, total_mileage = 0, total_time = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            // The speed average uses each record's maximum horizontal speed; for example, two
            // records with 90 and 30 give mean_speed 60.
            mean_speed += mDatas.get(i).getMaxHorizontalSpeed();
            mean_altitude += mDatas.get(i).getAltitude();
            total_mileage += mDatas.get(i).getMileage();
            // Each duration is divided by 1000 before it is added to the total.
            total_time += mDatas.get(i).getDuration() / 1000;
        }
        // With no records, the divisions are skipped and every figure stays 0 instead of becoming
        // NaN.
        if (mDatas.size() > 0) {
            mean_speed /= mDatas.size();
            mean_altitude /= mDatas.size();
        }
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device language; each
        // string resource supplies the format pattern for its float.
        tv_total_time.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.total_time), total_time));
        tv_total_mileage.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.total_mileage), total_mileage));
        tv_mean_speed.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.mean_speed), mean_speed));
        tv_mean_altitude.setText(String.format(Locale.ENGLISH, getContext().getString(R.string.mean_altitude), mean_altitude));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.activity_record;
    }
}
