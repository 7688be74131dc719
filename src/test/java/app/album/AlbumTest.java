package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.album.fragment.PhotoAlbumFragment;
import app.album.model.AppConfig;
import app.album.ui.VideoAlbumFragment;

import com.bravetra.activity.ShowPhotoActivity;
import com.bravetra.activity.ShowVideoActivity;
import com.bravetra.activity.VideoPlayActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.phone.MediaProvider;

/** The album's viewers (J18): the photo viewer, and the video viewer with its player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumTest {
    private static final java.nio.file.Path STORAGE = tempDir();
    private File dir, older, newer;

    @Before
    public void album() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // one external storage for all the tests (the file provider keeps the first it sees)
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        dir = new File(STORAGE.toFile(), "DCIM/GPS Pro");
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        older = video("VID_1.mp4", System.currentTimeMillis() - 3 * 86_400_000L);
        newer = video("VID_2.mp4", System.currentTimeMillis());
        Files.write(new File(dir, "IMG_1.jpg").toPath(), new byte[]{1});
        AppConfig.albumDir = dir.getPath();
    }

    @Test
    public void photoViewerSwipesSharesShowsInfoAndDeletes() throws Exception {
        File second = new File(dir, "IMG_2.jpg");
        Files.write(second.toPath(), new byte[]{2});
        second.setLastModified(System.currentTimeMillis() + 1000);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PhotoAlbumFragment page = new PhotoAlbumFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        await(grid, 3); // one day: a header and two photos
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        ShowPhotoActivity viewer = Robolectric.buildActivity(ShowPhotoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView title = viewer.findViewById(R.id.tv_title);
        assertEquals("IMG_2.jpg", title.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.photo_pager)).setCurrentItem(1, false);
        assertEquals("IMG_1.jpg", title.getText().toString());

        viewer.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        viewer.findViewById(R.id.btn_edit).performClick();
        assertEquals("IMG_1.jpg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        viewer.findViewById(R.id.btn_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "IMG_1.jpg").exists());
        assertEquals("IMG_2.jpg", title.getText().toString());
    }

    @Test
    public void videoViewerSwipesAndPlays() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        VideoAlbumFragment page = new VideoAlbumFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
        await(grid, 4);
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("NOW_INDEX", -1));
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("ALBUM_LIST")).size());

        ShowVideoActivity viewer = Robolectric.buildActivity(ShowVideoActivity.class, open).setup().get();
        TextView title = viewer.findViewById(R.id.tv_title);
        assertEquals("VID_1.mp4", title.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.photo_pager)).setCurrentItem(0, false);
        assertEquals("VID_2.mp4", title.getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) { // the page on screen
                pager.getChildAt(i).findViewById(R.id.action_button).performClick();
            }
        }
        Intent play = shadowOf(viewer).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(newer.getPath(), shadowOf(video).getVideoPath());
    }

    private File video(String name, long time) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{0, 0, 0, 24});
        f.setLastModified(time);
        return f;
    }

    private static java.nio.file.Path tempDir() {
        try {
            return Files.createTempDirectory("storage");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the album's scan thread finish and the main thread show its result. */
    private static void await(RecyclerView grid, int items) {
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() != items; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(items, grid.getAdapter().getItemCount());
    }
}
