/*
 * Binds TourProductBean items to a list row with cover and video markers and sub-type and
 * departure-city labels. It also fills the price, score, traveler count, a title with an optional
 * self-support tag, a one-line container of product tags and a one-line container of promotion and
 * coupon tags. The typed BaseAdapter supplies the data list, so bindItem reads products without a
 * cast. createItemViewHolder and bindItemViewHolder hand off to newItemHolder and bindItem.
 * Holders are recycled, so each bind sets every optional view visible or gone, restyles both tag
 * containers and reattaches the click route.
 */
package com.bramerix.tourscool.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tagtextview.TagTextView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.adapter.BaseAdapter;
import com.bramerix.tourscool.model.TagBean;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.tagtextcontainer.TagContainerLayout;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PriceFormatter;
import unnamed.PriceParser;
import unnamed.Router;
import unnamed.ScreenUtils;

public class TourListNewAdapter extends BaseAdapter<BaseAdapter.ViewHolder, TourProductBean> {

    private boolean showProductType;

    public TourListNewAdapter(Context context) {
        super(context);
    }

    public void setShowProductType(boolean showProductType){
        this.showProductType = showProductType;
    }

    @Override
    public BaseAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return newItemHolder(parent, viewType);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void bindItemViewHolder(BaseAdapter.ViewHolder holder, int position) {
        bindItem((TourNewItemHolder)holder, position);
    }

