/*
 * Robolectric tests that start the whole app and walk from the Gallery tab into the photo and
 * video viewers. Setup registers the test MediaProvider, places external storage so DCIM sits on
 * it, and fills the app's folder with one photo and two videos three days apart. gallery() starts
 * the app through Phone, taps into a page and polls the fragment tree for that page's grid.
 * await() then waits for the grid's item count, since the album is scanned on another thread. Each
 * test checks titles, intents and files after real clicks and swipes.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.album.fragment.PhotoAlbumFragment;
import app.album.ui.VideoAlbumFragment;

import com.bravetra.activity.ShowPhotoActivity;
import com.bravetra.activity.ShowVideoActivity;
import com.bravetra.activity.VideoPlayActivity;
import com.valdelix.gpspro.fragment.MediaFragment;
import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.phone.MediaProvider;
import standin.phone.Phone;

/** The album's viewers from the program's start (Gallery tab): the photo viewer, and the video viewer with its player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    /**
     * newer is the path the player must end up with.
     */
    private File dir, older, newer;
    private Phone phone;

    @Before
    public void album() throws Exception {
        // MediaStore's authority is "media", so the app's media queries reach the test provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath()); // DCIM on the storage, as on a phone
        dir = new File(dcim, "GPS Pro"); // where the app keeps what it saves
        dir.mkdirs();
        // Empties the folder so files from an earlier test cannot change the item counts.
        for (File f : dir.listFiles()) f.delete();
        // 3 x 86,400,000 ms puts the older video three days back, on its own day, so the video
        // grid has two headers.
        older = video("VID_1.mp4", System.currentTimeMillis() - 3 * 86_400_000L);
        newer = video("VID_2.mp4", System.currentTimeMillis());
        Files.write(new File(dir, "IMG_1.jpg").toPath(), new byte[]{1});
    }

    /** The program started, the Gallery tab and its page (Photo or Video) open: that page's grid. */
    private RecyclerView gallery(String page, Class<? extends Fragment> pageClass) {
        phone = Phone.start();
        phone.step("tap Gallery");
        phone.step("tap " + page);
        // Up to 50 rounds of 100 ms, about 5 s, for the page fragment to get a view.
        for (int i = 0; i < 50; i++) {
            for (Fragment tab : ((FragmentActivity) phone.activity()).getSupportFragmentManager().getFragments()) {
                if (tab instanceof MediaFragment) {
                    for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                        // The view must exist too, since a fragment can be listed before its view
                        // is created.
                        if (pageClass.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
                    }
                }
            }
            phone.step("wait 100");
        }
        throw new AssertionError("no " + page + " page");
    }

    @Test
    public void photoViewerSwipesSharesShowsInfoAndDeletes() throws Exception {
        File second = new File(dir, "IMG_2.jpg");
        Files.write(second.toPath(), new byte[]{2});
        // Dated a second ahead, IMG_2 is the newest photo and so the first after the header.
        second.setLastModified(System.currentTimeMillis() + 1000);
        RecyclerView grid = gallery("Photo", PhotoAlbumFragment.class);
        await(grid, 3); // one day: a header and two photos
        // Position 1 is IMG_2, right after the day header at 0.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        phone.step("wait 100");
        ShowPhotoActivity viewer = (ShowPhotoActivity) phone.activity();
        TextView title = viewer.findViewById(R.id.tv_title);
        assertEquals("IMG_2.jpg", title.getText().toString());
        phone.step("drag photo_pager 0.8,0.5 0.1,0.5"); // a swipe to the next photo
        assertEquals("IMG_1.jpg", title.getText().toString());

        viewer.findViewById(R.id.btn_share).performClick();
        // The share opens a chooser; the send intent is its EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(phone.screen().contains("[btn_edit] \"File info\"")); // the button says what it opens
        viewer.findViewById(R.id.btn_edit).performClick();
        // The info dialog is titled with the photo now shown.
        assertEquals("IMG_1.jpg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Deletes the photo shown, confirming with the dialog's positive button.
        viewer.findViewById(R.id.btn_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the deletion and the pager update finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "IMG_1.jpg").exists());
        // With IMG_1 gone, the viewer shows the only photo left.
        assertEquals("IMG_2.jpg", title.getText().toString());
    }

    @Test
    public void videoViewerSwipesAndPlays() {
        RecyclerView grid = gallery("Video", VideoAlbumFragment.class);
        // Two days, each with a header and one video: 4 items.
        await(grid, 4);
        grid.scrollToPosition(3); // the older day, below the phone's screen
        // Lets the scroll lay out the holder; findViewHolderForAdapterPosition returns null for
        // one not laid out.
        phone.step("wait 100");
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        // peek reads the intent without taking it off the queue.
        Intent open = shadowOf(phone.activity()).peekNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), open.getComponent().getClassName());
        // The list holds only the two videos, newest first, so VID_1 is index 1.
        assertEquals(1, open.getIntExtra("NOW_INDEX", -1));
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("ALBUM_LIST")).size());

        phone.step("wait 100");
        ShowVideoActivity viewer = (ShowVideoActivity) phone.activity();
        TextView title = viewer.findViewById(R.id.tv_title);
        assertEquals("VID_1.mp4", title.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.photo_pager)).setCurrentItem(0, false);
        // setCurrentItem(0, false) jumps without animation, so the title has already changed.
        assertEquals("VID_2.mp4", title.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too; the one whose left edge equals
            // the scroll offset is on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) { // the page on screen
                pager.getChildAt(i).findViewById(R.id.action_button).performClick();
            }
        }
        phone.step("wait 100");
        VideoPlayActivity player = (VideoPlayActivity) phone.activity();
        VideoView video = player.findViewById(R.id.video_view);
        // The player got the newer video's path, the page that was on screen.
        assertEquals(newer.getPath(), shadowOf(video).getVideoPath());
    }

    /**
     * Writes four bytes and sets the modified time, which the tests use to give the video its day.
     */
    private File video(String name, long time) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{0, 0, 0, 24});
        f.setLastModified(time);
        return f;
    }

    /** Lets the album's scan thread finish and the main thread show its result. */
    private static void await(RecyclerView grid, int items) {
        // Up to 250 rounds: 20 ms of main-looper time, then 20 ms of real sleep so the scan thread
        // can run.
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() != items; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last 300 ms lets the grid bind the final result before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(items, grid.getAdapter().getItemCount());
    }
}
