/*
 * Lists price attributes, with each row showing its current option and price, and lets the user
 * pick an option for a row in a bottom popup. selectedIndexes runs parallel to attributes and
 * holds the chosen item index for each row, or -1 for none. A row tap builds a popup with a new
 * OptionAdapter seeded from that index. Confirm copies the adapter's choice back, updates the
 * row's text directly and posts an OptionChangedEvent on the default EventBus.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CalculatePriceModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.OptionChangedEvent;
import unnamed.PopupDialog;
import org.greenrobot.eventbus.EventBus;

public class OptionListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CalculatePriceModel.AttributeInfo> attributes;
    /**
     * Its size is fixed at construction to the attribute count, so attributes must not change
     * length afterwards.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Holds the adapter of the most recent popup. The confirm handler reads this field, so each
     * new popup replaces it.
     */
    private OptionAdapter optionAdapter;
    private PopupDialog popup;

    public OptionListAdapter(Context context, List<CalculatePriceModel.AttributeInfo> attributes) {
        this.context = context;
        this.attributes = attributes;

        for (CalculatePriceModel.AttributeInfo attribute : attributes) {
            selectedIndexes.add(-1);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_option_list, parent, false);
        return new AttributeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final AttributeViewHolder viewHolder = (AttributeViewHolder) holder;
        final CalculatePriceModel.AttributeInfo attribute = attributes.get(position);
        viewHolder.titleView.setText(attribute.title);
        int selected = selectedIndexes.get(position);
        // A stored index looks up the item in this attribute's items. -1 clears both texts, so a
        // recycled row shows nothing.
        if (selected != -1) {
            CalculatePriceModel.ItemInfo item = attribute.items.get(selected);
            viewHolder.nameView.setText(item.title);
            // The price is shown with a per-person suffix appended.
            viewHolder.priceView.setText(item.price + "/人");
        } else {
            viewHolder.nameView.setText("");
            viewHolder.priceView.setText("");
        }
        viewHolder.optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "ClickOtherAttributes");
                showOptionPopup(attribute, position, viewHolder.nameView, viewHolder.priceView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    private void showOptionPopup(final CalculatePriceModel.AttributeInfo attribute, final int position,
                                 final TextView nameView, final TextView priceView) {
        //创建弹出框
        View view = View.inflate(context, R.layout.popup_option, null);

        // popup is also a field and is replaced each time a popup opens.
        popup = PopupDialog.create(context, view);
        TextView optionTitleView = (TextView) view.findViewById(R.id.tv_option_title);
        optionTitleView.setText(context.getString(R.string.order_confirm_choose_option));

        RecyclerView optionListView = (RecyclerView) view.findViewById(R.id.rv_popup_option);
        optionListView.setLayoutManager(new LinearLayoutManager(context));
        // Passing the stored index pre-checks the current choice. OptionAdapter's constructor also
        // resets isSelected on attribute.items to match it.
        optionAdapter = new OptionAdapter(context, optionListView, attribute.items, selectedIndexes.get(position));
        optionListView.setAdapter(optionAdapter);

        TextView confirmView = (TextView) view.findViewById(R.id.tv_option_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup always closes on confirm. If no choice was made, nothing is stored and
                // no event is posted.
                popup.dismiss();
                if (optionAdapter.getSelectedPosition() != -1) {
                    // The index is saved before the row is updated, so a later rebind shows the
                    // same item these text views get here.
                    selectedIndexes.set(position, optionAdapter.getSelectedPosition());
                    CalculatePriceModel.ItemInfo item = attribute.items.get(selectedIndexes.get(position));
                    nameView.setText(item.title);
                    priceView.setText(item.price + "/人");
                    // Listeners receive the attribute id and the chosen item id, not indexes.
                    EventBus.getDefault().post(new OptionChangedEvent(attribute.id, item.id));
                }
            }
        });

        // onCancel only logs an analytics event and leaves the stored choice untouched.
        popup.setConfirmListener(new PopupDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                MobclickAgent.onEvent(context, "ClickCancelOtherAttributes");
            }
        });
        popup.setWidth(343, true);
        popup.setHeight(479, true);
        popup.show(PopupDialog.BOTTOM);
    }

    class AttributeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView nameView;
        TextView priceView;
        RelativeLayout optionLayout;

        public AttributeViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_travel_name);
            nameView = (TextView) view.findViewById(R.id.tv_option_name);
            priceView = (TextView) view.findViewById(R.id.tv_option_price);
            optionLayout = (RelativeLayout) view.findViewById(R.id.rl_option_view);
        }
    }
}
