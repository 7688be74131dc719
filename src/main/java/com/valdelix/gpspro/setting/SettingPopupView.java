/*
 * Centered popup with a column of settings icons beside a content frame. On creation it picks page
 * types for the active protocol, drone model and device type, registers one page per type with
 * SettingFactory and shows the first. Tapping an icon asks SettingFactory to swap that type's page
 * into the frame. setNotifyStatus sends outside updates to the same factory, and dismiss passes
 * teardown to it.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valdelix.baselibrary.model.PlayInfo;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.setting.layout.AroundLayout;
import com.valdelix.gpspro.setting.layout.CalibrationLayout;
import com.valdelix.gpspro.setting.layout.FirmwareLayout;
import com.valdelix.gpspro.setting.layout.LgDataLayout;
import com.valdelix.gpspro.setting.layout.LiHuangDataLayout;
import com.valdelix.gpspro.setting.layout.OtherLayout;
import com.valdelix.gpspro.setting.layout.TFLayout;
import com.valdelix.gpspro.setting.layout.VisonDataLayout;
import app.device.ScreenUtils;
import app.flight.DroneModelChecks;
import protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.List;

public class SettingPopupView extends CenterPopupView {
    private LinearLayout mLayout;
    private List<SetLayoutType> mTypes;
    private List<Integer> mRes;
    private List<STypeBean> mBeans;
    private FrameLayout mFrameLayout;
    private RecyclerView mRvFunction;

    public SettingPopupView(@NonNull Context context) {
        super(context);

    }

    @Override
    protected int getMaxWidth() {
        // Example: 2000 wide, a 100 navigation bar and 1000 high give 2000 + 100 − 500 = 1600.
        return ScreenUtils.getScreenWidth(getContext()) + ScreenUtils.getNavigationBarHeight(getContext()) - ScreenUtils.getScreenHeight(getContext()) / 2;
    }

    @Override
    protected int getMaxHeight() {
        return ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_setting_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.setting_layout);
        mRvFunction = (RecyclerView) findViewById(R.id.rv_setting_function);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_setting_content);

        // ARGB string giving translucent black behind the menu.
        mLayout.setBackgroundColor(Color.parseColor("#98000000"));
        mTypes = new ArrayList<>();
        mRes = new ArrayList<>();
        mBeans = new ArrayList<>();

        // initType fills mTypes and mRes as parallel lists, so the loop pairs them by index; both
        // must stay the same length and in the same order.
        initType();
        for (int i = 0; i < mRes.size(); i++) {
            STypeBean bean = new STypeBean();
            bean.setRes(mRes.get(i));
            bean.setType(mTypes.get(i));
            mBeans.add(bean);

            initLayout(bean.getType());
        }
        // mTypes is never empty, because every branch of initType adds at least one type and OTHRE
        // is always appended, so get(0) cannot fail. The first page is CALIBRATION for a known
        // LanGuang drone, AROUND for FeiSha, and DATA otherwise.
        onSwitchChildLayout(mTypes.get(0));
        mRvFunction.setLayoutManager(new LinearLayoutManager(getContext()));
        SAdapter adapter = new SAdapter(mBeans);
        mRvFunction.setAdapter(adapter);
        // Setting the listener after setAdapter still works, because SAdapter reads the field only
        // when a click happens.
        adapter.setOnItemClickListener(onItemClickListener);
    }

    private void initType() {
        // LanGuang is tested before FeiSha, so if both report true the LanGuang list wins. The
        // order of adds sets both the menu order and the page shown first.
        if (ProtocolManager.getInstance().isLanGuang()) {
            if (DroneModelChecks.isKnownDrone()) {
                mTypes.add(SetLayoutType.CALIBRATION);
                mTypes.add(SetLayoutType.AROUND);
                mRes.add(R.drawable.ic_setting_calibration);
                mRes.add(R.drawable.ic_setting_around);
            } else {
                mTypes.add(SetLayoutType.DATA);
                mTypes.add(SetLayoutType.AROUND);
                mTypes.add(SetLayoutType.CALIBRATION);
                mRes.add(R.drawable.ic_setting_parameter);
                mRes.add(R.drawable.ic_setting_around);
                mRes.add(R.drawable.ic_setting_calibration);
            }
        } else if (ProtocolManager.getInstance().isFeiSha()) {
            mTypes.add(SetLayoutType.AROUND);
            mRes.add(R.drawable.ic_setting_around);
        } else {
            mTypes.add(SetLayoutType.DATA);
            mTypes.add(SetLayoutType.AROUND);
            mTypes.add(SetLayoutType.CALIBRATION);
            mRes.add(R.drawable.ic_setting_parameter);
            mRes.add(R.drawable.ic_setting_around);
            mRes.add(R.drawable.ic_setting_calibration);
        }
        //地面站的公用类型
        mTypes.add(SetLayoutType.OTHRE);
        // OTHRE follows the protocol-specific types in every case.
        mRes.add(R.drawable.ic_setting_other);

        ///仅对4K 显示TF卡设置
        if (PlayInfo.deviceType == PlayInfo.DeviceType.HI4K) {
            // TF is appended last, and only for the HI4K device type.
            mTypes.add(SetLayoutType.TF);
            mRes.add(R.drawable.ic_tf);
        }

    }


    /**
     * Field initializers run in the constructor, before onCreate, so this listener already exists
     * when initView hands it to the adapter.
     */
    SAdapter.onItemClickListener onItemClickListener = (type, position) -> onSwitchChildLayout(type.getType());


    private void initLayout(SetLayoutType setLayoutType) {
        BaseLayout baseLayout = null;
        switch (setLayoutType) {
            // The DATA page depends on the protocol: LiHuang is checked first, then LanGuang, and
            // any other protocol gets VisonDataLayout.
            case DATA:
                //按协议选择参数设置页面
                if (ProtocolManager.getInstance().isLiHuang()) {
                    baseLayout = new LiHuangDataLayout(this);
                } else if (ProtocolManager.getInstance().isLanGuang()) {
                    baseLayout = new LgDataLayout(this);
                } else {
                    baseLayout = new VisonDataLayout(this);
                }
                break;
            case AROUND:
                baseLayout = new AroundLayout(this);
                break;
            case FIRMWARE:
                baseLayout = new FirmwareLayout(this);
                break;
            case CALIBRATION:
                baseLayout = new CalibrationLayout(this);
                break;
            //TF卡
            case TF:
                baseLayout = new TFLayout(this);
                break;
            case OTHRE:
                baseLayout = new OtherLayout(this);
                break;
            default:
                break;
        }
        // Every enum value has its own case above, so any non-null type registers a real page
        // object here.
        SettingFactory.add(setLayoutType, baseLayout);
    }


    private void onSwitchChildLayout(SetLayoutType setLayoutType) {
        // Depends on initLayout having already registered a page for this type; initView registers
        // every type in mTypes before the first switch.
        SettingFactory.replace(setLayoutType, mFrameLayout);
    }

    public <T> void setNotifyStatus(int status, T t) {
        // Passes the status code and payload to SettingFactory unchanged, so outside code can
        // update the open pages without holding references to them.
        SettingFactory.onNotifyStatus(status, t);
    }

    @Override
    public void dismiss() {
        // Factory teardown runs before the popup's own dismiss.
        SettingFactory.onDestroy();
        super.dismiss();
    }
}
