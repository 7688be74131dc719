/*
 * Runs the main control screen. It shows app, relay and firmware details in a text view and keeps
 * Play disabled while the connection sequence runs. On Play it requests runtime permissions, then
 * opens the control activity that matches the active protocol. Relay callbacks drive the sequence:
 * once firmware is reported, non-Bite protocols register controlCallback and request a customer
 * code, which may be followed by a version request. The listeners put on shared singletons in
 * onViewCreated are removed in onDestroyView, because they write to bound views. Nine quick taps
 * or a long press on the home icon opens a log list.
 */
package com.valdelix.gpspro.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.control.DroneApplication;
import app.device.ToastUtils;
import app.flight.CustomerCodeManager;
import app.flight.DroneModelChecks;
import app.flight.LegacyModelChecks;
import app.flight.log.FlightLog;
import app.protocol.relay.RelayStateMachine;
import app.rx.RxScheduler;
import protocol.ProtocolManager;

import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.activity.RCLogListActivity;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.DensityUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.gpspro.activity.control.BiTeControlActivity;
import com.valdelix.gpspro.activity.control.FeiShaActivity;
import com.valdelix.gpspro.activity.control.LanGuangActivity;
import com.valdelix.gpspro.activity.control.LanGuangDfdActivity;
import com.valdelix.gpspro.activity.control.LanGuangHyActivity;
import com.valdelix.gpspro.activity.control.LiHuangActivity;
import com.valdelix.gpspro.activity.control.VisonActivity;
import com.valdelix.gpspro.version.VersionBean;
import com.valdelix.gpspro.version.VersionManager;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ControlFragment extends Fragment {
    /**
     * Reassigned on every Play tap; onDestroyView passes whichever subscription it holds to
     * RxScheduler for disposal, and it is still null if Play was never tapped.
     */
    private Disposable permissionRequest;

    // -------------------------------------------------------------------
    //  View Binding
    // -------------------------------------------------------------------

    @BindView(R.id.btn_play)
    CustomButton btnPlay;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.tv_dev_info)
    TextView tvDevInfo;
    @BindView(R.id.layout_loading)
    LinearLayout layoutLoading;
    @BindView(R.id.tv_message)
    TextView loadMessage;

    /**
     * Set in onCreateView and used once in onDestroyView; the binding class throws if unbind is
     * called a second time.
     */
    Unbinder unbinder;
    /**
     * Both listener fields keep the exact instances registered in onViewCreated, so onDestroyView
     * can remove those same objects from the singletons.
     */
    private RelayStateMachine.RelayListener relayListener;
    private VersionManager.OnUpdateListener updateListener;

    // -------------------------------------------------------------------
    //  首页图标连击计数
    // -------------------------------------------------------------------
    private long lastHomeClickTime = 0;
    /**
     * Counts quick taps after the first one in a run; lastHomeClickTime starts at 0, so the very
     * first tap always resets this to 0.
     */
    private int homeClickCount = 0;

    // -------------------------------------------------------------------
    //  回调
    // -------------------------------------------------------------------

    Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        // Called when the permission stream fails instead of emitting a result; it shows the same
        // toast as a denial and launches nothing.
        @Override
        public void accept(Throwable throwable) {
            ToastUtils.showToast(R.string.permissions_error);
        }
    };

    /**
     * Receives the combined result of requestPermissions; RxPermissions emits true only when every
     * requested permission was granted.
     */
    Consumer<Boolean> permissionConsumer = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean granted) {
            if (granted) {
                // The save directory is created once permissions are granted, even when the next
                // check stops because no firmware version is known.
                DroneApplication.getInstance().createSaveDirectory();
                // An empty firmware version means no aircraft has reported one, so the message is
                // shown and no control screen opens.
                if (TextUtils.isEmpty(PlayInfo.firmwareVer)) {
                    ToastUtils.showMessage(getString(R.string.unconnected_aircraft));
                    return;
                }
                // Protocol checks run in order and the first match wins; any protocol not matched
                // by these checks falls through to VisonActivity.
                if (ProtocolManager.getInstance().isLiHuang()) {
                    startActivityOf(LiHuangActivity.class);
                    FlightLog.logStandardCode(CustomerCodeManager.getInstance().getLiHuangCode());
                } else if (ProtocolManager.getInstance().isLanGuang()) {
                    // isDflDrone is tested before isCompatibleModel, so a model passing both opens
                    // LanGuangDfdActivity; a model passing neither opens LanGuangHyActivity.
                    if (LegacyModelChecks.isDflDrone()) {
                        startActivityOf(LanGuangDfdActivity.class);
                    } else if (LegacyModelChecks.isCompatibleModel()) {
                        startActivityOf(LanGuangActivity.class);
                    } else {
                        startActivityOf(LanGuangHyActivity.class);
                    }
                    FlightLog.logBluetoothCode(CustomerCodeManager.getInstance().getLanGuangCode());
                } else if (ProtocolManager.getInstance().isFeiSha()) {
                    startActivityOf(FeiShaActivity.class);
                } else if (ProtocolManager.getInstance().isBite()) {
                    startActivityOf(BiTeControlActivity.class);
                } else {
                    startActivityOf(VisonActivity.class);
                    FlightLog.logAircraftCode(CustomerCodeManager.getInstance().getPrimaryCode(), CustomerCodeManager.getInstance().getSecondaryCode());
                }
                // Logged after the launch for every branch that started an activity; the
                // empty-firmware return above skips it.
                FlightLog.logProtocol(ProtocolManager.getInstance().getProtocolName());
            } else {
                ToastUtils.showToast(R.string.permissions_error);
            }
        }
    };

    /**
     * Registered only from onFirmwareVersion for non-Bite protocols; it receives the results of
     * the customer-code and version requests made through CustomerCodeManager.
     */
    private final CustomerCodeManager.Listener controlCallback = new CustomerCodeManager.Listener() {
        @Override
        public void onSuccess() {
            layoutLoading.setVisibility(View.GONE);
            DensityUtils.setViewEnabled(btnPlay, true);

            // The extra control lines are appended only for a known drone whose info is already
            // present, and each empty value is skipped.
            if (CustomerCodeManager.getInstance().hasHeiFeiInfo() && DroneModelChecks.isKnownDrone()) {
                if (!TextUtils.isEmpty(CustomerCodeManager.getInstance().getHeiFeiVersion())) {
                    tvDevInfo.append("\n" + "Control name: " + CustomerCodeManager.getInstance().getHeiFeiVersion());
                }
                if (!TextUtils.isEmpty(CustomerCodeManager.getInstance().getHeiFeiHardware())) {
                    tvDevInfo.append("\n" + "Control ver: " + CustomerCodeManager.getInstance().getHeiFeiHardware());
                }
            }

            // A known, non-legacy drone without that info triggers a version request;
            // onRequestSent then shows the loading layout again, and a failure reaches onFailed as
            // REQUEST_VERSION.
            if (DroneModelChecks.isKnownDrone() && !DroneModelChecks.isLegacyDroneSeries() && !CustomerCodeManager.getInstance().hasHeiFeiInfo()) {
                CustomerCodeManager.getInstance().requestVersion();
            }
        }

        @Override
        public void onFailed(CustomerCodeManager.State type) {
            layoutLoading.setVisibility(View.GONE);
            // Only the failed request type is logged; Play is enabled below in every case, so a
            // failed request does not stop the user from starting.
            if (type == CustomerCodeManager.State.REQUEST_CODE) {
                FlightLog.logSeparator("没有获取到客户码");
            }
            if (type == CustomerCodeManager.State.REQUEST_VERSION) {
                FlightLog.logSeparator("没有获取到慧源飞控版本号");
            }
            DensityUtils.setViewEnabled(btnPlay, true);
        }

        // Retry attempts are not shown on screen.
        @Override
        public void onAttempt(int currentAttempt) {
        }

        @Override
        public void onRequestSent(CustomerCodeManager.State requestType) {
            // Any state other than REQUEST_CODE is shown as a version request.
            if (requestType == CustomerCodeManager.State.REQUEST_CODE) {
                loadMessage.setText(R.string.get_control_code);
            } else {
                loadMessage.setText(R.string.get_control_version);
            }
            layoutLoading.setVisibility(View.VISIBLE);
        }
    };

    // -------------------------------------------------------------------
    //  权限请求
    // -------------------------------------------------------------------

    /**
     * 按 API level 选择权限集合并订阅结果。
     * 结果由 permissionConsumer 处理。
     */
    private void requestPermissions() {
        // ACCESS_MEDIA_LOCATION exists only from API 29 (Q), so only that branch adds it; apart
        // from it the two permission lists are the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionRequest = new RxPermissions(ControlFragment.this.getActivity())
                    .request(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.ACCESS_MEDIA_LOCATION
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(permissionConsumer, errorConsumer);
        } else {
            permissionRequest = new RxPermissions(ControlFragment.this.getActivity())
                    .request(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(permissionConsumer, errorConsumer);
        }
    }

    // -------------------------------------------------------------------
    //  工具
    // -------------------------------------------------------------------

    private void startActivityOf(Class<?> clazz) {
        // Every navigation in this fragment goes through here, with the host activity as the
        // Intent context.
        Intent intent = new Intent(ControlFragment.this.getActivity(), clazz);
        startActivity(intent);
    }

    // -------------------------------------------------------------------
    //  Lifecycle
    // -------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the container attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_control, container, false);
        // Binding has to happen here, since onViewCreated reads the bound views straight away.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First line of the info text; later callbacks append to it, and onFirmwareChanged resets
        // it to this line alone.
        tvDevInfo.setText(String.format("App ver: %s", "4.4.2"));

        // Play stays disabled until a relay or customer-code callback enables it again:
        // onConnected, onSuccess, onFailed, or onFirmwareVersion for Bite. Each of these also
        // hides the loading layout.
        DensityUtils.setViewEnabled(btnPlay, false);

        // Relay 状态回调
        RelayStateMachine.getInstance().setListener(relayListener = new RelayStateMachine.RelayListener() {

            @Override
            public void onRelayVersion(String version, String iov) {
                // Every report appends a line, so repeated relay reports add duplicate lines until
                // onFirmwareChanged resets the text.
                tvDevInfo.append("\n" + "Relay ver：" + version + "_" + iov);
            }

            @Override
            public void onRelaySupport(boolean support) {
                // The support flag is not checked: the connected line is appended for true and for
                // false.
                tvDevInfo.append("\n" + "Relay status：" + "connected");
            }

            @Override
            public void onFirmwareVersion(String firmwareVer) {
                layoutLoading.setVisibility(View.GONE);
                tvDevInfo.append("\n" + "Firmware ver: " + firmwareVer);

                // Logs the current droneType before the customer-code step.
                FlightLog.logSeparator("跟随码= " + DroneApplication.droneType);

                // The Bite protocol skips the customer-code request, so Play is enabled here and
                // controlCallback is never registered on this path.
                if (ProtocolManager.getInstance().isBite()) {
                    DensityUtils.setViewEnabled(btnPlay, true);
                    return;
                }

                // The listener is set before requestCode so that the request's callbacks reach
                // controlCallback.
                CustomerCodeManager.getInstance().setListener(controlCallback);
                CustomerCodeManager.getInstance().requestCode();
            }

            @Override
            public void onConnected() {
                layoutLoading.setVisibility(View.GONE);
                // Shows the same not-connected message that a Play tap gives when no firmware
                // version is known.
                ToastUtils.showMessage(getString(R.string.unconnected_aircraft));
                DensityUtils.setViewEnabled(btnPlay, true);
            }

            @Override
            public void onReset() {
                // Only the loading text and visibility change here; Play keeps whatever enabled
                // state it already had.
                loadMessage.setText(R.string.connecting_aircraft);
                layoutLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFirmwareChanged() {
                // Drops the relay, firmware and control lines appended so far and leaves only the
                // app version line.
                tvDevInfo.setText(String.format("App ver: %s", "4.4.2"));
            }
        });

        // The state machine starts polling only after the relay listener has been installed.
        RelayStateMachine.getInstance().start();

        // 长按首页图标进入日志列表
        ivHome.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Opens the remote-control log list; returning false leaves the long press
                // unconsumed.
                startActivityOf(RCLogListActivity.class);
                return false;
            }
        });

        // App 版本检查：提示更新
        VersionManager.getInstance().updateVersionData().setOnUpdateListener(updateListener = new VersionManager.OnUpdateListener() {
            @Override
            public void onForce(VersionBean force_message) {
                // Forced update: the dialog has no cancel button and cannot be cancelled, so
                // confirm, which hands off to VersionManager.startWeb, is the only way out.
                new AlertDialog.Builder(ControlFragment.this.getContext())
                        .setMessage(R.string.app_update_message_force)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            dialog.dismiss();
                            VersionManager.getInstance().startWeb(ControlFragment.this.getActivity());
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onNotForce(VersionBean no_force_message) {
                // Optional update: back and outside touches are ignored here too, but a cancel
                // button dismisses the dialog.
                new AlertDialog.Builder(ControlFragment.this.getContext())
                        .setMessage(R.string.app_update_message)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            dialog.dismiss();
                            VersionManager.getInstance().startWeb(ControlFragment.this.getActivity());
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setCancelable(false)
                        .show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs exactly once for each onCreateView, because a second unbind throws.
        unbinder.unbind();
        // Ends any permission request still pending, so permissionConsumer does not launch an
        // activity for a view that is gone.
        RxScheduler.getInstance().dispose(permissionRequest);
        // The singletons outlive the view: its listeners would reach the unbound fields.
        RelayStateMachine.getInstance().removeListener(relayListener);
        CustomerCodeManager.getInstance().removeListener(controlCallback);
        VersionManager.getInstance().removeOnUpdateListener(updateListener);
    }

    // -------------------------------------------------------------------
    //  点击事件
    // -------------------------------------------------------------------

    @OnClick({R.id.btn_play, R.id.iv_home})
    public void onClick(View view) {
        switch (view.getId()) {
            // Permissions are requested on every tap, and the activity is chosen only after the
            // result arrives.
            case R.id.btn_play:
                requestPermissions();
                break;

            case R.id.iv_home:
                // 快速连续点击首页图标（间隔 <700ms）进入日志列表
                long now = System.currentTimeMillis();
                // Example: on the first tap the gap is large, so the count resets to 0; taps 2 to
                // 9, each under 700 ms apart, raise it to 8, so the ninth quick tap opens the
                // list. Any gap of 700 ms or more restarts the count at 0.
                if (now - lastHomeClickTime < 700) {
                    homeClickCount++;
                } else {
                    homeClickCount = 0;
                }
                lastHomeClickTime = now;
                if (homeClickCount >= 8) {
                    // After this reset, 8 more quick taps are needed to open the list again.
                    homeClickCount = 0;
                    startActivityOf(LogListActivity.class);
                }
                break;
        }
    }


}
