/*
 * Shows a bottom sheet with a comment text box and hands the trimmed, non-empty text to an
 * OnSubmitClickListener. The submit button's handler is set again on each show, replacing the
 * previous one.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lxj.xpopup.core.BottomPopupView;
import com.bramerix.tourscool.R;

import unnamed.ToastUtil;

public class BottomEditTextPopupView extends BottomPopupView {

    public BottomEditTextPopupView(@NonNull Context context) {
        super(context);
    }

    public interface OnSubmitClickListener{
        void onSubmitClick(String comment);
    }

    BottomEditTextPopupView.OnSubmitClickListener mClickListener;

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_bottom_edit;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onShow() {
        super.onShow();

        findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces counts as empty. Empty input
                // shows a toast and keeps the sheet open; other text goes to the listener, which
                // must already be set, before the sheet closes.
                String comment = ((EditText)findViewById(R.id.et_comment)).getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.show(getContext().getString(R.string.toast_input_comment));
                }
                else {
                    mClickListener.onSubmitClick(comment);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }
}
