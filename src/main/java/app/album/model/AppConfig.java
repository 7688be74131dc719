/*
 * Holds album settings in static fields shared across the process; getInstance creates one
 * instance on first call, and its setters write those statics and return the instance so calls
 * chain, as in getInstance().setAlbumDir(dir).setSpanCount(4). Readers use the static fields
 * directly.
 */
package app.album.model;

import app.res.ImageOptions;

import java.util.Locale;

public class AppConfig {

    public static AppConfig instance;

    public static AppConfig getInstance(){
        if(instance == null){
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Defaults to the locale in effect when the class loads.
     */
    public static Locale locale = Locale.getDefault();


    public AppConfig setRequestCode(int requestCode) {
        AppConfig.requestCode = requestCode;
        return this;
    }

    public AppConfig setLocale(Locale locale) {
        AppConfig.locale = locale;
        return this;
    }



    public static Class activityClass;
    public static Class receiverClass;
    public static Class listenerClass;
    public static String albumDir;
    public static boolean debugMode = false;
    public static boolean verboseMode = false;
    public static int placeholderRes = 5;
    public static int spanCount = 7;
    public static int pageSize = 6;
    public static int lastPlaceholderRes;
    /**
     * The chained assignment sets both emptyRes and lastPlaceholderRes to ImageOptions.loadingGif.
     */
    public static int emptyRes = lastPlaceholderRes = ImageOptions.loadingGif;
    public static int requestCode = -1;
    public static boolean cacheEnabled = false;

    public AppConfig setActivityClass(Class activityClass) {
        // Assigns the static field through this, so every instance and reader sees the change.
        this.activityClass = activityClass;
        return this;
    }



    public AppConfig setAlbumDir(String albumDir) {
        this.albumDir = albumDir;
        return this;
    }

    public AppConfig setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public AppConfig setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public AppConfig setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }
}
