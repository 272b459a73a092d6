/*
 * Shows a dialog with a bottom animation that lists service phone numbers in a RecyclerView.
 * Tapping an entry logs an analytics event chosen by the entry's title, closes the dialog and
 * opens the phone dialer with that entry's number filled in. The list's height is set from the
 * number of entries before the adapter is attached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ServicePhoneModel;
import com.bramerix.tourscool.view.adapter.PhoneListAdapter;

import java.util.List;

/**
 * selector phone
 */

public class PhoneListPopup {

    private Context context;

    private RecyclerView recyclerView;

    public PhoneListPopup(Context context) {
        this.context = context;
    }

    public void showPhoneList(List<ServicePhoneModel.PhoneBean> service_phones) {
        View customView = View.inflate(context, R.layout.popup_phone_layout, null);
        final PopupDialog popupDialog = PopupDialog.create(context, customView);
        // The close icon dismisses the dialog; dismissPopup ignores the view that was clicked.
        customView.findViewById(R.id.iv_close).setOnClickListener(v -> dismissPopup(popupDialog, v));
        recyclerView = (RecyclerView) customView.findViewById(R.id.rv_phone_list);
        // Each row gets 90dp, so 3 entries give 270dp. Seven entries are capped at 450dp, the
        // height of five rows, and the rest are reached by scrolling. An empty list gets a height
        // of 0.
        ViewGroup.LayoutParams para = recyclerView.getLayoutParams();
        //at list 5 rows show full,and then scroll
        if (service_phones.size() > 5) {
            para.height = ScreenUtils.dpToPx(context, 450);
        } else {
            para.height = ScreenUtils.dpToPx(context, service_phones.size() * 90);
        }
        recyclerView.setLayoutParams(para);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        PhoneListAdapter phoneListAdapter = new PhoneListAdapter(context, service_phones);
        recyclerView.setAdapter(phoneListAdapter);

        phoneListAdapter.setOnItemClickListener(new PhoneListAdapter.OnItemClickListener() {
            // Each title is matched against both its simplified and its traditional Chinese
            // spelling to choose one of four Umeng events. A title that matches none sends no
            // event, and the dialer still opens.
            @Override
            public void onItemClick(int position) {
                //umeng
                if (service_phones.get(position).title.equals("中国客服（境内客户拨打）") || service_phones.get(position).title.equals("中國客服（境內客戶撥打）")) {
                    MobclickAgent.onEvent(context, "PhoneTerritory");
                } else if (service_phones.get(position).title.equals("美国客服电话") || service_phones.get(position).title.equals("美國客服電話")) {
                    MobclickAgent.onEvent(context, "PhoneUSA");

                } else if (service_phones.get(position).title.equals("日本客服电话") || service_phones.get(position).title.equals("日本客服電話")) {
                    MobclickAgent.onEvent(context, "PhoneJPN");

                } else if (service_phones.get(position).title.equals("中国客服（境外客户拨打）") || service_phones.get(position).title.equals("中國客服（境外客戶撥打）")) {
                    MobclickAgent.onEvent(context, "PhoneAbroad");

                }

                popupDialog.dismiss();
                //打电话
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // The number is the entry's tel_code followed by its phone, so tel_code +1 and
                // phone 5550100 give tel:+15550100. ACTION_DIAL only opens the dialer; it does not
                // place the call.
                intent.setData(Uri.parse("tel:" + service_phones.get(position).tel_code + service_phones.get(position).phone));
                context.startActivity(intent);
            }
        });
        popupDialog.show(PopupDialog.ANIM_BOTTOM);
    }


    private static void dismissPopup(PopupDialog popupDialog, View v) {
        popupDialog.dismiss();
    }
}
