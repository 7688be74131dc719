/*
 * Builds the settings dialog. In onCreate it picks which SettingType entries to list from the
 * active protocol, customer codes and link state, shows them as icon buttons and opens the page at
 * startIndex. A click on an entry maps its type to a page class in switchLayout and hands that
 * class to SettingFactory, which swaps the page inside layoutContainer, and the adapter then marks
 * the entry as selected. Status updates from outside reach the shown page through setNotifyStatus,
 * and dismiss clears the factory's page stack.
 */
package com.valdelix.gpspro.setting;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.device.ScreenUtils;
import app.flight.CustomerCodeManager;
import app.flight.DroneModelChecks;
import app.flight.LinkStateChecks;
import app.flight.MagicValues;
import protocol.ProtocolManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.setting.layout.AroundLayout;
import com.valdelix.gpspro.setting.layout.BiteDataLayout;
import com.valdelix.gpspro.setting.layout.CalibrationLayout;
import com.valdelix.gpspro.setting.layout.ControlFirmwareLayout;
import com.valdelix.gpspro.setting.layout.FirmwareLayout;
import com.valdelix.gpspro.setting.layout.FsDataLayout;
import com.valdelix.gpspro.setting.layout.LgDataLayout;
import com.valdelix.gpspro.setting.layout.LiHuangDataLayout;
import com.valdelix.gpspro.setting.layout.OtherLayout;
import com.valdelix.gpspro.setting.layout.TFLayout;
import com.valdelix.gpspro.setting.layout.TQDataLayout;
import com.valdelix.gpspro.setting.layout.TrackLayout;
import com.valdelix.gpspro.setting.layout.UnitLayout;
import com.valdelix.gpspro.setting.layout.VisonDataLayout;
import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;

public class SettingPopup extends CenterPopupView {

    private int startIndex = 0;

