/*
 * Holds one track entry for the picker: display name, formatted and millisecond durations, icon
 * resource, file path and a selection flag read by the adapter.
 */
package com.valdelix.gpspro.music;

import java.io.Serializable;

public class MusicItem implements Serializable {
    private String name;

    private String durationText;

    /**
     * Read from the file's metadata, or 1 when it cannot be read; EditModeView divides it by 1000
     * for the progress length.
     */
    private long durationMs;

    private int iconRes;

    /**
     * Left null for the default entry, so tapping that entry plays nothing.
     */
    private String path;

    private boolean selected = false;

    public int getIconRes() {
        return iconRes;
    }

    public String getDurationText() {
        return durationText;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
