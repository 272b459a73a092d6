/*
 * Works on the values as text; only isZero parses them, with BigDecimal, so no floating-point
 * rounding touches them.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * The display rules for the prices and scores the server sends as decimal strings.
 */
public class DecimalUtils {
    /**
     * The price without its decimals, e.g. "1299.50" gives "1299".
     */
    public static String toIntegerPart(String price) {
        if (price == null) {
            return "";
        }
        int dot = price.indexOf('.');
        // It cuts and never rounds, so "1299.99" also gives "1299"; a value without a dot comes
        // back as it is.
        return dot < 0 ? price : price.substring(0, dot);
    }

    /**
     * True for an empty value or one that reads as zero ("0", "0.0"): the screens hide such a
     * score.
     */
    public static boolean isZero(String value) {
        if (value == null || value.trim().isEmpty()) {
            return true;
        }
        try {
            // signum is used because BigDecimal.equals also compares scale, so "0.00" would not
            // equal ZERO.
            return new BigDecimal(value.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            // Text that is not a number counts as zero, so the score is hidden.
            return true;
        }
    }

    /**
     * A score with its decimal part kept, and ".0" added when it has none, e.g. "4" gives "4.0".
     */
    public static String ensureDecimal(String score) {
        String value = score == null ? "" : score.trim();
        // Null and blank give ""; a value that already has a dot, such as "4.75", stays as it is.
        return value.isEmpty() || value.indexOf('.') >= 0 ? value : value + ".0";
    }
}
