/*
 * Holds a title, subtitle and drawable icon behind getters and setters. The accessors only read
 * and write their fields with no checks, so null values are stored as given.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class TitledIcon {

    private String title;

    private String subtitle;

    private Drawable icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
