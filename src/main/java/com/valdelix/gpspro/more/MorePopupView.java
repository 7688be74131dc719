/*
 * Builds a centered popup with a four-column grid of feature buttons, filtered by protocol and
 * device codes, and forwards taps as MoreItem events on RxBus. onCreate calls initView, which
 * turns each entry of three parallel arrays into a MoreItem and keeps only the entries the current
 * device allows. Callers later change checked state or icons through setUiSelected and setUiIcon.
 * Those methods do nothing until initView has created the adapter. mList backs the adapter, so its
 * positions are the grid positions.
 */
package com.valdelix.gpspro.more;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.R;
import com.valdelix.gpspro.activity.adapter.MoreAdapter;
import com.valdelix.gpspro.drone.FSDroneType;
import com.valdelix.gpspro.drone.VsDroneType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.flight.CustomerCodeManager;
import app.rx.RxBus;
import protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.List;

public class MorePopupView extends CenterPopupView {
    private MoreAdapter moreAdapter;
    private List<MoreItem> mList;

    /**
     * array, text and types are parallel: index i of each describes one item, and all three hold
     * 15 entries. initView loops on array.length, so a shorter text or types array would throw
     * ArrayIndexOutOfBoundsException.
     */
    private Integer array[] = {R.drawable.ic_more_rev, R.drawable.ic_more_3d,
            R.drawable.ic_more_point, R.drawable.ic_more_follow, R.drawable.ic_more_around, R.drawable.ic_more_ges,
            R.drawable.ic_more_unlock,R.drawable.ic_more_rocker,
            R.drawable.ic_more_find_drone,R.drawable.ic_more_switch_camera,
            R.drawable.ic_more_speed_1,
            R.drawable.ic_more_music,R.drawable.ic_more_camera_adjust,R.drawable.ic_more_ptz,R.drawable.ic_more_far};
    private Integer text[] = {R.string.more_reverse, R.string.more_3d, R.string.more_point
            , R.string.more_follow, R.string.more_around, R.string.more_gestures, R.string.more_unlock,R.string.more_rocker,
            R.string.find_drone, R.string.more_switch_camera, R.string.more_speed, R.string.more_music,
            R.string.more_camera_adjust,R.string.ptz_adjust,R.string.more_far};
    private MoreType[] types = {MoreType.REV, MoreType._3D, MoreType.POINT
            , MoreType.FOLLOW, MoreType.AROUND, MoreType.GESTURE, MoreType.UNLOCK,MoreType.ROCKER,
            MoreType.FIND_DRONE, MoreType.SWITCH_CAMERA, MoreType.SPEED, MoreType.MUSIC,
            MoreType.CAMERA_ADJUST,MoreType.PTZ,MoreType.FAR};

