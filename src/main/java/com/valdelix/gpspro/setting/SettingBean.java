/*
 * Holds one entry of the settings list: the page type it opens, whether its button shows as
 * selected, and the drawable resource id of its icon, each with a getter and setter.
 */
package com.valdelix.gpspro.setting;

public class SettingBean {
    private SettingType type;
    private boolean isSelected;
    private int image;

    public SettingType getType() {
        return type;
    }

    public void setType(SettingType type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
