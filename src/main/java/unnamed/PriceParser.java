/*
 * Three thin aliases: parse calls toIntegerPart, isEmptyValue calls isZero, and format calls
 * ensureDecimal.
 */
package unnamed;

/**
 * The price and score rules under the names the list adapters use; DecimalUtils holds them.
 */
public class PriceParser extends DecimalUtils {
    public static String parse(String price) {
        return toIntegerPart(price);
    }

    public static boolean isEmptyValue(String score) {
        return isZero(score);
    }

    public static String format(String score) {
        return ensureDecimal(score);
    }
}
