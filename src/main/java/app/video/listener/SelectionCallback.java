/*
 * Reports that the item at an index was checked or unchecked.
 */
package app.video.listener;

public interface SelectionCallback {
    void onItemChecked(int index, boolean selected);
}
