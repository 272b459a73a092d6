/*
 * Static string, int and boolean accessors over the app-wide private preferences file "share",
 * opened lazily on first use through TApplication.getInstance(). This file is separate from the
 * "shared_prefs" file used elsewhere. Each put commits synchronously and does not report the
 * commit result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramerix.tourscool.TApplication;

public class Prefs {
    private SharedPreferences preferences;
    private static Prefs instance;
    private Prefs() {
        if (preferences == null) {
            preferences = TApplication.getInstance().getSharedPreferences("share", Context.MODE_PRIVATE);
        }
    }
    /**
     * Creates the instance on first use and reuses it afterwards, so the file is opened once.
     */
    private static Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getInstance().preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getString(String key, String defaultValue) {
        return getInstance().preferences.getString(key, defaultValue);
    }
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getInstance().preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * The default is returned when the key is absent, as with "save_language" defaulting to 0.
     */
    public static int getInt(String key, int defaultValue) {
        return getInstance().preferences.getInt(key, defaultValue);
    }
    public static void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = getInstance().preferences.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
    public static boolean getBoolean(String key, boolean defaultVal) {
        return getInstance().preferences.getBoolean(key, defaultVal);
    }
}
