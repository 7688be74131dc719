/*
 * Receives loaded photo items one by one, then completion or error.
 */
package app.video.listener;

import app.album.model.PhotoItem;

public interface MediaListener {
    void onItemLoaded(PhotoItem item);

    void onComplete();

    void onError();
}
