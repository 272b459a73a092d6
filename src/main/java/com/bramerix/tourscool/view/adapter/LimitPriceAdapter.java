/*
 * Binds a fixed list of SpecialBean deals to home-screen cards, each with a cover, title, price,
 * score, traveler count and countdown, and opens the product page on tap. The list is passed in at
 * construction and read by position on each bind. getItemCount returns its size, so the list must
 * not be null. Each optional view has its visibility set in both branches, so a recycled card does
 * not keep the previous item's shown or hidden state.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.SpecialBean;
import com.bramerix.tourscool.widget.CountDownView;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.DecimalUtils;
import unnamed.Router;
import unnamed.UserSessionStore;

public class LimitPriceAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SpecialBean> items;

    public LimitPriceAdapter(Context context, List<SpecialBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_limit_price, parent, false);
        return new LimitPriceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LimitPriceViewHolder viewHolder = (LimitPriceViewHolder) holder;
        final SpecialBean bean = items.get(position);
        viewHolder.coverView.setImageURI(bean.image);

        // Self-operated items show the badge and prefix the name with a run of spaces. Other items
        // hide the badge with GONE and use the plain name.
        if (bean.self_support) {
            viewHolder.selfView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText("            " + bean.name);
        } else {
            viewHolder.selfView.setVisibility(View.GONE);
            viewHolder.titleView.setText(bean.name);
        }

        // The special price is used when present. An empty or null special_price falls back to
        // default_price, and either one goes through DecimalUtils.toIntegerPart before display.
        if (TextUtils.isEmpty(bean.special_price)){
            viewHolder.priceView.setText(DecimalUtils.toIntegerPart(bean.default_price));
        }else {
            viewHolder.priceView.setText(DecimalUtils.toIntegerPart(bean.special_price));
        }

        String score = bean.comment_score;
        // A zero score hides the view with INVISIBLE rather than GONE, so the card keeps its
        // layout space. Other scores go through DecimalUtils.ensureDecimal and get a suffix.
        if (DecimalUtils.isZero(score)) {
            viewHolder.scoreView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.scoreView.setVisibility(View.VISIBLE);
            viewHolder.scoreView.setText(DecimalUtils.ensureDecimal(score) + "分");
        }

        // This is a text comparison, so only the exact string "0" counts as zero here. An empty or
        // null sales value also hides the count, again with INVISIBLE.
        if (!TextUtils.isEmpty(bean.sales) && !bean.sales.equals("0")) {
            viewHolder.travelerNumView.setVisibility(View.VISIBLE);
            viewHolder.travelerNumView.setText(bean.sales + "人出行");
        } else {
            viewHolder.travelerNumView.setVisibility(View.INVISIBLE);
        }

        // A null special_end_date hides the countdown. Otherwise the value is parsed with
        // Long.parseLong, so a non-null value that is not a plain integer throws
        // NumberFormatException during bind.
        if (bean.special_end_date == null) {
            viewHolder.countDownView.setVisibility(View.GONE);
        } else {
            viewHolder.countDownView.setVisibility(View.VISIBLE);
            viewHolder.countDownView.setCountTime(Long.parseLong(bean.special_end_date)).startCountDown();

        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event name carries the 1-based position, so the first card logs
                // "HomePreferentialPage1". The event is tagged "newuser" or "olduser" from
                // UserSessionStore.
                MobclickAgent.onEvent(context,"HomePreferentialPage"+ (position + 1),
                        UserSessionStore.isNewUserUnpaid() ? "newuser" : "olduser");
                // Routes to "/product/detail" with the item's product_id as the "productId" extra.
                Router.getInstance().build("/product/detail")
                        .withString("productId", bean.product_id)
                        .navigation();

            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class LimitPriceViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView coverView;
        CountDownView countDownView;
        TextView selfView;
        TextView titleView;
        TextView priceView;
        TextView scoreView;
        TextView travelerNumView;

        public LimitPriceViewHolder(View view) {
            super(view);
            coverView = (FrescoImageView) view.findViewById(R.id.iv_cover);
            countDownView = (CountDownView) view.findViewById(R.id.countdownView);
            selfView = (TextView) view.findViewById(R.id.tv_self);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            scoreView = (TextView) view.findViewById(R.id.tv_traveler_score);
            travelerNumView = (TextView) view.findViewById(R.id.tv_traveler_num);
        }
    }
}
