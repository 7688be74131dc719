/*
 * Lets the user set a distance value and a height value on two seek bars, or switch on beginner
 * mode, which resets both values to their defaults and locks the bars. The chosen values are then
 * sent to the device as a SettingBean. onCreate loads the bean from the cache key "setting_data",
 * or builds a default one, registers the listeners and pushes the bean into the controls. From
 * then on, every progress or switch change writes straight back into that same bean. Pressing save
 * feeds the bean to a SettingSender on a timed subscription behind a loading popup. Only a cmd 3
 * status writes the bean back to the cache.
 */
package com.valdelix.gpspro.setting.layout;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.popup.LoadingPopupFactory;
import app.flight.uplink.SettingSender;
import app.device.ToastUtils;
import app.rx.RxScheduler;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LiHuangDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.sb_distance)
    SeekBar sbDistance;
    @BindView(R.id.sb_height)
    SeekBar sbHeight;
    @BindView(R.id.switch_beginner)
    Switch switchBeginner;
    @BindView(R.id.tv_distance_default)
    TextView tvDistanceDefault;
    @BindView(R.id.tv_distance_label)
    TextView tvDistanceLabel;
    @BindView(R.id.tv_distance_value)
    TextView tvDistanceValue;
    @BindView(R.id.tv_height_default)
    TextView tvHeightDefault;
    @BindView(R.id.tv_height_label)
    TextView tvHeightLabel;
    @BindView(R.id.tv_height_value)
    TextView tvHeightValue;

    /**
     * Seek bars start at zero, so each stored value is its minimum plus the bar progress. Distance
     * runs from 20 to 300 (progress 0 to 280) and height from 10 to 120 (progress 0 to 110). The
     * multiples scale values only for display, and the bean keeps the unscaled value. mBackHeight
     * is used only to seed a new bean.
     */
    private int mBackHeight = 30;
    private int mDistanceMax = 280;
    private int mDistanceMin = 20;
    private int mDistanceDefault = 30;
    private int mDistanceMultiple = 1;
    private int mHeightMax = 110;
    private int mHeightMin = 10;
    private int mHeightDefault = 30;
    private int mHeightMultiple = 1;

    /**
     * Subscription of the current save run; it is disposed on error, on completion, on a cmd 3
     * status or in onDestroy.
     */
    private Disposable mDisposable;
    private SettingSender mSaveDataConsumer;
    private SettingBean mSettingBean;
    private LoadingPopupView mLoadingPopupView;
    /**
     * Set by the save button and cleared in onDestroy, so the success toast appears only when cmd
     * 3 follows a user save.
     */
    private boolean isPress = false;

    public LiHuangDataLayout(CenterPopupView popupView) {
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
        // A new popup is built on every save, and loadDismiss can only close the one held in this
        // field.
        mLoadingPopupView = new LoadingPopupFactory.LoadingPopupBuilder(getContext()).build();
        mLoadingPopupView.show();
    }

    private void onDataSetChanged() {
        // If this changes the switch state, it runs onCheckedChanged, which was registered earlier
        // in onCreate, so a beginner bean also resets and locks the bars. A non-beginner bean gets
        // its saved values instead: for example, distance 150 becomes progress 130.
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
        }
    }

    private void setBeginnerPro(boolean ischeck) {
        // Switching off keeps the current bar positions; only switching on snaps them to the
        // defaults (distance 30 gives progress 10, height 30 gives progress 20), and
        // onProgressChanged then writes those values into the bean.
        if (!ischeck) return;

        sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        sbHeight.setProgress(mHeightDefault - mHeightMin);
    }

    private void setEnabled(boolean ischeck) {
        sbDistance.setEnabled(!ischeck);
        sbHeight.setEnabled(!ischeck);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The bars are locked and reset before the flag is stored, so the bean already holds the
        // default distance and height when beginner becomes true.
        setEnabled(isChecked);
        setBeginnerPro(isChecked);
        mSettingBean.setBeginner(isChecked);
    }

    @OnClick
    public void onClick() {
        // The flag is raised before the send starts, so a cmd 3 status that arrives at any point
        // during this run shows the toast.
        isPress = true;
        loadShow();
        mSaveDataConsumer = new SettingSender();
        mSaveDataConsumer.setSettings(mSettingBean);

        // The sender is the onNext consumer of this stream. Error and completion both tear down
        // the subscription and the popup, but neither caches the bean nor shows a toast; that
        // happens only in onNotifyStatus.
        mDisposable = RxScheduler.getInstance().intervalWithDelay(1, 4, 0, 1500)
                .subscribe(mSaveDataConsumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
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
        // Hints show the default, the minimum and the top of the range in display units: distance
        // 30, 20 and 300; height 30, 10 and 120.
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint),
                mDistanceDefault * mDistanceMultiple,
                mDistanceMin * mDistanceMultiple,
                (mDistanceMax + mDistanceMin) * mDistanceMultiple));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint),
                mHeightDefault * mHeightMultiple,
                mHeightMin * mHeightMultiple,
                (mHeightMax + mHeightMin) * mHeightMultiple));

        // The same key is written in onNotifyStatus on cmd 3, so only a confirmed save is restored
        // here the next time.
        mSettingBean = (SettingBean) mACache.getAsObject("setting_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }

        // The max is the width of the range, not its top value, because progress is offset by the
        // minimum.
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);
        // Listeners are registered before onDataSetChanged, so the initial values flow through
        // onCheckedChanged and onProgressChanged into the labels and the bean.
        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);
        onDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispose();
        loadDismiss();
        isPress = false;
    }

    @Override
    public <T> void onNotifyStatus(int cmd, T data) {
        super.onNotifyStatus(cmd, data);
        // cmd 3 confirms the save: the bean is cached, the send loop stops and the popup closes,
        // whether or not the loop had finished.
        if (cmd == 3) {
            mACache.put("setting_data", mSettingBean);
            dispose();
            loadDismiss();
            if (isPress) ToastUtils.showMessage(R.string.save_success);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // This reverses the offset used when setting progress: progress 130 gives distance
                // 150. It also runs for programmatic setProgress calls, which keeps the labels and
                // the bean in step.
                int distanceValue = mDistanceMin + progress;
                tvDistanceValue.setText(String.valueOf(distanceValue * mDistanceMultiple));
                mSettingBean.setDistance(distanceValue);
                break;
            case R.id.sb_height:
                int heightValue = mHeightMin + progress;
                tvHeightValue.setText(String.valueOf(heightValue * mHeightMultiple));
                mSettingBean.setHeight(heightValue);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("VisonDataLayout");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
