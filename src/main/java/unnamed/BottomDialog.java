/*
 * Shows a list of DialogButton rows as a full-width dialog anchored to the bottom of the screen.
 * The constructor passes its arguments to init, which builds the window and the list in one go. A
 * cancel row that dismisses the dialog is appended when cancelable is true, and a title row goes
 * first when the title has non-blank text. AlertMenuAdapter then renders the result, and the
 * caller's list is changed in place.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.widget.AlertDialogBtnStyle;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {

    private List<DialogButton> items;
    private Activity owner;

    private String title;

    private Boolean cancelable;

    private String cancelText;

    private AlertMenuAdapter adapter = null;

    /**
     * cancelText is passed as null, so the cancel row shows the library's default cancel string.
     */
    public BottomDialog(Activity context,
                        List<DialogButton> items,
                        String title,
                        Boolean cancelable) {
        super(context, R.style.mmalertdialog);
        init(context, items, title, cancelable, null);
    }

    /**
     * Each call appends another cancel row and title row to the given list, so calling it again
     * with the same list repeats those rows.
     */
    public void init(Activity context,
                     List<DialogButton> items,
                     String title,
                     Boolean cancelable,
                     String cancelText) {

        this.items = items;
        this.owner = context;
        this.title = title;
        this.cancelable = cancelable;
        this.cancelText = cancelText;

        setupViews();
    }

    private void setupViews() {

        this.setContentView(R.layout.alert_dialog_menu_layout);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is set to the full screen width, and gravity then pins the dialog to the
        // bottom edge.
        wl.width = ScreenUtils.getScreenWidth(this.getContext());
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        DialogButton cancel;
        if (cancelText == null) {
            cancel = new DialogButton(getContext().getString(com.lxj.xpopup.R.string.cancel),
                    AlertDialogBtnStyle.CANCEL,
                    new ActionCallback() {
                        @Override
                        public void onClick() {
                            BottomDialog.this.dismiss();
                        }
                    });
        } else {
            cancel = new DialogButton(cancelText,
                    AlertDialogBtnStyle.CANCEL,
                    new ActionCallback() {
                        @Override
                        public void onClick() {
                            BottomDialog.this.dismiss();
                        }
                    });
        }

        // A null list becomes an empty one, so a dialog may hold only its title and cancel rows.
        if (items == null) {
            items = new ArrayList<DialogButton>();
        }
        // cancelable is unboxed here, so a null Boolean throws a NullPointerException.
        if (cancelable) {
            items.add(cancel);
        }
        // The title is inserted at index 0 after the cancel row has been appended at the end. For
        // example, items [A, B] with title T become [T, A, B, Cancel].
        if (title != null && !"".equals(title.trim())) {
            items.add(0, new DialogButton(title,
                    AlertDialogBtnStyle.TITLE,
                    null));
        }

        ListView contentList = (ListView) this.findViewById(R.id.content_list);
        adapter = new AlertMenuAdapter(owner, items);
        contentList.setAdapter(adapter);
    }
}
