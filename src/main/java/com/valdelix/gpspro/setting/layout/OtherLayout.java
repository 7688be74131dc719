/*
 * A settings page with a watermark switch, a flow switch, three overlay guide toggles, four
 * preview scale modes, two SD card resolutions and four language choices. The flow, guide and
 * preview-mode state lives in static fields shared across instances, and onCreate rebuilds the
 * controls from them; the watermark, scale and resolution choices are written to SpUtils. Changes
 * are announced over RxBus with integer codes, or pushed to PreviewController and RelayController.
 * A resolution change shows a blocking progress dialog. That dialog closes when onNotifyStatus
 * receives cmd 8, or after a 15 second timeout.
 */
package com.valdelix.gpspro.setting.layout;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.protocol.control.RelayController;
import app.rx.RxBus;
import app.device.LocaleHelper;
import app.flight.CustomerCodeManager;
import app.camera.control.PreviewController;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.model.ScreenScaleType;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.utils.SpUtils;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.setting.SettingHelper;
import com.valdelix.macrochip.gps.pro.R;
import com.valdelix.gpspro.constant.BusConstants;

public class OtherLayout extends BaseLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * After 15 seconds, mTimeoutRunnable closes the resolution dialog unless cmd 8 has closed it
     * first.
     */
    private static final int SD_CARD_RESOLUTION_TIMEOUT = 15 * 1_000;
    private static int UP_SPEED_MIN = 2;

    @BindView(R.id.btn_english)
    TextView btnEnglish;
    @BindView(R.id.btn_system)
    TextView btnSystem;
    @BindView(R.id.btn_chinese)
    TextView btnChinese;
    @BindView(R.id.btn_spanish)
    TextView btnSpanish;
    @BindView(R.id.btn_27)
    TextView btn27;
    @BindView(R.id.btn_4k)
    TextView btn4k;
    @BindView(R.id.btn_full)
    TextView btnFull;
    @BindView(R.id.btn_cut_9_to_16)
    TextView btnCut9to16;
    @BindView(R.id.btn_cut_3_to_4)
    TextView btnCut3to4;
    @BindView(R.id.btn_cut_1_to_1)
    TextView btnCut1to1;
    @BindView(R.id.btn_cross)
    ImageView btnCross;
    @BindView(R.id.btn_well)
    ImageView btnWell;
    @BindView(R.id.btn_plus_sign)
    ImageView btnPlusSign;
    @BindView(R.id.switch_watermark)
    Switch switchWatermark;
    @BindView(R.id.switch_flow)
    Switch switchFlow;
    @BindView(R.id.layout_guide)
    RelativeLayout layoutGuide;
    @BindView(R.id.layout_watermark)
    RelativeLayout layoutWatermark;
    @BindView(R.id.layout_flow)
    RelativeLayout layoutFlow;
    @BindView(R.id.layout_resolution)
    RelativeLayout layoutResolution;
    /**
     * Static, so these states survive when the layout is destroyed and created again. onCreate
     * reads them back to set the switches and icons, and PREVIEW_MODE_ENABLED is applied to the
     * scale buttons on cmd 7.
     */
    public static boolean isFlowChecked;
    public static boolean PREVIEW_MODE_ENABLED = true;

    public static boolean isCross = false;
    public static boolean isWell = false;
    public static boolean isPlusSign = false;

    /**
     * Holds the watermark preference loaded in onCreate.
     */
    private boolean isChecked;

    /**
     * Created in onCreate. The resolution buttons post to it without a null check, while the cmd 8
     * handler does check for null.
     */
    private Handler mHandler;

    private ProgressDialog mSDCardResolutionDialog;

    public OtherLayout(CenterPopupView popupView) {
        super(popupView);
    }

    /**
     * The one dismissal path for the resolution dialog, used by the timeout and, posted at once,
     * by cmd 8. It nulls the field so that a later run finds nothing to close.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSDCardResolutionDialog != null && mSDCardResolutionDialog.isShowing()) {
                mSDCardResolutionDialog.dismiss();
                mSDCardResolutionDialog = null;
            }
        }
    };

    private void switchLanguage(int language) {
        // The language-switch event is posted whatever isUpdated reports, so subscribers refresh
        // even when nothing changed.
        LocaleHelper.switchLocale(getContext(), language, new LocaleHelper.LanguageUpdateListener() {
            @Override
            public void onLanguageUpdate(boolean isUpdated) {
                RxBus.getInstance().post(BusConstants.BUS_SWITCH_LANGAUGE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_other_layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The watermark choice persists under "shoot_watermark". The flow choice only sets the
        // static flag and posts 1008, so it is lost when the process ends.
        switch (buttonView.getId()) {
            case R.id.switch_watermark:
                SpUtils.getInstance(getContext()).putBoolean("shoot_watermark", isChecked);
                break;
            case R.id.switch_flow:
                isFlowChecked = isChecked;
                RxBus.getInstance().post(1008);
                break;
        }
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            // Each guide button flips its static flag, swaps between the pressed and plain icon,
            // and posts its own bus code (1011, 1009 or 1010).
            case R.id.btn_plus_sign: {
                isPlusSign = !isPlusSign;
                btnPlusSign.setBackgroundResource(isPlusSign ? R.drawable.ic_plus_sign_press : R.drawable.ic_plus_sign);
                RxBus.getInstance().post(1011);
                break;
            }
            case R.id.btn_cross: {
                isCross = !isCross;
                btnCross.setBackgroundResource(isCross ? R.drawable.ic_cross_press : R.drawable.ic_cross);
                RxBus.getInstance().post(1009);
                break;
            }
            case R.id.btn_well: {
                isWell = !isWell;
                btnWell.setBackgroundResource(isWell ? R.drawable.ic_well_press : R.drawable.ic_well);
                RxBus.getInstance().post(1010);
                break;
            }
            case R.id.btn_27: {
                // Relay level 1 pairs with resolution value 1 in setResolutionSelected, and the 4K
                // button pairs level 3 with 3. The highlight is not changed here; it waits for cmd
                // 8 to carry the value the device reports.
                RelayController.getInstance().setRelayLevel(1);
                // Not cancellable, so the page stays blocked until cmd 8 arrives or the timeout
                // fires.
                mSDCardResolutionDialog = new ProgressDialog(getContext());
                mSDCardResolutionDialog.setCancelable(false);
                mSDCardResolutionDialog.setMessage(getString(R.string.saving));
                mSDCardResolutionDialog.show();
                mHandler.postDelayed(mTimeoutRunnable, SD_CARD_RESOLUTION_TIMEOUT);
                break;
            }
            case R.id.btn_4k: {
                RelayController.getInstance().setRelayLevel(3);
                mSDCardResolutionDialog = new ProgressDialog(getContext());
                mSDCardResolutionDialog.setCancelable(false);
                mSDCardResolutionDialog.setMessage(getString(R.string.saving));
                mSDCardResolutionDialog.show();
                mHandler.postDelayed(mTimeoutRunnable, SD_CARD_RESOLUTION_TIMEOUT);
                break;
            }
            case R.id.btn_full: {
                // A scale change applies at once, in this order: the preview, then the button
                // highlight, then the enum value saved under "screen_scale_type".
                final ScreenScaleType screenScaleType1 = ScreenScaleType.FULL;
                PreviewController.setScreenScale(screenScaleType1);
                setScreenScaleSelected(screenScaleType1);
                SpUtils.getInstance(getContext()).putInt("screen_scale_type", screenScaleType1.getValue());
                break;
            }
            case R.id.btn_cut_9_to_16: {
                final ScreenScaleType screenScaleType2 = ScreenScaleType.CUT_9_TO_16;
                PreviewController.setScreenScale(screenScaleType2);
                setScreenScaleSelected(screenScaleType2);
                SpUtils.getInstance(getContext()).putInt("screen_scale_type", screenScaleType2.getValue());
                break;
            }
            case R.id.btn_cut_3_to_4: {
                final ScreenScaleType screenScaleType3 = ScreenScaleType.CUT_3_TO_4;
                PreviewController.setScreenScale(screenScaleType3);
                setScreenScaleSelected(screenScaleType3);
                SpUtils.getInstance(getContext()).putInt("screen_scale_type", screenScaleType3.getValue());
                break;
            }
            case R.id.btn_cut_1_to_1: {
                final ScreenScaleType screenScaleType4 = ScreenScaleType.CUT_1_TO_1;
                PreviewController.setScreenScale(screenScaleType4);
                setScreenScaleSelected(screenScaleType4);
                SpUtils.getInstance(getContext()).putInt("screen_scale_type", screenScaleType4.getValue());
                break;
            }
            case R.id.btn_system:
                // These language codes match setSelected: 0 is the system button, 1 Chinese, 2
                // English and 3 Spanish.
                switchLanguage(0);
                break;
            case R.id.btn_english:
                switchLanguage(2);
                break;
            case R.id.btn_chinese:
                switchLanguage(1);
                break;
            case R.id.btn_spanish:
                switchLanguage(3);
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The watermark row is made visible here only for this customer code; otherwise its
        // visibility is left as the layout inflated it.
        if (CustomerCodeManager.getInstance().isLanGuangCode("LSLGCY01")) {
            layoutWatermark.setVisibility(View.VISIBLE);
        }

        mHandler = new Handler();

        // Listeners are registered before setChecked. If the restored state differs from the
        // switch's current one, onCheckedChanged runs again and writes the same preference or
        // posts 1008 once more.
        switchWatermark.setOnCheckedChangeListener(this);
        switchFlow.setOnCheckedChangeListener(this);
        isChecked = SpUtils.getInstance(getContext()).getBoolean("shoot_watermark", false);
        switchWatermark.setChecked(isChecked);
        switchFlow.setChecked(isFlowChecked);
        setSelected(LocaleHelper.getLanguage2(getContext()));
        // The scale highlight comes from PlayInfo.screenScaleType, not from the saved preference.
        // The cmd 7 call that follows enables or disables the scale buttons according to
        // PREVIEW_MODE_ENABLED.
        setScreenScaleSelected(PlayInfo.screenScaleType);
        // 初始化预览模式按键状态
        onNotifyStatus(7, null);

        // Two customer codes get different label text on the resolution buttons.
        if (CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX") || CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")) {
            btn27.setText("2.7k/25fps");
            btn4k.setText("4k/15fps");
        }

        // 分辨率功能
        if (SettingHelper.isShowResolution()) {
            layoutResolution.setVisibility(View.VISIBLE);
        }
        // When nothing is stored, the default 3 highlights the 4K button, and
        // setResolutionSelected writes that value back.
        int localResolution = SpUtils.getInstance(getContext()).getInt("sd_card_resolution", 3);
        setResolutionSelected(localResolution);
        // Restores the guide icons from the static flags, which the guide buttons' handlers keep
        // current.
        btnCross.setBackgroundResource(isCross? R.drawable.ic_cross_press : R.drawable.ic_cross);
        btnWell.setBackgroundResource(isWell? R.drawable.ic_well_press : R.drawable.ic_well);
        btnPlusSign.setBackgroundResource(isPlusSign ? R.drawable.ic_plus_sign_press : R.drawable.ic_plus_sign);
    }

    @Override
    public <T> void onNotifyStatus(int cmd, T data) {
        super.onNotifyStatus(cmd, data);
        if (cmd == 7) {
            DensityUtils.setViewsEnabled(PREVIEW_MODE_ENABLED, btnFull, btnCut9to16, btnCut3to4, btnCut1to1);
        }
        if (cmd == 8) {
            // For cmd 8, data must be a non-null Integer, because unboxing null throws.
            int resolution = (Integer) data;
            if (mHandler != null) {
                // Removing the pending timeout and posting the runnable at once closes the dialog
                // now, through the same code the timeout uses.
                mHandler.removeCallbacks(mTimeoutRunnable);
                mHandler.post(mTimeoutRunnable);
            }
            setResolutionSelected(resolution);
        }
    }

    /**
     * 切换当前选项
     */
    public void setResolutionSelected(int selectedResolution) {
        // Only 1 and 3 highlight a button; any other value clears both highlights but is still
        // saved.
        btn27.setSelected(selectedResolution == 1);
        btn4k.setSelected(selectedResolution == 3);
        SpUtils.getInstance(getContext()).putInt("sd_card_resolution", selectedResolution);

    }

    /**
     * 切换当前选项
     */
    public void setScreenScaleSelected(ScreenScaleType selectedScreenScaleType) {
        // Exactly one scale button is highlighted for each known type; a null or unknown value
        // clears all four.
        btnFull.setSelected(selectedScreenScaleType == ScreenScaleType.FULL);
        btnCut9to16.setSelected(selectedScreenScaleType == ScreenScaleType.CUT_9_TO_16);
        btnCut3to4.setSelected(selectedScreenScaleType == ScreenScaleType.CUT_3_TO_4);
        btnCut1to1.setSelected(selectedScreenScaleType == ScreenScaleType.CUT_1_TO_1);
    }

    /**
     * 切换当前选项
     */
    public void setSelected(int selectedLanguage) {
        // Any value outside 0 to 3 leaves no language highlighted.
        btnEnglish.setSelected(selectedLanguage == 2);
        btnSystem.setSelected(selectedLanguage == 0);
        btnChinese.setSelected(selectedLanguage == 1);
        btnSpanish.setSelected(selectedLanguage == 3);
    }

}
