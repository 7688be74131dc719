/*
 * Edits a distance limit, a height limit and a beginner switch, holding the values in a
 * SettingBean. The bean is loaded from mACache under "setting_fs_data" or built from defaults.
 * Each seek bar's progress is an offset from its minimum, and onProgressChanged writes the real
 * value back into the bean, so progress set in code and by hand updates the bean the same way.
 * Saving sends the bean, scaled by 100, together with the static SETTING_DATA and opens a loading
 * popup. A status 1 notification closes the popup and, once save has been pressed, stores the bean
 * in the cache.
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
import app.flight.CustomerCodeManager;
import app.protocol.dispatch.NavCommandSender;
import app.device.LocaleHelper;
import app.device.ToastUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.LogBridge;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;

public class FsDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Never assigned in this class; the save packet is built only when it holds at least 56 bytes.
     */
    public static byte[] SETTING_DATA = null;
    private LoadingPopupView mLoadingPopupView;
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
    @BindView(R.id.layout_distance)
    RelativeLayout layoutDistance;
    private SettingBean mSettingBean;
    /**
     * 返航高度
     */
    private int mBackHeight = 30;
    /**
     * 距离范围
     */
    private int mDistanceMin = 10;
    private int mDistanceMax = 140;
    private int mDistanceDefault = 15;
    /**
     * 高度范围
     */
    private int mHeightMin = 10;
    /**
     * This is the seek bar maximum, not the top value: 120 - 10 = 110 steps above mHeightMin gives
     * heights 10 to 120.
     */
    private int mHeightMax = 120-10;
    private int mHeightDefault = 30;

    public static int mDistanceMultiple = 2;
    /**
     * Scales only the displayed height, not the stored one; at 1 the two are equal.
     */
    public static int mHeightMultiple = 1;

    /**
     * Once set by a save, it stays true until onDestroy.
     */
    private boolean isPress = false;


    public FsDataLayout(CenterPopupView parentPopup) {
        super(parentPopup);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDistanceMultiple = 1;
        // These replace the field defaults. The distance bar gets 1000 - 20 = 980 steps, so
        // progress 0 to 980 maps to 20 to 1000, and the default 30 sits at progress 10.
        mDistanceMin = 20;
        mDistanceMax = 1000 - mDistanceMin;
        mDistanceDefault = 30;

        // Each hint shows the default, the minimum and the top value; for height that is 30, 10
        // and 10 + 110 = 120.
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault, mDistanceMin, mDistanceMin + mDistanceMax));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault, mHeightMin, mHeightMin + mHeightMax));
        // The key equals the one written in onNotifyStatus, "setting_" + "fs_data". A null result
        // means nothing has been saved yet.
        mSettingBean = (SettingBean) mACache.getAsObject("setting_fs_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(false);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            mSettingBean.setBackHeight(mBackHeight);
        }
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);
        // Listeners are attached before onDataSetChanged, so the switch and progress set there run
        // through the same callbacks as user input, updating labels, enabled state and the bean.
        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);
        onDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadDismiss();
        isPress = false;
    }

    private void onDataSetChanged() {
        switchBeginner.setChecked(mSettingBean.isBeginner());
        if (!mSettingBean.isBeginner()) {
            // A saved distance of 200 becomes progress 200 - 20 = 180. For a beginner bean the
            // bars are left alone here, and the switch callback moves them to the defaults if the
            // check state changed.
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);
        }
    }

    private void loadShow() {
        mLoadingPopupView = new LoadingPopupFactory.LoadingPopupBuilder(getContext()).build();
        mLoadingPopupView.show();
    }

    /**
     * The null check allows onDestroy before any save.
     */
    private void loadDismiss() {
        if (mLoadingPopupView != null && mLoadingPopupView.isShow())
            mLoadingPopupView.dismiss();
    }

    @Override
    public <T> void onNotifyStatus(int status, T msg) {
        super.onNotifyStatus(status, msg);
        switch (status) {
            // Only status 1 is handled. The bean is cached only after save was pressed, and
            // because isPress stays true, every later status 1 also stores it.
            case 1:
                loadDismiss();
                LogUtils.debugMulti("获取到设置数据", "设置成功");
                if (isPress) {
                    mACache.put("setting_" + "fs_data", mSettingBean);
                    ToastUtils.showToast(R.string.save_success);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                // Progress is an offset: distance progress 10 becomes 10 + 20 = 30, which is shown
                // and stored.
                progress += mDistanceMin;
                tvDistanceValue.setText("" + progress);
                mSettingBean.setDistance(progress);
                break;
            case R.id.sb_height:
                progress += mHeightMin;
                // Only the label is multiplied; the bean keeps the unscaled height.
                tvHeightValue.setText("" + (mHeightMultiple * progress));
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

    private void setEnabled(boolean isBeginner) {
        sbDistance.setEnabled(!isBeginner);
        sbHeight.setEnabled(!isBeginner);
    }

    /**
     * 是否打开新手模式
     */
    private void setBeginnerPro(boolean isBeginner) {
        // Turning beginner off keeps the current bar positions. Turning it on moves both bars to
        // their defaults, which through onProgressChanged resets the bean to distance 30 and
        // height 30.
        if (!isBeginner) return;
        sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        sbHeight.setProgress(mHeightDefault - mHeightMin);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        setEnabled(isChecked);
        setBeginnerPro(isChecked);
        // setBeginnerPro runs first, so the bean's distance and height already hold the defaults
        // when the flag is stored.
        mSettingBean.setBeginner(isChecked);
        // 关闭新手模式时提示
        if (CustomerCodeManager.getInstance().isPrimaryCode(48) &&
                LocaleHelper.isSpanishLocale(getContext()) && !isChecked)
            ToastUtils.showMessage("Distancia de vuelo limitada, por favor resetea la distancia en la configuración de la APP");
    }

    @OnClick(R.id.btn_save)
    public void onClick() {
        // Set before sending, so the status 1 reply to this save is cached.
        isPress = true;
        loadShow();
        // Values go out scaled by 100, so height 30 and distance 30 are sent as 3000 each, along
        // with SETTING_DATA. With fewer than 56 bytes only a log line is written, and the loading
        // popup stays until status 1 or onDestroy.
        if (SETTING_DATA != null && SETTING_DATA.length >= 56)
            NavCommandSender.sendSettingsPacket(mSettingBean.getHeight() * 100, mSettingBean.getDistance() * 100, mSettingBean.isBeginner(), SETTING_DATA);
        else{
            LogUtils.debug("没有获取到飞机返回的设置数据，不能设置");
            LogBridge.logMessage("没有获取到飞机返回的设置数据，不能设置");
        }

    }
}
