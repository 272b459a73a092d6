/*
 * Renders each DialogButton in a list as one row of a popup menu. getView picks a row layout from
 * the button's style, fills the shared popup_text view with the button's text and any size, color
 * or height overrides, and wires its callback. Each call inflates a fresh row, so every property
 * set here starts from the layout's defaults.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramerix.tourscool.R;

import java.util.List;

public class AlertMenuAdapter extends ArrayAdapter<DialogButton> {

    /**
     * The context must be an Activity, because getView casts getContext() back to one to reach its
     * LayoutInflater. Resource id 0 is passed since rows are inflated by hand.
     */
    public AlertMenuAdapter(Activity context,
                            List<DialogButton> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DialogButton btn = this.getItem(position);
        // view stays null if the style matches none of the five cases, and the findViewById call
        // below would then throw.
        View view = null;
        switch (btn.getStyle()) {
            case TITLE:
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.alert_dialog_menu_list_item_title, null);
                break;
            case UNABLE:
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.alert_dialog_menu_list_item_unale, null);
                break;
            case NORMAL:
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.alert_dialog_menu_list_item_normal, null);
                break;
            case SPECIAL:
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.alert_dialog_menu_list_item_special, null);
                break;
            case CANCEL:
                view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.alert_dialog_menu_list_item_cancel, null);
                break;
        }

        TextView popupText = (TextView) view.findViewById(R.id.popup_text);

        // -1 means keep the layout's value; text color and size below use the same rule.
        if (btn.getHeight() != -1) {
            popupText.getLayoutParams().height = btn.getHeight();
        }

        popupText.setText(btn.getText());

        if (btn.getTextColor() != -1) {
            popupText.setTextColor(btn.getTextColor());
        }
        if (btn.getTextSize() != -1) {
            popupText.setTextSize(btn.getTextSize());
        }

        // Rows without a callback, such as the title row that BottomDialog adds, are made
        // non-clickable.
        if (btn.getListener() == null) {
            view.setClickable(false);
        } else {
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a setListener call made after binding
                    // still takes effect.
                    btn.getListener().onClick();
                }
            });
        }
        if (btn.hasSelectMark()) {
            view.findViewById(R.id.popup_select).setVisibility(View.VISIBLE);
        }

        if (btn.hasExtraText()) {
            TextView tv_ext_text = view.findViewById(R.id.ext_text);
            tv_ext_text.setVisibility(View.VISIBLE);
            tv_ext_text.setText(btn.getExtraText());
        }
        return view;
    }
}
