/*
 * Gives one tab's title and its selected and unselected icon resource ids to the flyco tab layout
 * through CustomTabEntity. The fields are public and mutable, and the getters return their current
 * values.
 */
package com.valdelix.gpspro.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {

    public int selectedIcon;
    public int unSelectedIcon;
    public String tabTitle;

    public TabEntity(int selectedIcon, int unSelectedIcon, String tabTitle) {
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
        this.tabTitle = tabTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }


}
