/*
 * A full-width DialogFragment anchored to the bottom of the screen, whose three buttons forward to
 * a Listener set by the host. Share and delete pass straight through. The third button flips
 * selectAll and reports the new value, so repeated taps alternate true, false, true. onStart
 * resets that toggle and reshapes the window each time the dialog becomes visible.
 */
package app.album.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.valdelix.macrochip.gps.pro.R;

/**
 * The album's edit bar at the bottom of the screen: share, delete and select all / none. Touches
 * outside it still reach the grid, so items can be checked while it shows.
 */
public class EditDialog extends DialogFragment {
    private Listener listener;
    private boolean selectAll;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_media_edit, container, false);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing at all, and the select toggle is not
                // flipped either.
                if (listener == null) {
                    return;
                }
                if (v.getId() == R.id.iv_share) {
                    listener.onShare();
                } else if (v.getId() == R.id.iv_delete) {
                    listener.onDelete();
                } else {
                    // Any other id lands here, which in practice is iv_all. The first tap after
                    // each opening sends true.
                    selectAll = !selectAll;
                    listener.onSelectAll(selectAll);
                }
            }
        };
        view.findViewById(R.id.iv_share).setOnClickListener(onClick);
        view.findViewById(R.id.iv_delete).setOnClickListener(onClick);
        view.findViewById(R.id.iv_all).setOnClickListener(onClick);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each opening starts with "select all" as the next action.
        selectAll = false;
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // The back button and outside taps don't close it, so the host has to dismiss it.
        setCancelable(false);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The width is set to the screen's full pixel width, so the bar spans the bottom edge
        // whatever width the layout itself asks for.
        params.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
    }

    /**
     * onSelectAll receives the toggle's new state. True asks the host to check every item, and
     * false asks it to clear them.
     */
    public interface Listener {
        void onShare();

        void onDelete();

        void onSelectAll(boolean selectAll);
    }
}
