/*
 * Maps the saved language number to a Locale and writes it into the default locale, the given
 * context's resources and the application's resources. switchLanguage saves first and then
 * applies, so applySavedLocale always reads the new choice. The system locale is captured once at
 * class load, before any override, and numbers without a case resolve to it.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import com.valdelix.baselibrary.utils.SpUtils;

import java.util.Locale;

/**
 * The app's language, numbered as the language screen lists it: 0 follows the system, 1 Chinese,
 * 2 English, 3 Spanish, 4 German, 5 French. The choice is saved, and each screen applies it to its
 * own resources as it is created, before its layout is inflated.
 */
public class LocaleHelper {
    private static final String LOCALE_LANGUAGE = "vs_locale_language";
    public static final int SYSTEM = 0;
    public static final int CHINESE = 1;
    public static final int ENGLISH = 2;
    public static final int SPANISH = 3;
    public static final int GERMAN = 4;
    public static final int FRENCH = 5;

    /** The system's own first language, kept before the app changes the default. */
    private static final Locale SYSTEM_LOCALE = LocaleList.getDefault().get(0);

    /**
     * Told whether the switch changed the language.
     */
    public interface LanguageUpdateListener {
        void onLanguageUpdate(boolean isUpdated);
    }

    /**
     * The saved language number, SYSTEM when none was chosen.
     */
    public static int getLanguage2(Context context) {
        // Reads the app's shared-preferences store; any number comes back unchecked.
        return SpUtils.getInstance(context).getInt(LOCALE_LANGUAGE, SYSTEM);
    }

    /**
     * Saves the language, applies it to the context and tells the listener whether it changed.
     */
    public static void switchLanguage(Context context, int type, LanguageUpdateListener listener) {
        // Compared before anything is applied: with the screen already in the locale for type 4
        // and type 4 chosen again, updated is false.
        boolean updated = !getLocale(type).equals(context.getResources().getConfiguration().getLocales().get(0));
        SpUtils.getInstance(context).putInt(LOCALE_LANGUAGE, type);
        // Saving first matters: applySavedLocale reads the stored value, not type.
        applySavedLocale(context);
        // listener must not be null.
        listener.onLanguageUpdate(updated);
    }

    /**
     * The settings popup's name for {@link #switchLanguage}.
     */
    public static void switchLocale(Context context, int type, LanguageUpdateListener listener) {
        switchLanguage(context, type, listener);
    }

    /**
     * Applies the saved language to the context's resources and to the app's, and makes it the
     * default locale.
     */
    @SuppressWarnings("deprecation")
    public static void applySavedLocale(Context context) {
        Locale locale = getLocale(getLanguage2(context));
        // Also changes the locale used by formatting code that reads the default.
        Locale.setDefault(locale);
        // The application context is updated too, so strings fetched through it, such as toasts,
        // use the new language.
        for (Context c : new Context[]{context, context.getApplicationContext()}) {
            // getApplicationContext may return null for some contexts; that one is skipped.
            if (c == null) {
                continue;
            }
            Resources resources = c.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            // Changes only resources already created; views already inflated keep their text until
            // the screen is recreated.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * Spanish is chosen, or the system's language is Spanish and none is chosen.
     */
    public static boolean isSpanishLocale(Context context) {
        return "es".equals(getLocale(getLanguage2(context)).getLanguage());
    }

    private static Locale getLocale(int type) {
        switch (type) {
            case CHINESE:
                return Locale.SIMPLIFIED_CHINESE;
            case ENGLISH:
                return Locale.ENGLISH;
            case SPANISH:
                return new Locale("es");
            case GERMAN:
                return Locale.GERMAN;
            case FRENCH:
                return Locale.FRENCH;
            default:
                // SYSTEM and any unknown number, such as 7, follow the system language.
                return SYSTEM_LOCALE;
        }
    }
}
