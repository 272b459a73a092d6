/*
 * Shows search suggestions for a keyword: an optional header row holding a four-column grid of
 * categories, followed by one row per suggested product. updateSearchData swaps in the category
 * and product lists from a SearchAssModel. The header exists only while the category list is
 * non-empty. In that case getItemCount, getItemViewType and onBindViewHolder all account for the
 * one-row shift.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.SearchAssModel;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Router;

public class SearchAssAdapter extends RecyclerView.Adapter {
    private List<SearchAssModel.productBean> products = new ArrayList<>();
    private List<SearchAssModel.CategoryBean> categories = new ArrayList<>();
    private SearchAssModel searchModel;
    private Context context;
    private String keyword;

    public SearchAssAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both lists without notifying the adapter, so callers must call a notify method
     * afterwards. data.category and data.product must both be non-null, because getItemCount calls
     * size() on them.
     */
    public void updateSearchData(SearchAssModel data, String keyword) {
        this.keyword = keyword;
        searchModel = data;
        categories = data.category;
        products = data.product;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is the category header; every other type inflates a product row.
        if (viewType ==0){
            // 类别
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_ass_head, parent, false);
            return new CategoryViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_ass, parent, false);
        return new ProductViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==0){
            // 搜索类别
            CategoryViewHolder viewHolder=(CategoryViewHolder)holder;
            // A fresh grid layout manager and SearchAssHeadAdapter are set on each bind, carrying
            // the current categories and keyword.
            viewHolder.categoryList.setLayoutManager(new GridLayoutManager(context,4));
            SearchAssHeadAdapter headAdapter=new SearchAssHeadAdapter(context,categories,keyword);
            viewHolder.categoryList.setAdapter(headAdapter);
        }else {
            // Shifts past the header when the header row exists.
            position=categories.size()>0?position-1:position;
            // 搜索产品
            ProductViewHolder viewHolder = (ProductViewHolder) holder;
            viewHolder.coverImage.setImageURI(products.get(position).image);
            viewHolder.titleText.setText(products.get(position).name);
            // The anonymous listener needs an effectively final copy of the adjusted index. For
            // example, with 3 categories and 5 products, row 4 binds and opens product index 3.
            int finalPosition = position;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "ClickSearchProduct");
                    // The product is looked up when tapped, so the index refers to whatever
                    // product list is current at that moment.
                    Router.getInstance().build("/product/detail")
                            .withString("productId", products.get(finalPosition).product_id).navigation();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header: 5 products with any categories give 6 rows, and
        // without categories 5.
        if (categories.size()>0){
            return products.size()+1;
        }
        return products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is a header only when there are categories.
        if (position==0 && categories.size()>0){
            return 0;
        }
        return 1;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        FrescoImageView coverImage;
        TextView titleText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.fv_cover);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {
        RecyclerView categoryList;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryList = itemView.findViewById(R.id.recyclerview);
        }
    }
}
