/*
 * Shows up to four limited-time specials. Each row has a cover, a name, a whole-number price, the
 * reduced amount, and a countdown to the special's end date. A tap opens the product detail page
 * with that product's id. Prices pass through DecimalUtils.toIntegerPart before display, and the
 * special price wins over the default price when both exist.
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

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.SpecialBean;
import com.bramerix.tourscool.widget.CountDownView;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.DecimalUtils;
import unnamed.Router;

public class DesHeadLimitAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<SpecialBean> specials;

    public DesHeadLimitAdapter(Context context, List<SpecialBean> specials) {
        this.context = context;
        this.specials = specials;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_des_head_limit, parent, false);

        LimitViewHolder viewHolder = new LimitViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LimitViewHolder limitViewHolder = (LimitViewHolder) holder;

        // Declared final so the click listener can read product_id from this bean directly.
        final SpecialBean special = specials.get(position);

        limitViewHolder.coverView.setImageURI(special.image);

        limitViewHolder.nameView.setText(special.name);

        // An empty or null special_price falls back to default_price.
        if (TextUtils.isEmpty(special.special_price)) {
            limitViewHolder.priceView.setText(DecimalUtils.toIntegerPart(special.default_price));
        } else {
            limitViewHolder.priceView.setText(DecimalUtils.toIntegerPart(special.special_price));
        }

        limitViewHolder.reducedView.setText("已减" + DecimalUtils.toIntegerPart(special.reduced_price));

        // A null or empty end date becomes "0" before Long.parseLong. Any other value must be a
        // plain decimal long, or parseLong throws NumberFormatException during the bind.
        String endTime = "0";
        if (null != special.special_end_date && !special.special_end_date.equals("")) {
            endTime = special.special_end_date;
        }

        // setCountTime is chained straight into startCountDown, so a countdown starts on every
        // bind, including binds of recycled holders.
        limitViewHolder.countDownView
                .setCountTime(Long.parseLong(endTime))
                .startCountDown();

        limitViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/product/detail")
                        .withString("product_id", special.product_id)
                        .navigation();
            }
        });
    }

    @Override
    public int getItemCount() {

        // Caps the row count at four: six specials give 4 rows, three give 3.
        if (specials.size() > 4) {
            return 4;
        }

        return specials.size();
    }

    class LimitViewHolder extends RecyclerView.ViewHolder {

        FrescoImageView coverView;
        CountDownView countDownView;
        TextView nameView;
        TextView priceView;
        TextView reducedView;

        public LimitViewHolder(View itemView) {
            super(itemView);
            coverView = (FrescoImageView) itemView.findViewById(R.id.fv_cover);
            countDownView = (CountDownView) itemView.findViewById(R.id.countdownView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            reducedView = (TextView) itemView.findViewById(R.id.tv_reduced);
        }
    }
}
