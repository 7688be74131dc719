/*
 * Holds one menu entry shown by MorePopup: its MoreType, drawable and string resource ids, enabled
 * and checked flags, and a reference back to the popup that created it, all set through plain
 * setters.
 */
package com.valdelix.gpspro.more;

public class MoreItem {
    private MoreType type;
    private int iconRes;
    private int titleRes;
    /**
     * Back-reference set by MorePopup.createItem, so code that receives the item from RxBus can
     * reach the popup showing it.
     */
    private MorePopup popup;
    /**
     * Starts true, so a new item is enabled until MorePopup.setItemEnabled turns it off.
     */
    private boolean enabled = true;
    /**
     * Starts false; MorePopup.setItemChecked changes it and redraws the cell only when the value
     * actually differs.
     */
    private boolean checked;

    public int getIconRes() {
        return iconRes;
    }

    public MorePopup getPopup() {
        return popup;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public MoreType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setPopup(MorePopup popup) {
        this.popup = popup;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setType(MoreType type) {
        this.type = type;
    }
}
