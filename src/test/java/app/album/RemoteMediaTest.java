package app.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.album.fragment.PhotoListFragment;
import app.album.fragment.VideoListFragment;
import app.album.model.AppConfig;
import app.control.DroneApplication;
import app.video.RepositoryCallbacks;

import com.bravetra.activity.RemoteMediaActivity;
import com.bravetra.activity.RemoteShowPhotoActivity;
import com.bravetra.activity.RemoteShowVideoActivity;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.macrochip.gps.pro.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import standin.drone.Drone;

/** The drone's media (J19): listed, opened, downloaded into the album and deleted on the drone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DroneApplication.class)
public class RemoteMediaTest {
    private File media, album;
    private Drone drone;

    @Before
    public void droneWithMedia() throws Exception {
        media = Files.createTempDirectory("drone-media").toFile();
        put("picture/IMG_0001.jpg", 11);
        put("picture/IMG_0001.thm", 1);
        put("picture/IMG_0002.jpg", 12);
        put("picture/IMG_0002.thm", 2);
        put("video/VID_0001.mp4", 30);
        put("video/VID_0001.thm", 3);
        put("photo/IMG_0003.JPG", 13);
        put("photo/IMG_0003.thm", 4);
        put("photo/IMG_0004.JPG", 14);
        drone = new Drone(new String[]{"vison", "--media", media.getPath()}, line -> { });
        drone.start();
        album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GPS Pro");
        album.mkdirs();
        AppConfig.albumDir = album.getPath();
        RepositoryCallbacks.ftpHost = "127.0.0.1";
    }

    @After
    public void stop() {
        drone.stop();
    }

    @Test
    public void listsDownloadsAndDeletesOverFtp() throws Exception {
        RemoteMediaActivity screen = Robolectric.buildActivity(RemoteMediaActivity.class).setup().get();
        waitFor(() -> VideoListFragment.getItems().size() == 1);
        assertEquals("VID_0001.mp4", VideoListFragment.getItems().get(0).getDetail());
        screen.findViewById(R.id.tab_grid).performClick();
        waitFor(() -> PhotoListFragment.getItems().size() == 2);
        assertEquals("IMG_0002.jpg", PhotoListFragment.getItems().get(0).getDetail());
        assertArrayEquals(bytes(2), Files.readAllBytes(PhotoListFragment.getItems().get(0).getThumbnail().toPath()));

        RemoteShowPhotoActivity.start(screen, 0);
        RemoteShowPhotoActivity viewer = Robolectric.buildActivity(RemoteShowPhotoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.action_button).performClick();
        File photo = new File(album, "IMG_0002.jpg");
        waitFor(() -> PhotoListFragment.getItems().get(0).isHidden());
        assertArrayEquals(bytes(12), Files.readAllBytes(photo.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));

        viewer.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> PhotoListFragment.getItems().size() == 1);
        assertFalse(new File(media, "picture/IMG_0002.jpg").exists());
        assertEquals("IMG_0001.jpg", PhotoListFragment.getItems().get(0).getDetail());

        RemoteShowVideoActivity.start(screen, 0);
        RemoteShowVideoActivity player = Robolectric.buildActivity(RemoteShowVideoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.btn_download).performClick();
        waitFor(() -> VideoListFragment.getItems().get(0).isHidden());
        assertArrayEquals(bytes(30), Files.readAllBytes(new File(album, "VID_0001.mp4").toPath()));
    }

    @Test
    public void model71ListsOverUdpWithTcpThumbnails() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1: the drone is the Wi-Fi gateway
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        DroneApplication.getInstance().onWifiConnected();
        PlayInfo.deviceId = 71;

        RemoteMediaActivity screen = Robolectric.buildActivity(RemoteMediaActivity.class).setup().get();
        screen.findViewById(R.id.tab_grid).performClick();
        waitFor(() -> PhotoListFragment.getItems().size() == 2);
        assertEquals("IMG_0004.JPG", PhotoListFragment.getItems().get(0).getDetail());
        assertEquals("IMG_0003.JPG", PhotoListFragment.getItems().get(1).getDetail());
        assertArrayEquals(bytes(4), Files.readAllBytes(PhotoListFragment.getItems().get(1).getThumbnail().toPath()));
    }

    private void put(String name, int content) throws Exception {
        File f = new File(media, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes(content));
    }

    private static byte[] bytes(int content) {
        return new byte[]{(byte) content, 1, 2, 3};
    }

    /** Runs the main thread while the FTP, UDP and TCP work of the app goes on, up to 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
