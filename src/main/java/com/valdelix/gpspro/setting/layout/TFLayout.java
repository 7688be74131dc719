/*
 * Settings panel that starts a TF-card operation from one button. A click posts BUS_TF_BEGIN on
 * the RxBus and closes the parent popup. If the static SETTING_SD flag is 1, it shows a toast
 * instead and the popup stays open.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.rx.RxBus;
import app.device.ToastUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.gpspro.constant.BusConstants;

public class TFLayout extends BaseLayout {


    /**
     * Static, so every TFLayout shares one value; only the value 1 blocks onClick.
     */
    public static int SETTING_SD = 0;

    @BindView(R.id.tv_tf_status)
    TextView tvTfStatus;

    public TFLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_tf_layout;
    }

    @OnClick
    public void onClick() {
        if (SETTING_SD == 1) {
            ToastUtils.showToast(R.string.please_insert_sd);
            return;
        }
        RxBus.getInstance().post(BusConstants.BUS_TF_BEGIN);
        getParentPopup().dismiss();
    }

    @Override
    public <T> void onNotifyStatus(int code, T data) {
        super.onNotifyStatus(code, data);
    }
}
