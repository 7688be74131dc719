/*
 * Listener that receives Android MotionEvent objects through onTouchEvent.
 */
package app.callback;

import android.view.MotionEvent;

public interface TouchListener {

    void onTouchEvent(MotionEvent event);

}
