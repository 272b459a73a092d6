/*
 * Checks ValueJoiner's list joining and splitting, its phone, mail and password checks, and its
 * date and time helpers, each with fixed inputs. Robolectric supplies the Context whose resources
 * give the weekday name.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The filter ids, search history, countdown, sign-up checks and calendar rest on these rules. */
@RunWith(RobolectricTestRunner.class)
public class ValueJoinerTest {
    @Test
    public void joinsAndSplitsLists() {
        // The default separator is a comma, and an empty list joins to an empty string.
        assertEquals("3,7", ValueJoiner.join(Arrays.asList("3", "7")));
        assertEquals("", ValueJoiner.join(Collections.<String>emptyList()));
        assertEquals("a;b", ValueJoiner.join(Arrays.asList("a", "b"), ";"));
        // split("") must return a list that can be added to, so it cannot be fixed-size or
        // immutable; the add throwing would fail the test.
        List<String> history = ValueJoiner.split("");
        history.add("Paris");
        assertEquals(Arrays.asList("Rome", "Paris"), ValueJoiner.split("Rome,Paris"));
        // The argument is in seconds and comes back as two-digit days, hours, minutes and seconds:
        // 93784 = 1·86400 + 2·3600 + 3·60 + 4.
        assertArrayEquals(new String[]{"01", "02", "03", "04"}, ValueJoiner.split(93784L));
    }

    @Test
    public void checksPhoneMailAndPassword() {
        // For country code 86 an 11-digit number passes, while 7 digits or letters fail.
        assertTrue(ValueJoiner.isValidPhone("86", "13800138000"));
        assertFalse(ValueJoiner.isValidPhone("86", "1380013"));
        assertFalse(ValueJoiner.isValidPhone("86", "abc"));
        assertTrue(ValueJoiner.isValidEmail("ann.lee@example.com"));
        // A domain without a dot is rejected.
        assertFalse(ValueJoiner.isValidEmail("ann@example"));
        // A password needs both letters and digits and a minimum length: six letters fail, and so
        // do four characters that mix both.
        assertTrue(ValueJoiner.isValidPassword("abc123"));
        assertFalse(ValueJoiner.isValidPassword("abcdef"));
        assertFalse(ValueJoiner.isValidPassword("ab12"));
    }

    @Test
    public void readsDatesAndWeekDays() {
        Context context = RuntimeEnvironment.getApplication();
        // Month and day need no zero padding; 2024-05-01 was a Wednesday.
        assertEquals("Wednesday", ValueJoiner.getWeekDay(context, "2024-5-1"));
        // The month is 1-based, and leap years give February 29 days.
        assertEquals(29, ValueJoiner.getDaysInMonth(2024, 2));
        assertEquals(28, ValueJoiner.getDaysInMonth(2023, 2));
        // The start day counts as the first day: a 3-day trip from 30 December ends on day 30 + 3
        // − 1, which is 1 January, shown as month/day without the year.
        assertEquals("1/1", ValueJoiner.getReturnDate(2024, 12, 30, 3));
        // The input is milliseconds: 125000 ms is 2 minutes 5 seconds, shown as zero-padded mm:ss.
        assertEquals("02:05", ValueJoiner.formatTime(125000));
    }
}
