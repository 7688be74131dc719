/*
 * Holds the data for one album grid row; the multi-type list adapter reads getItemType to pick the
 * row's layout, while the edit and selected flags carry the grid's selection state for each row.
 */
package com.valdelix.gpspro.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

/**
 * One row of the older album grids: a file (type 1) or a date header (type 2) with its day.
 */
public class AlbumBean implements MultiItemEntity {
    private int type;
    private String time;
    private File file;
    private String size;
    private String name;
    private String path;
    /**
     * edit marks the row as shown in selection mode and selected says whether it is ticked; both
     * start false until set.
     */
    private boolean edit;
    private boolean selected;

    /**
     * Returns the same field as getType, so calling setType also switches which layout the
     * multi-type adapter binds for this row.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
