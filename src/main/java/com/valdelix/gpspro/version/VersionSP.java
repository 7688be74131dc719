/*
 * Persists the last fetched update record as raw JSON in a private preferences file, shared
 * through a lazily created instance. VersionManager writes it after each changed fetch and reads
 * it back when the network request fails.
 */
package com.valdelix.gpspro.version;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdelix.baselibrary.utils.AppUtils;

public class VersionSP {

    private final SharedPreferences sp;

    public VersionSP() {
        sp = AppUtils.getAppContext().getSharedPreferences("version", Context.MODE_PRIVATE);
    }

    private static VersionSP instance;

    public static VersionSP getInstance() {
        if (instance == null)
            instance = new VersionSP();
        return instance;
    }

    public String getJson() {
        // Until a record has been stored this returns the built-in default, whose code 290 is
        // below 342, so VersionManager raises no prompt for it.
        return sp.getString("VERSION_JSON", DEFAULT_CONFIG_JSON);
    }


    public void putJson(String json) {
        // apply writes to disk in the background, so the calling thread does not wait.
        sp.edit().putString("VERSION_JSON", json).apply();
    }

    //默认配置
    private static final String DEFAULT_CONFIG_JSON = "{\n" +
            "    \"app\": \"VS GPS PRO\",\n" +
            "    \"versionName\": \"3.9.0\",\n" +
            "    \"versionCode\": 290,\n" +
            "    \"forceVersion\": [],\n" +
            "    \"ifForce\": false\n" +
            "}";
}
