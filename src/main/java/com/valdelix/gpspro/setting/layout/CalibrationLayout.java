/*
 * Offers two calibration actions. Each button closes the parent popup and posts its own constant
 * on RxBus for subscribers to act on. onCreate swaps the description text when the customer code
 * check passes.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.flight.CustomerCodeManager;
import app.rx.RxBus;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.gpspro.constant.BusConstants;

public class CalibrationLayout extends BaseLayout{
    @BindView(R.id.btn_level_calibration)
    TextView btnLevelCalibration;
    @BindView(R.id.btn_guide_calibration)
    TextView btnGuideCalibration;
    @BindView(R.id.tv_calibration_desc)
    TextView tvCalibrationDesc;

    public CalibrationLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_calibration_layout;
    }

    @OnClick({R.id.btn_level_calibration,R.id.btn_guide_calibration})
    public void onClick(View v) {
        // Both buttons share this method, so the view id picks which constant is posted.
        switch (v.getId()){
            case R.id.btn_level_calibration:
                // The popup is closed in both cases, so either calibration action also leaves the
                // settings dialog.
                getParentPopup().dismiss();
                RxBus.getInstance().post(BusConstants.LEVEL_CALIBRATION);
                break;
            case R.id.btn_guide_calibration:
                getParentPopup().dismiss();
                RxBus.getInstance().post(BusConstants.GUIDE_CALIBRATION);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The default description from the layout is replaced only when this check returns true.
        if(CustomerCodeManager.getInstance().isLanGuangCode("DW0001FX")){
            tvCalibrationDesc.setText(R.string.guide_calibration_desc_dw);
        }
    }
}
