/*
 * Fetches the update record over HTTP on a background thread and hands the text to a Handler. The
 * Handler parses it and calls the one registered listener with onForce or onNotForce. A failed
 * request replays the record cached in VersionSP, which holds the built-in default until a fetch
 * succeeds, so the decision can still be made offline. The listener is a single shared field: each
 * setOnUpdateListener replaces the previous one, so register it before calling updateVersionData,
 * because each call delivers its result once.
 */
package com.valdelix.gpspro.version;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.valdelix.baselibrary.utils.ByteUtils;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class VersionManager {

    /**
     * Created lazily on the first getInstance call and kept for the process; the Handler below is
     * built at that same moment.
     */
    private static VersionManager instance;

    public static VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    private OnUpdateListener mOnUpdateListener;


    // the update address; the system property version.url sets another (a run on this machine
    // serves one from 127.0.0.1)
    private static final String VERSION_URL = "https://updates.example/raw/main/Android_Version_VSGPSPRO";
    private static final String APP_DOWNLOAD_WEB = "https://download.example/app";


    /**
     * Built with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; results posted by the fetch thread are parsed and dispatched on that thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    String json = (String) message.obj;
                    Gson encoder = new Gson();
                    VersionBean versionInfo;
                    try {
                        // A syntax error from Gson drops this response without touching the cache;
                        // a null result also stops here.
                        versionInfo = encoder.fromJson(json, VersionBean.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        break;
                    }
                    if (versionInfo == null) {
                        break;
                    }
                    // Caches only a record that parsed and differs from the stored one, so
                    // replaying the cached text after a failure does not rewrite preferences.
                    if (!json.equals(VersionSP.getInstance().getJson())) {
                        VersionSP.getInstance().putJson(json);
                    }
                    LogUtils.printInfo(json);
                    boolean isForce = false;
                    List<VersionBean.ForceVersionBean> forceVersion;
                    // 342 is the version code of this build
                    if ((versionInfo.getForceVersion() != null) && versionInfo.getForceVersion().size() > 0) {
                        forceVersion = versionInfo.getForceVersion();
                        for (int i = 0; i < forceVersion.size(); i++) {
                            // The running build is forced only when its own code is listed: a list
                            // of 300 and 342 forces, a list of only 300 does not, whatever
                            // versionCode says.
                            if (342 == forceVersion.get(i).getVersionCode()) {
                                isForce = true;
                                break;
                            }
                        }
                    }
                    if (isForce) {
                        if (mOnUpdateListener != null) {
                            mOnUpdateListener.onForce(versionInfo);
                        }
                    } else {
                        // Without a force match, onNotForce fires only for a strictly newer code:
                        // 350 calls it, while 342 or the default record's 290 calls nothing.
                        if (342 < versionInfo.getVersionCode()) {
                            if (mOnUpdateListener != null) {
                                mOnUpdateListener.onNotForce(versionInfo);
                            }
                        }
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing for this plain Handler.
            return false;
        }
    });

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.mOnUpdateListener = listener;
    }

    /** Drops the listener if it is still the given one; a newer screen may have set its own. */
    public void removeOnUpdateListener(OnUpdateListener listener) {
        if (mOnUpdateListener == listener) mOnUpdateListener = null;
    }

    public void startWeb(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW lets the system pick a browser or another app that handles the link.
        intent.setData(Uri.parse(APP_DOWNLOAD_WEB));
        activity.startActivity(intent);
    }


    public VersionManager updateVersionData() {
        // Each call starts its own thread and posts its own result, if any.
        new Thread() {
            @Override
            public void run() {
                super.run();
                URL url;
                try {
                    url = new URL(System.getProperty("version.url", VERSION_URL));
                    URLConnection connection = url.openConnection();
                    // Gives the connection attempt 3000 ms; when it expires the timeout arrives as
                    // an IOException and the cached record is used instead.
                    connection.setConnectTimeout(3000);
                    InputStream in = connection.getInputStream();
                    InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
                    BufferedReader bReader = new BufferedReader(reader);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line JSON body is joined into one
                    // line, which JSON parsing does not mind.
                    while ((line = bReader.readLine()) != null) {
                        sb.append(line);
                    }
                    line = sb.toString();

                    // A body that ByteUtils.isEmpty reports as empty posts nothing, so the
                    // listener stays silent for that call; otherwise the text goes to the handler
                    // as what 1, the only code it handles.
                    if (!ByteUtils.isEmpty(line)) {
                        Message msg = new Message();
                        msg.obj = line;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    LogUtils.error("请求版本信息出错");
                    // Falls back to the last stored record, or the built-in default when none was
                    // stored, and sends it down the same handler path, so a cached force entry
                    // still forces while offline.
                    String json = VersionSP.getInstance().getJson();
                    LogUtils.printInfo(json);
                    if (!ByteUtils.isEmpty(json)) {
                        Message msg = new Message();
                        msg.obj = json;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                    e.printStackTrace();
                }
            }
        }.start();
        // Returns this so the call can be chained after getInstance; the outcome arrives later
        // through the listener.
        return this;
    }


    public interface OnUpdateListener {

        void onNotForce(VersionBean versionInfo);

        /**
         * 强制更新
         */
        void onForce(VersionBean versionInfo);


    }
}