    /**
     * Every view type uses the same layout, so viewType is not read.
     */
    public TourNewItemHolder newItemHolder(ViewGroup parent, int viewType) {
        return new TourNewItemHolder(parent, R.layout.item_tour_list_newst);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void bindItem(TourNewItemHolder holder, int position) {
        final TourProductBean product = data.get(position);
        holder.coverImage.setImageURI(product.image);

        // The video icon and its container are always toggled together.
        if (product.is_video) {
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.videoContainer.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
            holder.videoContainer.setVisibility(View.GONE);
        }
        // A non-empty sub_type is shown as is in the day tag; otherwise the tag is hidden.
        if (!TextUtils.isEmpty(product.sub_type)) {
            holder.dayTagText.setVisibility(View.VISIBLE);
            holder.dayTagText.setText(product.sub_type);
        } else {
            holder.dayTagText.setVisibility(View.GONE);
        }
        // A null or empty departure_city hides the address label.
        if (product.departure_city != null
                && !product.departure_city.equals("")) {
            // 地址
            holder.addressTagText.setVisibility(View.VISIBLE);
            // The city string is split on "/": "A/B/C" gives three names and "A等3地出发", and a
            // single name "A" gives "A出发". split drops trailing empty pieces, so "A/" counts as
            // one city.
            List<String> addressTags = Arrays.asList(product.departure_city
                    .split("/"));
            if (addressTags.size() == 1) {
                holder.addressTagText.setText(addressTags.get(0) + "出发");
            }
            if (addressTags.size() > 1) {
                holder.addressTagText.setText(addressTags.get(0)
                        + "等" + addressTags.size() + "地出发");
            }
        } else {
            holder.addressTagText.setVisibility(View.GONE);
        }
        //价钱
        if (TextUtils.isEmpty(product.special_price)) {
            // Same price rule: a non-empty special_price is used over default_price, parsed and
            // then formatted.
            holder.priceText.setText(PriceFormatter.formatPrice(PriceParser.parse(product.default_price)));
        } else {
            holder.priceText.setText(PriceFormatter
                    .formatPrice(PriceParser.parse(product.special_price)));
        }

        // 评分
        String comment_score = product.comment_score;
        // Unlike TourListAdapter, which uses INVISIBLE, an empty score and zero sales use GONE
        // here, so the views collapse instead of keeping space.
        if (PriceParser.isEmptyValue(comment_score)) {
            holder.scoreText.setVisibility(View.GONE);
        } else {
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.scoreText.setText(PriceParser.format(comment_score) + "分");
        }
        // 出游
        if (TextUtils.isEmpty(product.sales) || product.sales.equals("0")) {
            holder.travelerNumText.setVisibility(View.GONE);
        } else {
            holder.travelerNumText.setVisibility(View.VISIBLE);
            holder.travelerNumText.setText(product.sales
                    + "人出行");
        }
        // 底部标签 icons_show icons_tour
        List<String> icons_show = product.icons_show;
        List<TourProductBean.ProductTag> icons_tour = product.icons_tour;
        // Tags collect icons_show strings first, then icons_tour titles, and only the titles are
        // passed on to commentTagLayout2, in that order.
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
        List<String> tagTexts = new ArrayList<>();
        // A row with no tags hides the container, since holders are recycled.
        if (tags.size() > 0) {
            holder.commentTagLayout2.setVisibility(View.VISIBLE);
            for (TagBean tagBean : tags) {
                tagTexts.add(tagBean.title);
            }
        } else {
            holder.commentTagLayout2.setVisibility(View.GONE);
        }
        // The container is restyled on every bind, even when hidden: transparent background and
        // border, tag fill and text colors from resources, 10sp text converted to pixels, one line
        // and rounded tags. setTags then receives this bind's titles, which may be an empty list.
        holder.commentTagLayout2.setTheme(-1);
        holder.commentTagLayout2.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        holder.commentTagLayout2.setBorderColor(context.getResources().getColor(R.color.transparent));
        holder.commentTagLayout2.setTagBackgroundColor(context.getResources().getColor(R.color.color_F2F7F9));
        holder.commentTagLayout2.setTagTextColor(context.getResources().getColor(R.color.color_00ABF9));
        holder.commentTagLayout2.setTagBorderColor(context.getResources().getColor(R.color.transparent));
        holder.commentTagLayout2.setTagTextSize(ScreenUtils.spToPx(context, 10.0F));
        holder.commentTagLayout2.setTagBdDistance(2.0F);
        holder.commentTagLayout2.setMaxLines(1);
        holder.commentTagLayout2.setTagBorderRadius(44.0F);
        holder.commentTagLayout2.setTagVerticalPadding(15);
        holder.commentTagLayout2.setTagHorizontalPadding(15);
        holder.commentTagLayout2.setTags(tagTexts);
        // The listener is reattached per bind and captures this bind's product for the
        // "/product/detail" route with its id and product type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.getInstance().build("/product/detail").
                        withString("productId", product.product_id)
                        .withString("product_type", product.product_type).navigation();
            }
        });
        // 标题标签
        List<String> title_tags = new ArrayList<>();
        List<Integer> title_tags_bgs = new ArrayList<>();
        // setTagTextColor is called with a string, so the resource color is written as "#" plus
        // Integer.toHexString of the ARGB int, which prints it unsigned, e.g. 0xFFFFFFFF gives
        // "#ffffffff".
        String title_tag_text_color = "#"
                + Integer.toHexString(context.getResources().getColor(R.color.color_FFFFFF));
        // 设置Title Tag样式
        holder.titleTagLayout.setTagTextColor(title_tag_text_color);
        // 自营 Tag
        if (product.self_support) {
            // Only self-supporting products get a title tag. Its text and background drawable are
            // added at the same index, so the two lists stay paired.
            title_tags.add(context.getResources().getString(R.string.tour_list_item_self));
            title_tags_bgs.add(R.drawable.rect_radius_10_ef9a1a);
        }
        // 添加完 Tag的 List
        if (!product.name_short.equals("")) {
            // 添加Tag的方法 :1\List Tag 2\Content, 禁止顺序错乱
            holder.titleTagLayout.setTagStart(title_tags, title_tags_bgs,
                    product.name_short);
            // name_short is the tagged title here, so the full name, when non-empty, shows as the
            // detail line below it.
            if (!product.name.equals("")) {
                holder.detailText.setText(product.name);
                holder.detailText.setVisibility(View.VISIBLE);
            } else {
                holder.detailText.setVisibility(View.GONE);
            }
        } else {
            // Without a short name the detail line is hidden and name takes the title slot. An
            // empty name leaves titleTagLayout as a previous bind on this recycled holder set it.
            holder.detailText.setVisibility(View.GONE);
            if (!product.name.equals("")) {
                // 添加Tag的方法 :1\List Tag 2\Content, 禁止顺序错乱
                holder.titleTagLayout.setTagStart(title_tags, title_tags_bgs,
                        product.name);
            }

        }

        // 评论下面的标签
        List<TagBean> comment_tags = new ArrayList<>();
        comment_tags.clear();
        // 优惠券
        if (product.special_icons != null
                && product.special_icons.size() > 0) {
            // special_icons become isProduct true tags and coupons become isProduct false tags,
            // added in that order, so promotions always come before coupons.
            for (TourProductBean.SpecialTag tag : product.special_icons) {
                TagBean tagBean = new TagBean();
                tagBean.title = tag.title;
                tagBean.isProduct = true;
                comment_tags.add(tagBean);
            }
        }
        if (product.coupons != null
                && product.coupons.size() > 0) {
            for (String tag : product.coupons) {
                TagBean tagBean = new TagBean();
                tagBean.title = tag;
                tagBean.isProduct = false;
                comment_tags.add(tagBean);
            }
        }
        // Styling runs only when there are tags, and removeAllTags runs before this bind's tags
        // are added to the recycled container.
        if (comment_tags.size() > 0) {
            holder.commentTagLayout.setVisibility(View.VISIBLE);
            holder.commentTagLayout.setTheme(-1);
            holder.commentTagLayout.setBackgroundColor(context
                    .getResources().getColor(R.color.transparent));
            holder.commentTagLayout.setBorderColor(context.getResources()
                    .getColor(R.color.transparent));
            holder.commentTagLayout.setTagBackgroundColor(context
                    .getResources().getColor(R.color.color_FFFFFF));
            holder.commentTagLayout.setTagTextSize(ScreenUtils.spToPx(
                    context, 10.0F));
            holder.commentTagLayout.setTagBorderRadius(4.0F);
            holder.commentTagLayout.setMaxLines(1);
            holder.commentTagLayout.setTagVerticalPadding(10);
            holder.commentTagLayout.setTagHorizontalPadding(10);
            holder.commentTagLayout.removeAllTags();
            // The text and border color pair is set just before each addTag call, per tag.
            // isProduct tags use one pair and coupon tags the other.
            for (int i = 0;i<comment_tags.size();i++) {
                TagBean tagbean = comment_tags.get(i);
                if (tagbean.isProduct) {
                    holder.commentTagLayout.setTagTextColor(context.getResources()
                            .getColor(R.color.color_FEC133));
                    holder.commentTagLayout.setTagBorderColor(context.getResources()
                            .getColor(R.color.color_FEC133));
                } else {
                    holder.commentTagLayout.setTagTextColor(context.getResources()
                            .getColor(R.color.color_F55E2F));
                    holder.commentTagLayout.setTagBorderColor(context.getResources()
                            .getColor(R.color.color_F55E2F));
                }
                holder.commentTagLayout.addTag(tagbean.title);
            }
        } else {
            holder.commentTagLayout.setVisibility(View.GONE);
        }

        // A horizontal LinearLayoutManager that refuses vertical scrolling; nested scrolling is
        // also turned off on the recycler below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.commentTagRecycler.setLayoutManager(layoutManager);
        // commentTagRecycler gets the same comment_tags through a TourListTagAdapter but is set
        // GONE on every bind, so the visible promotion and coupon tags come from commentTagLayout.
        holder.commentTagRecycler.setVisibility(View.GONE);
        holder.commentTagRecycler.setNestedScrollingEnabled(false);
        TourListTagAdapter tagAdapter = new TourListTagAdapter(context,
                comment_tags);
        holder.commentTagRecycler.setAdapter(tagAdapter);

    }

    /**
     * The field lookups are initializers that run after super(parent, layoutRes) returns, so they
     * search that itemView. The fields are private, but the enclosing adapter can read them
     * because the holder is an inner class.
     */
    class TourNewItemHolder extends BaseAdapter.ViewHolder {

        private TextView dayTagText = itemView.findViewById(R.id.item_tour_list_imageview_daytag);
        private TextView addressTagText = itemView.findViewById(R.id.item_tour_list_imageview_addesstag);
        private FrescoImageView coverImage = itemView.findViewById(R.id.item_tour_list_imageview);
        private ImageView videoIcon = itemView.findViewById(R.id.item_tour_list_imageview_iv_video);
        private View videoContainer = itemView.findViewById(R.id.item_tour_list_content_video);
        private TextView detailText = itemView.findViewById(R.id.item_tour_list_content_detail);
        private TextView scoreText = itemView.findViewById(R.id.item_tour_list_score);
        private TextView travelerNumText = itemView.findViewById(R.id.item_tour_list_pensencount);
        private TextView priceText = itemView.findViewById(R.id.item_tour_list_price);
        private TagTextView titleTagLayout = itemView.findViewById(R.id.item_tour_list_tag_with_main_title);
        private TagContainerLayout commentTagLayout2 = itemView.findViewById(R.id.item_tour_list_tag_comment_layout2);
        private RecyclerView commentTagRecycler = itemView.findViewById(R.id.item_tour_list_tag_comment_layout3);
        private TagContainerLayout commentTagLayout = itemView.findViewById(R.id.item_tour_list_tag_comment_layout);

        public TourNewItemHolder(ViewGroup parent, @LayoutRes int layoutRes) {
            super(parent, layoutRes);
        }
    }
}
