/*
 * Builds and keeps one vertical RecyclerView for the top-sale list, and passes data, a header view
 * and item clicks through to its HomeListAdapter. createView must run before setData or
 * refreshAdapter, which use the adapter without a null check.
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

public class HomeTopSaleView {
    public Context context;
    public RecyclerView recyclerView;
    public HomeListAdapter adapter;
    public ArrayList<TopSaleBean> topSaleList;
    private boolean isInit = false;

    public RecyclerView createView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated list is reused across calls, but each call makes a new adapter, so any
        // data, header or click listener set on an earlier adapter must be set again.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }
        adapter = new HomeListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(HomeTopSaleView.this.context));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void setData(ArrayList<TopSaleBean> topSaleList) {
        this.topSaleList = topSaleList;
        adapter.setData(this.topSaleList);
        adapter.notifyDataSetChanged();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void addHeaderView(View headerView) {
        // Before createView there is no adapter and the header is dropped; the click listener
        // below is dropped the same way.
        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
    }

}
