/*
 * Binds a list of tour products into a RecyclerView where position 0 is drawn differently from all
 * later positions. Position 0 shows a cover image and up to three guide links. Every later
 * position shows a product card with departure city, type, title, theme tags, price, score and
 * traveler count. Both kinds share the layout item_home_list_layout, and onBindViewHolder switches
 * between its equalZeroLayout and aboveZeroLayout sections by visibility. The list is supplied
 * through setItems, since the constructor leaves it unset, and getItemCount reads it directly.
 * Guide taps route to each link's URI, and a tap on any card after the first opens the product
 * detail route with its product_id.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.List;

import unnamed.PriceFormatter;
import unnamed.PriceParser;
import unnamed.Router;

public class HomeNewListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TourProductBean> items;

    public HomeNewListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the list reference and sends no change notification, so the caller has to
     * notify the adapter for the view to refresh.
     */
    public void setItems(List<TourProductBean> items) {
        this.items = items;
    }

    /**
     * A single layout serves all positions; the view type is ignored and the view is inflated
     * unattached.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_home_list_layout, viewGroup, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ListViewHolder holder = (ListViewHolder) viewHolder;
        final TourProductBean bean = items.get(i);
        // The position 0 holder is made non-recyclable so its guide-mode view state is not reused
        // for a product card. Every other bind sets recyclable back to true, because one holder
        // may be bound in both modes over time.
        if (i == 0) { //第一个条目显示导览布局
            holder.setIsRecyclable(false);
            holder.coverImage.setImageURI(bean.image);
            holder.equalZeroLayout.setVisibility(View.VISIBLE);
            holder.aboveZeroLayout.setVisibility(View.GONE);
            holder.imageLabelLayout.setVisibility(View.GONE);
            //导览控件的显示
            if (bean.links != null && bean.links.size() > 0) {
                if (bean.links.size() == 1) {
                    holder.guide1Layout.setVisibility(View.VISIBLE);
                    holder.guide2Layout.setVisibility(View.GONE);
                    holder.guide3Layout.setVisibility(View.GONE);
                    holder.guide1Text.setText(bean.links.get(0).text);
                } else if (bean.links.size() == 2) {
                    holder.guide1Layout.setVisibility(View.VISIBLE);
                    holder.guide2Layout.setVisibility(View.VISIBLE);
                    holder.guide3Layout.setVisibility(View.GONE);
                    holder.guide1Text.setText(bean.links.get(0).text);
                    holder.guide2Text.setText(bean.links.get(1).text);
                } else {
                    holder.guide1Layout.setVisibility(View.VISIBLE);
                    holder.guide2Layout.setVisibility(View.VISIBLE);
                    holder.guide3Layout.setVisibility(View.VISIBLE);
                    holder.guide1Text.setText(bean.links.get(0).text);
                    holder.guide2Text.setText(bean.links.get(1).text);
                    holder.guide3Text.setText(bean.links.get(2).text);
                }
            } else {
                holder.guide1Layout.setVisibility(View.INVISIBLE);
                holder.guide2Layout.setVisibility(View.INVISIBLE);
                holder.guide3Layout.setVisibility(View.INVISIBLE);
            }

            // Each slot's listener reads its link by fixed index (0, 1 or 2) only when tapped.
            holder.guide1Layout.setOnClickListener(v -> onFirstLinkClick(bean, v));
            holder.guide2Layout.setOnClickListener(v -> onSecondLinkClick(bean, v));
            holder.guide3Layout.setOnClickListener(v -> onThirdLinkClick(bean, v));
        } else { //其它条目显示产品信息
            holder.setIsRecyclable(true);
            holder.equalZeroLayout.setVisibility(View.GONE);
            holder.aboveZeroLayout.setVisibility(View.VISIBLE);
            holder.imageLabelLayout.setVisibility(View.VISIBLE);
            holder.coverImage.setImageURI(bean.image);

            // For example, "A/B/C" splits on "/" and shows "A等出发", a plain "A" shows "A出发", and a
            // null or empty city clears the text.
            String departure_city = bean.departure_city;
            //判断出发地是否包含“/”，包含的处理为“**等出发”
            if (!TextUtils.isEmpty(departure_city)) {
                if (departure_city.contains("/")) {
                    String[] cityArray = departure_city.split("/");
                    holder.startCityText.setText(cityArray[0] + "等出发");
                } else {
                    holder.startCityText.setText(departure_city + "出发");
                }
            } else {
                holder.startCityText.setText("");
            }

            holder.proTypeText.setText(bean.sub_type);
            holder.titleText.setText(bean.name);
            //判断当前的产品专题的显示情况（3个及以上时，显示前2个和更多）
            List<String> themeList = bean.icons_topic;
            if (themeList != null && themeList.size() > 0) {
                holder.themeLayout.setVisibility(View.VISIBLE);
                if (themeList.size() == 1) {
                    holder.couponOneText.setVisibility(View.VISIBLE);
                    holder.couponTwoText.setVisibility(View.GONE);
                    holder.couponMoreText.setVisibility(View.GONE);
                    holder.couponOneText.setText(themeList.get(0));
                } else if (themeList.size() == 2) {
                    holder.couponOneText.setVisibility(View.VISIBLE);
                    holder.couponTwoText.setVisibility(View.VISIBLE);
                    holder.couponMoreText.setVisibility(View.GONE);
                    holder.couponOneText.setText(themeList.get(0));
                    holder.couponTwoText.setText(themeList.get(1));
                } else {
                    holder.couponOneText.setVisibility(View.VISIBLE);
                    holder.couponTwoText.setVisibility(View.VISIBLE);
                    holder.couponMoreText.setVisibility(View.VISIBLE);
                    holder.couponOneText.setText(themeList.get(0));
                    holder.couponTwoText.setText(themeList.get(1));
                }
            } else {
                holder.themeLayout.setVisibility(View.GONE);
            }

            //特价优先
            if (TextUtils.isEmpty(bean.special_price)) {
                holder.priceText.setText(PriceFormatter.normalizeYen(PriceParser.toIntegerPart(bean.default_price)));
            } else {
                holder.priceText.setText(PriceFormatter.normalizeYen(PriceParser.toIntegerPart(bean.special_price)));
            }
            String comment_score = bean.comment_score;
            // A score that PriceParser.isZero accepts is hidden as INVISIBLE, so the row keeps its
            // spacing; any other score passes through PriceParser.ensureDecimal and gets the "分"
            // suffix.
            if (PriceParser.isZero(comment_score)) {
                holder.travelerScoreText.setVisibility(View.INVISIBLE);
            } else {
                holder.travelerScoreText.setVisibility(View.VISIBLE);
                holder.travelerScoreText.setText(PriceParser.ensureDecimal(comment_score) + "分");
            }
            holder.travelerNumText.setText(bean.sales + "人出行");
        }
        // The listener is attached at every position, but onItemClick ignores position 0, whose
        // taps are handled only by the guide slots.
        holder.itemView.setOnClickListener(view -> onItemClick(i, bean, view));
    }

    /**
     * Parses the first link's string into a Uri and routes to it; a null or empty link string does
     * nothing.
     */
    private static void onFirstLinkClick(TourProductBean bean, View view) {
        if (!TextUtils.isEmpty(bean.links.get(0).link)) {
            Uri parse = Uri.parse(bean.links.get(0).link);
            Router.getInstance().build(parse).navigation();
        }
    }

    /**
     * Same as onFirstLinkClick, for the link at index 1.
     */
    private static void onSecondLinkClick(TourProductBean bean, View view) {
        if (!TextUtils.isEmpty(bean.links.get(1).link)) {
            Uri parse = Uri.parse(bean.links.get(1).link);
            Router.getInstance().build(parse).navigation();
        }
    }

    /**
     * Same as onFirstLinkClick, for the link at index 2.
     */
    private static void onThirdLinkClick(TourProductBean bean, View view) {
        if (!TextUtils.isEmpty(bean.links.get(2).link)) {
            Uri parse = Uri.parse(bean.links.get(2).link);
            Router.getInstance().build(parse).navigation();
        }
    }

    /**
     * Position 0 is the guide header, so only product cards open /product/detail, passing
     * product_id.
     */
    private static void onItemClick(int i, TourProductBean bean, View view) {
        if (i != 0) {
            Router.getInstance().build("/product/detail").withString("productId", bean.product_id).navigation();
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is the adapter position, so ids follow positions rather than products. For example,
     * after an insert at the front, the product that had id 0 is reported with id 1.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views for both display modes; binding switches equalZeroLayout, aboveZeroLayout
     * and imageLabelLayout on and off instead of using separate view types.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout scaleLayout, themeLayout,
                equalZeroLayout, aboveZeroLayout, guide1Layout, guide2Layout, guide3Layout, imageLabelLayout;
        private TextView priceText, couponOneText, couponTwoText, couponMoreText,
                travelerScoreText, travelerNumText, startCityText, proTypeText, titleText;
        private TextView guide1Text, guide2Text, guide3Text;
        private FrescoImageView coverImage;

        public ListViewHolder(View view) {
            super(view);
            scaleLayout = view.findViewById(R.id.scale_linearlayout);
            priceText = view.findViewById(R.id.tv_price);
            coverImage = view.findViewById(R.id.iv_cover);
            themeLayout = view.findViewById(R.id.ll_theme);
            couponOneText = view.findViewById(R.id.tv_coupon_one);
            couponTwoText = view.findViewById(R.id.tv_coupon_two);
            couponMoreText = view.findViewById(R.id.tv_coupon_more);
            startCityText = view.findViewById(R.id.tv_start_city);
            proTypeText = view.findViewById(R.id.tv_pro_type);
            titleText = view.findViewById(R.id.tv_title);
            travelerScoreText = view.findViewById(R.id.tv_traveler_score);
            travelerNumText = view.findViewById(R.id.tv_traveler_num);

            equalZeroLayout = view.findViewById(R.id.ll_equal0);
            aboveZeroLayout = view.findViewById(R.id.ll_above0);

            guide1Layout = view.findViewById(R.id.rl_guide1);
            guide2Layout = view.findViewById(R.id.rl_guide2);
            guide3Layout = view.findViewById(R.id.rl_guide3);
            guide1Text = view.findViewById(R.id.tv_guide1);
            guide2Text = view.findViewById(R.id.tv_guide2);
            guide3Text = view.findViewById(R.id.tv_guide3);

            imageLabelLayout = view.findViewById(R.id.ll_image_label);
        }
    }
}
