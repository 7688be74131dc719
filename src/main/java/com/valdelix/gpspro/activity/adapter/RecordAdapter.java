/*
 * Fills each row of the record list from a RecordBean. It shows the start time as a date string,
 * mileage and altitude through the distance formatter, and peak horizontal speed through the speed
 * formatter, all in the unit current at bind time.
 */
package com.valdelix.gpspro.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.valdelix.gpspro.activity.TrackMapActivity;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.setting.layout.UnitLayout;
import com.valdelix.macrochip.gps.pro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecordAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {

    public RecordAdapter(List<RecordBean> list) {
        super(R.layout.item_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        // yyyy/MM/dd HH:mm:ss格式（四位年）
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        // getStartTime() is passed to Date(long), so it is read as milliseconds since the epoch.
        Date curDate = new Date(item.getStartTime());
        String time = formatter.format(curDate);
        helper.setText(R.id.item_record_time, time + "");
        // The unit is read on every bind, so rows redrawn after the unit setting changes pick up
        // the new unit.
        int unit = UnitLayout.UNIT_CURRENT;
        helper.setText(R.id.item_record_mileage, TrackMapActivity.formatDistance(item.getMileage(), unit));
        helper.setText(R.id.item_record_altitude, TrackMapActivity.formatDistance(item.getAltitude(), unit));
        helper.setText(R.id.item_record_speed, TrackMapActivity.formatSpeed(item.getMaxHorizontalSpeed(), unit));
        // Both branches set the divider's visibility because view holders are reused and would
        // otherwise keep the previous row's state.
        if (helper.getAdapterPosition() == getItemCount()) {
            helper.setVisible(R.id.item_record_line, false);
        } else {
            helper.setVisible(R.id.item_record_line, true);
        }
    }
}
