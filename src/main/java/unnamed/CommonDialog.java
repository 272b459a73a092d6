/*
 * Wraps a Dialog whose views exist only after showDialog. Until then the fields are null, so a
 * setter, showIfHidden or dismiss called first throws a NullPointerException.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bramerix.tourscool.R;

/**
 * A centred question with a confirm and a cancel button. showDialog builds and shows it; the
 * setters then fill in the title and the buttons, whose listeners close it themselves.
 */
public class CommonDialog {
    private Dialog dialog;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;

    public void showDialog(Context context) {
        // Each call builds a new Dialog and points the fields at it; dismiss and the setters then
        // act only on the newest one.
        dialog = new Dialog(context, R.style.dialogTransparent);
        dialog.setContentView(R.layout.dialog_common);
        titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        confirmView = (TextView) dialog.findViewById(R.id.tv_dialog_confirm);
        cancelView = (TextView) dialog.findViewById(R.id.tv_dialog_cancel);
        dialog.show();
    }

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * The given listener becomes the button's whole click handling.
     */
    public CommonDialog setConfirmButton(String text, View.OnClickListener listener) {
        confirmView.setText(text);
        confirmView.setOnClickListener(listener);
        return this;
    }

    public CommonDialog setCancelButton(String text, View.OnClickListener listener) {
        cancelView.setText(text);
        cancelView.setOnClickListener(listener);
        return this;
    }

    /**
     * GONE also frees the button's space, leaving only the confirm button.
     */
    public CommonDialog hideCancelButton() {
        cancelView.setVisibility(View.GONE);
        return this;
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Shows again a dialog closed by dismiss or cancel without rebuilding it, so the texts and
     * listeners set earlier remain.
     */
    public void showIfHidden() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
