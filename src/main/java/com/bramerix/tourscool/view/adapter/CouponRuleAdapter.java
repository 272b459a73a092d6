/*
 * Shows a coupon's rule strings as a numbered list with one text row per rule; CouponListAdapter
 * builds one of these for each coupon row's nested list.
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

public class CouponRuleAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<String> rules;

    /**
     * rules must be non-null, since getItemCount reads its size directly.
     */
    public CouponRuleAdapter(Context context, List<String> rules) {
        this.context = context;
        this.rules = rules;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_rule, parent, false);
        RuleViewHolder ruleViewHolder = new RuleViewHolder(view);
        return ruleViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RuleViewHolder ruleViewHolder = (RuleViewHolder) holder;
        // Numbering starts at one: the rule at position 0 shows as "1." followed by its text, and
        // position 2 shows as "3.".
        ruleViewHolder.ruleText.setText((position + 1) + "." + rules.get(position));
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    class RuleViewHolder extends RecyclerView.ViewHolder {

        TextView ruleText;

        private RuleViewHolder(View itemView) {
            super(itemView);
            ruleText = (TextView) itemView.findViewById(R.id.tv_coupon_rule);
        }
    }

}
