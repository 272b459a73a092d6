/*
 * Shows a centered, cancelable dialog with one text field and a submit button, and sends the
 * entered text to TourApi.shareSchedule together with the target id given at construction. The
 * user learns the outcome only from a toast: a fixed success string, or the failure's own message.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.http.HttpException;

public class BookingPopup {

    private Context context;

    private String targetId;

    public BookingPopup(Context context, String targetId) {
        this.context = context;
        this.targetId = targetId;
    }

    public void showPopup() {
        View customView = View.inflate(context, R.layout.popup_schedule_layout, null);
        final PopupDialog popupDialog = PopupDialog.create(context, customView);
        popupDialog.setCancelable(true);
        popupDialog.show(PopupDialog.ANIM_CENTER);

        final EditText editText = (EditText) customView.findViewById(R.id.et_content);
        TextView submit = (TextView) customView.findViewById(R.id.tv_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                // The input is trimmed first, so text made only of spaces counts as empty; the
                // dialog then stays open and a toast asks for input.
                if (!TextUtils.isEmpty(content)) {
                    book(targetId, content);
                    // The dialog closes as soon as the request starts, without waiting for its
                    // result.
                    popupDialog.dismiss();
                } else {
                    ToastUtil.show(context.getString(R.string.toast_edit_phone_or_mail));
                }
            }
        });
    }

    private void book(String targetId, String content) {
        TourApi.shareSchedule(targetId, content, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                ToastUtil.show(context.getString(R.string.toast_book_success));
            }

            @Override
            public void onFailure(HttpException e) {
                ToastUtil.show(e.getMessage());
            }
        });
    }
}
