/*
 * Serializable row model for the album grid: an item is either a date header, built empty and
 * given an item type and dateLabel, or a photo built from a File and given timeText. Checked,
 * hidden, visible, label, detail and thumbnail carry further per-item state. Being Serializable
 * lets a list of items go into an Intent extra.
 */
package app.album.model;

import java.io.File;
import java.io.Serializable;

public class PhotoItem implements Serializable {
    public PhotoItem() {
    }

    /**
     * Photo items start with only their file; the no-argument constructor above leaves it null.
     */
    public PhotoItem(File file) {
        this.file = file;
    }

    public String getDateLabel() {
        return this.dateLabel;
    }

    public File getFile() {
        return this.file;
    }

    public String getDetail() {
        return this.detail;
    }

    public File getThumbnail() {
        return this.thumbnail;
    }

    public String getTimeText() {
        return this.timeText;
    }

    public String getLabel() {
        return this.label;
    }

    public int getItemType() {
        return this.itemType;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private String dateLabel;
    private String detail;
    private File file;
    /**
     * 0 until setItemType is called.
     */
    private int itemType;
    private String label;
    private boolean checked;
    private boolean hidden;
    /**
     * Items start visible; the other flags start false.
     */
    private boolean visible = true;
    private File thumbnail;
    private String timeText;
}
