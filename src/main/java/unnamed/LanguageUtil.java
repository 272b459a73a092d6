/*
 * Holds the app's language choice. An integer stored under "save_language" in Prefs selects a
 * locale, which is pushed into the resources configuration or into a wrapped context. init must
 * run first, because getInstance throws IllegalStateException before that and wrapContext depends
 * on it. On Android N and newer, wrapContext builds a new configuration context. On older releases
 * it updates the shared resources in place.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LanguageUtil {
    private static LanguageUtil instance;
    private Context context;

    /**
     * Only the first call creates the instance and keeps its context; later calls change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil(context);
                }
            }
        }
    }

    public static LanguageUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must be init LanguageUtil first");
        }
        return instance;
    }

    private LanguageUtil(Context context) {
        this.context = context;
    }

    public void applyLanguage() {
        Locale locale = getSavedLocale();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // Pushes the changed configuration back, so later resource lookups through this context
        // use the chosen locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    /**
     * Value 0, the default, follows the system locale. Value 1 gives English, 2 gives simplified
     * Chinese, and 3 or any other value gives traditional Chinese.
     */
    private Locale getSavedLocale() {
        int i = Prefs.getInt("save_language", 0);
        if (i == 0) {
            return getSystemLocale();
        } else if (i == 1) {
            Logger.logDebug("当前app语言为： zh_TW ");
            return Locale.ENGLISH;
        } else if (i == 2) {
            Logger.logDebug("当前app语言为： zh_CN ");
            return Locale.SIMPLIFIED_CHINESE;
        } else if (i == 3) {
            Logger.logDebug("当前app语言为： zh_TW ");
            return Locale.TRADITIONAL_CHINESE;
        } else {
            return Locale.TRADITIONAL_CHINESE;
        }
    }

    public boolean isSimplifiedChinese() {
        // Only the system locale counts here, not the saved choice. Language "zh" with country
        // "CN" gives "zh_CN" and true; country "TW" gives false.
        if ("zh_CN".equals(localeToString(getSystemLocale()))) {
            return true;
        } else {
            return false;
        }
    }

    private String localeToString(Locale locale) {
        Logger.logDebug("当前系统语言为： " + locale.getLanguage() + "_" + locale.getCountry());

        return locale.getLanguage() + "_" + locale.getCountry();
    }


    private Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and newer the first entry of the user's locale list is the preferred one.
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }


    public void saveLanguageType(int languageType) {
        Prefs.putInt("save_language", languageType);
        // Applying right after saving makes the new choice take effect without waiting for the
        // next wrapContext call.
        getInstance().applyLanguage();
    }


    public int getLanguageType() {
        // Every branch returns the stored value unchanged; only values other than 0, 2 and 3 are
        // logged.
        int languageType = Prefs.getInt("save_language", 0);
        if (languageType == 2) {
            return 2;
        } else if (languageType == 3) {
            return 3;
        } else if (languageType == 0) {
            return 0;
        } else {
            Logger.logDebug("getLanguageType" + languageType);
            return languageType;
        }
    }

    /**
     * Callers get back either a new context carrying the saved locale (N and newer) or the same
     * context after the shared resources were updated.
     */
    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context);
        } else {
            LanguageUtil.getInstance().applyLanguage();
            return context;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = LanguageUtil.getInstance().getSavedLocale();
        configuration.setLocale(locale);
        // createConfigurationContext returns a new context whose resources use this configuration.
        return context.createConfigurationContext(configuration);
    }

    public static void checkLanguageChanged() {
        boolean needChange = Prefs.getBoolean("language changed", false);
        // Only when the "language changed" flag is unset is LanguagePrefs set from the system
        // locale. It gets "zh-CN" for simplified Chinese and "zh-TW" for every other locale,
        // English included.
        if (!needChange) { //说明未在app内切换过字体
            Logger.logDebug("未在app内切换过字体");
            if (getInstance().isSimplifiedChinese()) {
                Logger.logDebug("当前为简体");
                LanguagePrefs.setLanguage("zh-CN");
            } else {
                Logger.logDebug("当前为繁体");
                LanguagePrefs.setLanguage("zh-TW");
            }

        }

    }
}
