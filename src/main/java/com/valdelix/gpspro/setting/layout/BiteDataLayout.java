/*
 * Edits flight distance and height settings held in a SettingBean and sends them to the device.
 * Seek bars store offsets from the minimum; onProgressChanged adds the minimum back and writes the
 * value into the bean. Beginner mode resets both bars to their defaults and disables them. Saving
 * shows a loading popup and feeds a timed RxScheduler sequence into a SettingCommandSender. The
 * popup closes when that sequence errors or ends, or when onNotifyStatus receives report type 6,
 * which also caches the bean under "setting_data".
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.popup.LoadingPopupFactory;

import app.rx.RxScheduler;
import app.rxbus.command.SettingCommandSender;
import app.device.ToastUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class BiteDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.switch_beginner)
    Switch switchBeginner;
    @BindView(R.id.tv_distance_label)
    TextView tvDistanceLabel;
    @BindView(R.id.tv_distance_default)
    TextView tvDistanceDefault;
    @BindView(R.id.sb_distance)
    SeekBar sbDistance;
    @BindView(R.id.tv_distance_value)
    TextView tvDistanceValue;
    @BindView(R.id.tv_height_label)
    TextView tvHeightLabel;
    @BindView(R.id.tv_height_default)
    TextView tvHeightDefault;
    @BindView(R.id.sb_height)
    SeekBar sbHeight;
    @BindView(R.id.tv_height_value)
    TextView tvHeightValue;
    /**
     * Used only when onCreate builds a bean from defaults.
     */
    private int mBackHeight = 30;
    private int mDistanceMax = 280; //飞行距离范围 20-300m，SeekBar最大长度为280，实际距离 = SeekBar进度 + 20
    private int mDistanceMin = 20;
    private int mDistanceDefault = 30;
    /**
     * Scale between the stored value and the shown number; with 1 both are the same.
     */
    private int mDistanceMultiple = 1;
    private int mHeightMax = 110; //飞行高度范围10-120米，SeekBar最大长度为110，实际高度 = SeekBar进度 + 10
    private int mHeightMin = 10;
    private int mHeightDefault = 30;
    private int mHeightMultiple = 1;

    private SettingBean mSettingBean;
    private SettingCommandSender mSaveDataConsumer;
    /**
     * Subscription of the current save; disposed on error, on completion, on the type-6 report or
     * in onDestroy.
     */
    private Disposable mDisposable;
    private LoadingPopupView mLoadingPopupView;
    /**
     * Set on the first save press and cleared only in onDestroy, so the success toast appears only
     * once the user has pressed save while this layout is open.
     */
    private boolean isPress = false;

    public BiteDataLayout(CenterPopupView popupView) {
        super(popupView);
    }

    private void dispose() {
        RxScheduler.getInstance().dispose(mDisposable);
    }

    private void loadDismiss() {
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    private void loadShow() {
        // A new popup is built for each save and only the latest is held, so loadDismiss can close
        // only that one.
        mLoadingPopupView = new LoadingPopupFactory.LoadingPopupBuilder(getContext()).build();
        mLoadingPopupView.show();
    }

    private void onDataSetChanged() {
        switchBeginner.setChecked(mSettingBean.isBeginner());
        // In beginner mode the stored distance and height are not applied to the bars. Otherwise,
        // a stored distance of 150 becomes progress 130, and onProgressChanged maps it back to
        // 150.
        if (!mSettingBean.isBeginner()) {
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
        }
    }

    private void setBeginnerPro(boolean isBeginner) {
        if (!isBeginner) {
            return;
        }
        // These setProgress calls go through onProgressChanged, which writes 30 and 30 into the
        // bean, so turning beginner mode on overwrites any custom values.
        sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        sbHeight.setProgress(mHeightDefault - mHeightMin);
    }

    private void setEnabled(boolean isBeginner) {
        sbDistance.setEnabled(!isBeginner);
        sbHeight.setEnabled(!isBeginner);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Beginner mode disables both bars and resets them to the defaults. Turning it off
        // re-enables them and keeps the current positions and bean values.
        setEnabled(isChecked);
        setBeginnerPro(isChecked);
        mSettingBean.setBeginner(isChecked);
    }

    @OnClick(R.id.btn_save)
    public void onClick() {
        isPress = true;
        loadShow();
        // A fresh sender is given the current bean on each press.
        mSaveDataConsumer = new SettingCommandSender();
        mSaveDataConsumer.setSetting(mSettingBean);
        // Each item of this timed sequence from RxScheduler is handed to the sender. If no type-6
        // report arrives before the sequence errors or completes, the popup is closed without a
        // toast.
        mDisposable = RxScheduler.getInstance().intervalWithDelay(1L, 4L, 0L, 1500L)
                .subscribe(mSaveDataConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        dispose();
                        loadDismiss();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        dispose();
                        loadDismiss();
                    }
                });


    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With the fields above, the hints read 30, 20 and 300 for distance and 30, 10 and 120 for
        // height; the top end is max + min.
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault * mDistanceMultiple, mDistanceMin * mDistanceMultiple, (mDistanceMax + mDistanceMin) * mDistanceMultiple));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault * mHeightMultiple, mHeightMin * mHeightMultiple, (mHeightMax + mHeightMin) * mHeightMultiple));

        // A bean cached by an earlier save is reused. Otherwise the start is beginner mode with
        // distance 30, height 30 and return height 30.
        mSettingBean = (SettingBean) mACache.getAsObject("setting_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);//默认初学者模式距离 30,高度 30
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }

        // Maximums are set before any progress is applied, because a progress above the current
        // maximum would be clamped.
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);

        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);

        // Runs after the listeners are attached, so changes to the switch and bars also update the
        // value labels and the bean.
        onDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any save still sending and closes its popup when the layout is torn down.
        dispose();
        loadDismiss();
        isPress = false;
    }

    @Override
    public <T> void onNotifyStatus(int reportType, T report) {
        super.onNotifyStatus(reportType, report);
        switch (reportType) {
            // Report type 6 ends a save: the bean is cached for the next onCreate, sending stops
            // and the popup closes. The cache is written even if save was never pressed.
            case 6:
                mACache.put("setting_data", mSettingBean);
                dispose();
                loadDismiss();
                if (isPress) {
                    ToastUtils.showToast(R.string.save_success);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // Example: progress 130 on the distance bar becomes 150, is shown as 150 * 1 and
                // is stored unscaled in the bean.
                progress = mDistanceMin + progress;
                tvDistanceValue.setText(String.valueOf(progress * mDistanceMultiple));
                mSettingBean.setDistance(progress);
                break;
            case R.id.sb_height:
                progress = mHeightMin + progress;
                tvHeightValue.setText(String.valueOf(progress * mHeightMultiple));
                mSettingBean.setHeight(progress);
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
