/*
 * Builds the More popup on a bare activity and listens on the RxBus for the MoreItem a tile click
 * posts. It then sets checked and enabled state from outside, as the screen would. Showing and
 * state changes are posted, so the main looper is idled before views are read, and tiles are found
 * by zero-based adapter position after a forced layout.
 */
package com.valdelix.gpspro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.control.DroneApplication;
import app.rx.RxBus;

import com.lxj.xpopup.XPopup;
import com.valdelix.macrochip.gps.pro.R;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The More popup: its tiles, a tap on one, and the state the screen sets on them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DroneApplication.class)
public class MorePopupTest {

    @Test
    public void tilesArePostedAndShowTheScreensState() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<MoreItem> taps = new CopyOnWriteArrayList<>();
        // The subscription is made before the popup exists so no click is missed. It is disposed
        // at the end so later traffic on the singleton bus doesn't feed this list.
        Disposable bus = RxBus.getInstance().toObservable(MoreItem.class).subscribe(taps::add);
        MorePopup more = new MorePopup(activity);
        new XPopup.Builder(activity).asCustom(more).show();
        // XPopup shows through posted work; idling the main looper runs that work so the grid is
        // inflated.
        shadowOf(Looper.getMainLooper()).idle();

        // no customer code yet: reverse, 3D, waypoints, follow, orbit, gestures, unlock, sticks,
        // find drone, speed, music
        RecyclerView grid = more.findViewById(R.id.rv_more);
        assertEquals(11, grid.getAdapter().getItemCount());
        // Position 3, counted from zero, is follow; the click goes on the tile's text view.
        tile(grid, 3).findViewById(R.id.tv_more).performClick();
        assertEquals(1, taps.size());
        assertEquals(MoreType.FOLLOW, taps.get(0).getType());
        // The item carries the popup itself, so whoever receives it can act on that same instance.
        assertSame(more, taps.get(0).getPopup());

        more.setItemChecked(MoreType.FOLLOW, true);
        more.setItemEnabled(MoreType.UNLOCK, false);
        // The setters' effects are read only after another idle, so anything they posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tile(grid, 3).findViewById(R.id.iv_more).isSelected());
        assertFalse(tile(grid, 6).findViewById(R.id.iv_more).isEnabled());
        // The sticks tile right after unlock stays enabled, showing that only the named tile
        // changed.
        assertTrue(tile(grid, 7).findViewById(R.id.iv_more).isEnabled());
        bus.dispose();
    }

    private static View tile(RecyclerView grid, int position) {
        // Without a measure and layout the RecyclerView binds no view holders and the lookup
        // returns null. A fixed 1000 by 1000 pixel size lays out the positions used here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }
}
