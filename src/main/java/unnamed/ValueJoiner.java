/*
 * Static helpers with no state of their own. They cover joining and splitting id lists, format
 * checks through precompiled patterns, copying to the clipboard, and calendar arithmetic. The
 * calendar work uses a fresh Calendar on each call, and the formats use Locale.US so digits stay
 * ASCII whatever the device language is.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.bramerix.tourscool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small value rules the screens share: joining and splitting id lists, the phone, mail and
 * password checks, dates and week days, and play times.
 */
public class ValueJoiner {
    /**
     * Two lookaheads require a digit and a letter anywhere in the string. The character class then
     * allows only printable ASCII without space, 6 to 20 characters in all, so "abc123" passes and
     * "abcdef" fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[\\x21-\\x7e]{6,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * Ordered Sunday first to match Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7
     * (Saturday).
     */
    private static final int[] WEEK_DAYS = {R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

    /**
     * The values separated by commas, as the server takes a list of ids; "" for none.
     */
    public static String join(List<String> values) {
        return join(values, ",");
    }

    public static String join(List<String> values, String separator) {
        // A null list is treated like an empty one.
        return values == null ? "" : TextUtils.join(separator, values);
    }

    /**
     * The comma-separated values of a joined string, in a list that can be changed; an empty
     * list for an empty string.
     */
    public static List<String> split(String joined) {
        if (TextUtils.isEmpty(joined)) {
            return new ArrayList<>();
        }
        // Arrays.asList has a fixed size, so it is copied into an ArrayList. String.split drops
        // trailing empty parts, so "a,b," gives [a, b].
        return new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    /**
     * A count of seconds as two-digit days, hours, minutes and seconds.
     */
    public static String[] split(long seconds) {
        // Each field is the remainder left by the larger unit, divided down: 90061 seconds give
        // 01, 01, 01, 01. %02d only pads, so 100 days read "100".
        return new String[]{
                String.format(Locale.US, "%02d", seconds / 86400),
                String.format(Locale.US, "%02d", seconds % 86400 / 3600),
                String.format(Locale.US, "%02d", seconds % 3600 / 60),
                String.format(Locale.US, "%02d", seconds % 60)};
    }

    /**
     * Whether the number is a valid phone number of the country with that calling code.
     */
    public static boolean isValidPhone(String countryCode, String number) {
        return PhoneNumberValidator.isValidPhoneNumber(countryCode, number);
    }

    public static boolean isPhoneValid(String countryCode, String number) {
        return isValidPhone(countryCode, number);
    }

    /**
     * 6 to 20 characters without spaces, with at least one letter and one digit.
     */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static void copyText(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and the text as its only item.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * The name of the week day of a date "yyyy-M-d" in the app's language; "" for a date that
     * cannot be read.
     */
    public static String getWeekDay(Context context, String date) {
        try {
            // Built on each call because SimpleDateFormat is not thread safe. Non-lenient parsing
            // rejects values such as month 13 instead of rolling them over.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // DAY_OF_WEEK minus one gives the index into WEEK_DAYS.
            return context.getString(WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getWeek(Context context, String date) {
        return getWeekDay(context, date);
    }

    /**
     * The number of days in the month (1 to 12) of the year.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, and month - 1 converts to Calendar's zero-based months. Month
        // 2 gives 28 or 29 depending on the year.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The last day of a trip of the given length that starts on the given day, as "M/d", the
     * form the group dates show month and day in.
     */
    public static String getReturnDate(int year, int month, int day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        // The start day is the trip's first day, so days - 1 are added, never fewer than zero.
        // Month 1, day 30 with 3 days adds 2 and returns "2/1"; add carries across months and
        // years.
        calendar.add(Calendar.DAY_OF_MONTH, Math.max(days - 1, 0));
        // MONTH is zero-based, hence the + 1; neither part is zero-padded.
        return (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A play time in milliseconds as "mm:ss".
     */
    public static String formatTime(long millis) {
        // Integer division drops the leftover milliseconds: 125999 gives 125 seconds and "02:05".
        // Minutes are not capped, so an hour reads "60:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }
}
