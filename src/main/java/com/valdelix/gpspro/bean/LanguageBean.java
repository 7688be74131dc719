/*
 * Plain holder for one entry of the language list, with no logic of its own beyond its getters and
 * setters.
 */
package com.valdelix.gpspro.bean;

/**
 * One row of the language list: its shown name, its language number (LocaleHelper's) and whether
 * it is the saved choice.
 */
public class LanguageBean {

    private String name;
    /**
     * type starts at 0 and selected at false until their setters run.
     */
    private int type;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
