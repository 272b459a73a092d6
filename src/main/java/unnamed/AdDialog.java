/*
 * The constructor inflates the layout and keeps its two views; callers attach their own click
 * handlers through the getters, since the dialog sets none.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bramerix.tourscool.R;

/**
 * The newcomer offer shown over the home page: the offer picture, and under it the button that
 * refuses it.
 */
public class AdDialog extends Dialog {
    private final View offerView;
    private final View refuseView;

    public AdDialog(Context context) {
        super(context, R.style.dialogTransparent);
        setContentView(R.layout.dialog_ad);
        offerView = findViewById(R.id.iv_ad_offer);
        refuseView = findViewById(R.id.tv_ad_refuse);
    }

    public View getOfferView() {
        return offerView;
    }

    public View getRefuseView() {
        return refuseView;
    }
}
