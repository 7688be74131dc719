/*
 * A temporary directory acts as the drone's media store: picture/ and photo/ hold JPEGs with .thm
 * thumbnails, and video/ holds one MP4. Each file's first byte marks which file it is, so
 * downloads and thumbnails can be told apart by content. openDroneMedia starts Drone on that
 * directory with a given device id, resets static app state, joins the Wi-Fi, waits for the
 * customer code and opens the remote media screen from the Gallery tab. Tests must call it first,
 * because it sets drone and phone, and stop closes drone after every test. Device id 20 is
 * exercised end to end; device id 71 is checked on listing and thumbnails only.
 */
package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;


import app.album.fragment.PhotoListFragment;
import app.album.fragment.VideoListFragment;
import app.album.model.AppConfig;
import app.control.DroneApplication;
import app.flight.CustomerCodeManager;
import app.video.RepositoryCallbacks;

import com.bravetra.activity.RemoteMediaActivity;
import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.activity.RemoteShowVideoActivity;
import com.valdelix.baselibrary.model.PlayInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import standin.drone.Drone;
import standin.phone.Phone;

/**
 * The drone's media from the program's start: Gallery tab, the remote button (shown for customer
 * code 54), listed, opened, downloaded into the album and deleted on the drone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN)
public class RemoteMediaTest {
    /**
     * media is the drone's directory; album is the phone's folder under DCIM that downloads go to.
     */
    private File media, album;
    private Drone drone;
    /**
     * Set only at the end of openDroneMedia, once the remote screen is up.
     */
    private Phone phone;

    @Before
    public void droneWithMedia() throws Exception {
        // A fresh directory per test, so deletions in one test do not reach the other.
        media = Files.createTempDirectory("drone-media").toFile();
        // Marker bytes: the JPEGs carry 11–14, the thumbnails 1–4 and the video 30; IMG_0004 has
        // no thumbnail.
        put("picture/IMG_0001.jpg", 11);
        put("picture/IMG_0001.thm", 1);
        put("picture/IMG_0002.jpg", 12);
        put("picture/IMG_0002.thm", 2);
        put("video/VID_0001.mp4", 30);
        put("video/VID_0001.thm", 3);
        put("photo/IMG_0003.JPG", 13);
        put("photo/IMG_0003.thm", 4);
        put("photo/IMG_0004.JPG", 14);
        // Points the app's FTP client at this machine, where Drone listens.
        RepositoryCallbacks.ftpHost = "127.0.0.1";
    }

    @After
    public void stop() {
        drone.stop();
    }

    /** The drone (with the given device id) on; the phone joins its Wi-Fi and opens its media from the Gallery tab. */
    private void openDroneMedia(String deviceId) throws Exception {
        // The drone's log lines are dropped here; the tests check results through files and lists.
        drone = new Drone(new String[]{"vison", "--code", "54.1", "--device-id", deviceId, "--media", media.getPath()}, line -> { });
        drone.start();
        PlayInfo.deviceId = 0; // as a new process has them (the classes outlive a test)
        PlayInfo.deviceType = null;
        DroneApplication.wifiConnected = false;
        Phone phone = Phone.start();
        album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GPS Pro");
        album.mkdirs();
        // Downloads go to AppConfig.albumDir, so it is pointed at the album checked below.
        AppConfig.albumDir = album.getPath();
        phone.step("wifi");
        // the Gallery tab shows btn_remote once the drone has told its customer code
        for (int i = 0; i < 40 && (PlayInfo.deviceId != Integer.parseInt(deviceId) || !CustomerCodeManager.getInstance().isPrimaryCode(54)); i++) {
            phone.step("wait 250");
        }
        phone.step("tap Gallery");
        phone.step("tap btn_remote");
        this.phone = phone;
        assertTrue(phone.activity() instanceof RemoteMediaActivity);
    }

    @Test
    public void listsDownloadsAndDeletesOverFtp() throws Exception {
        openDroneMedia("20");
        // The video list shows first, with its one item.
        waitFor(() -> VideoListFragment.getItems().size() == 1);
        assertEquals("VID_0001.mp4", VideoListFragment.getItems().get(0).getDetail());
        phone.step("tap tab_grid");
        phone.step("wait 1000"); // the pager scrolls to the photo page; till then the video page shows too
        waitFor(() -> PhotoListFragment.getItems().size() == 2);
        // With id 20 the two listed photos come from picture/, IMG_0002 before IMG_0001.
        assertEquals("IMG_0002.jpg", PhotoListFragment.getItems().get(0).getDetail());
        // Thumbnail marker 2 is IMG_0002.thm, so each item got its own thumbnail.
        assertArrayEquals(bytes(2), Files.readAllBytes(PhotoListFragment.getItems().get(0).getThumbnail().toPath()));

        phone.step("tap image");
        assertTrue(phone.activity() instanceof RemoteShowPhotoActivity);
        phone.step("tap action_button");
        File photo = new File(album, "IMG_0002.jpg");
        // A downloaded item turns hidden; the file in the album must carry marker 12, and the
        // media scanner must have been told about it.
        waitFor(() -> PhotoListFragment.getItems().get(0).isHidden());
        assertArrayEquals(bytes(12), Files.readAllBytes(photo.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));

        // Deletes on the drone; android:button1 is the dialog's positive button.
        phone.step("tap btn_delete");
        phone.step("tap android:button1");
        phone.step("back"); // the viewer is left before the drone's answer comes
        waitFor(() -> PhotoListFragment.getItems().size() == 1);
        // The drone's file is gone, and the list keeps only IMG_0001.
        assertFalse(new File(media, "picture/IMG_0002.jpg").exists());
        assertEquals("IMG_0001.jpg", PhotoListFragment.getItems().get(0).getDetail());

        phone.step("tap tab_list");
        phone.step("wait 1000");
        phone.step("tap image");
        assertTrue(phone.activity() instanceof RemoteShowVideoActivity);
        // The video viewer's download must bring marker 30 into the album.
        phone.step("tap btn_download");
        waitFor(() -> VideoListFragment.getItems().get(0).isHidden());
        assertArrayEquals(bytes(30), Files.readAllBytes(new File(album, "VID_0001.mp4").toPath()));
    }

    @Test
    public void model71ListsOverUdpWithTcpThumbnails() throws Exception {
        // With id 71 the listing comes from photo/ (upper-case .JPG), IMG_0004 first.
        openDroneMedia("71");
        phone.step("tap tab_grid");
        waitFor(() -> PhotoListFragment.getItems().size() == 2);
        assertEquals("IMG_0004.JPG", PhotoListFragment.getItems().get(0).getDetail());
        assertEquals("IMG_0003.JPG", PhotoListFragment.getItems().get(1).getDetail());
        // The second item, IMG_0003, is the one with a thumbnail, so marker 4 checks that fetch.
        assertArrayEquals(bytes(4), Files.readAllBytes(PhotoListFragment.getItems().get(1).getThumbnail().toPath()));
    }

    private void put(String name, int content) throws Exception {
        File f = new File(media, name);
        // Nested folders such as picture/ are created on first use.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes(content));
    }

    private static byte[] bytes(int content) {
        // The first byte is the marker; the fixed tail makes every file four bytes.
        return new byte[]{(byte) content, 1, 2, 3};
    }

    /** Runs the main thread while the FTP, UDP and TCP work of the app goes on, up to 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms looper time plus a 50 ms real sleep each, so network threads get
        // about 10 s of wall time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
