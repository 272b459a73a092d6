/*
 * Binds monthly recommendation cards into a RecyclerView, each with a background image, a theme
 * title and description, and two featured products, A and B. onBindViewHolder fills the card from
 * the item at the given position and attaches three click handlers. The background only logs an
 * analytics event. Each product area opens the product detail route for the first entry of
 * a_product or b_product, then logs an event. The event name depends on the monthType passed to
 * the constructor and on the card position, so only positions 0 and 1 under monthType 0, 1 or 2
 * produce an event.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.HomeMonthItem;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.PriceFormatter;
import unnamed.PriceParser;
import unnamed.Router;

/**
 * 每月推荐的适配器
 */
public class HomeMonthAdapter extends RecyclerView.Adapter {
    private List<HomeMonthItem> items;
    private Context context;
    /**
     * Picks which group of event names every click handler logs; a value other than 0, 1 or 2
     * matches no switch case, so nothing is logged.
     */
    private int monthType;

    public HomeMonthAdapter(Context context, List<HomeMonthItem> items, int monthType) {
        this.context = context;
        this.items = items;
        this.monthType = monthType;
    }

    /**
     * One holder type serves every position, so the view type argument is ignored; the layout is
     * inflated unattached and the RecyclerView adds it to the parent itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_home_month_view, viewGroup, false);
        return new MonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        //数据的绑定
        MonthViewHolder holder = (MonthViewHolder) viewHolder;
        // With a null or empty list the holder keeps its inflated state; getItemCount already
        // reports 0 for a null list.
        if (items == null || items.size() == 0) {
            return;
        }

        // The same drawable, bg_month_1, is the placeholder while loading and the fallback on
        // error, and centerCrop fills the view without stretching the image.
        ImageLoader.with(context).load(items.get(position).image)
                .placeholder(R.mipmap.bg_month_1)
                .error(R.mipmap.bg_month_1)
                .centerCrop()
                .into(holder.bgImage);
        holder.titleText.setText(items.get(position).theme);
        holder.descText.setText(items.get(position).desc);

        // Product A's name and keyword come straight from the item, but its price needs the nested
        // a_product list, and only that list's first entry is read.
        holder.productTitle1.setText(items.get(position).a_product_name);
        holder.productDesc1.setText(items.get(position).a_product_keyword);
        //防止某些数据空，报错
        if (items.get(position).a_product != null && items.get(position).a_product.size() > 0) {
            // The first entry's default_price passes through PriceParser.toIntegerPart and then
            // PriceFormatter.normalizeYen; a null or empty a_product list sets empty text so a
            // reused holder does not keep another card's price.
            holder.productMoney1.setText(PriceFormatter.normalizeYen(
                    PriceParser.toIntegerPart(items.get(position).a_product.get(0).default_price)));
        } else {
            holder.productMoney1.setText("");
        }

        holder.productTitle2.setText(items.get(position).b_product_name);
        holder.productDesc2.setText(items.get(position).b_product_keyword);
        // Same rule as for product A, applied to b_product.
        if (items.get(position).b_product != null && items.get(position).b_product.size() > 0) {
            holder.productMoney2.setText(PriceFormatter.normalizeYen(
                    PriceParser.toIntegerPart(items.get(position).b_product.get(0).default_price)));
        } else {
            holder.productMoney2.setText("");
        }

        // Listeners are set again on every bind so each captures the current position, which
        // chooses both the product to open and the event name.
        holder.itemLayoutA.setOnClickListener(view -> onProductAClick(position, view));
        holder.itemLayoutB.setOnClickListener(view -> onProductBClick(position, view));
        // Tapping the background navigates nowhere and only records an event. For example,
        // monthType 1 at position 1 logs MonthlyCalendar24, while position 2 under any monthType
        // logs nothing.
        holder.bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch(monthType){
                    case 0:
                        if (position == 0) {
                            MobclickAgent.onEvent(context,"MonthlyCalendar11");
                        } else if (position == 1) {
                            MobclickAgent.onEvent(context,"MonthlyCalendar14");
                        }
                        break;
                    case 1:
                        if (position == 0) {
                            MobclickAgent.onEvent(context,"MonthlyCalendar21");
                        } else if (position == 1) {
                            MobclickAgent.onEvent(context,"MonthlyCalendar24");
                        }
                        break;
                    case 2:
                        if (position == 0) {
                            MobclickAgent.onEvent(context,"MonthlyCalendar31");
                        } else if (position == 1) {
                            MobclickAgent.onEvent(context,"MonthlyCalendar34");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Opens the detail page for the first product in a_product, passing its product_id converted
     * to a string by concatenation. The event is logged whether or not the navigation check
     * passed, so an empty a_product list still logs but opens nothing. For example, monthType 0 at
     * position 0 logs MonthlyCalendar12.
     */
    private void onProductAClick(int position, View view) {
        //防止某些数据空，报错
        if (items.get(position).a_product != null && items.get(position).a_product.size() > 0) {
            Router.getInstance().build("/product/detail").withString("productId",
                    "" + items.get(position).a_product.get(0).product_id).navigation();
        }
        switch(monthType){
            case 0:
                if (position == 0) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar12");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar15");
                }
                break;
            case 1:
                if (position == 0) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar22");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar25");
                }
                break;
            case 2:
                if (position == 0) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar32");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar35");
                }
                break;
        }
    }

    /**
     * Mirror of onProductAClick for b_product. For each monthType and position, the background, A
     * and B names are three consecutive numbers: monthType 0 at position 0 gives 11, 12 and 13,
     * and monthType 2 at position 1 ends with MonthlyCalendar36.
     */
    private void onProductBClick(int position, View view) {
        //防止某些数据空，报错
        if (items.get(position).b_product != null && items.get(position).b_product.size() > 0) {
            Router.getInstance().build("/product/detail").withString("productId",
                    "" + items.get(position).b_product.get(0).product_id).navigation();
        }
        switch(monthType){
            case 0:
                if (position == 0) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar13");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar16");
                }
                break;
            case 1:
                if (position == 0) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar23");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar26");
                }
                break;
            case 2:
                if (position == 0) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar33");
                } else if (position == 1) {
                    MobclickAgent.onEvent(context,"MonthlyCalendar36");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the card's views once at construction so binding does not search the hierarchy
     * again; ll_item_a and ll_item_b are the tap targets for the two products.
     */
    class MonthViewHolder extends RecyclerView.ViewHolder {
        private ImageView bgImage;
        private TextView titleText;
        private TextView descText;
        private TextView productTitle1;
        private TextView productTitle2;
        private TextView productDesc1;
        private TextView productDesc2;
        private TextView productMoney1;
        private TextView productMoney2;
        private LinearLayout itemLayoutA, itemLayoutB;

        public MonthViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.fiv_bg);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);

            productTitle1 = itemView.findViewById(R.id.item_title1);
            productTitle2 = itemView.findViewById(R.id.item_title2);
            productDesc1 = itemView.findViewById(R.id.item_desc1);
            productDesc2 = itemView.findViewById(R.id.item_desc2);
            productMoney1 = itemView.findViewById(R.id.item_money1);
            productMoney2 = itemView.findViewById(R.id.item_money2);
            itemLayoutA = itemView.findViewById(R.id.ll_item_a);
            itemLayoutB = itemView.findViewById(R.id.ll_item_b);

        }
    }
}
