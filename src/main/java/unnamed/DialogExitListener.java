/*
 * Exit-button handler for a dialog host. It cancels the dialog, turns off the host's enabled
 * setting, stores the default session result and finishes the host activity.
 */
package unnamed;

import android.content.DialogInterface;

class DialogExitListener implements DialogInterface.OnClickListener {

    final DialogHost owner;


    DialogExitListener(DialogHost dialogHost) {
        this.owner = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.dialog.cancel();
        this.owner.settings.enabled = false;
        SessionStore.setResult(SessionStore.defaultResult());
        this.owner.activity.finish();
    }
}
