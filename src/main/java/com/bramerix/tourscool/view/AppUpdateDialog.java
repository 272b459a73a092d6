/*
 * Shows an update prompt in a transparent-styled AlertDialog that spans the screen width, with
 * version and content text taken from an UpdateModel. onCreate inflates the layout and looks up
 * the views, so setUpdateModel and the getters only work after the dialog is created through
 * show() or create(). The dialog sets no click handling itself; callers attach it to the returned
 * buttons.
 */
package com.bramerix.tourscool.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.UpdateModel;

public class AppUpdateDialog extends AlertDialog {

    /**
     * Kept to read display metrics when sizing the window.
     */
    private Context context;
    private TextView versionNameView;
    private TextView contentView;
    private TextView updateButton;
    private ImageView closeButton;

    public AppUpdateDialog(@NonNull Context context) {
        super(context, R.style.dialogTransparent);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_app_update);

        Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // Setting the width to the full screen pixel width replaces the dialog's default narrower
        // width.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        versionNameView = (TextView) this.findViewById(R.id.tv_version_name);
        contentView = (TextView) this.findViewById(R.id.tv_update_content);
        updateButton = (TextView) this.findViewById(R.id.btn_update);
        closeButton = (ImageView) this.findViewById(R.id.btn_close);
    }

    public void setUpdateModel(UpdateModel updateModel) {
        // A version of 2.1 shows as V2.1.
        versionNameView.setText("V" + updateModel.version);
        contentView.setText(updateModel.content);
    }

    /**
     * Returns null until onCreate has run.
     */
    public TextView getUpdateButton() {
        return updateButton;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }
}
