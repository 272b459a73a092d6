package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bramerix.tourscool.R;

/**
 * 首页新人红包广告弹窗：图片打开优惠页，下方文字不再显示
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
