/*
 * Wraps a vertical RecyclerView list of TopSaleBean items for a home screen. createView must run
 * first. It inflates the list view once and reuses it on later calls, but installs a new
 * HomeListAdapter every time, so data, a header or a click listener set before a repeated
 * createView stay on the old adapter. setItems and refresh call the adapter directly and throw
 * NullPointerException before createView; addHeaderView and setOnItemClickListener silently do
 * nothing then.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.TopSaleBean;
import com.bramerix.tourscool.view.adapter.HomeListAdapter;

import java.util.ArrayList;

public class HomeListView {

    public Context context;

    public RecyclerView recyclerView;

    private boolean initialized = false;

    public HomeListAdapter adapter;

    public ArrayList<TopSaleBean> items;

    public RecyclerView createView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (this.recyclerView == null) {
            // Inflated with a null root, so the RecyclerView gets no layout params until a parent
            // attaches it.
            this.recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }
        this.adapter = new HomeListAdapter(context);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.adapter);
        return this.recyclerView;
    }

    public void setItems(ArrayList<TopSaleBean> items) {
        this.items = items;
        this.adapter.setData(this.items);
        this.adapter.notifyDataSetChanged();
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public void addHeaderView(View headerView) {
        if (this.adapter != null)
            this.adapter.setHeaderView(headerView);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        if (this.adapter != null)
            this.adapter.setOnItemClickListener(listener);
    }
}
