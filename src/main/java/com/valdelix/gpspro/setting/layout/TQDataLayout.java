/*
 * Settings panel for a go-home value with a beginner mode, backed by a SettingBean cached under
 * "setting_lg_data". onCreate loads the bean or builds defaults, sizes the seek bar, registers
 * this class as the switch and seek-bar listener, then pushes the bean into the views. From then
 * on the listeners write user changes back into the bean. Save sends the bean's values through a
 * HySettingEmitter, caches the bean and shows a loading popup, which status code 4 later closes.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.popup.LoadingPopupFactory;
import app.rx.RxScheduler;
import app.command.hy.HySettingEmitter;
import app.device.ToastUtils;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;

public class TQDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_beginner)
    Switch switchBeginner;
    @BindView(R.id.tv_go_home_label)
    TextView tvGoHomeLabel;
    @BindView(R.id.tv_go_home_default)
    TextView tvGoHomeDefault;
    @BindView(R.id.sb_go_home_distance)
    SeekBar sbGoHomeDistance;
    @BindView(R.id.tv_go_home_value)
    TextView tvGoHomeValue;
    @BindView(R.id.layout_go_home)
    RelativeLayout layoutGoHome;
    @BindView(R.id.btn_save)
    TextView btnSave;

    private LoadingPopupView mLoadingPopupView;

    private int mBackHeight = 30;
    private int mGoHomeMin = 20;
    /**
     * The seek bar spans 0 to 100, and onProgressChanged adds mGoHomeMin back, so values run from
     * 20 to 120. For example, progress 10 gives 30, the default.
     */
    private int mGoHomeMax = 120 - mGoHomeMin;
    private int mGoHomeDefault = 30;
    private SettingBean mSettingBean;
    private Disposable mDisposable;
    /**
     * Set by the save button and cleared in onDestroy, so the success toast follows only a save
     * started during this layout's life.
     */
    private boolean isPress = false;


    public TQDataLayout(CenterPopupView popupView) {
        super(popupView);
    }

    private void dispose() {
        RxScheduler.getInstance().dispose(mDisposable);
    }

    private void loadDismiss() {
        BasePopupView loadingPopupView = mLoadingPopupView;
        if (loadingPopupView != null && loadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    private void loadShow() {
        mLoadingPopupView = new LoadingPopupFactory.LoadingPopupBuilder(getContext()).build();
        mLoadingPopupView.show();
    }


    /**
     * Listeners are registered before this runs. A setChecked that changes the switch state
     * therefore triggers onCheckedChanged, and a changed progress triggers onProgressChanged. For
     * example, backHeight 50 gives progress 30, which maps back to 50.
     */
    private void onDataSetChanged() {
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            // The seek bar stores its value into backHeight, so it is restored from backHeight.
            sbGoHomeDistance.setProgress(mSettingBean.getBackHeight() - mGoHomeMin);
        }
    }

    private void setBeginnerPro(boolean isBeginner) {
        if (!isBeginner) {
            return;
        }
        // Beginner mode moves the bar to progress 10, which onProgressChanged turns back into a
        // backHeight of 30.
        sbGoHomeDistance.setProgress(mGoHomeDefault - mGoHomeMin);
    }

    private void setEnabled(boolean isBeginner) {
        boolean enabled = !isBeginner;
        sbGoHomeDistance.setEnabled(enabled);
    }


    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout_tq;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning beginner on disables the bar and resets backHeight to the default. Turning it
        // off enables the bar again but keeps the current value.
        setEnabled(isChecked);
        setBeginnerPro(isChecked);
        mSettingBean.setBeginner(isChecked);
    }

    @OnClick
    public void onClick() {
        isPress = true;
        loadShow();
        HySettingEmitter emitter = new HySettingEmitter(mSettingBean.getHeight(),
                mSettingBean.getDistance(),
                mSettingBean.getBackHeight());
        // The emitter is subscribed with no handlers. This class reacts to the outcome only
        // through status 4 in onNotifyStatus, and it keeps the disposable so dispose can cancel
        // the call.
        mDisposable = RxScheduler.getInstance().ioToMain(emitter).subscribe();
        // The bean is cached as soon as the request is sent, before any status 4 arrives, so the
        // next onCreate restores these values even if no status 4 follows.
        mACache.put("setting_lg_data", mSettingBean);
    }

    @Override
    public <T> void onNotifyStatus(int code, T data) {
        super.onNotifyStatus(code, data);
        // Status 4 ends the pending save: it cancels the subscription and closes the loading
        // popup. The toast appears only when isPress shows a save was started here.
        if (code == 4) {
            dispose();
            loadDismiss();
            if (isPress) ToastUtils.showToast(R.string.save_success);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tvGoHomeDefault.setText(String.format(getString(R.string.setting_distance_hint), mGoHomeDefault, mGoHomeMin, mGoHomeMax + mGoHomeMin));
        mSettingBean = (SettingBean) mACache.getAsObject("setting_lg_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(3000);
            mSettingBean.setHeight(3000);
            mSettingBean.setBackHeight(mGoHomeDefault);
        }
        sbGoHomeDistance.setMax(mGoHomeMax);
        switchBeginner.setOnCheckedChangeListener(this);
        sbGoHomeDistance.setOnSeekBarChangeListener(this);
        onDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
        loadDismiss();
        isPress = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Each change updates the label and the bean, including changes made in code by
        // setProgress.
        if (seekBar.getId() == R.id.sb_go_home_distance) {
            int distance = progress + mGoHomeMin;
            tvGoHomeValue.setText(String.valueOf(distance));
            mSettingBean.setBackHeight(distance);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
