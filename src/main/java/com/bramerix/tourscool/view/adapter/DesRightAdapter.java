/*
 * Builds the right-hand destination page as stacked category sections, each a title above a nested
 * RecyclerView. loadPage spreads the items of the first three categories into route, popular and
 * all-destination lists and collects every category title. onBindViewHolder then chooses the list,
 * layout manager and inner adapter by row position. loadPage has to run before binding, and the
 * caller refreshes the RecyclerView afterwards.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesCategoryData;
import com.bramerix.tourscool.model.DesCategoryModel;
import com.bramerix.tourscool.model.DesPageModel;

import java.util.ArrayList;
import java.util.List;

public class DesRightAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DesCategoryModel> categoryModels = new ArrayList<>();
    private List<DesCategoryData> routeDatas = new ArrayList<>();
    private List<DesCategoryData> popDatas = new ArrayList<>();
    private List<DesCategoryData> allDesDatas = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public DesRightAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the derived lists so a second page replaces the first. With one category only
     * routeDatas fills; with two, routes and popular; with three or more, all three lists. Extra
     * categories add only a title and a row.
     */
    public void loadPage(DesPageModel desPageModel) {

        routeDatas.clear();
        popDatas.clear();
        allDesDatas.clear();
        titles.clear();

        this.categoryModels = desPageModel.dataArray;

        if (categoryModels != null && categoryModels.size() > 0) {
            for (DesCategoryModel category : categoryModels) {
                titles.add(category.title);
            }

            if (categoryModels.size() >= 3) {
                routeDatas.addAll(categoryModels.get(0).datas);
                popDatas.addAll(categoryModels.get(1).datas);
                allDesDatas.addAll(categoryModels.get(2).datas);
            } else if (categoryModels.size() == 2) {
                routeDatas.addAll(categoryModels.get(0).datas);
                popDatas.addAll(categoryModels.get(1).datas);
            } else if (categoryModels.size() == 1) {
                routeDatas.addAll(categoryModels.get(0).datas);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_des_recommend, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        CategoryHolder categoryHolder = (CategoryHolder) viewHolder;
        int viewType = getItemViewType(i);
        if (viewType == 0) {
            categoryHolder.titleView.setText(titles.get(0));
            // Routes here are a vertical list shown through AllRouteAdapter, not the chip layout
            // used on the home page.
            categoryHolder.listView.setLayoutManager(new LinearLayoutManager(context));
            AllRouteAdapter allRouteAdapter = new AllRouteAdapter(context, routeDatas);
            categoryHolder.listView.setAdapter(allRouteAdapter);
        } else if (viewType == 1) {
            categoryHolder.titleView.setText(titles.get(1));
            categoryHolder.listView.setLayoutManager(new GridLayoutManager(context, 3));
            PopAdapter popAdapter = new PopAdapter(context, popDatas);
            // Scenic mode is off for this popular grid.
            popAdapter.setScenicMode(false);
            categoryHolder.listView.setAdapter(popAdapter);
        } else if (viewType == 2) {
            categoryHolder.titleView.setText(titles.get(2));
            categoryHolder.listView.setLayoutManager(new GridLayoutManager(context, 3));
            AllDesAdapter allDesAdapter = new AllDesAdapter(context, allDesDatas);
            categoryHolder.listView.setAdapter(allDesAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // One row per category, including categories beyond the third.
        return categoryModels.size();
    }

    /**
     * Positions 0 to 2 have their own types, and any later position falls back to 0. A fourth
     * category therefore renders the first section's title and routes again.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        RecyclerView listView;

        public CategoryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            listView = itemView.findViewById(R.id.rv_list);
        }
    }
}
