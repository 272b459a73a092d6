/*
 * Binds ScenicMainModel.TicketData into ticket rows with title, badges, first coupon, price and a
 * buy button that opens the product detail page. Badge visibility is derived on every bind from
 * the self_support flag and the special_icons list. The divider under the last row is hidden,
 * using the data count from BaseAdapter.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.ScenicMainModel;

import unnamed.DecimalUtils;
import unnamed.Router;

public class ScenicTicketAdapter extends BaseAdapter {

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createTicketViewHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(ViewHolder viewHolder, int position) {
        bindTicketViewHolder((TicketViewHolder) viewHolder, position);
    }

    public ScenicTicketAdapter(Context context) {
        super(context);
    }

    public TicketViewHolder createTicketViewHolder(ViewGroup parent, int viewType) {
        return new TicketViewHolder(parent, R.layout.item_scenic_ticket);
    }

    public void bindTicketViewHolder(TicketViewHolder holder, int position) {
        ScenicMainModel.TicketData data = (ScenicMainModel.TicketData) this.data.get(position);
        holder.titleText.setText(data.name);
        if (data.self_support) {
            holder.selfSupportTag.setVisibility(View.VISIBLE);
        } else {
            holder.selfSupportTag.setVisibility(View.GONE);
        }
        // Both icon badges are reset before the scan so a recycled row only shows badges from its
        // current ticket.
        holder.specialTag.setVisibility(View.GONE);
        holder.percentageTag.setVisibility(View.GONE);
        if (data.special_icons != null && data.special_icons.size() > 0) {
            // Each tag can switch on one badge, and a list holding both types shows both. Every
            // tag needs a non-null type, since equals is called on it.
            for (ScenicMainModel.SpecialTag tag : data.special_icons) {
                if (tag.type.equals("special")) {
                    holder.specialTag.setVisibility(View.VISIBLE);
                }
                if (tag.type.equals("percentage")) {
                    holder.percentageTag.setVisibility(View.VISIBLE);
                }
            }
        }
        if (data.coupons != null && data.coupons.size() > 0) {
            holder.couponText.setVisibility(View.VISIBLE);
            // Only the first coupon is shown, even when several exist.
            holder.couponText.setText(data.coupons.get(0));
        } else {
            holder.couponText.setVisibility(View.GONE);
        }
        holder.priceText.setText(DecimalUtils.toIntegerPart(data.default_price));
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the buy button navigates; tapping elsewhere on the row does nothing in this
                // adapter.
                Router.getInstance().build("/product/detail")
                        .withString("productId", data.product_id).navigation();
            }
        });
        // The last row's divider is INVISIBLE rather than GONE, so it keeps its space; with 3
        // tickets, only position 2 hides it.
        if (position == getDataCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    class TicketViewHolder extends BaseAdapter.ViewHolder {
        TextView titleText;
        TextView selfSupportTag;
        TextView specialTag;
        TextView percentageTag;
        TextView couponText;
        TextView priceText;
        TextView buyButton;
        View dividerView;

        private TicketViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            titleText = itemView.findViewById(R.id.tv_ticket_title);
            selfSupportTag = itemView.findViewById(R.id.tv_ticket_self);
            specialTag = itemView.findViewById(R.id.tv_ticket_speical);
            percentageTag = itemView.findViewById(R.id.tv_ticket_percentage);
            couponText = itemView.findViewById(R.id.tv_ticket_coupon);
            priceText = itemView.findViewById(R.id.tv_ticket_price);
            buyButton = itemView.findViewById(R.id.tv_ticket_buy);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
