/*
 * Static helpers that read app details from the Application saved by init, so init must run before
 * any other method here. The getters look the package up through the PackageManager, and most of
 * them turn lookup failures into a fallback value instead of throwing.
 */
package com.valdelix.baselibrary.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class AppUtils {

    /**
     * Set only by init and read by every other method. While it is null, getAppContext and
     * getVersionName throw NullPointerException, whereas getAppName and getPackageName catch it.
     */
    private static Application application;

    public static String getAppName() {
        try {
            // The label is resolved from its resource id, and any failure in that lookup is caught
            // below, so the method returns "".
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return application.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Context getAppContext(){
        return application.getApplicationContext();
    }

    public static String getPackageName() {
        String pkgName = null;
        try {
            PackageManager manager = application.getPackageManager();
            PackageInfo info = manager.getPackageInfo(application.getPackageName(), 0);
            // On failure this returns null, unlike getAppName and getVersionName, which return "".
            pkgName = info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgName;
    }

    public static String getVersionName() {
        String version = "";

        try {
            version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;

            // A null or empty versionName both end up as "".
            if (!TextUtils.isEmpty(version) && version.length() > 0) {
                return version;
            }
            return "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isChineseLocale(){
        String language = Locale.getDefault().getLanguage();
        // Only the language code is checked, so any region, such as zh_TW or zh_CN, counts as
        // Chinese.
        return language.contains("zh");
    }

    public static void init(Application application) {
        AppUtils.application = application;
        DisplayMetrics metric = application.getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
    }
}
