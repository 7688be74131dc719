/*
 * Serves the update check from a JDK HttpServer on the loopback interface and points
 * VersionManager at it through the version.url system property. The check helper starts an update,
 * waits for the listener's force or optional callback and returns it as a short string, or null
 * when none comes. The checks run in order and share the cache: the html body must come after a
 * good JSON answer. The final check runs after the server is stopped, so only the cached JSON can
 * answer it.
 */
package com.valdelix.gpspro.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The update check against an update address on 127.0.0.1: a listed version code forces the
 * update, a higher one offers it, a body that is no JSON (a login page) offers nothing and is not
 * kept, and with no answer the JSON cached from the last one decides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionManagerTest {

    @Test
    public void forcedOptionalThenCached() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        LogUtils.setLogEnabled(false); // as MyApplication leaves it after the start
        // A one-element array lets the handler, running on the server's thread, read whatever body
        // the test set last.
        String[] body = {"{\"versionCode\": 350, \"forceVersion\": [{\"versionCode\": 342}]}"};
        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, so the client reads exactly one
            // answer.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("version.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
        try {
            // With 342 listed in forceVersion, the 350 release is forced.
            assertEquals("force 350", check());
            body[0] = "{\"versionCode\": 350, \"forceVersion\": [{\"versionCode\": 341}]}";
            // Only the forced list changed, so the move from force to optional comes from that
            // list alone.
            assertEquals("optional 350", check());
            body[0] = "<html>login</html>";
            // A non-JSON body brings no callback within the wait, so check returns null.
            assertNull(check());
        } finally {
            server.stop(0);
        }
        try {
            // With the server stopped, the answer comes from the JSON cached from the 341 body,
            // not from the html.
            assertEquals("optional 350", check());
        } finally {
            System.clearProperty("version.url");
        }
    }

    private static String check() throws InterruptedException {
        // An array lets the anonymous listener write the result back.
        String[] got = {null};
        VersionManager.getInstance().updateVersionData().setOnUpdateListener(new VersionManager.OnUpdateListener() {
            @Override
            public void onNotForce(VersionBean versionInfo) {
                got[0] = "optional " + versionInfo.getVersionCode();
            }

            @Override
            public void onForce(VersionBean versionInfo) {
                got[0] = "force " + versionInfo.getVersionCode();
            }
        });
        // Up to 500 passes of 10 ms, about 5 s, idling the main looper each time so a callback
        // posted there runs; the loop stops at the first callback.
        for (int i = 0; i < 500 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }
}
