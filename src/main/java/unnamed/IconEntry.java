/*
 * Bare public-field holder pairing a drawable icon with a title and subtitle.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class IconEntry {
    public Drawable icon;
    public String title;
    public String subtitle;
}
