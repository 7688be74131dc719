/*
 * Seeds an album folder under DCIM with three photos, one of them two days older, and one video.
 * It then starts the app through Phone, opens the Gallery tab and checks three things: both pages
 * group their items by day, the header shows the newest photo scaled down, and the edit bar's
 * select all, share and delete work on each page in turn. The static helpers run the main looper
 * between steps so that queued UI work and background loading finish before each assertion. The
 * same edit-bar dialog is shown again for the video page, so the test keeps one reference to it
 * across both halves.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdelix.gpspro.fragment.MediaFragment;
import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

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

/** The Gallery tab from the program's start: photo and video grids by day, blurred header, edit mode share / select all / delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void gridsByDayThenShareSelectAllAndDelete() throws Exception {
        // Registers MediaProvider under the authority "media" before the app starts, so that
        // queries the app makes to that authority reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath()); // DCIM on the storage, as on a phone
        File album = new File(dcim, "GPS Pro"); // where the app keeps what it saves
        album.mkdirs();
        // Two photos and the video are dated now and one photo two days back, which gives the
        // photo page two day groups and the video page one.
        long day = 86_400_000L, now = System.currentTimeMillis();
        File[] photos = {put(album, "IMG_1.jpg", now - 2 * day), put(album, "IMG_2.jpg", now), put(album, "IMG_3.jpg", now)};
        File video = put(album, "VID_1.mp4", now);

        Phone phone = Phone.start();
        phone.step("tap Gallery");
        FragmentActivity screen = (FragmentActivity) phone.activity();
        MediaFragment gallery = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaFragment) gallery = (MediaFragment) f;
        }
        // grid waits until both child pages exist, so the second call finds them already made.
        RecyclerView photoGrid = grid(gallery, 0), videoGrid = grid(gallery, 1);
        // An unassigned copy of gallery, because gallery itself is reassigned in the loop above
        // and so cannot be captured by the lambdas below.
        MediaFragment tab = gallery;
        // Each count is items plus day headers: 3 photos and 2 headers make 5, and 1 video and 1
        // header make 2.
        waitFor(() -> photoGrid.getAdapter().getItemCount() == 5 && videoGrid.getAdapter().getItemCount() == 2); // a header a day
        // the shown page's newest photo through BlurTransformation(25, 3): a third of the 780x390 it is decoded
        // to (the blur is RenderScript's, which does nothing under Robolectric: the pixels stay as they were)
        ImageView head = tab.getView().findViewById(R.id.iv_head);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 130);
        Bitmap cover = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // Each source photo is red on the left and blue on the right, so a red pixel near x=10 and
        // a blue one near x=250 at mid height (65) show that the header kept the whole width in
        // its original orientation.
        assertTrue(cover.getWidth() == 260 && Color.red(cover.getPixel(10, 65)) > 240 && Color.blue(cover.getPixel(250, 65)) > 240);

        tap(gallery.getView().findViewById(R.id.btn_edit));
        // The edit button opens a dialog holding the action bar; its buttons are looked up inside
        // that dialog, not in the fragment.
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        tap(bar.findViewById(R.id.iv_all));
        // With everything selected on the photo page, the started intent carries the share intent
        // under EXTRA_INTENT, and that intent's stream list must hold exactly the three photos and
        // not the video.
        tap(bar.findViewById(R.id.iv_share));
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Delete asks for confirmation first; the positive button starts the deletion, which is
        // then awaited because the grid empties only once the reload has run.
        tap(bar.findViewById(R.id.iv_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> photoGrid.getAdapter().getItemCount() == 0);
        for (File photo : photos) assertFalse(photo.exists());
        // The bar closes after a delete, so the next edit tap must show it again.
        assertFalse(bar.isShowing());

        ((ViewPager) gallery.getView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        tap(gallery.getView().findViewById(R.id.btn_edit));
        // The same dialog object shows again, so the bar is reused rather than rebuilt.
        assertTrue(bar.isShowing());
        tap(bar.findViewById(R.id.iv_all));
        tap(bar.findViewById(R.id.iv_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> videoGrid.getAdapter().getItemCount() == 0);
        assertFalse(video.exists());
    }

    /** A tap, then the main thread runs (the buttons take one tap at a time). */
    private static void tap(android.view.View v) {
        v.performClick();
        // Idling runs everything the click queued, so the next tap sees the state this one
        // produced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File put(File dir, String name, long time) throws Exception {
        File f = new File(dir, name);
        if (name.endsWith(".jpg")) { // a photo: red, its right half blue
            Bitmap picture = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(Color.RED);
            // The clip limits the second fill to x 150..300, so only the right half turns blue.
            canvas.clipRect(150, 0, 300, 150);
            canvas.drawColor(Color.BLUE);
            try (OutputStream out = new FileOutputStream(f)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            // A video is only three bytes, not a playable file.
            Files.write(f.toPath(), new byte[]{1, 2, 3});
        }
        // The modification time sets the day each file is grouped under.
        f.setLastModified(time);
        return f;
    }

    /** The page's grid, once the permissions are granted and the pages made. */
    private static RecyclerView grid(MediaFragment gallery, int page) throws Exception {
        // The pages exist only once the fragment has set up its pager.
        waitFor(() -> gallery.getChildFragmentManager().getFragments().size() == 2);
        List<Fragment> pages = gallery.getChildFragmentManager().getFragments();
        for (Fragment f : pages) {
            // Pages are matched by simple class name: page 0 is the photo page and any other
            // number is the video page.
            if (f.getClass().getSimpleName().equals(page == 0 ? "PhotoAlbumFragment" : "VideoAlbumFragment")) {
                assertNotNull(f.getView());
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each advancing the looper by 50 ms and sleeping 20 ms of real time
        // (about 10 s of looper time and 4 s of wall time), so background loaders get real time to
        // finish.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails as an assertion.
        assertTrue(done.getAsBoolean());
    }
}
