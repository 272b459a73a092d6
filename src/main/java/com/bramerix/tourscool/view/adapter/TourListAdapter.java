/*
 * Binds tour products to list rows. Each row shows a cover image, a video marker, a product-type
 * label, promotion tags, the title, price, score and traveler count, a chip row of tags and up to
 * two coupon texts, and a click opens the product detail route. createItemViewHolder and
 * bindItemViewHolder are the BaseAdapter hooks, and they hand off to newItemHolder and bindItem,
 * which inflate one layout and fill a TourItemHolder. Holders are recycled, so every bind sets
 * each optional view to visible or gone, not only the cases that show it.
 */
package com.bramerix.tourscool.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.TagBean;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PriceFormatter;
import unnamed.PriceParser;
import unnamed.Router;
import unnamed.GravityResolver;

public class TourListAdapter extends BaseAdapter {

    /**
     * Gates the product-type label in bindItem; when false the label is set gone on every bind.
     */
    private boolean showProductType;

    public TourListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newItemHolder(parent, viewType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void bindItemViewHolder(BaseAdapter.ViewHolder holder, int position) {
        bindItem((TourItemHolder)holder, position);
    }

    /**
     * Every view type gets the same layout, so viewType is not read here.
     */
    public TourItemHolder newItemHolder(ViewGroup parent, int viewType) {
        return new TourItemHolder(parent, R.layout.item_tour_list_new);
    }

    /**
     * position indexes the adapter's data list, whose raw items are cast to TourProductBean before
     * any field is read.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void bindItem(TourItemHolder holder, int position) {

        final TourProductBean product = (TourProductBean) data.get(position);
        holder.coverImage.setImageURI(product.image);
        //根据是否是视频
        if (product.is_video) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        //类型
        if (showProductType) {
            holder.productTypeText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(product.product_type)) {
                if (product.product_type.equals("1")) {
                    holder.productTypeText.setText(context.getString(R.string.local_group));
                } else if (product.product_type.equals("2")) {
                    holder.productTypeText.setText(context.getString(R.string.local_fun));
                } else if (product.product_type.equals("3")) {
                    holder.productTypeText.setText(context.getString(R.string.little_group));
                } else if (product.product_type.equals("4")) {
                    holder.productTypeText.setText(context.getString(R.string.ticket_show));
                } else if (product.product_type.equals("5")) {
                    holder.productTypeText.setText(context.getString(R.string.day_trip));
                } else if (product.product_type.equals("6")) {
                    holder.productTypeText.setText(context.getString(R.string.connection_service));
                } else if (product.product_type.equals("7")) {
                    holder.productTypeText.setText(context.getString(R.string.cruise_ship));
                } else {
                    holder.productTypeText.setVisibility(View.GONE);
                }
            }
        } else {
            holder.productTypeText.setVisibility(View.GONE);
        }

        //标签
        holder.specialTag.setVisibility(View.GONE);
        holder.percentageTag.setVisibility(View.GONE);
        // Both promotion tags start hidden on each bind, so a recycled row never keeps a previous
        // product's tag. The loop then shows each tag whose type matches. If several entries share
        // a type, the last title stays, e.g. "special" entries A then B leave B shown.
        if (product.special_icons != null && product.special_icons.size() > 0) {
            for (TourProductBean.SpecialTag tag : product.special_icons) {
                if (tag.type.equals("special")) {
                    holder.specialTag.setVisibility(View.VISIBLE);
                    holder.specialTag.setText(tag.title);
                }
                if (tag.type.equals("percentage")) {
                    holder.percentageTag.setVisibility(View.VISIBLE);
                    holder.percentageTag.setText(tag.title);
                }
            }
        }

        //标题
        if (product.self_support) {
            // Self-supporting products show the extra tag, pad the title with leading spaces and
            // use one price color. Other products hide the tag, use the name as is and use a
            // second color. The price and its prefix text always get the same color.
            holder.selfSupportTag.setVisibility(View.VISIBLE);
            holder.titleText.setText("            " + product.name);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.color_EF9A1A));
            holder.priceBeginText.setTextColor(context.getResources().getColor(R.color.color_EF9A1A));
        } else {
            holder.selfSupportTag.setVisibility(View.GONE);
            holder.titleText.setText(product.name);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.color_FF0000));
            holder.priceBeginText.setTextColor(context.getResources().getColor(R.color.color_FF0000));
        }

        //价钱
        if(TextUtils.isEmpty(product.special_price)){
            // special_price wins whenever it is non-empty, and only an empty or null special_price
            // falls back to default_price. Both are run through PriceParser.parse and then
            // PriceFormatter.formatPrice.
            holder.priceText.setText(PriceFormatter.formatPrice(PriceParser.parse(product.default_price)));
        }
        else{
            holder.priceText.setText(PriceFormatter.formatPrice(PriceParser.parse(product.special_price)));
        }
        //评分
        String comment_score = product.comment_score;
        // A score that PriceParser.isEmptyValue rejects makes the view INVISIBLE, which keeps its
        // space in the row. Otherwise the formatted score gets the "分" suffix.
        if (PriceParser.isEmptyValue(comment_score)) {
            holder.scoreText.setVisibility(View.INVISIBLE);
        } else {
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.scoreText.setText(PriceParser.format(comment_score) + "分");
        }
        //出游
        if (TextUtils.isEmpty(product.sales) || product.sales.equals("0")) {
            // Empty sales or exactly "0" hides the count but keeps its space; sales of "120"
            // becomes "120人出行".
            holder.travelerNumText.setVisibility(View.INVISIBLE);
        } else {
            holder.travelerNumText.setVisibility(View.VISIBLE);
            holder.travelerNumText.setText(product.sales + "人出行");
        }


        //底部标签 icons_show icons_tour
        List<String> icons_show = product.icons_show;
        List<TourProductBean.ProductTag> icons_tour = product.icons_tour;
        // Chip titles are gathered in order: all icons_show strings marked isProduct false, then
        // icons_tour titles marked true. TourListTagAdapter colors each chip by that flag. A null
        // or empty list adds nothing.
        List<TagBean> tags = new ArrayList<>();
        if (icons_show != null && icons_show.size() > 0) {
            for (String s : icons_show) {
                TagBean tag = new TagBean();
                tag.title = s;
                tag.isProduct = false;
                tags.add(tag);
            }
        }
        if (icons_tour != null && icons_tour.size() > 0) {
            for (TourProductBean.ProductTag s : icons_tour) {
                TagBean tag = new TagBean();
                tag.title = s.title;
                tag.isProduct = true;
                tags.add(tag);
            }
        }
        // A new ChipsLayoutManager is built on each bind. It allows at most three chips per row,
        // fills rows with the fill-view strategy including the last row, and its resolver returns
        // the same gravity for every row index.
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                .setChildGravity(48)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(3)
                .setGravityResolver(new GravityResolver() {
                    @Override
                    public int getGravity(int i) {
                        return 17;
                    }
                })
                .setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(ChipsLayoutManager.STRATEGY_FILL_VIEW)
                .withLastRow(true)
                .build();

        // The layout manager is set first, then a new TourListTagAdapter over this row's tags, so
        // the chip list is replaced as a whole on each bind.
        holder.tagList.setLayoutManager(chipsLayoutManager);
        TourListTagAdapter tagAdapter = new TourListTagAdapter(context, tags);
        holder.tagList.setAdapter(tagAdapter);

        //优惠券
        List<String> coupons = product.coupons;
        // Coupon views follow the list size: one coupon shows the first text and two show both.
        // Three or more show the first two plus the "more" view, and null or empty hides all
        // three. E.g. five coupons display coupons 0 and 1 and the more view, whose text is not
        // set here.
        if (coupons != null && coupons.size() > 0) {
            if (coupons.size() == 1) {
                holder.couponOneText.setVisibility(View.VISIBLE);
                holder.couponTwoText.setVisibility(View.GONE);
                holder.couponMoreText.setVisibility(View.GONE);
                holder.couponOneText.setText(coupons.get(0));
            } else if (coupons.size() == 2) {
                holder.couponOneText.setVisibility(View.VISIBLE);
                holder.couponTwoText.setVisibility(View.VISIBLE);
                holder.couponMoreText.setVisibility(View.GONE);
                holder.couponOneText.setText(coupons.get(0));
                holder.couponTwoText.setText(coupons.get(1));
            } else {
                holder.couponOneText.setVisibility(View.VISIBLE);
                holder.couponTwoText.setVisibility(View.VISIBLE);
                holder.couponMoreText.setVisibility(View.VISIBLE);
                holder.couponOneText.setText(coupons.get(0));
                holder.couponTwoText.setText(coupons.get(1));
            }
        } else {
            holder.couponOneText.setVisibility(View.GONE);
            holder.couponTwoText.setVisibility(View.GONE);
            holder.couponMoreText.setVisibility(View.GONE);
        }

        // The listener is reattached on each bind and captures this bind's final product. A click
        // routes to "/product/detail" with that product's id and product type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().build("/product/detail").
                        withString("productId", product.product_id)
                        .withString("product_type", product.product_type).navigation();
            }
        });
    }

    /**
     * Java runs these field initializers after the superclass constructor, so each lookup searches
     * the itemView available once super(parent, layoutRes) returns.
     */
    class TourItemHolder extends BaseAdapter.ViewHolder {

        FrescoImageView coverImage = itemView.findViewById(R.id.iv_cover);
        TextView specialTag = itemView.findViewById(R.id.tv_special);
        TextView percentageTag = itemView.findViewById(R.id.tv_percentage);
        TextView productTypeText = itemView.findViewById(R.id.tv_product_type);
        TextView selfSupportTag = itemView.findViewById(R.id.tv_self);
        TextView titleText = itemView.findViewById(R.id.tv_title);
        TextView priceText = itemView.findViewById(R.id.tv_price);
        TextView priceBeginText = itemView.findViewById(R.id.tv_price_begin);
        TextView couponOneText = itemView.findViewById(R.id.tv_coupon_one);
        TextView couponTwoText = itemView.findViewById(R.id.tv_coupon_two);
        TextView couponMoreText = itemView.findViewById(R.id.tv_coupon_more);
        RecyclerView tagList = itemView.findViewById(R.id.list_tag);
        ImageView videoIcon = itemView.findViewById(R.id.iv_video);
        TextView scoreText = itemView.findViewById(R.id.tv_traveler_score);
        TextView travelerNumText = itemView.findViewById(R.id.tv_traveler_num);

        private TourItemHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
        }
    }
}
