/*
 * Holds what one menu row needs: text, a style that picks its layout, and an optional click
 * callback. Color and size default to -1, meaning keep the layout's values. Height, select mark
 * and extra text are fixed values, so AlertMenuAdapter never applies them.
 */
package unnamed;

import com.bramerix.tourscool.widget.AlertDialogBtnStyle;

public class DialogButton {
    private int textColor = -1;

    public int getTextColor() {
        return textColor;
    }

    private int textSize = -1;

    public int getTextSize() {
        return textSize;
    }

    private String text;

    public CharSequence getText() {
        return text;
    }

    public AlertDialogBtnStyle getStyle() {
        return style;
    }

    public ActionCallback getListener() {
        return listener;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Always returns -1, so the row's height comes from its layout.
     */
    public int getHeight() {
        return -1;
    }

    public boolean hasSelectMark() {
        return false;
    }

    public boolean hasExtraText() {
        return false;
    }

    public String getExtraText() {
        return "";
    }

    private AlertDialogBtnStyle style;
    private ActionCallback listener;

    public DialogButton(String text, AlertDialogBtnStyle style, ActionCallback listener) {
        this.text = text;
        this.style = style;
        setListener(listener);
    }
}
