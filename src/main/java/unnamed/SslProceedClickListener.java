/*
 * Sets the proceeded flag on the host's client, calls proceed on the host's handler, then
 * dismisses the dialog. The flag is therefore already true when proceed runs.
 */
package unnamed;

import android.content.DialogInterface;

class SslProceedClickListener implements DialogInterface.OnClickListener {
    final DialogHost host;

    SslProceedClickListener(final DialogHost host) {
        this.host = host;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.host.client.proceeded = true;
        this.host.handler.proceed();
        dialogInterface.dismiss();
    }
}
