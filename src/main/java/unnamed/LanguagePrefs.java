/*
 * Reads and writes one string under the language key; with nothing saved, getLanguage returns
 * zh-CN.
 */
package unnamed;

/**
 * The language code the server pages and calls are asked for ("zh-CN", "zh-TW"), kept in Prefs.
 */
public class LanguagePrefs {
    private static final String KEY = "language";

    public static String getLanguage() {
        return Prefs.getString(KEY, "zh-CN");
    }

    public static void setLanguage(String language) {
        Prefs.putString(KEY, language);
    }
}
