/*
 * One rule under three names: format and formatPrice both call normalizeYen.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * Formats a price for display.
 */
public class PriceFormatter {
    /**
     * A yuan amount as the price labels show it, without a zero fraction: "1299.00" gives "1299",
     * "1299.50" gives "1299.5". A value that is not a plain number stays as it is.
     */
    public static String normalizeYen(String price) {
        // Null gives an empty string, so a label shows nothing.
        if (price == null) {
            return "";
        }
        try {
            // Surrounding spaces are ignored. toPlainString keeps "1200.00" as "1200" instead of
            // the exponent form "1.2E+3" that stripTrailingZeros alone would print.
            return new BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static String format(String price) {
        return normalizeYen(price);
    }

    public static String formatPrice(String price) {
        return normalizeYen(price);
    }
}
