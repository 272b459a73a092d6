/*
 * Shows a list of coupon strings, one inflated row each, setting each row's text to the string at
 * its position.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;

import java.util.List;

public class TourListCouponAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> coupons;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tour_list_coupon, parent, false);
        return new CouponHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CouponHolder couponHolder = (CouponHolder) holder;
        couponHolder.couponText.setText(coupons.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound rather than get failing.
        if(coupons!=null){
            return coupons.size();
        }
        return 0;
    }

    /**
     * Looks up the text view once per inflated row, so binding only sets text.
     */
    class CouponHolder extends RecyclerView.ViewHolder {
        TextView couponText;
        public CouponHolder(View itemView) {
            super(itemView);
            couponText = itemView.findViewById(R.id.textView);
        }
    }
}
