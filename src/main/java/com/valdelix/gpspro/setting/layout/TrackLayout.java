/*
 * Shows lifetime flight statistics inside a settings popup. onCreate starts a worker thread that
 * loads every stored RecordBean and folds the records into sum and maximum fields. The worker then
 * posts message 1 to mHandler, whose callback writes those fields into the bound text views in the
 * unit held by UnitLayout.UNIT_CURRENT. The see-all button dismisses this popup and, through
 * message 2, opens RecordPopup. onDestroy interrupts the worker and drops the list.
 */
package com.valdelix.gpspro.setting.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.valdelix.baselibrary.utils.ByteUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.bean.RecordBean;
import com.valdelix.gpspro.dao.LiteDao;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.view.popup.RecordPopup;
import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackLayout extends BaseLayout {

    @BindView(R.id.btn_see_all)
    TextView btnSeeAll;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.tv_total_mileage)
    TextView tvTotalMileage;
    @BindView(R.id.tv_fly_counts)
    TextView tvFlyCounts;
    @BindView(R.id.tv_longest_mileage)
    TextView tvLongestMileage;
    @BindView(R.id.tv_highest_altitude)
    TextView tvHighestAltitude;
    @BindView(R.id.tv_max_speed)
    TextView tvMaxSpeed;
    @BindView(R.id.tv_visit_area)
    TextView tvVisitArea;
    /**
     * Created in onCreate and cleared in onDestroy; the worker fills its own local list instead,
     * so this field stays empty.
     */
    private List<RecordBean> mDatas;
    /**
     * Totals and maxima start at zero and the worker only ever raises them, so with no records
     * every label shows zero and a negative value never shows as a maximum.
     */
    private float mTotalMileage;
    /**
     * Summed record durations; getFormat treats the total as milliseconds.
     */
    private long totalDuraton = 0;
    /**
     * Number of city changes counted by the worker, shown in the visited-area label.
     */
    private int mAreaCounter;
    private float mLongestMileage;
    private float mHighestAltitude;
    private float mMaxSpeed;
    /**
     * Equals the number of stored records.
     */
    private int mFlyCounts;
    /**
     * Kept so onDestroy can interrupt and release it.
     */
    private Thread mThread;

    public TrackLayout(CenterPopupView attachPopupView) {
        super(attachPopupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_tarck_layout;
    }

    @OnClick
    public void onClick() {
        // The popup is dismissed first, and RecordPopup is shown 200 ms later from mHandler rather
        // than inside this click.
        dismiss();
        mHandler.sendEmptyMessageDelayed(2, 200);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDatas = new ArrayList<>();
        // Loading runs off the calling thread; the views are touched only once message 1 comes
        // back through mHandler.
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Fields are written on this worker thread and read by the handler after
            // sendEmptyMessage, which orders the writes before the read.
            // A local list, so onDestroy may clear or drop the field's list while this runs.
            List<RecordBean> mDatas = new ArrayList<>(LiteDao.getAll(RecordBean.class));
            String city = "";
            for (int i = 0; i < mDatas.size(); i++) {
                mTotalMileage += mDatas.get(i).getMileage();
                totalDuraton += mDatas.get(i).getDuration();
                mLongestMileage = Math.max(mLongestMileage, mDatas.get(i).getMileage());
                mHighestAltitude = Math.max(mHighestAltitude, mDatas.get(i).getAltitude());
                mMaxSpeed = Math.max(mMaxSpeed, mDatas.get(i).getMaxHorizontalSpeed());
                // Only a change from the previous record's city counts, and by substring: cities
                // A, B, A count 3, while "Shen" after "Shenzhen" counts none; a record without a city
                // (none was found for it) counts none.
                if (mDatas.get(i).getCity() != null && !city.contains(mDatas.get(i).getCity())) {
                    mAreaCounter++;
                    city = mDatas.get(i).getCity();
                }
            }
            // Every stored record counts as one flight, whether or not it has a city.
            mFlyCounts = mDatas.size();
            mHandler.sendEmptyMessage(1);
        }
    };
    /**
     * The Handler is built without an explicit Looper, so messages run on the looper of the thread
     * that creates this layout.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Unit-dependent labels are written first; the count, area and time labels do
                    // not depend on the unit.
                    onUpdateUnit();
                    tvFlyCounts.setText(String.valueOf(mFlyCounts));
                    tvVisitArea.setText(String.format(Locale.ENGLISH,
                            "到访%d个地区", mAreaCounter));
                    // Duration is shown as minutes:seconds from getFormat, so a total of 125000
                    // becomes "02:05 min".
                    tvTotalTime.setText(String.format(Locale.ENGLISH,
                            "%s min", getFormat(totalDuraton)));
                    break;
                case 2:

                    // Message 2 comes only from onClick; the record popup slides in from the left.
                    new XPopup.Builder(getContext())
                            .popupAnimation(PopupAnimation.TranslateFromLeft)
                            .asCustom(new RecordPopup(getContext())).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;

        }
    });

    /**
     * Both metric modes show distance and altitude in metres and differ only in speed: the km mode
     * formats it with ByteUtils.formatScaledHours and labels it km/h. A UNIT_CURRENT outside the
     * three constants sets no text.
     */
    private void onUpdateUnit() {
        switch (UnitLayout.UNIT_CURRENT) {
            //国制m
            case UnitLayout.UNIT_METRIC_M:
                tvTotalMileage.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(mTotalMileage), "m"));
                tvLongestMileage.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(mLongestMileage), "m"));
                tvHighestAltitude.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(mHighestAltitude), "m"));
                tvMaxSpeed.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(mMaxSpeed), "m/s"));
                break;
            //国制km
            case UnitLayout.UNIT_METRIC_KM:
                tvTotalMileage.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(mTotalMileage), "m"));
                tvLongestMileage.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(mLongestMileage), "m"));
                tvHighestAltitude.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatDecimal(mHighestAltitude), "m"));
                tvMaxSpeed.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatScaledHours(mMaxSpeed), "km/h"));
                break;
            //英制
            case UnitLayout.UNIT_BRITISH:
                // British mode passes every value, speed included, through ByteUtils.formatFeet.
                tvTotalMileage.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(mTotalMileage), "ft"));
                tvLongestMileage.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(mLongestMileage), "ft"));
                tvHighestAltitude.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(mHighestAltitude), "ft"));
                tvMaxSpeed.setText(String.format(Locale.ENGLISH, "%s %s", ByteUtils.formatFeet(mMaxSpeed), "ft/s"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupt only asks the worker to stop; nulling the field makes a second call skip this
        // block.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }

    /**
     * Turns milliseconds into "MM:SS": 125000 gives 125 s, which is 2 minutes and 5 seconds, shown
     * as "02:05". Minutes are not capped at 59 and gain a third digit past 99.
     */
    private String getFormat(long l) {
        l = l / 1000;
        long s = l / 60;
        long hs = l % 60;
        // Anything under one second, zero included, shows as "00:01" rather than "00:00".
        if (s == 0 && hs == 0) {
            hs = 1;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(s < 10 ? "0" + s : "" + s);
        sb.append(":");
        sb.append(hs < 10 ? "0" + hs : "" + hs);
        return sb.toString();
    }
}
