/*
 * A lazily created singleton over one private preferences file. Each getter returns the given
 * default when its key is absent. The setters commit with apply(), which writes to disk in the
 * background but updates memory at once, so a read right after a put already sees the new value.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file ("VISON", the file SpUtil uses too).
 */
public class SpUtils {
    private static SpUtils instance;
    private final SharedPreferences preferences;

    private SpUtils(Context context) {
        // The application context is used rather than the caller's, so the singleton keeps no
        // activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("VISON", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        // synchronized, so threads racing on the first call still share one instance; the context
        // passed on later calls is ignored.
        if (instance == null) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
