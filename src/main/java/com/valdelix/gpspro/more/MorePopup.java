/*
 * Shows a centered popup with a five-column grid of feature items chosen for the connected drone.
 * When the popup is created, initList picks item types from the protocol, customer codes and
 * ModelCapability checks, turns each into a MoreItem with an icon and title through createItem,
 * and hands the list to a MoreAdapter. Tapping a child view posts that item on RxBus, and other
 * code can later change an item's enabled, icon or checked state through the set methods, which
 * act only after onCreate has built the adapter. The click handler and setters index items by the
 * same positions the adapter shows.
 */
package com.valdelix.gpspro.more;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.flight.CustomerCodeManager;
import app.flight.MagicValues;
import protocol.ProtocolManager;
import app.rx.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.CenterPopupView;
import com.valdelix.gpspro.activity.adapter.MoreAdapter;
import com.valdelix.macrochip.gps.pro.R;

import java.util.ArrayList;
import java.util.List;

public class MorePopup extends CenterPopupView {
    public MorePopup(Context context) {
        super(context);
    }

    /**
     * Filled once in initList; its order is the display order, and the adapter, click handler and
     * setters all use the same indices into it.
     */
    private List<MoreItem> items;
    /**
     * Null until onCreate runs initList; the setItem methods test for null and do nothing before
     * then.
     */
    private MoreAdapter adapter;

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_more_layout;
    }

    @Override
    protected int getMaxHeight() {
        // Multiplying before dividing keeps integer precision: a 1080-pixel-high display gives
        // 1080 * 2 / 3 = 720, whereas 2 / 3 evaluated first would be 0.
        return getResources().getDisplayMetrics().heightPixels * 2 / 3;
    }

    @Override
    protected int getMaxWidth() {
        // Same two-thirds cap for width, for example 2400 pixels wide gives 1600.
        return getResources().getDisplayMetrics().widthPixels * 2 / 3;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The item list is built here, on creation, after the superclass has set up the content
        // view so findViewById can locate the grid and container.
        initList();
    }

    private void initList() {
        RecyclerView lvList = findViewById(R.id.rv_more);
        LinearLayout layout = findViewById(R.id.ll_more);
        layout.setBackgroundResource(R.drawable.draw_unlock_bg);
        // Five columns, so for example 12 items lay out as rows of 5, 5 and 2.
        lvList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        items = new ArrayList<>();
        // The FeiSha protocol gets a fixed set of seven items plus extras chosen by its own
        // customer-code test; ModelCapability is not consulted on this branch.
        if (ProtocolManager.getInstance().isFeiSha()) {
            addItem(MoreType.REV);
            addItem(MoreType._3D);
            addItem(MoreType.POINT);
            addItem(MoreType.FOLLOW);
            addItem(MoreType.AROUND);
            addItem(MoreType.GESTURE);
            addItem(MoreType.FIND_DRONE);
            // The primary check comes first, so a code matching both primary and secondary gets
            // MUSIC and SWITCH_CAMERA, never UNLOCK.
            if (CustomerCodeManager.getInstance().isFeiShaCode(MagicValues.primary)) {
                addItem(MoreType.MUSIC);
                addItem(MoreType.SWITCH_CAMERA);
            } else if (CustomerCodeManager.getInstance().isFeiShaCode(MagicValues.secondary)) {
                addItem(MoreType.MUSIC);
                addItem(MoreType.UNLOCK);
            }
        } else {
            // REV is added only when hasReverse returns false.
            if (!ModelCapability.hasReverse()) {
                addItem(MoreType.REV);
            }
            addItem(MoreType._3D);

            addItem(MoreType.POINT);
            addItem(MoreType.FOLLOW);
            addItem(MoreType.AROUND);
            addItem(MoreType.GESTURE);
            // Customer code FX30P3FX drops UNLOCK and ROCKER but later receives its own set of
            // flight-mode items.
            if (!CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                addItem(MoreType.UNLOCK);
                addItem(MoreType.ROCKER);
            }
            addItem(MoreType.FIND_DRONE);
            if (ModelCapability.hasSwitchCamera()) {
                addItem(MoreType.SWITCH_CAMERA);
            }
            // SPEED is left out for these three customer codes and kept for every other code on
            // this branch.
            if (!CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")
                    && !CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX")
                    && !CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")) {
                addItem(MoreType.SPEED);
            }
            addItem(MoreType.MUSIC);
            if (ModelCapability.hasCameraAdjust() ) {
                addItem(MoreType.CAMERA_ADJUST);
            }
            if (ModelCapability.hasPtz()) {
                addItem(MoreType.PTZ);
            }

            if (CustomerCodeManager.getInstance().isPrimaryCode(3)) {
                addItem(MoreType.FAR);
            }
            // Primary code 54 always adds GPS_OFF; secondary codes 2, 3, 4, 6 or 7 add the two
            // obstacle items, and only 6 or 7 also add the three flight modes. For example
            // secondary 3 gives GPS_OFF, OBSTACLE and VISION_OBSTACLE.
            if (CustomerCodeManager.getInstance().isPrimaryCode(54)) {
                addItem(MoreType.GPS_OFF);
                if (CustomerCodeManager.getInstance().isSecondaryCode(2)
                        || CustomerCodeManager.getInstance().isSecondaryCode(3)
                        || CustomerCodeManager.getInstance().isSecondaryCode(4)
                        || CustomerCodeManager.getInstance().isSecondaryCode(6)
                        || CustomerCodeManager.getInstance().isSecondaryCode(7)) {
                    addItem(MoreType.OBSTACLE);
                    addItem(MoreType.VISION_OBSTACLE);
                }

                if (CustomerCodeManager.getInstance().isSecondaryCode(6)
                        || CustomerCodeManager.getInstance().isSecondaryCode(7)) {
                    addItem(MoreType.FAR_FLY);
                    addItem(MoreType.SKY_FLY);
                    addItem(MoreType.SPIRAL_FLY);
                }
            }
            // Primary 17 with secondary 1 gets GPS_OFF, VISION_OBSTACLE and three flight modes,
            // but not OBSTACLE.
            if (CustomerCodeManager.getInstance().isPrimaryCode(17) &&
                    CustomerCodeManager.getInstance().isSecondaryCode(1)) {
                addItem(MoreType.GPS_OFF);
                addItem(MoreType.VISION_OBSTACLE);
                addItem(MoreType.FAR_FLY);
                addItem(MoreType.SKY_FLY);
                addItem(MoreType.SPIRAL_FLY);
            }

            if (CustomerCodeManager.getInstance().isLanGuangCode("JYEX5XFX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("JYEX5DFX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("PP0001FX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("PP0002FX")) {
                addItem(MoreType.HEADLESS);
            }

            // addItem does not check for an existing entry, so a type can appear more than once
            // when several blocks match; the set methods update every entry of a matching type.
            if (CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("TQK3RCFX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("PP0001FX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("PP0002FX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("HC775VFX")) {
                addItem(MoreType.VISION_OBSTACLE);
            }

            // Tests the secondary code alone, regardless of primary code.
            if (CustomerCodeManager.getInstance().isSecondaryCode(2)) {
                addItem(MoreType.FOLLOW_TRACK);
            }

            if (CustomerCodeManager.getInstance().isLanGuangCode("FX30P3FX")) {
                addItem(MoreType.FAR_FLY);
                addItem(MoreType.SKY_FLY);
                addItem(MoreType.SPIRAL_FLY);
                addItem(MoreType.SPORT);
                addItem(MoreType.FOLLOW_TRACK);
                addItem(MoreType.CRUISE);
            }
            if (CustomerCodeManager.getInstance().isLanGuangCode("XMM010FX")
                    || CustomerCodeManager.getInstance().isLanGuangCode("XMM011FX")) {
                addItem(MoreType.FAR_FLY);
                addItem(MoreType.SKY_FLY);
                addItem(MoreType.SPIRAL_FLY);
            }
            if (CustomerCodeManager.getInstance().isLanGuangCode("TQK3RBFX")) {
                addItem(MoreType.FAR_FLY);
                addItem(MoreType.SKY_FLY);
                addItem(MoreType.SPIRAL_FLY);
            }
        }

        // Placed after the if/else, so PREVIEW_DIRECTION is appended last for primary codes 9 or
        // 54 under either protocol.
        if (CustomerCodeManager.getInstance().isPrimaryCode(9)
                || CustomerCodeManager.getInstance().isPrimaryCode(54)) {
            addItem(MoreType.PREVIEW_DIRECTION);
        }


        // The adapter is created only after the list is complete, so it receives the final set of
        // items.
        adapter = new MoreAdapter(items, getContext());
        lvList.setAdapter(adapter);
        adapter.setOnItemChildClickListener((quickAdapter, view, i) -> onItemChildClick(quickAdapter, view, i));

    }

    /**
     * Looks up the tapped entry by adapter position i in the same list and posts the whole
     * MoreItem on RxBus; a subscriber can tell the action by getType and reach this popup through
     * getPopup.
     */
    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int i) {
        MoreItem item = items.get(i);
        RxBus.getInstance().post(item);
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Appends in call order, which is the order the grid shows.
     */
    private void addItem(MoreType type) {
        items.add(createItem(type));
    }

    /**
     * Every MoreType constant has a case, so each item gets an icon and title; type and popup are
     * set after the switch for all of them.
     */
    private MoreItem createItem(MoreType type) {
        MoreItem item = new MoreItem();

        switch (type) {
            case REV:
                item.setIconRes(R.drawable.ic_more_rev);
                item.setTitleRes(R.string.more_reverse);
                break;
            case _3D:
                item.setIconRes(R.drawable.ic_more_3d);
                item.setTitleRes(R.string.more_3d);
                break;
            case POINT:
                item.setIconRes(R.drawable.ic_more_point);
                item.setTitleRes(R.string.more_point);
                break;
            case FOLLOW:
                item.setIconRes(R.drawable.ic_more_follow);
                item.setTitleRes(R.string.more_follow);
                break;
            case AROUND:
                item.setIconRes(R.drawable.ic_more_around);
                item.setTitleRes(R.string.more_around);
                break;
            case GESTURE:
                item.setIconRes(R.drawable.ic_more_ges);
                item.setTitleRes(R.string.more_gestures);
                break;
            case UNLOCK:
                item.setIconRes(R.drawable.ic_more_unlock);
                item.setTitleRes(R.string.more_unlock);
                break;
            case ROCKER:
                item.setIconRes(R.drawable.ic_more_rocker);
                item.setTitleRes(R.string.more_rocker);
                break;
            case FIND_DRONE:
                item.setIconRes(R.drawable.ic_more_find_drone);
                item.setTitleRes(R.string.find_drone);
                break;
            case SWITCH_CAMERA:
                item.setIconRes(R.drawable.ic_more_switch_camera);
                item.setTitleRes(R.string.more_switch_camera);
                break;
            case SPEED:
                item.setIconRes(R.drawable.ic_more_speed_1);
                item.setTitleRes(R.string.more_speed);
                break;
            case MUSIC:
                item.setIconRes(R.drawable.ic_more_music);
                item.setTitleRes(R.string.more_music);
                break;
            case CAMERA_ADJUST:
                item.setIconRes(R.drawable.ic_more_camera_adjust);
                item.setTitleRes(R.string.more_camera_adjust);
                break;
            case PTZ:
                item.setIconRes(R.drawable.ic_more_ptz);
                item.setTitleRes(R.string.more_ptz);
                break;
            // FAR and FAR_FLY share one icon and title, so they look the same in the grid and
            // differ only by type.
            case FAR:
            case FAR_FLY:
                item.setIconRes(R.drawable.ic_more_far);
                item.setTitleRes(R.string.more_far);
                break;
            case GPS_OFF:
                item.setIconRes(R.drawable.ic_more_gps);
                item.setTitleRes(R.string.more_gps_off);
                break;
            case HEADLESS:
                item.setIconRes(R.drawable.ic_more_headless);
                item.setTitleRes(R.string.more_headless);
                break;
            case OBSTACLE:
                item.setIconRes(R.drawable.ic_more_obstacle);
                item.setTitleRes(R.string.more_obstacle);
                break;
            case VISION_OBSTACLE:
                item.setIconRes(R.drawable.ic_more_vision_obstacle);
                item.setTitleRes(R.string.more_vision_obstacle);
                break;
            case SKY_FLY:
                item.setIconRes(R.drawable.ic_more_sky);
                item.setTitleRes(R.string.more_sky);
                break;
            case SPIRAL_FLY:
                item.setIconRes(R.drawable.ic_more_spiral);
                item.setTitleRes(R.string.more_spiral);
                break;
            case SPORT:
                item.setIconRes(R.drawable.ic_more_sport);
                item.setTitleRes(R.string.more_sport);
                break;
            case FOLLOW_TRACK:
                item.setIconRes(R.drawable.ic_more_follow_track);
                item.setTitleRes(R.string.follow_track);
                break;
            case CRUISE:
                item.setIconRes(R.drawable.ic_more_cruise);
                item.setTitleRes(R.string.more_cruise);
                break;
            case PREVIEW_DIRECTION:
                item.setIconRes(R.drawable.icon_more_preview_direction);
                item.setTitleRes(R.string.more_preview_direction);
                break;
        }

        item.setType(type);
        item.setPopup(this);

        return item;
    }

    /**
     * Updates every item of the given type and redraws each changed cell; a null type, or a call
     * before onCreate while adapter is still null, does nothing.
     */
    public void setItemEnabled(MoreType type, boolean enabled) {
        if (adapter != null && type != null) {
            for (int i = 0; i < items.size(); i++) {
                MoreItem item = items.get(i);
                if (item.getType() == type) {
                    item.setEnabled(enabled);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Same lookup as setItemEnabled, replacing the drawable of each matching item and redrawing it
     * even if the icon is unchanged.
     */
    public void setItemIcon(MoreType type, int iconRes) {
        if (adapter != null && type != null) {
            for (int i = 0; i < items.size(); i++) {
                MoreItem item = items.get(i);
                if (item.getType() == type) {
                    item.setIconRes(iconRes);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Unlike the other two setters, redraws only when the checked flag actually changes, so
     * repeating the same value causes no cell refresh.
     */
    public void setItemChecked(MoreType type, boolean checked) {
        if (adapter != null && type != null) {
            for (int i = 0; i < items.size(); i++) {
                MoreItem item = items.get(i);
                if (item.getType() == type) {
                    if (item.isChecked() != checked) {
                        item.setChecked(checked);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