    private List<SettingBean> mSettingBeans;
    private SettingAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_setting_container)
    FrameLayout layoutContainer;


    public SettingPopup(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        // Full screen width plus the navigation bar, minus half the screen height. For example,
        // 2340 wide, a 120 bar and 1080 high gives 2340 + 120 - 540 = 1920 px.
        return ScreenUtils.getScreenWidth(getContext()) + ScreenUtils.getNavigationBarHeight(getContext()) - (ScreenUtils.getScreenHeight(getContext()) / 2);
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
        // Binds against centerPopupContainer, which holds the inflated dialog_setting_layout, so
        // recyclerView and layoutContainer are set before they are used below.
        ButterKnife.bind(this, centerPopupContainer);

        // The order of the createSettingBean calls sets the order of the buttons, and startIndex
        // counts in that order.
        mSettingBeans = new ArrayList<>();
        // For isLanGuang, an unknown drone gets data, around and calibration. Three listed codes
        // get data and around only, and four other listed codes get data and calibration. Every
        // remaining code gets around and calibration, with data in front for seven listed codes.
        if (ProtocolManager.getInstance().isLanGuang()) {
            if (!DroneModelChecks.isKnownDrone()) {
                createSettingBean(SettingType.DATA); //设置
                createSettingBean(SettingType.AROUND); //四周避障
                createSettingBean(SettingType.CALIBRATION); // 校准
            } else if (!CustomerCodeManager.getInstance().isLanGuangCode("TXJLGCX0")
                    && !CustomerCodeManager.getInstance().isLanGuangCode("TXJLGD50")
                    && !CustomerCodeManager.getInstance().isLanGuangCode("TXJLGDG0")) {
                if (!CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
                        && !CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
                        && !CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")
                        && !CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")) {
                    if (CustomerCodeManager.getInstance().isLanGuangCode("HC7581HM")
                            || CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("HKX09PFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("PP0002FX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("HC782VFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("HC780VFX")) {
                        createSettingBean(SettingType.DATA); //设置
                    }
                    createSettingBean(SettingType.AROUND); //四周避障
                } else {
                    createSettingBean(SettingType.DATA); //设置
                }
                createSettingBean(SettingType.CALIBRATION); // 校准
            } else {
                createSettingBean(SettingType.DATA); //设置
                createSettingBean(SettingType.AROUND); //四周避障
            }
        } else if (ProtocolManager.getInstance().isFeiSha()) {
            // For isFeiSha, the data page is listed only for the MagicValues.secondary code, while
            // around is always listed.
            if (CustomerCodeManager.getInstance().isFeiShaCode(MagicValues.secondary)) {
                createSettingBean(SettingType.DATA); //设置
            }
            createSettingBean(SettingType.AROUND); //四周避障
        } else {
            // For other protocols, a legacy link lists data, track and unit. Otherwise calibration
            // is listed, with data and around in front of it unless primary code 54 is set.
            if (LinkStateChecks.isLegacyLink()) {
                createSettingBean(SettingType.DATA); //设置
                createSettingBean(SettingType.TRACK); //跟踪设置
                createSettingBean(SettingType.UNIT); // 单位设置
            } else {
                if (!CustomerCodeManager.getInstance().isPrimaryCode(54)) {
                    createSettingBean(SettingType.DATA); //设置
                    createSettingBean(SettingType.AROUND); //四周避障
                }
                createSettingBean(SettingType.CALIBRATION); // 校准
            }
        }
        // The TF entry is added only when TFLayout.SETTING_SD is positive, and the other entry
        // always ends the list.
        if (TFLayout.SETTING_SD > 0)
            createSettingBean(SettingType.TF); // TF卡
        createSettingBean(SettingType.OTHRE); //其他


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SettingAdapter(mSettingBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(onItemChildClickListener);
        // Selects and opens the same index, so startIndex has to be set before onCreate runs and
        // must be below the number of entries, or mSettingBeans.get throws.
        mAdapter.setSelectedUi(startIndex);

        // Must run before switchLayout, because SettingFactory ignores page changes while it has
        // no parent.
        SettingFactory.init(layoutContainer, this);
        switchLayout(mSettingBeans.get(startIndex));
    }


    private void createSettingBean(SettingType settingType) {
        SettingBean settingBean = new SettingBean();
        settingBean.setImage(getImage(settingType));
        settingBean.setType(settingType);
        mSettingBeans.add(settingBean);
    }

    /**
     * FIRMWARE and CONTROL_FIRMWARE share one icon, and DATA falls through to the default
     * parameter icon.
     */
    private int getImage(SettingType settingType) {
        switch (settingType) {
            case AROUND:
                return R.drawable.ic_setting_around;
            case UNIT:
                return R.drawable.ic_setting_unit;
            case TRACK:
                return R.drawable.ic_setting_track;
            case CALIBRATION:
                return R.drawable.ic_setting_calibration;
            case FIRMWARE:
                return R.drawable.ic_setting_firmware;
            case CONTROL_FIRMWARE:
                return R.drawable.ic_setting_firmware;
            case TF:
                return R.drawable.ic_setting_tf;
            case OTHRE:
                return R.drawable.ic_setting_other;
            default:
                return R.drawable.ic_setting_parameter;
        }
    }


    /**
     * Picks the page class for a type. For DATA the protocol is checked in the order isLiHuang,
     * isLanGuang (TQDataLayout for four listed codes, otherwise LgDataLayout), isBite and
     * isFeiSha, with VisonDataLayout as the fallback.
     */
    private void switchLayout(SettingBean bean) {
        Class layout = null;
        switch (bean.getType()) {
            case DATA:
                if (ProtocolManager.getInstance().isLiHuang())
                    layout = LiHuangDataLayout.class;
                else if (ProtocolManager.getInstance().isLanGuang()){
                    if(CustomerCodeManager.getInstance().isLanGuangCode("TQK3RXFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RZFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")
                            || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")){
                        layout = TQDataLayout.class;
                    }else{
                        layout = LgDataLayout.class;
                    }
                }
                else if(ProtocolManager.getInstance().isBite()){
                    layout = BiteDataLayout.class;
                } else if(ProtocolManager.getInstance().isFeiSha()) {
                    layout = FsDataLayout.class;
                }
                else
                    layout = VisonDataLayout.class;
                break;
            case AROUND:
                layout = AroundLayout.class;
                break;
            case UNIT:
                layout = UnitLayout.class;
                break;
            case TRACK:
                layout = TrackLayout.class;
                break;
            case CALIBRATION:
                layout = CalibrationLayout.class;
                break;
            case TF:
                layout = TFLayout.class;
                break;
            case FIRMWARE:
                layout = FirmwareLayout.class;
                break;
            case CONTROL_FIRMWARE:
                layout = ControlFirmwareLayout.class;
                break;
            case OTHRE:
                layout = OtherLayout.class;
                break;
        }
        // A type with no case leaves the current page in place.
        if (layout == null)
            return;
        // Uses switchLayout rather than startLayout, so the factory's stack holds only this page
        // and tapping the entry already shown changes nothing.
        SettingFactory.switchLayout(layout);
    }



    /**
     * Opens the tapped entry's page, then moves the selection highlight. The adapter shows
     * mSettingBeans, so the position indexes that list directly.
     */
    BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            SettingBean settingBean = mSettingBeans.get(position);
            switchLayout(settingBean);
            mAdapter.setSelectedUi(position);
        }
    };

    /**
     * Only the next onCreate reads this, so changing it later neither moves the selection nor
     * switches the page.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Goes to whichever page SettingFactory currently shows, and is dropped when no page is shown.
     */
    public <T> void setNotifyStatus(int status, T t) {
        SettingFactory.onNotifyStatus(status, t);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the popup starts closing and clears the factory's parent views and static
        // page stack, so the next popup starts with an empty stack.
        SettingFactory.onRelease();
    }
}
