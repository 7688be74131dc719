package com.valdelix.gpspro.activity.adapter;

import com.valdelix.baselibrary.utils.ByteUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.setting.layout.UnitLayout;
import com.valdelix.macrochip.gps.pro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists flight records with start time, mileage, altitude and top horizontal speed in the unit
 * chosen in UnitLayout.
 */
public class RecordAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {

    public RecordAdapter(List<RecordBean> list) {
        super(R.layout.item_record, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        // yyyy/MM/dd HH:mm:ss格式（四位年）
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        // The start time is taken as epoch milliseconds.
        Date curDate = new Date(item.getStartTime());
        String time = formatter.format(curDate);
        helper.setText(R.id.item_record_time, time + "");
        // Unit 0 uses feet, 1 uses metres, 2 uses metres with a scaled speed; any other value
        // leaves the previous texts in a recycled row.
        switch (UnitLayout.UNIT_CURRENT) {
            case 1:
                // Locale.ENGLISH keeps the number and unit layout the same whatever the device
                // language.
                helper.setText(R.id.item_record_mileage, String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(item.getMileage()), "m"));
                helper.setText(R.id.item_record_altitude, String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(item.getAltitude()), "m"));
                final String speed = String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(item.getMaxHorizontalSpeed()), "m/s");
                helper.setText(R.id.item_record_speed, speed);
                break;
            case 0:
                helper.setText(R.id.item_record_mileage, String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(item.getMileage()), "ft"));
                helper.setText(R.id.item_record_altitude, String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(item.getAltitude()), "ft"));
                final String speed1 = String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(item.getMaxHorizontalSpeed()), "ft/s");
                helper.setText(R.id.item_record_speed, speed1);
                break;
            case 2:
                helper.setText(R.id.item_record_mileage, String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(item.getMileage()), "m"));
                helper.setText(R.id.item_record_altitude, String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(item.getAltitude()), "m"));
                String speed22 = String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatScaledHours(item.getMaxHorizontalSpeed()), "km/s");
                helper.setText(R.id.item_record_speed, speed22);
                break;
        }
        // The divider is hidden when the holder position equals the item count, so that row draws
        // no line under it.
        if (helper.getAdapterPosition() == getItemCount()) {
            helper.setVisible(R.id.item_record_line, false);
        } else {
            helper.setVisible(R.id.item_record_line, true);
        }
    }
}
