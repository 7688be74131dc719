/*
 * Stores the user's language choice as an int in SpUtils preferences, maps it to a Locale, and
 * writes that Locale into the app's Resources configuration. toSetLanguage compares the choice
 * with the current locale, applies it only if it differs, always saves it and reports the outcome
 * through the callback. setLocale(Context) reapplies the saved choice. isChinese and isSpanish
 * answer from the saved choice, falling back to the system language when it is DEFAULT.
 */
package com.valdelix.gpspro.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.valdelix.baselibrary.utils.SpUtils;

import java.util.Locale;

/**
 * 设置返回用户想要的语言
 */
public class LanguageUtils {
    private static final String LOCALE_LANGUAGE = "vs_locale_language";
    /**
     * DEFAULT follows the system language, and getLanguageType also returns it when nothing has
     * been saved.
     */
    public static final int DEFAULT = 0;
    public static final int ENGLISH = 1;
    public static final int CHINESE = 2;
    public static final int SPANISH = 3;

    /**
     * 切换语言并保存，通过回调告知语言是否发生变化
     */
    public static void toSetLanguage(Context context, int type,
                                     LanguageUtils.OnLanguageUpdateListener listener) {
        // The listener is called on both paths without a null check, so it must not be null. The
        // choice is saved even when unchanged, so picking DEFAULT when the system locale already
        // matches still records DEFAULT.
        if (!isSameLanguage(context, type)) {
            setLocale(context, type);
            putLanguageType(context, type);
            listener.onLanguageUpdate(true);
        } else {
            putLanguageType(context, type);
            listener.onLanguageUpdate(false);
        }
    }

    /**
     * 应用保存的语言设置
     */
    public static void setLocale(Context context) {
        setLocale(context, getLanguageType(context));
    }

    /**
     * 将保存的设置应用到系统中
     */
    public static void setLocale(Context context, int type) {
        // 先创建并销毁一个WebView，再设置语言
        new WebView(context).destroy();
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.setLocale(getLocaleByType(context, type));
        resources.updateConfiguration(config, dm);
    }

    /**
     * 这里是把自己需要显示的语言枚举对照成系统的对象
     */
    @SuppressWarnings("deprecation")
    private static Locale getLocaleByType(Context context, int type) {
        // ENGLISH is also the result for any type outside 0 to 3, because the switch has no
        // default branch.
        Locale locale = Locale.ENGLISH;
        switch (type) {
            case DEFAULT:
                // On API 24 and later, the first entry of the system locale list is used; earlier
                // versions use Locale.getDefault().
                locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
                break;
            case ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case CHINESE:
                locale = Locale.CHINA;
                break;
            case SPANISH:
                locale = new Locale("es");
                break;
        }
        return locale;
    }

    /**
     * 获取保存的语言
     */
    public static int getLanguageType(Context context) {
        return SpUtils.getInstance(context).getInt(LOCALE_LANGUAGE, DEFAULT);
    }

    /**
     * 保存语言
     */
    public static void putLanguageType(Context context, int languageType) {
        SpUtils.getInstance(context).putInt(LOCALE_LANGUAGE, languageType);
    }

    /**
     * 判断是否与原来的语言相同
     */
    public static boolean isSameLanguage(Context context, int languageType) {
        Locale locale = getLocaleByType(context, languageType);
        Configuration config = context.getResources().getConfiguration();
        // Locale.equals compares language, country and variant. A current zh_TW locale therefore
        // does not match CHINESE (zh_CN), and toSetLanguage would apply it.
        return config.locale.equals(locale);
    }

    /**
     * 判断是否与原来的语言相同
     */
    public static boolean isSameLanguage(Context context) {
        return isSameLanguage(context, getLanguageType(context));
    }

    /**
     * 获取当前语言,返回为0是默认
     */
    public static int getCurrentLanguage(Context context) {
        return getLanguageType(context);
    }

    public static boolean isChinese(Context context) {
        boolean isChinese = false;
        int i = LanguageUtils.getLanguageType(context);
        // For DEFAULT the system's first locale decides, so a language code containing zh counts
        // as Chinese. A saved ENGLISH or SPANISH choice returns false whatever the system uses.
        if (i == LanguageUtils.DEFAULT) {
            Locale systemLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
            String systemLanguage = systemLocale.getLanguage();
            if (systemLanguage.contains("zh")) {
                isChinese = true;
            }
        } else if (i == LanguageUtils.CHINESE) {
            isChinese = true;
        }
        return isChinese;
    }

    public static boolean isSpanish(Context context) {
        boolean isSpanish = false;
        int i = LanguageUtils.getLanguageType(context);
        // Same pattern as isChinese: es is looked for in the system language code only when the
        // saved choice is DEFAULT.
        if (i == LanguageUtils.DEFAULT) {
            Locale systemLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
            String systemLanguage = systemLocale.getLanguage();
            if (systemLanguage.contains("es")) {
                isSpanish = true;
            }
        } else if (i == LanguageUtils.SPANISH) {
            isSpanish = true;
        }
        return isSpanish;
    }

    /**
     * 切换语言回调
     */
    public interface OnLanguageUpdateListener {
        void onLanguageUpdate(boolean isUpdate);
    }
}
