/*
 * Shows a settings panel inside a popup with sliders for maximum distance, maximum height, go-home
 * height and a surround radius, plus a beginner switch, and sends the chosen values out through
 * SettingCommand. onCreate first picks slider ranges and scale factors from the customer code. It
 * then loads the last cached SettingBean, or builds defaults, and pushes those values into the
 * sliders, whose callbacks write every change back into that same bean. Each slider stores value
 * minus its minimum as progress. Saving stores the surround radius locally, starts a repeating
 * SettingCommand carrying the current scales, and caches the bean only when onNotifyStatus later
 * reports status 1.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.popup.LoadingPopupFactory;
import app.flight.LinkStateChecks;
import app.flight.CustomerCodeManager;
import app.flight.log.FlightLog;
import app.rx.RxScheduler;
import app.flight.remote.SettingCommand;
import app.device.LocaleHelper;
import app.device.ToastUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.view.dialog.HeightLimitDialog;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class VisonDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so it is shared by every instance and readable from other classes. setDefaultValue
     * sets it for the current customer code, and saveData hands it to SettingCommand as the
     * distance scale.
     */
    public static int mDistanceMultiple = 2;

    /**
     * setDefaultValue resets this to 1, and only codes 17 and the non-1 branch of code 9 set a
     * larger scale.
     */
    public static int mHeightMultiple = 1;

    @BindView(R.id.sb_around)
    SeekBar sbAround;

    @BindView(R.id.tv_around_value)
    TextView tvAroundValue;

    @BindView(R.id.layout_around)
    RelativeLayout layoutAround;

    @BindView(R.id.sb_distance)
    SeekBar sbDistance;

    @BindView(R.id.tv_distance_default)
    TextView tvDistanceDefault;

    @BindView(R.id.tv_distance_value)
    TextView tvDistanceValue;

    @BindView(R.id.sb_height)
    SeekBar sbHeight;

    @BindView(R.id.tv_height_value)
    TextView tvHeightValue;

    @BindView(R.id.switch_beginner)
    Switch switchBeginner;

    @BindView(R.id.layout_distance)
    RelativeLayout layoutDistance;

    @BindView(R.id.tv_around_default)
    TextView tvAroundDefault;

    @BindView(R.id.tv_height_default)
    TextView tvHeightDefault;

    @BindView(R.id.tv_around_label)
    TextView tvAroundLabel;

    @BindView(R.id.tv_distance_label)
    TextView tvDistanceLabel;

    @BindView(R.id.tv_height_label)
    TextView tvHeightLabel;

    @BindView(R.id.sb_go_home_distance)
    SeekBar sbGoHomeDistance;

    @BindView(R.id.tv_go_home_value)
    TextView tvGoHomeValue;

    @BindView(R.id.layout_go_home)
    RelativeLayout layoutGoHome;

    @BindView(R.id.tv_go_home_default)
    TextView tvGoHomeDefault;

    @BindView(R.id.tv_go_home_label)
    TextView tvGoHomeLabel;

    /**
     * Working copy of the settings: slider and switch callbacks mutate it in place, and it is
     * cached under "setting_vs_data" after a confirmed save.
     */
    private SettingBean mSettingBean;
    /**
     * Each max here and below is a span above the minimum, not an upper bound: 80 - 20 = 60, so
     * progress 0..60 maps to 20..80.
     */
    private int mGoHomeMin = 20;
    private int mGoHomeMax = 80 - mGoHomeMin;
    private int mGoHomeDefault = 30;

    /**
     * Every branch of setDefaultValue overwrites these three, so they only hold before onCreate
     * runs.
     */
    private int mDistanceMin = 10;
    private int mDistanceMax = 140;
    private int mDistanceDefault = 15;


    /**
     * Height range 10..120 unless setDefaultValue widens it, to 10..800 for code 17 or 10..500 for
     * the non-1 branch of code 9.
     */
    private int mHeightMin = 10;
    private int mHeightMax = 120 - mHeightMin;
    private int mHeightDefault = 30;

    /**
     * Surround radius runs from 5 to 50. mAroundValue is kept outside SettingBean and persisted
     * separately under "around_radius".
     */
    private int mAroundValue;
    private int mAroundMin = 5;
    private int mAroundMax = 45;

    /**
     * Set by saveData and cleared in onDestroy, so a status 1 arriving without a save press here
     * does not overwrite the cache.
     */
    private boolean isPress = false;

    /**
     * Subscription for the repeating save; stopped on status 1, on error, on completion and in
     * onDestroy.
     */
    private Disposable mDisposable;
    private SettingCommand mSaveDataConsumer;
    private LoadingPopupView mLoadingPopupView;

    public VisonDataLayout(CenterPopupView mCenterPopupView) {
        super(mCenterPopupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because the hint texts and setMax calls below read the ranges it
        // chooses.
        setDefaultValue();
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault, mDistanceMin, (mDistanceMax + mDistanceMin)));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault, mHeightMin, (mHeightMax + mHeightMin)));
        mSettingBean = (SettingBean) mACache.getAsObject("setting_vs_data", null);
        // mAroundMin fills both the default and the lower-bound slot, so with 5 and 45 the hint
        // receives 5, 5 and 50.
        tvAroundDefault.setText(String.format(getString(R.string.setting_around_hint), mAroundMin, mAroundMin, (mAroundMax + mAroundMin)));
        tvGoHomeDefault.setText(String.format(getString(R.string.setting_distance_hint), mGoHomeDefault, mGoHomeMin, (mGoHomeMax + mGoHomeMin)));

        // With nothing cached, start in beginner mode with default distance, height and go-home
        // values.
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mGoHomeDefault);
        }
        FlightLog.logSeparator("上次保存电子围栏数据：" + mSettingBean.toString());
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);
        sbAround.setMax(mAroundMax);
        sbGoHomeDistance.setMax(mGoHomeMax);

        // Listeners are attached before any progress is set, so the setProgress calls below run
        // onProgressChanged and fill both the value texts and the bean.
        sbAround.setOnSeekBarChangeListener(this);
        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);
        sbGoHomeDistance.setOnSeekBarChangeListener(this);
        int vAroundRadius = SpUtils.getInstance(getContext()).getInt("around_radius", mAroundMin);
        mAroundValue = vAroundRadius;
        // Set directly because setProgress(0) on a bar already at 0 fires no callback, which is
        // the case for the stored radius 5.
        tvAroundValue.setText(String.valueOf(vAroundRadius));
        sbAround.setProgress(vAroundRadius - mAroundMin);
        onDataSetChanged();

        if (LinkStateChecks.isLegacyLink()) {
            layoutAround.setVisibility(View.VISIBLE);
        }

        if (CustomerCodeManager.getInstance().isPrimaryCode(17)
                && CustomerCodeManager.getInstance().isSecondaryCode(1)) {
            layoutGoHome.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void onNotifyStatus(int status, T statusBean) {
        super.onNotifyStatus(status, statusBean);
        // Status 1 is taken as the reply that ends a save: the retry loop and the loading popup
        // both stop.
        if (status == 1) {
            dispose();
            loadDismiss();
            if (isPress) {
                mACache.put("setting_vs_data", mSettingBean);
                ToastUtils.showToast(R.string.save_success);
            }
        }
    }


    private HeightLimitDialog mHeightlimitDialog;

    @OnClick({
            R.id.btn_save
    })
    public void onClick() {
        // Code 17 allows heights up to 800, so heights above 120 must pass a confirmation dialog
        // first; cancelling keeps the edited bean but sends nothing.
        boolean need2ConfirmHeightWarning = CustomerCodeManager.getInstance().isPrimaryCode(17)
                && CustomerCodeManager.getInstance().isSecondaryCode(1)
                && mSettingBean.getHeight() > 120;
        if (need2ConfirmHeightWarning) {
            mHeightlimitDialog = new HeightLimitDialog(getContext());
            mHeightlimitDialog.setMessage("您正在修改的最高飞行高度。请注意，飞行高度高于120米（约400英尺）可能违反当地法律法规，由此导致的法律责任将由您独自承担，本公司及其关联方概不负责");
            mHeightlimitDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveData();
                    mHeightlimitDialog.dismiss();
                }
            });
            mHeightlimitDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHeightlimitDialog.dismiss();
                }
            });
            mHeightlimitDialog.show();
            return;
        }

        saveData();
    }


    private void dispose() {
        RxScheduler.getInstance().dispose(mDisposable);
    }

    private void loadDismiss() {
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

    /**
     * A new popup is built on every call, and loadDismiss only reaches the one built last.
     */
    private void loadShow() {
        mLoadingPopupView = new LoadingPopupFactory.LoadingPopupBuilder(getContext())
                .build();
        mLoadingPopupView.show();
    }


    // Slider ranges and scale factors depend on the connected device's customer code
    private void setDefaultValue() {
        // Static and only raised by code 17 and by code 9's non-1 branch, so it is reset here
        // before anything can inherit a value from an earlier instance.
        mHeightMultiple = 1;
        switch (CustomerCodeManager.getInstance().getPrimaryCode()) {
            case 18:
                mDistanceMultiple = 8;
                mDistanceMin = 20;
                mDistanceMax = 1900 - mDistanceMin;
                mDistanceDefault = 30;
                break;
            case 15:
                mDistanceMultiple = 8;
                mDistanceMin = 20;
                mDistanceMax = 2000 - mDistanceMin;
                mDistanceDefault = 30;
                break;
            case 17:
                mDistanceMultiple = 32;
                mDistanceMin = 20;
                mDistanceMax = 8000 - mDistanceMin;
                mDistanceDefault = 30;

                mHeightMultiple = 4;
                mHeightMin = 10;
                mHeightMax = 800 - mHeightMin;
                mHeightDefault = 30;
                break;
            case 55:
                mDistanceMultiple = 4;
                mDistanceMin = 20;
                mDistanceMax = 1000 - mDistanceMin;
                mDistanceDefault = 30;
                break;
            case 3:
                if (CustomerCodeManager.getInstance().isSecondaryCode(1)) {
                    layoutDistance.setVisibility(View.GONE);
                    mDistanceMultiple = 1;
                    mDistanceMin = 20;
                    mDistanceMax = 300 - mDistanceMin;
                    // The default lies inside the 20..300 range, giving a progress of 255 - 20 =
                    // 235.
                    mDistanceDefault = 255;
                } else {
                    mDistanceMultiple = 2;
                    mDistanceMin = 20;
                    mDistanceMax = 500 - mDistanceMin;
                    mDistanceDefault = 30;
                }

                break;
            case 48:
                layoutDistance.setVisibility(View.GONE);
                mDistanceMultiple = 1;
                mDistanceMin = 20;
                mDistanceMax = 300 - mDistanceMin;
                mDistanceDefault = 255;
                break;
            case 6:
                if (LinkStateChecks.isLegacyLink()) {
                    // On a legacy link the minimum rises to 30, giving 30..1200 with the default
                    // at progress 0.
                    mDistanceMultiple = 6;
                    mDistanceMin = 30;
                    mDistanceMax = 1200 - mDistanceMin;
                    mDistanceDefault = 30;

                } else {
                    mDistanceMultiple = 2;
                    mDistanceMin = 20;
                    mDistanceMax = 300 - mDistanceMin;
                    mDistanceDefault = 30;
                }
                break;
            case 9:
                if (CustomerCodeManager.getInstance().isSecondaryCode(1)) {
                    mDistanceMultiple = 20;
                    mDistanceMin = 20;
                    mDistanceMax = 5000 - mDistanceMin;
                    mDistanceDefault = 30;
                } else {
                    CustomerCodeManager.getInstance().isSecondaryCode(2);
                    mDistanceMultiple = 40;
                    mDistanceMin = 20;
                    mDistanceMax = 10000 - mDistanceMin;
                    mDistanceDefault = 30;

                    mHeightMultiple = 2;
                    mHeightMin = 10;
                    mHeightMax = 500 - mHeightMin;
                    mHeightDefault = 30;
                }
                break;
            case 56:
                mDistanceMultiple = 20;
                mDistanceMin = 20;
                mDistanceMax = 5000 - mDistanceMin;
                mDistanceDefault = 30;
                break;
            case 13:
                mDistanceMultiple = 2;
                mDistanceMin = 20;
                mDistanceMax = 500 - mDistanceMin;
                mDistanceDefault = 30;
                break;
            default:
                // Any other code gets 20..300 metres at scale 2.
                mDistanceMultiple = 2;
                mDistanceMin = 20;
                mDistanceMax = 300 - mDistanceMin;
                mDistanceDefault = 30;
                break;
        }
    }

    private void onDataSetChanged() {
        // setChecked fires onCheckedChanged only when the state actually changes; in beginner mode
        // that path resets distance and height to their defaults.
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            // SeekBar clamps out-of-range progress: a cached distance of 500 under the default
            // 20..300 range shows 300, and the callback writes 300 back into the bean.
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
            sbGoHomeDistance.setProgress(mSettingBean.getBackHeight() - mGoHomeMin);
        }

    }

    /**
     * isPress is set before sending, so that the status 1 reply which follows caches the bean.
     */
    private void saveData() {
        isPress = true;


        loadShow();
        mSaveDataConsumer = new SettingCommand();
        mSaveDataConsumer.setSetting(mSettingBean);
        mSaveDataConsumer.setDistanceScale(mDistanceMultiple);
        mSaveDataConsumer.setHeightScale(mHeightMultiple);

        FlightLog.logSeparator("当前保存电子围栏数据：" + mSettingBean.toString());
        LogUtils.debugMulti("设置数据", mSettingBean.toString());
        // The radius is stored at once, without waiting for the status 1 reply that the bean waits
        // for.
        SpUtils.getInstance(getContext()).putInt("around_radius", mAroundValue);
        // Each emission is passed to mSaveDataConsumer, which resends the settings. Either an
        // error or completion tears down the subscription and the popup, and status 1 can end it
        // sooner.
        mDisposable = RxScheduler.getInstance().intervalWithDelay(1L, 8L, 0L, 1000L)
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

    /**
     * Only turning beginner mode on resets anything, and go-home is left as it is. The setProgress
     * calls run onProgressChanged, which writes the defaults into the bean.
     */
    private void setBeginnerPro(boolean isBeginner) {
        if (!isBeginner) {
            return;
        }
        sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        sbHeight.setProgress(mHeightDefault - mHeightMin);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the repeating save and hides the popup so that neither outlives the panel.
        dispose();
        loadDismiss();
        isPress = false;
    }


    /**
     * In beginner mode only distance and height are locked; the go-home and surround sliders stay
     * editable.
     */
    private void setEnabled(boolean isBeginner) {
        sbDistance.setEnabled(!isBeginner);
        sbHeight.setEnabled(!isBeginner);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int value;
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                value = mDistanceMin + progress;
                tvDistanceValue.setText(String.valueOf(value));
                mSettingBean.setDistance(value);
                break;
            case R.id.sb_height:
                value = mHeightMin + progress;
                tvHeightValue.setText(String.valueOf(value));
                mSettingBean.setHeight(value);
                break;
            case R.id.sb_go_home_distance:
                value = mGoHomeMin + progress;
                tvGoHomeValue.setText(String.valueOf(value));
                mSettingBean.setBackHeight(value);
                break;
            // The surround radius only updates mAroundValue, and saveData persists it.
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setEnabled(isChecked);
        setBeginnerPro(isChecked);
        mSettingBean.setBeginner(isChecked);
        // A toast is shown only for code 48 under a Spanish locale when beginner mode is switched
        // off.
        if (CustomerCodeManager.getInstance().isPrimaryCode(48) && LocaleHelper.isSpanishLocale(getContext()) && !isChecked)
            ToastUtils.showMessage("Distancia de vuelo limitada, por favor resetea la distancia en la configuración de la APP");
    }

}
