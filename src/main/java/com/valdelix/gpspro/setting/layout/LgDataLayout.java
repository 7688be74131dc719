/*
 * Builds the flight-limit settings panel: for each customer code it picks a minimum, span and
 * default for distance, height and return height, restores a cached SettingBean or builds one from
 * those defaults, and shows it on three seek bars and a beginner switch. Each seek bar stores
 * value minus min, so its max is the span and the shown and saved value is min plus progress. The
 * slider and switch callbacks write straight into mSettingBean. The save button caches the bean,
 * converts values per customer code and starts a sender whose Disposable is released when status 4
 * arrives or the panel is destroyed. onCreate has to run before any callback, since it fills the
 * ranges, the bean and the dialog they use.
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

import com.lxj.xpopup.XPopup;
import app.flight.CustomerCodeManager;
import app.flight.DroneModelChecks;
import app.command.lg.Hy1BSettingSender;
import app.command.lg.SettingSender;
import app.device.ToastUtils;
import app.flight.log.FlightLog;
import app.rx.RxScheduler;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.gpspro.bean.SettingBean;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.view.dialog.HeightLimitDialog;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;

/**
 * Serves as the listener for all three seek bars and the switch, and tells the bars apart by view
 * id.
 */
public class LgDataLayout extends BaseLayout implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.layout_beginner)
    RelativeLayout layoutBeginner;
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

    /**
     * The single working copy that the callbacks edit live; save caches it under "setting_lg_data"
     * and the next onCreate reloads it.
     */
    private SettingBean mSettingBean;
    private LoadingPopupView mLoadingPopupView;
    /**
     * Holds the subscription started by the last save, so that status 4 or onDestroy can dispose
     * it.
     */
    private Disposable mDisposable;

    private HeightLimitDialog mHeightlimitDialog;

    /**
     * Each Max field is a span, not a top value: go-home defaults to 20..500, which is progress
     * 0..480.
     */
    private int mGoHomeMin=20;
    private int mGoHomeMax=500-mGoHomeMin;
    private int mGoHomeDefault=30;

    /**
     * Every branch of onCreate overwrites these distance values, so these initial ones are never
     * shown.
     */
    private int mDistanceMax = 140;
    private int mDistanceMin = 10;
    private int mDistanceDefault = 15;

    /**
     * The default height range is 20..120 (span 100), and it tops out exactly at the dialog's 120
     * threshold.
     */
    private int mHeightMin = 20;
    private int mHeightMax = 120 - mHeightMin;
    private int mHeightDefault = 30;
    /**
     * Set by the save button and cleared only in onDestroy; it gates the success toast in
     * onNotifyStatus.
     */
    private boolean isPress = false;

    /**
     * Static, so they keep the last distance and height sent on the FX30P3FX path across
     * instances; no other path updates them.
     */
    public static int mDistance;
    public static int mHeight;


    public LgDataLayout(CenterPopupView layoutView) {
        super(layoutView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.setting_data_layout;
    }

    @OnClick(R.id.btn_save)
    public void onClick() {

        isPress = true;
        loadShow();

        // This is cached before the per-code conversion below, which works on local copies, so the
        // cache keeps the slider values and the panel reopens with what the user picked.
        mACache.put("setting_lg_data", mSettingBean);

        int distance = mSettingBean.getDistance();
        int height = mSettingBean.getHeight();
        int backHeight = mSettingBean.getBackHeight();


        FlightLog.logSeparator("当前保存电子围栏数据："+mSettingBean.toString());
        LogUtils.debugMulti("设置数据",mSettingBean.toString());

        // Example: with A2, 510 becomes (210 / 2.1) + 300 = 400; otherwise 1300 becomes 1000 / 10
        // + 300 = 400 by integer division. Values up to 300 pass unchanged.
        if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {

            //Fx30 距离基数300，A2倍率为2.1，其余为10
            if (DroneModelChecks.isFx30WithA2()) {
                if (distance > 300) {
                    distance = (int) ((distance - 300) / 2.1f + 300);
                }
            } else {
                if (distance > 300) {
                    distance = (int) ((distance - 300) / 10 + 300);
                }
            }

            //Fx30 022 飞行高度基数50倍率为2，返航高度倍率为3
            if (DroneModelChecks.isFx30With022()){
                // Example: height 150 is sent as 100 / 2 + 50 = 100, and return height 110 as 60 /
                // 3 + 50 = 70; integer division drops remainders.
                if (height > 50) {
                    height = (int) ((height - 50) / 2 + 50);
                }
                if(backHeight > 50){
                    backHeight = (int) ((backHeight - 50) / 3 + 50);
                }
            }

            // Caps the converted distance at 3000 before it is stored in mDistance and sent.
            if (distance >= 3000) {
                distance = 3000;
            }
            mDistance = distance;
            mHeight = height;
            Hy1BSettingSender result = new Hy1BSettingSender(height, distance, backHeight);
            // The sender is subscribed to a repeating RxScheduler source. Its disposable stays
            // live until onNotifyStatus gets status 4 or the panel is destroyed.
            mDisposable = RxScheduler.getInstance().intervalWithDelay(0, 3, 0, 600).subscribe(result);



        } else if (CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")) {
            // These codes send the raw slider values, with no scaling or cap, through the same
            // repeating sender.
            Hy1BSettingSender result = new Hy1BSettingSender(height, distance, backHeight);
            mDisposable = RxScheduler.getInstance().intervalWithDelay(0, 3, 0, 600).subscribe(result);

        } else if (CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")){
            // Integer division by 10: the 10000 top becomes 1000, and 25 becomes 2.
            int finalDistance = distance / 10;
            SettingSender result = new SettingSender(height, finalDistance);
            // SettingSender goes through ioToMain instead of the repeating source; its disposable
            // is kept the same way.
            mDisposable = RxScheduler.getInstance().ioToMain( result).subscribe();

        } else {



            // Any other code sends height and distance unconverted, and sends no return height.
            SettingSender result = new SettingSender(height, distance);
            mDisposable = RxScheduler.getInstance().ioToMain( result).subscribe();
        }


    }

    /**
     * Order matters here. The ranges are set first because the hints, the default bean and the
     * seek bar maxima all read them. Listeners are attached before onDataSetChanged, so its
     * setChecked and setProgress calls run the callbacks that fill the labels and the bean.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        //不同code的距离需要修改
        if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")) {
            mDistanceMin = 20;
            mDistanceMax = 2000 - mDistanceMin;
            mDistanceDefault = 30;

        } else if (CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0") ||
                CustomerCodeManager.getInstance().isLanGuangCode("TXJLGD50")) {
            mDistanceMin = 20;
            mDistanceMax = 600 - mDistanceMin;
            mDistanceDefault = 30;

        } else if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGMK01")) {
            mDistanceMin = 20;
            mDistanceMax = 4000 - mDistanceMin;
            mDistanceDefault = 30;

            mHeightMin = 20;
            mHeightMax = 500 - mHeightMin;
            mHeightDefault = 20;

        } else if (CustomerCodeManager.getInstance().isLanGuangCode("HC7581HM")){
            mDistanceMin = 20;
            mDistanceMax = 3000 - mDistanceMin;
            mDistanceDefault = 30;
        }   else if (CustomerCodeManager.getInstance().isLanGuangCode("PP0001FX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("PP0002FX")){
            mDistanceMin = 20;
            mDistanceMax = 10000 - mDistanceMin;
            mDistanceDefault = 30;

        } else if (CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX"))

        {
            mDistanceMin = 20;
            mDistanceMax = 10000 - mDistanceMin;
            mDistanceDefault = 30;

            mHeightMin = 20;
            mHeightMax = 500 - mHeightMin;
            mHeightDefault = 20;
        }
        else if (CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX")||
        CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")){
            mDistanceMin = 20;
            mDistanceMax = 5000 - mDistanceMin;
            mDistanceDefault = 30;

            mHeightMin = 20;
            mHeightMax = 500 - mHeightMin;
            mHeightDefault = 30;

        }
        else if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")){



            if(DroneModelChecks.isFx30WithA2()){
                mDistanceMin = 20;
                mDistanceMax = 5000 - mDistanceMin;
                mDistanceDefault = 30;

            }else {
                mDistanceMin = 20;
                mDistanceMax = 20000 - mDistanceMin;
                mDistanceDefault = 30;

            }


            if(DroneModelChecks.isFx30WithA2()){
                mHeightMin = 20;
                mHeightMax = 500 - mHeightMin;
                mHeightDefault = 20;

            }else {
                mHeightMin = 20;
                mHeightMax = 800 - mHeightMin;
                mHeightDefault = 20;

            }

            //返航高度 fx30
            mGoHomeMin=30;
            mGoHomeMax=120-mGoHomeMin;
            mGoHomeDefault=30;
            layoutGoHome.setVisibility(View.VISIBLE);
        }


        else if (CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")) {
            mDistanceMin = 20;
            mDistanceMax = 5000 - mDistanceMin;
            mDistanceDefault = 30;

            mHeightMin = 20;
            mHeightMax = 1000 - mHeightMin;
            mHeightDefault = 20;

            //返航高度
            mGoHomeMin=30;
            mGoHomeMax=120-mGoHomeMin;
            mGoHomeDefault=30;
        }
        else {
            mDistanceMin = 20;
            mDistanceMax = 2000 - mDistanceMin;
            mDistanceDefault = 30;

        }

        // Each hint shows the default, the min and the top value, where top = min + span; e.g. 20
        // + 1980 = 2000 in the fallback branch.
        tvDistanceDefault.setText(String.format(getString(R.string.setting_distance_hint), mDistanceDefault, mDistanceMin, mDistanceMin + mDistanceMax));
        tvHeightDefault.setText(String.format(getString(R.string.setting_height_hint), mHeightDefault, mHeightMin, mHeightMin + mHeightMax));

        //返航高度 fx30
        tvGoHomeDefault.setText(String.format(getString(R.string.setting_distance_hint), mGoHomeDefault, mGoHomeMin, mGoHomeMin + mGoHomeMax));

        // A cached bean is used over the defaults, so a changed range does not rewrite old saved
        // values; SeekBar.setProgress later clamps them to 0..max.
        mSettingBean = (SettingBean) mACache.getAsObject("setting_lg_data", null);
        if (mSettingBean == null) {
            mSettingBean = new SettingBean();
            mSettingBean.setBeginner(true);
            mSettingBean.setDistance(mDistanceDefault);
            mSettingBean.setHeight(mHeightDefault);
            //返航高度 fx30
            mSettingBean.setBackHeight(mGoHomeDefault);


            if (CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX") ||
                    CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")) {
                // These codes start with beginner off and at their limits. mDistanceMax is the
                // span, so the saved top value is min + span, 5000.
                mSettingBean.setBeginner(false);
                mSettingBean.setDistance(mDistanceMin + mDistanceMax);
                mSettingBean.setHeight(mHeightMin + mHeightMax);

            } else if (CustomerCodeManager.getInstance().isLanGuangCode("JYLGDB00")){
                // JYLGDB00 has no range branch above, so its top values come from the fallback:
                // distance 2000 and height 120.
                mSettingBean.setDistance(mDistanceMin + mDistanceMax);
                mSettingBean.setHeight(mHeightMin + mHeightMax);
            }
        }

        FlightLog.logSeparator("上次保存电子围栏数据："+mSettingBean.toString());
        // The maxima are spans, so the bars run from 0 to top minus min.
        sbDistance.setMax(mDistanceMax);
        sbHeight.setMax(mHeightMax);

        //返航高度 fx30
        sbGoHomeDistance.setMax(mGoHomeMax);

        switchBeginner.setOnCheckedChangeListener(this);
        sbDistance.setOnSeekBarChangeListener(this);
        sbHeight.setOnSeekBarChangeListener(this);

        //返航高度 fx30
        sbGoHomeDistance.setOnSeekBarChangeListener(this);

        // These codes also get the switch forced off in onDataSetChanged, so hiding the row leaves
        // the bars permanently enabled.
        if (CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")) {
            layoutBeginner.setVisibility(View.GONE);
        }


        //高度到达120后弹框提示
        mHeightlimitDialog = new HeightLimitDialog(getContext());
        //确定键
        mHeightlimitDialog.setConfirmListener(new View.OnClickListener() {
            // Confirm keeps the chosen height above 120.
            @Override
            public void onClick(View v) {
                mHeightlimitDialog.dismiss();
            }
        });
        //取消键
        mHeightlimitDialog.setCancelListener(new View.OnClickListener() {
            // Cancel resets the bar to the default height; the resulting onProgressChanged writes
            // that default back into the bean.
            @Override
            public void onClick(View v) {
                mHeightlimitDialog.dismiss();
                //设置为默认高度
                sbHeight.setProgress(mHeightDefault - mHeightMin);
            }
        });

        // Runs last so that every range, listener and the dialog exist when the restored values
        // trigger the callbacks.
        onDataSetChanged();

    }

    @Override
    public void onDestroy() {
        // Disposes a sender that is still running and closes the spinner if status 4 never
        // arrived.
        super.onDestroy();
        dispose();
        loadDismiss();
        isPress = false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Passes the last save's subscription; before any save the field is still null.
     */
    private void dispose() {
        RxScheduler.getInstance().dispose(mDisposable);
    }


    /**
     * Status code 4 is treated as the end of a save: it stops the sender, hides the spinner and,
     * once save has been pressed, shows a toast.
     */
    @Override
    public <T> void onNotifyStatus(int msgFrom, T msg) {
        super.onNotifyStatus(msgFrom, msg);
        if (msgFrom == 4) {
            dispose();
            loadDismiss();
            if (isPress) {
                ToastUtils.showToast(R.string.save_success);
            }
        }
    }


    /**
     * Maps progress back to a real value (min + progress) and writes it to both the label and the
     * bean. Example: with height min 20, progress 101 gives 121, which opens the limit dialog.
     * fromUser is ignored, so programmatic setProgress calls also update the bean and can open the
     * dialog.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_distance:
                int distance = mDistanceMin + progress;
                tvDistanceValue.setText(String.valueOf(distance));
                mSettingBean.setDistance(distance);

                break;
            case R.id.sb_height:
                int height = mHeightMin + progress;
                tvHeightValue.setText(String.valueOf(height));
                mSettingBean.setHeight(height);

                //大于120m时弹框
                if(height > 120&& !mHeightlimitDialog.isShowing()){
                    mHeightlimitDialog.show();
                }

                break;

            //返航高度 fx30
            case R.id.sb_go_home_distance:
                int goHomeHeight = mGoHomeMin + progress;
                tvGoHomeValue.setText(String.valueOf(goHomeHeight));
                mSettingBean.setBackHeight(goHomeHeight);

                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Turning beginner on disables all three bars and snaps them to their defaults. Turning it off
     * only re-enables them, and they keep the default values until moved.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setEnabled(isChecked);
        setBeginnerPro(isChecked);
        mSettingBean.setBeginner(isChecked ? true : false);
    }

    /**
     * Pushes mSettingBean onto the controls; each setProgress goes through onProgressChanged,
     * which writes the same value back to the bean and fills the labels.
     */
    private void onDataSetChanged() {
        LogUtils.debug(mSettingBean.toString());

        if (CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX") ||
                CustomerCodeManager.getInstance().isLanGuangCode("JYLGDB00") ||
                CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")) {
            // setChecked(false) fires onCheckedChanged only if the switch was on, so the bars are
            // enabled either way.
            switchBeginner.setChecked(false);
            // Beginner is always off for these codes; the stored value is min + progress, as in
            // the else branch.
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);

        } else {
            switchBeginner.setChecked(mSettingBean.isBeginner());
            // In beginner mode the stored values are skipped; when the check state changes, the
            // switch listener has already set the defaults and locked the bars.
            if (mSettingBean.isBeginner()) return;
            sbDistance.setProgress(mSettingBean.getDistance() - mDistanceMin);
            sbHeight.setProgress(mSettingBean.getHeight() - mHeightMin);

            //返航高度 fx30
            sbGoHomeDistance.setProgress(mSettingBean.getBackHeight() - mGoHomeMin);

        }
    }

    /**
     * Acts only when beginner turns on. Progress is the default minus min, e.g. distance 30 - 20 =
     * 10.
     */
    private void setBeginnerPro(boolean isCheck) {
        if (!isCheck)
            return;

        sbDistance.setProgress(mDistanceDefault - mDistanceMin);
        sbHeight.setProgress(mHeightDefault - mHeightMin);

        //返航高度 fx30
        sbGoHomeDistance.setProgress(mGoHomeDefault - mGoHomeMin);

    }

    /**
     * The bars are enabled exactly when beginner is off.
     */
    private void setEnabled(boolean b) {
        sbDistance.setEnabled(!b);
        sbHeight.setEnabled(!b);

        //返航高度 fx30
        sbGoHomeDistance.setEnabled(!b);
    }

    /**
     * Builds a new XPopup loading view on each save press and keeps only the latest one in the
     * field.
     */
    private void loadShow() {
        mLoadingPopupView = new XPopup.Builder(getContext()).asLoading();
        mLoadingPopupView.show();
    }

    /**
     * Skips the case where no popup exists yet or it is already dismissed, so both onDestroy and
     * onNotifyStatus can call it.
     */
    private void loadDismiss() {
        if (mLoadingPopupView != null && mLoadingPopupView.isShow()) {
            mLoadingPopupView.dismiss();
        }
    }

}