    public MorePopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    protected int getMaxWidth() {
        // Caps the popup at two thirds of the screen width; for example, 1920 px gives 1920 * 2 /
        // 3 = 1280 px. Multiplying before dividing keeps integer precision.
        return getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    @Override
    protected int getMaxHeight() {
        return getResources().getDisplayMetrics().heightPixels * 2 / 3;
    }

    private void initView() {
        RecyclerView rvMore = findViewById(R.id.rv_more);
        LinearLayout llMore = findViewById(R.id.ll_more);
        llMore.setBackgroundResource(R.drawable.draw_unlock_bg);
        rvMore.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // mList holds only the filtered items, so adapter positions index mList, not the source
        // arrays; once an item is skipped, a position no longer equals i.
        mList = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            MoreItem moreItem = new MoreItem();
            moreItem.setIconRes(array[i]);
            moreItem.setTitleRes(text[i]);
            moreItem.setType(types[i]);
            // Under the FeiSha protocol only an allowlist is shown. Eight types are always added,
            // and SWITCH_CAMERA is added only when FSDroneType.SYSID equals HNW_SYSID. UNLOCK,
            // ROCKER, SPEED, CAMERA_ADJUST, PTZ and FAR are never added.
            if (ProtocolManager.getInstance().isFeiSha()) {
                if (types[i] == MoreType.REV ||
                        types[i] == MoreType._3D ||
                        types[i] == MoreType.POINT ||
                        types[i] == MoreType.FOLLOW ||
                        types[i] == MoreType.AROUND ||
                        types[i] == MoreType.GESTURE ||
                        types[i] == MoreType.FIND_DRONE ||
                        types[i] == MoreType.MUSIC) {
                    mList.add(moreItem);
                }else if(types[i] == MoreType.SWITCH_CAMERA){
                    if(FSDroneType.SYSID == FSDroneType.HNW_SYSID){
                        mList.add(moreItem);
                    }
                }
            }else{
                // For any other protocol every type is added except four gated ones. SWITCH_CAMERA
                // needs isTwinlens and CAMERA_ADJUST needs isAdjustlens. PTZ needs one specific
                // LanGuang code. FAR needs primary code 3 together with drone child type 1.
                if (types[i] == MoreType.SWITCH_CAMERA) {
                    if(MoreHelper.isTwinlens()){
                        mList.add(moreItem);
                    }
                } else if (types[i] == MoreType.CAMERA_ADJUST) {
                    if(MoreHelper.isAdjustlens()){
                        mList.add(moreItem);
                    }
                }else if(types[i] == MoreType.PTZ ){
                    if(CustomerCodeManager.getInstance().isLanGuangCode("DFLLG401")){
                        mList.add(moreItem);
                    }
                }else if(types[i] == MoreType.FAR){
                    if(CustomerCodeManager.getInstance().isPrimaryCode(3) && VsDroneType.DRONE_CHILD_TYPE == 1){
                        mList.add(moreItem);
                    }
                }else{
                    mList.add(moreItem);
                }

            }
        }
        moreAdapter = new MoreAdapter(mList, getContext());
        rvMore.setAdapter(moreAdapter);
        moreAdapter.setOnItemChildClickListener(onItemClickListener);
    }

    /**
     * This field initializer runs during construction, before onCreate, so the listener already
     * exists when initView attaches it.
     */
    BaseQuickAdapter.OnItemChildClickListener onItemClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int postion) {
            // Posts the tapped MoreItem itself, with its type and checked state, on RxBus. The
            // position indexes mList because the adapter was built from that list.
            RxBus.getInstance().post(mList.get(postion));
        }
    };

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_more_layout;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Deprecated
    public void setUiSelected(int index, boolean isSelected) {
        // index is a position in the filtered mList, not in the source arrays, so the same feature
        // can sit at different indexes on different devices. An index out of range throws.
        if (moreAdapter == null) return;
        mList.get(index).setChecked(isSelected);
        moreAdapter.notifyItemChanged(index);
    }


    /**
     * Changes only items of the given type whose checked state differs and notifies just those
     * rows. A null type, or a call before initView has run, is ignored.
     */
    public void setUiSelected(MoreType type, boolean isSelected) {
        if (moreAdapter == null) return;
        if (type != null) {
            for (int index = 0; index < mList.size(); index++) {
                MoreItem moreItem = mList.get(index);
                if (moreItem.getType() == type && moreItem.isChecked() != isSelected) {
                    moreItem.setChecked(isSelected);
                    moreAdapter.notifyItemChanged(index);
                }
            }
        }

    }

    /**
     * Unlike setUiSelected, this notifies every matching row even when the icon is already iconId.
     */
    public void setUiIcon(MoreType type, int iconId) {
        if (moreAdapter == null) return;
        if (type != null) {
            for (int index = 0; index < mList.size(); index++) {
                MoreItem moreItem = mList.get(index);
                if (moreItem.getType() == type) {
                    moreItem.setIconRes(iconId);
                    moreAdapter.notifyItemChanged(index);
                }
            }
        }

    }

    /**
     * Returns the live list backing the adapter, or null before initView has run. Changing it
     * directly does not notify the adapter.
     */
    public List<MoreItem> getDatas(){
        return mList;
    }
}
