/*
 * A static hub with two channels. setEditState fans an edit-mode change out to every registered
 * SelectionCallback, and sendEvent forwards a page-loaded event to the single FileSelectListener.
 * All state is static, so it lives for the whole process and is shared by every screen that uses
 * it.
 */
package app.album.event;

import app.album.listener.FileSelectListener;
import app.video.listener.SelectionCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The album's own events between the media screen, its two pages and their grids. Page codes: 0 is
 * the photo page, 1 the video page.
 */
public class EventBus {
    /** Edit (selection) mode as last posted. */
    public static boolean selectionActive;
    /** Set to keep the pages from rescanning the album folder in onResume. */
    public static boolean skipReload;

    /**
     * Copy-on-write, so a callback can register or unregister while setEditState is iterating
     * without causing a ConcurrentModificationException.
     */
    private static final List<SelectionCallback> listeners = new CopyOnWriteArrayList<>();
    private static FileSelectListener fileSelectListener;

    public static void register(SelectionCallback listener) {
        // This check keeps a callback from being added twice, which would make it hear every
        // change twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(SelectionCallback listener) {
        listeners.remove(listener);
    }

    public static void setFileSelectListener(FileSelectListener listener) {
        // Only one listener is kept. A later call replaces it, and null makes sendEvent a no-op.
        fileSelectListener = listener;
    }

    /** Edit mode of one page turned on or off; every registered listener hears it. */
    public static void setEditState(int page, boolean on) {
        selectionActive = on;
        for (SelectionCallback listener : listeners) {
            listener.onItemChecked(page, on);
        }
    }

    /** A page has (re)loaded its list. */
    public static void sendEvent(int page) {
        if (fileSelectListener != null) {
            fileSelectListener.onFileSelect(page);
        }
    }
}
