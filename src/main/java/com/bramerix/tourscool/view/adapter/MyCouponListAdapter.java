/*
 * Lists coupons in one of three styles and lets a card expand to show its rule list, with at most
 * one card expanded at a time. setData stores the list and style without notifying, so the caller
 * must refresh the view itself. couponStyle picks the layout in onCreateViewHolder, and the
 * button, status text and backgrounds in onBindViewHolder. expandedPosition is shared by all
 * holders: a tap on a card's background changes it and rebinds the affected rows, and
 * updateExpanded reads it on each bind. The use button goes to the registered listener if there is
 * one, otherwise to a router route.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.CouponModel;

import java.util.List;

import unnamed.Router;

public class MyCouponListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CouponModel> coupons;
    private int couponStyle;
    /**
     * A value of -1 means no card is expanded.
     */
    private int expandedPosition = -1;
    private OnCouponClickListener clickListener;

    public MyCouponListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CouponModel> coupons, int couponStyle) {
        this.coupons = coupons;
        this.couponStyle = couponStyle;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView;

        // Style 0 uses the light layout; every other value, including 1 and 2, uses the dark one.
        if (couponStyle == 0)
            itemView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, parent, false);
        else
            itemView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon_dark, parent, false);


        return new CouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CouponViewHolder viewHolder = (CouponViewHolder) holder;
        final CouponModel coupon = coupons.get(position);

        // minus_label is split into a large part and a small part with AbsoluteSizeSpan; the true
        // flag makes both sizes dp.
        Spannable span = new SpannableString(coupon.minus_label);

        // For "percent" coupons, every character but the last is 26dp and the last is 14dp. A
        // four-character label therefore gets 26dp on characters 0 to 2 and 14dp on character 3.
        // Other types get 14dp on the first character and 26dp on the rest. Both branches need a
        // label of at least one character.
        if (coupon.type.equals("percent")){
            span.setSpan(new AbsoluteSizeSpan(26,true), 0, span.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(14,true), span.length() - 1, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }else {
            span.setSpan(new AbsoluteSizeSpan(14,true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(26,true), 1, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        viewHolder.valueView.setText(span);
        viewHolder.titleView.setText(coupon.full_label);
        viewHolder.ruleView.setText(coupon.scope_label);
        viewHolder.dateView.setText(coupon.date_label);
        // Style 0 shows the use button. Styles 1 and 2 hide it and show a used or past status, and
        // style 2 also switches the rule area to the dark background.
        switch (couponStyle) {
            case 0:
                viewHolder.useView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.ruleLayout.setBackgroundResource(R.drawable.rect_item_coupon);
                break;
            case 1:
                viewHolder.useView.setVisibility(View.GONE);
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(context.getString(R.string.coupon_used));
                viewHolder.ruleLayout.setBackgroundResource(R.drawable.rect_item_coupon);
                break;
            case 2:
                viewHolder.useView.setVisibility(View.GONE);
                viewHolder.statusView.setVisibility(View.VISIBLE);
                viewHolder.statusView.setText(context.getString(R.string.coupon_past));
                viewHolder.ruleLayout.setBackgroundResource(R.drawable.rect_item_coupon_dark);
                break;
        }

        viewHolder.useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A registered listener receives the coupon id in place of the default
                // "/user/usecoupon" route.
                if (clickListener != null) {
                    clickListener.onCouponClick(coupon.coupon_id);
                } else {
                    Router.getInstance().build("/user/usecoupon")
                            .withString("couponId", coupon.coupon_id)
                            .navigation();
                }
            }
        });


        // The nested rule list gets a new layout manager and a new CouponRuleAdapter on every
        // bind, built from this coupon's rules.
        viewHolder.ruleList.setLayoutManager(new LinearLayoutManager(context));
        CouponRuleAdapter adapter = new CouponRuleAdapter(context, coupons.get(position).rules);
        viewHolder.ruleList.setAdapter(adapter);

        // Runs after the rule list is set, so the expanded state decided here controls whether
        // that list is visible.
        viewHolder.updateExpanded(position);
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData, counts as empty.
        return null == coupons ? 0 : coupons.size();
    }

    public void setOnClickCouponListener(OnCouponClickListener listener) {
        this.clickListener = listener;
    }

    class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView valueView;
        TextView titleView;
        TextView ruleView;
        TextView dateView;
        TextView statusView;
        TextView useView;
        ImageView bgView;
        ImageView arrowView;
        RelativeLayout ruleLayout;
        RecyclerView ruleList;

        private CouponViewHolder(View view) {
            super(view);
            valueView = (TextView) view.findViewById(R.id.tv_coupon_value);
            titleView = (TextView) view.findViewById(R.id.tv_coupon_title);
            ruleView = (TextView) view.findViewById(R.id.tv_coupon_rule);
            dateView = (TextView) view.findViewById(R.id.tv_coupon_date);
            statusView = (TextView) view.findViewById(R.id.tv_coupon_status);
            useView = (TextView) view.findViewById(R.id.tv_use_coupon);
            bgView = (ImageView) view.findViewById(R.id.bg_coupon);
            arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
            ruleLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon_rule);
            ruleList = (RecyclerView) view.findViewById(R.id.rv_coupon_rule);
            // Only the background image toggles expansion; taps elsewhere on the card do not reach
            // onClick.
            bgView.setOnClickListener(this);
        }

        /**
         * Compares the bound position with expandedPosition to choose the up or down arrow for the
         * current style, and to show or hide the rule area.
         */
        void updateExpanded(int position) {
            if (position == expandedPosition) {
                if (couponStyle == 0) arrowView.setBackgroundResource(R.mipmap.icon_item_coupon_up);
                else arrowView.setBackgroundResource(R.mipmap.icon_item_coupon_up_dark);
                ruleLayout.setVisibility(View.VISIBLE);

            } else {
                if (couponStyle == 0) arrowView.setBackgroundResource(R.mipmap.icon_item_coupon_down);
                else arrowView.setBackgroundResource(R.mipmap.icon_item_coupon_down_dark);
                ruleLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the expanded card collapses it. Tapping another card moves the expansion
            // there and rebinds both the old and the new rows, so the old one closes. For example,
            // with card 2 open, tapping card 5 sets expandedPosition to 5 and rebinds rows 2 and
            // 5.
            if (expandedPosition == getAdapterPosition()) {
                expandedPosition = -1;
                notifyItemChanged(getAdapterPosition());

            } else {
                int preExpandedPosition = expandedPosition;
                expandedPosition = getAdapterPosition();
                notifyItemChanged(preExpandedPosition);
                notifyItemChanged(expandedPosition);

            }
        }
    }


    public interface OnCouponClickListener {
        void onCouponClick(String couponId);
    }
}
