/*
 * Carries the tapped day's DateBean, set once at construction, to those listening for the calendar
 * tap.
 */
package unnamed;

import com.bramerix.tourscool.model.DateBean;

/**
 * The day tapped on the price calendar.
 */
public class DateSelectedEvent {
    private DateBean date;

    public DateSelectedEvent(DateBean date) {
        this.date = date;
    }

    public DateBean getDate() {
        return date;
    }
}
