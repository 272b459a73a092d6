/*
 * Checks DecimalUtils and AppUtils on fixed price and score strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The price and score display the tour lists, the calendar and the detail page rest on. */
public class PriceRulesTest {
    @Test
    public void pricesShowWithoutDecimalsOrAZeroFraction() {
        // toIntegerPart cuts the fraction without rounding, giving "1299" and not "1300";
        // normalizeYen keeps the fraction but strips its trailing zero.
        assertEquals("1299", DecimalUtils.toIntegerPart("1299.50"));
        assertEquals("1299.5", AppUtils.normalizeYen("1299.50"));
    }

    @Test
    public void emptyAndZeroScoresAreHiddenAndOthersShowADecimal() {
        // null counts as zero, so a missing score is treated like a zero one.
        assertTrue(DecimalUtils.isZero(null));
        assertFalse(DecimalUtils.isZero("4.5"));
        assertEquals("4.0", DecimalUtils.ensureDecimal("4"));
    }
}
