package unnamed;

/**
 * The number rules under another name; DecimalUtils holds them.
 */
public class NumberUtils extends DecimalUtils {
}
