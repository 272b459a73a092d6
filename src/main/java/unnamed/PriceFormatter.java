package unnamed;

/**
 * Formats a price for display.
 */
public class PriceFormatter {
    /**
     * Writes the yen sign in the full-width form the app shows ("¥199" gives "￥199"); prices in
     * other currencies, and empty ones, stay as they are.
     */
    public static String normalizeYen(String price) {
        return price == null ? "" : price.replace('\u00a5', '\uffe5');
    }

    public static String format(String price) {
        return normalizeYen(price);
    }

    public static String formatPrice(String price) {
        return normalizeYen(price);
    }
}
