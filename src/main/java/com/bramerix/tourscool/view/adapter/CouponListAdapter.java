/*
 * Lists coupons, each row showing a value label with mixed text sizes, a name, a scope, a date, a
 * fetch button and a collapsible rules section backed by a nested CouponRuleAdapter. The list
 * arrives through setCoupons and may be null, which counts as zero rows. At most one row is
 * expanded at a time: selectedPosition records it, a tap on the row background toggles it, and
 * each bind calls updateExpanded to show or hide the rules. The fetch button hands the coupon id
 * and position to the registered CouponClickListener, or routes a logged-out user to the phone
 * login page.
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
import unnamed.ThrottledClickListener;
import unnamed.UserSessionStore;

public class CouponListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<CouponModel> couponModels;

    private CouponClickListener couponClickListener;

    /**
     * Adapter position of the expanded row, or -1 when every row is collapsed.
     */
    private int selectedPosition = -1;

    public CouponListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference and does not notify the adapter, so the caller must trigger a
     * refresh for the new coupons to appear.
     */
    public void setCoupons(List<CouponModel> couponModels) {
        this.couponModels = couponModels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        CouponViewHolder couponViewHolder = new CouponViewHolder(view);
        return couponViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CouponViewHolder couponViewHolder = (CouponViewHolder) holder;

        CouponModel couponModel = couponModels.get(position);

        //设置价值
        Spannable spannable = new SpannableString(couponModel.minus_label);
        // Sizes are in dip (second argument true). A percent label keeps all but its last
        // character at 26dp and the last at 14dp; for a five-character label, characters 0–3 are
        // 26dp and character 4 is 14dp. Any other type makes character 0 14dp and the rest 26dp.
        if (couponModel.type.equals("percent")) {
            spannable.setSpan(new AbsoluteSizeSpan(26, true), 0, spannable.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(14, true), spannable.length() - 1, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(26, true), 1, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        couponViewHolder.valueView.setText(spannable);

        //设置名称
        couponViewHolder.titleView.setText(couponModel.full_label);

        //设置规则
        couponViewHolder.ruleView.setText(couponModel.scope_label);

        //设置日期
        couponViewHolder.dateView.setText(couponModel.date_label);

        // The button looks active only when the coupon is receivable and stock remains; for
        // example, is_receivable true with remain_total 0 shows the fetched text on a transparent
        // background.
        if (couponModel.is_receivable && couponModel.remain_total > 0) {
            couponViewHolder.getButton.setText(context.getString(R.string.tour_detail_coupon_popup_fetch));
            couponViewHolder.getButton.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
            couponViewHolder.getButton.setBackgroundResource(R.drawable.rect_radius_4_ef9a1a);
        } else {
            couponViewHolder.getButton.setText(context.getString(R.string.tour_detail_coupon_popup_fetched));
            couponViewHolder.getButton.setTextColor(context.getResources().getColor(R.color.color_FFBC81));
            couponViewHolder.getButton.setBackgroundResource(R.color.transparent);
        }

        //设置规则item
        couponViewHolder.ruleList.setLayoutManager(new LinearLayoutManager(context));
        CouponRuleAdapter couponRuleAdapter = new CouponRuleAdapter(context, couponModels.get(position).rules);
        couponViewHolder.ruleList.setAdapter(couponRuleAdapter);

        // Must run on every bind, because a recycled holder may still show another row's expanded
        // state.
        couponViewHolder.updateExpanded(position);

        // The click handler re-checks receivability and stock, so a logged-in tap on a row shown
        // as fetched does nothing. The position passed on is the one captured when this row was
        // bound.
        couponViewHolder.getButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick() {

                if (UserSessionStore.isLoggedIn()) {
                    if (couponClickListener != null && couponModel.is_receivable) {
                        if (couponModel.remain_total > 0) {
                            couponClickListener.getCoupon(couponModel.id, position);
                        }
                    }
                } else {
                    Router.getInstance().build("/user/phonelogin")
                            .navigation();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (null == couponModels) {
            return 0;
        }
        return couponModels.size();
    }

    /**
     * Holder that is also the click listener for the coupon background image, which toggles the
     * expanded row.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView valueView;
        TextView titleView;
        TextView ruleView;
        TextView dateView;
        TextView getButton;
        ImageView backgroundView;
        ImageView arrowView;
        RelativeLayout ruleContainer;
        RecyclerView ruleList;


        private CouponViewHolder(View itemView) {
            super(itemView);
            valueView = (TextView) itemView.findViewById(R.id.tv_coupon_value);
            titleView = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            ruleView = (TextView) itemView.findViewById(R.id.tv_coupon_rule);
            dateView = (TextView) itemView.findViewById(R.id.tv_coupon_date);
            getButton = (TextView) itemView.findViewById(R.id.tv_get_coupon);
            backgroundView = (ImageView) itemView.findViewById(R.id.bg_coupon);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            ruleContainer = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_rule);
            ruleList = (RecyclerView) itemView.findViewById(R.id.rv_coupon_rule);
            backgroundView.setOnClickListener(this);
        }

        /**
         * The selected row gets the up arrow and a visible rules container; every other row gets
         * the down arrow and a hidden container.
         */
        void updateExpanded(int position) {
            if (position == selectedPosition) {
                arrowView.setBackgroundResource(R.mipmap.icon_item_coupon_up);
                ruleContainer.setVisibility(View.VISIBLE);
            } else {
                arrowView.setBackgroundResource(R.mipmap.icon_item_coupon_down);
                ruleContainer.setVisibility(View.GONE);
            }
        }


        @Override
        public void onClick(View v) {

            // Tapping the expanded row collapses it. Tapping another row moves the selection and
            // refreshes both rows, so the old one collapses. Example: with row 2 expanded, tapping
            // row 5 sets selectedPosition to 5 and notifies rows 2 and 5.
            if (selectedPosition == getAdapterPosition()) {
                selectedPosition = -1;
                notifyItemChanged(getAdapterPosition());
            } else {
                int lastPostion = selectedPosition;
                selectedPosition = getAdapterPosition();
                notifyItemChanged(lastPostion);
                notifyItemChanged(selectedPosition);
            }
        }

    }

    /**
     * The listener is optional; while it is null, fetch taps from logged-in users have no effect.
     */
    public void setOnCouponClickListener(CouponClickListener listener) {
        this.couponClickListener = listener;
    }

    /**
     * Receives the coupon id and the adapter position the row was bound at.
     */
    public interface CouponClickListener {
        void getCoupon(String couponId, int position);
    }
}
