/*
 * Lists the category rows of a search-suggestion result, each showing a title and a total count,
 * and sends a tap either to one product or to a filtered product list. The constructor fixes the
 * context, the list and the search keyword. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it and attaches the click handler. The same keyword is later passed as
 * both the name and the keyword extras of the list route.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.SearchAssModel;

import java.util.List;

import unnamed.Router;

public class SearchAssHeadAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SearchAssModel.CategoryBean> items;
    /**
     * Search text that is forwarded unchanged to the product list route when a category with more
     * than one result is tapped.
     */
    private String keyword;

    public SearchAssHeadAdapter(Context context, List<SearchAssModel.CategoryBean> categories, String keyword) {
        this.context = context;
        items = categories;
        this.keyword = keyword;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_ass_head_view, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeadViewHolder headViewHolder = (HeadViewHolder) holder;

        // A null entry skips all binding, so a recycled row keeps the text and click listener it
        // had before.
        final SearchAssModel.CategoryBean category = items.get(position);
        if (category != null) {
            headViewHolder.titleView.setText(category.title);
            // total is passed straight to setText as text, which is why the click handler compares
            // it as a string rather than as a number.
            headViewHolder.totalView.setText(category.total);

            headViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "ClickSearchProductClassify");
                    // A total of exactly "1" opens that single product's detail page using
                    // product_id. Any other string, such as "3", opens the list for this
                    // category's type. A null total throws here.
                    if (category.total.equals("1")) {
                        Router.getInstance().build("/product/detail").withString("productId", category.product_id).navigation();
                    } else {
                        Router.getInstance().build("/product/list")
                                .withString("item_type", category.type)
                                .withString("name", keyword)
                                .withString("keyword", keyword)
                                .navigation();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list from the constructor is used without a null check.
        return items.size();
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView totalView;

        public HeadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            totalView = itemView.findViewById(R.id.tv_total);
        }
    }
}
