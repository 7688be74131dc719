/*
 * Lets the user pick British, metric-metre or metric-kilometre units in a settings popup. The
 * choice lives in the static UNIT_CURRENT, which TrackLayout reads when it formats its labels. It
 * is also stored under the "unit" key through SpUtils, so it survives restarts.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.rx.RxBus;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;

public class UnitLayout extends BaseLayout {

    //英制
    public static final int UNIT_BRITISH = 0;
    //国制m
    public static final int UNIT_METRIC_M = 1;
    //国制km
    public static final int UNIT_METRIC_KM = 2;
    /**
     * Shared by every instance and read from other layouts; it holds the stored choice only after
     * some UnitLayout's onCreate has run.
     */
    public static int UNIT_CURRENT = UNIT_METRIC_M;
    @BindView(R.id.btn_british)
    TextView btnBritish;
    @BindView(R.id.btn_metric_m)
    TextView btnMetricM;
    @BindView(R.id.btn_metric_km)
    TextView btnMetricKM;

    public UnitLayout(CenterPopupView attachPopupView) {
        super(attachPopupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_unit_layout;
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_british:
                setSelected(UNIT_BRITISH);
                break;
            case R.id.btn_metric_m:
                setSelected(UNIT_METRIC_M);
                break;
            case R.id.btn_metric_km:
                setSelected(UNIT_METRIC_KM);
                break;
        }
        // Event 1007 is posted after any click, even one whose id none of the cases match.
        RxBus.getInstance().post(1007);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The current static value is the default, so a missing key keeps it; setSelected then
        // writes it back.
        UNIT_CURRENT = SpUtils.getInstance(getContext()).getInt("unit", UNIT_CURRENT);
        setSelected(UNIT_CURRENT);
    }

    /**
     * Exactly one button is marked selected when state is one of the three constants; any other
     * value deselects all three yet is still stored.
     */
    public void setSelected(int state) {
        btnBritish.setSelected(state == UNIT_BRITISH);
        btnMetricM.setSelected(state == UNIT_METRIC_M);
        btnMetricKM.setSelected(state == UNIT_METRIC_KM);
        UNIT_CURRENT = state;
        SpUtils.getInstance(getContext()).putInt("unit", state);
    }
}
