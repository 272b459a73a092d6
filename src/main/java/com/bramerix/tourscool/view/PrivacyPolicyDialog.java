/*
 * A dialog that can't be cancelled, with agree and disagree texts. Each tap goes to the listener,
 * and the dialog does not dismiss itself, so the listener decides what happens.
 */
package com.bramerix.tourscool.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bramerix.tourscool.R;

/**
 * 首次启动的隐私政策弹窗：同意或不同意交给 Listener
 */
public class PrivacyPolicyDialog extends Dialog {
    /**
     * Can be set before or after show, because the click handlers read it only when tapped; with
     * no listener set, taps do nothing.
     */
    private Listener listener;

    public interface Listener {
        void onAgree();

        void onDisagree();
    }

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.dialogTransparent);
        // Only the two buttons close it: the user has to answer.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        // The views exist only after setContentView, so the click handlers are attached here
        // rather than in the constructor.
        findViewById(R.id.tv_privacy_agree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree();
            }
        });
        findViewById(R.id.tv_privacy_disagree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisagree();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
