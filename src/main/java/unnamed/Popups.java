/*
 * Holds only the nested Builder, a plain subclass of XPopup.Builder that passes the context on.
 */
package unnamed;

import android.content.Context;

import com.lxj.xpopup.XPopup;

/**
 * Builds popups: Popups.Builder is XPopup's builder.
 */
public class Popups {

    public static class Builder extends XPopup.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
