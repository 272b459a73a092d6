/*
 * Shows a destination home page as a vertical list of up to four category sections, each a title
 * above its own nested RecyclerView. loadPage splits the page's categories by position into four
 * item lists and a title list; onBindViewHolder then picks the list, inner layout manager and
 * inner adapter for a section from its row position. loadPage must run before binding, and nothing
 * here notifies the RecyclerView, so the caller refreshes it after loading.
 */
package com.bramerix.tourscool.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DesCategoryData;
import com.bramerix.tourscool.model.DesCategoryModel;
import com.bramerix.tourscool.model.DesPageModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.GravityResolver;

public class DesHomeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the page's categories as received; its size is the row count, one section per
     * category.
     */
    private List<DesCategoryModel> categoryModels = new ArrayList<>();
    private List<DesCategoryData> routeDatas = new ArrayList<>();
    private List<DesCategoryData> popDatas = new ArrayList<>();
    private List<DesCategoryData> popDatas2 = new ArrayList<>();
    private List<DesCategoryData> topPlayDatas = new ArrayList<>();
    /**
     * One title per category, in category order, read by row index while binding.
     */
    private List<String> titles = new ArrayList<>();

    public DesHomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears every derived list first so a reload replaces the previous page instead of appending
     * to it. It then copies the items of categories 0 to 3 into the route, first popular, second
     * popular and top-play lists. A null or empty dataArray leaves every list empty. With three
     * categories, routes and both popular lists fill and topPlayDatas stays empty. Categories past
     * the fourth add a title and a row but get no list of their own.
     */
    public void loadPage(DesPageModel desPageModel) {

        routeDatas.clear();
        popDatas.clear();
        popDatas2.clear();
        topPlayDatas.clear();
        titles.clear();

        this.categoryModels = desPageModel.dataArray;

        if (categoryModels != null && categoryModels.size() > 0) {
            for (DesCategoryModel category : categoryModels) {
                titles.add(category.title);
            }

            if (categoryModels.size() >= 4) {
                routeDatas.addAll(categoryModels.get(0).datas);
                popDatas.addAll(categoryModels.get(1).datas);
                popDatas2.addAll(categoryModels.get(2).datas);
                topPlayDatas.addAll(categoryModels.get(3).datas);
            } else if (categoryModels.size() == 3) {
                routeDatas.addAll(categoryModels.get(0).datas);
                popDatas.addAll(categoryModels.get(1).datas);
                popDatas2.addAll(categoryModels.get(2).datas);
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
        // Positions 0 to 3 map directly to types 0 to 3, and every later position maps to 3, so a
        // fifth category shows titles.get(3) and the same top-play items as the fourth.
        int viewType = getItemViewType(i);
        if (viewType == 0) {
            categoryHolder.titleView.setText(titles.get(0));
            // Routes are laid out as centred chips.
            ChipsLayoutManager routeManager = ChipsLayoutManager.newBuilder(context)
                    .setChildGravity(Gravity.TOP)
                    .setScrollingEnabled(true)
                    .setMaxViewsInRow(3)
                    .setGravityResolver(new GravityResolver() {
                        @Override
                        public int getGravity(int position) {
                            return Gravity.CENTER;
                        }
                    })
                    .setOrientation(ChipsLayoutManager.HORIZONTAL)
                    .setRowStrategy(ChipsLayoutManager.STRATEGY_FILL_VIEW)
                    .withLastRow(true).build();
            // Rows hold at most three chips. A new layout manager and adapter are built on every
            // bind, so a recycled holder never keeps the previous section's inner list.
            categoryHolder.listView.setLayoutManager(routeManager);
            RouteAdapter routeAdapter = new RouteAdapter(context, routeDatas);
            categoryHolder.listView.setAdapter(routeAdapter);
        } else if (viewType == 1) {
            categoryHolder.titleView.setText(titles.get(1));
            categoryHolder.listView.setLayoutManager(new GridLayoutManager(context, 3));
            PopAdapter popAdapter = new PopAdapter(context, popDatas);
            categoryHolder.listView.setAdapter(popAdapter);
        } else if (viewType == 2) {
            categoryHolder.titleView.setText(titles.get(2));
            categoryHolder.listView.setLayoutManager(new GridLayoutManager(context, 3));
            PopAdapter popAdapter = new PopAdapter(context, popDatas2);
            // Only this second popular grid turns scenic mode off; the first keeps PopAdapter's
            // default.
            popAdapter.setScenicMode(false);
            categoryHolder.listView.setAdapter(popAdapter);
        } else if (viewType == 3) {
            categoryHolder.titleView.setText(titles.get(3));
            // The top-play section is a plain vertical list.
            categoryHolder.listView.setLayoutManager(new LinearLayoutManager(context));
            Top6PlayAdapter top6PlayAdapter = new Top6PlayAdapter(context, topPlayDatas);
            categoryHolder.listView.setAdapter(top6PlayAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // Counts categories, not items; before any loadPage this is the initial empty list, giving
        // 0.
        return categoryModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (position == 2) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Holder for item_des_recommend: the section title and the nested list that each bind
     * reconfigures.
     */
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
