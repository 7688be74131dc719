/*
 * Lets the user choose a radius on a seek bar and stores it in shared preferences under
 * "around_radius". The seek bar holds an offset from mAroundMin. onCreate subtracts the minimum
 * when it restores the bar, and onProgressChanged adds it back into mAroundValue, which the save
 * button writes out.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;

import app.device.ToastUtils;

public class AroundLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.tv_around_label)
    TextView tvAroundLabel;
    @BindView(R.id.tv_around_default)
    TextView tvAroundDefault;
    @BindView(R.id.sb_around)
    SeekBar sbAround;
    @BindView(R.id.tv_around_value)
    TextView tvAroundValue;

    private int mAroundMin = 5;
    private int mAroundDefault = 5;
    /**
     * Used as the seek bar maximum, so the chosen value runs from 5 to 50; the hint shows that top
     * end as mAroundMax + mAroundMin.
     */
    private int mAroundMax = 45;
    /**
     * Set only in onProgressChanged; the save button stores whatever it holds at that moment.
     */
    private int mAroundValue;

    public AroundLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_around_layout;
    }


    @OnClick(R.id.btn_save)
    public void onClick() {

        SpUtils.getInstance(getContext()).putInt("around_radius", mAroundValue);

        ToastUtils.showToast(R.string.save_success);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tvAroundDefault.setText(String.format(getString(R.string.setting_around_hint), mAroundDefault, mAroundMin, mAroundMax + mAroundMin));
        sbAround.setMax(mAroundMax);

        // The listener is attached before setProgress below, so a progress change there also
        // updates the value text and mAroundValue.
        sbAround.setOnSeekBarChangeListener(this);
        int aroundDis = SpUtils.getInstance(getContext()).getInt("around_radius", mAroundDefault);
        // A stored 0 falls back to 5, the minimum.
        if(aroundDis == 0){
            aroundDis = 5;
        }
        tvAroundValue.setText(String.valueOf(aroundDis));
        // Example: a stored 20 gives progress 15, and onProgressChanged turns it back into 5 + 15
        // = 20.
        sbAround.setProgress(aroundDis - mAroundMin);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_around:
                mAroundValue = mAroundMin + progress;
                tvAroundValue.setText(String.valueOf(mAroundValue));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
