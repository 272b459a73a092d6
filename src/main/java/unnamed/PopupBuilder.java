/*
 * Holds only the nested Builder, which adds nothing to XPopup.Builder beyond its own name.
 */
package unnamed;

import android.content.Context;

import com.lxj.xpopup.XPopup;

/**
 * Another name for Popups: PopupBuilder.Builder is XPopup's builder.
 */
public class PopupBuilder {

    public static class Builder extends XPopup.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
