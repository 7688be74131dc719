/*
 * Adds only the duration to an AlbumBean row, kept as display text; nothing here parses it.
 */
package com.valdelix.gpspro.bean;

/**
 * A row of the older video grid: an album row with the video's duration text ("mm:ss").
 */
public class VideoBean extends AlbumBean {
    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
