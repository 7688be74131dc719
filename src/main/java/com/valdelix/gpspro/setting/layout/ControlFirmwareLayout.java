/*
 * Shows firmware details and starts a firmware upgrade on request. onCreate fills three labels
 * from CustomerCodeManager and FirmwareUpgrader. The upgrade button parses the hardware version
 * and asks FirmwareUpgrader whether an upgrade applies. Only after the user confirms a dialog does
 * it call init and then startUpgrade.
 */
package com.valdelix.gpspro.setting.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.popup.LoadingPopupFactory;

import app.device.FirmwareUpgrader;
import app.device.ToastUtils;
import app.flight.CustomerCodeManager;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.macrochip.gps.pro.R;

public class ControlFirmwareLayout extends BaseLayout {
    @BindView(R.id.firmware_name)
    TextView firmwareName;
    @BindView(R.id.firmware_version)
    TextView firmwareVersion;

    @BindView(R.id.firmware_version_loc)
    TextView firmwareVersionLoc;

    public ControlFirmwareLayout(CenterPopupView popupView) {
        super(popupView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_control_firmware_layout;
    }


    @OnClick({R.id.btn_firmware_upgrade})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_firmware_upgrade:
                // Example: a value starting with "006" parses to 6 and reaches the upgrade check;
                // one starting with "005" parses to 5 and gets the up-to-date message.
                String cachedH = CustomerCodeManager.getInstance().getHeiFeiHardware();
                // Only the first three characters count. A version string that is missing, shorter
                // than three characters or not numeric shows a message instead.
                int cachedHVal;
                try {
                    cachedH = cachedH.substring(0,3);
                    cachedHVal = Integer.parseInt(cachedH);
                } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
                    ToastUtils.showMessage("无法读取硬件版本！");
                    // break leaves the switch, so nothing below runs when the version cannot be
                    // read.
                    break;
                }
                if(cachedHVal >= 6){//不同的硬件版本不可升级，该处应根据硬件版本号限制升级
                    // The parsed number is passed to FirmwareUpgrader, which decides whether an
                    // upgrade is needed for it.
                    boolean needUpgrade = FirmwareUpgrader.getInstance().isOlderThan(cachedHVal);
                    // Nothing starts until the user confirms; cancelling runs an empty action.
                    if(needUpgrade)
                        new LoadingPopupFactory.LoadingPopupBuilder(getContext()).confirm(getString(R.string.prompt), getString(R.string.prompt_message),
                                getString(R.string.cancel), getString(R.string.confirm), () -> { startFirmwareUpgrade();}, () -> {}, false).show();
                    else
                        ToastUtils.showMessage("已经是最新版本了！");
                }else{
                    // Versions below 6 get the same message as an up-to-date device, so the two
                    // paths look the same to the user.
                    ToastUtils.showMessage("已经是最新版本了！");
                }

                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        firmwareName.setText(String.format(getString(R.string.firmware_name), CustomerCodeManager.getInstance().getHeiFeiVersion()));
        firmwareVersion.setText(String.format(getString(R.string.firmware_version), CustomerCodeManager.getInstance().getHeiFeiHardware()));
        firmwareVersionLoc.setText(String.format(getString(R.string.firmware_version_loc), FirmwareUpgrader.getInstance().getFirmwareVersion()));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startFirmwareUpgrade(){
        // init receives the context before startUpgrade is called on the same singleton.
        FirmwareUpgrader.getInstance().init(getContext());
        FirmwareUpgrader.getInstance().startUpgrade();
    }
}
