/*
 * Shows the firmware version the device reports next to the bundled version V3.2.7 and, after the
 * user confirms, uploads the bundled zip to the device. startUpload registers updateListener with
 * FirmwareUpdateMonitor, replaces the parent popup with a non-cancellable progress popup, then
 * logs in and uploads inside an Observable run through RxScheduler.ioToMain. The single Boolean
 * result goes to the subscribe observer, which on success sends a version command over UDP. The
 * monitor's reports are shown as toasts. mFtpUtils is created in onCreate, so onCreate must run
 * before the upgrade button is used.
 */
package com.valdelix.gpspro.setting.layout;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.popup.LoadingPopupFactory;
import app.control.DroneApplication;
import app.firmware.FirmwareConstants;
import app.firmware.FirmwareUpdateMonitor;
import app.firmware.FirmwareUploader;
import app.device.FirmwareExtractor;
import app.device.ToastUtils;
import app.rx.RxScheduler;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.setting.BaseLayout;
import com.valdelix.gpspro.view.popup.ProgressPopup;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class FirmwareLayout extends BaseLayout {


    @BindView(R.id.firmware_current_version)
    TextView firmwareCurrentVersion;
    @BindView(R.id.firmware_new_version)
    TextView firmwareNewVersion;
    @BindView(R.id.btn_firmware_upgrade)
    TextView btnFirmwareUpgrade;
    /**
     * Set by startUpload and read by the observer to change its message and close it; it is null
     * until the first upload, which is why the observer checks for null.
     */
    private ProgressPopup mProgressDialog;
    /**
     * Created in onCreate and used inside the Observable body for login and upload.
     */
    private FirmwareUploader mFtpUtils;
    /**
     * Set in onSubscribe and passed to RxScheduler's dispose in onDestroy; it stays null if no
     * upload was started.
     */
    private Disposable mDisposable;

    public FirmwareLayout(CenterPopupView parentPopup) {
        super(parentPopup);
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_firmware_layout;
    }

    @OnClick({R.id.btn_firmware_upgrade})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_firmware_upgrade:
                // This is an exact string match against the version the device reported. Only
                // "V3.2.7" goes to the toast, so a value such as "3.2.7" still reaches the confirm
                // dialog.
                if ("V3.2.7".equals(FirmwareConstants.firmwareVersion)) {
                    ToastUtils.showToast(R.string.latest_version);
                    return;
                }
                // Nothing is sent until the user confirms. The cancel callback is empty, so
                // cancelling changes nothing.
                new LoadingPopupFactory.LoadingPopupBuilder(getContext())
                        .confirm(getString(R.string.prompt), getString(R.string.prompt_message),
                                getString(R.string.cancel), getString(R.string.confirm), () -> {
                                    startUpload();
                                }, () -> {
                                }, false)
                        .show();
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFtpUtils = new FirmwareUploader();
        firmwareCurrentVersion.setText(String.format(getString(R.string.firmware_current_version), FirmwareConstants.firmwareVersion));
        firmwareNewVersion.setText(String.format(getString(R.string.firmware_new_version), "V3.2.7"));
        // Only the label changes here; a click still goes through the same version check in
        // onClick.
        if ("V3.2.7".equals(FirmwareConstants.firmwareVersion)) {
            btnFirmwareUpgrade.setText(R.string.latest_version);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the upload subscription handle to RxScheduler for disposal; the handle is null if
        // no upload ran.
        RxScheduler.getInstance().dispose(mDisposable);
    }

    private void startUpload() {
        // The listener is set before startUpdate, so any report fired once updating starts reaches
        // updateListener.
        FirmwareUpdateMonitor.getInstance().setListener(updateListener);
        FirmwareUpdateMonitor.getInstance().startUpdate();
        // The settings popup closes first, so the progress popup stands alone while the upload
        // runs.
        getParentPopup().dismiss();
        LoadingPopupFactory.LoadingPopupBuilder builder = new LoadingPopupFactory.LoadingPopupBuilder(getContext());
        // Not cancellable and not closed by outside touch, so only onComplete or onError can
        // dismiss the progress popup.
        builder.setCancelable(false);
        builder.setTouchOutside(false);
        ProgressPopup progressPopup = new ProgressPopup(getContext());
        builder.asCustom(progressPopup);
        mProgressDialog = (ProgressPopup) progressPopup;
        mProgressDialog.setMessage(getString(R.string.uploading_firmware));
        mProgressDialog.show();
        RxScheduler.getInstance().ioToMain(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String path = FirmwareExtractor.firmwareDirPath + "/3.2.7.zip";
                // The && chain short-circuits: a failed login skips the upload and yields false.
                // The file is 3.2.7.zip under FirmwareExtractor.firmwareDirPath, uploaded with an
                // empty second argument.
                boolean result = mFtpUtils.login() && !TextUtils.isEmpty(path) && mFtpUtils.upload(new File(path),"");
                // Exactly one value is emitted, then completion. An exception thrown by login or
                // upload skips both, and RxJava routes it to onError instead.
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribe(subscribe);
    }

    /**
     * The camera's reports after the version command, shown on the main thread.
     */
    private final FirmwareUpdateMonitor.UpdateListener updateListener = new FirmwareUpdateMonitor.UpdateListener() {
        // Posting to the main looper lets the monitor call these methods from any thread while the
        // toasts still show on the UI thread.
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void onBeginUpdate() {
            main.post(() -> ToastUtils.showToast(R.string.firmware_update_begin));
        }

        @Override
        public void onUpdateFinished() {
            main.post(() -> ToastUtils.showToast(R.string.firmware_update_finished));
        }

        @Override
        public void onNoFirmware() {
            main.post(() -> ToastUtils.showToast(R.string.firmware_update_none));
        }
    };

    private final Observer<Boolean> subscribe = new Observer<Boolean>() {

        @Override
        public void onSubscribe(Disposable d) {
            mDisposable = d;
        }

        @Override
        public void onNext(Boolean success) {
            // onComplete follows straight after this value and dismisses the popup, so the new
            // message is visible only until then.
            if (success) {
                if (mProgressDialog != null) {
                    mProgressDialog.setMessage(getString(R.string.upload_firmware_succeeded));
                }
                // 上传成功后向设备发送版本指令
                String combinationCmd = "U" + "3.2.7";
                // "U" + "3.2.7" gives the six ASCII characters U3.2.7, which the platform default
                // charset encodes into six bytes.
                byte[] combinationOrder = combinationCmd.getBytes();

                // Sent only after both login and upload returned true.
                DroneApplication.getInstance().sendUdpToDevice(combinationOrder);

            } else {
                // false here means login or upload returned false; an exception goes to onError
                // instead.
                if (mProgressDialog != null) {
                    mProgressDialog.setMessage(getString(R.string.upload_firmware_fail));
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // On an exception the progress popup is dismissed and the failure is shown.
            e.getMessage();
            // No onComplete follows an error, so the popup has to be closed here.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            ToastUtils.showToast(R.string.upload_firmware_fail);
        }

        @Override
        public void onComplete() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    };
}
