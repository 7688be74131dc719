/*
 * Pairs an icon resource id with the SetLayoutType page it opens; res is 0 and type null until
 * set.
 */
package com.valdelix.gpspro.setting;

/**
 * One entry of SettingPopupView's side list: the page it opens and its icon.
 */
public class STypeBean {
    private int res;
    private SetLayoutType type;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public SetLayoutType getType() {
        return type;
    }

    public void setType(SetLayoutType type) {
        this.type = type;
    }
}
