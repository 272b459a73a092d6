/*
 * Reads and writes the currency under one Prefs key; until something is saved it answers "USD".
 */
package unnamed;

/**
 * The currency prices are shown in ("USD" or "CNY"), kept in Prefs.
 */
public class CurrencyPrefs {
    private static final String KEY = "currency";

    public static String getCurrency() {
        return Prefs.getString(KEY, "USD");
    }

    public static void setCurrency(String currency) {
        Prefs.putString(KEY, currency);
    }
}
