/*
 * Shows a list of price-inclusion text in a RecyclerView, rendering every text field from HTML.
 * Two flags fixed at construction decide how each element is read. When isPackage is set, each
 * element is cast to ExpenseBean, and only its include or exclude text is shown, with the title
 * and divider hidden. Otherwise each element is cast to ExpenseBean.IncludePrice, and both its
 * title and content appear. The list is kept as passed in, and its size is the row count.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.ExpenseBean;

import java.util.List;

/**
 * 功能：费用清单 适配器
 */
public class CostIncludeListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose element type has to match isPackage: an element of the other type fails its
     * cast with a ClassCastException in onBindViewHolder.
     */
    private List items;

    //是否是包含项
    private boolean isInclude;

    //列表项是否为 ExpenseBean（否则为 ExpenseBean.IncludePrice）
    private boolean isPackage;

    /**
     * The list must be non-null, since getItemCount reads its size without a check.
     */
    public CostIncludeListAdapter(List items, boolean isInclude, boolean isPackage) {
        this.items = items;
        this.isInclude = isInclude;
        this.isPackage = isPackage;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_detail_costiudelist, parent, false);

        RecyclerView.ViewHolder holder = new CostIncludeViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CostIncludeViewHolder includeViewHolder = (CostIncludeViewHolder) holder;

        // In package mode the same ExpenseBean can feed either list; isInclude picks
        // package_include or package_exclude.
        if (isPackage) {

            ExpenseBean tourPackage = (ExpenseBean) items.get(position);

            if (isInclude) {
                includeViewHolder.contentView.setText(Html.fromHtml(tourPackage.package_include));
            } else {
                includeViewHolder.contentView.setText(Html.fromHtml(tourPackage.package_exclude));
            }

            // Visibility is reset in both branches because a recycled holder keeps whatever
            // visibility its previous bind left on the title and divider.
            includeViewHolder.titleView.setVisibility(View.GONE);
            includeViewHolder.lineView.setVisibility(View.GONE);

        } else {

            ExpenseBean.IncludePrice includePrice = (ExpenseBean.IncludePrice) items.get(position);

            includeViewHolder.titleView.setVisibility(View.VISIBLE);
            includeViewHolder.lineView.setVisibility(View.VISIBLE);

            includeViewHolder.contentView.setText(Html.fromHtml(includePrice.content));
            includeViewHolder.titleView.setText(Html.fromHtml(includePrice.title));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CostIncludeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private TextView contentView;

        private View lineView;

        public CostIncludeViewHolder(View itemView) {
            super(itemView);

            // Child views are looked up once per holder so every later bind reuses them.
            titleView = (TextView) itemView.findViewById(R.id.item_detail_consticudelis_title);
            contentView = (TextView) itemView.findViewById(R.id.item_detail_consticudelis_content);
            lineView = itemView.findViewById(R.id.item_detail_consticudelis_line);
        }
    }
}
