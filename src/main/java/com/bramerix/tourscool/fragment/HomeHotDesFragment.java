/*
 * Shows the hot destinations passed in the "content" argument. Every destination goes into a
 * three-column image grid, and those from the fourth onward also go into a three-column text grid.
 * Arguments are read in onCreate and the grids are built in onCreateView.
 */
package com.bramerix.tourscool.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.DestinationModel;
import com.bramerix.tourscool.view.adapter.HomeHotAdapter;
import com.bramerix.tourscool.view.adapter.HomeHotTxtAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeHotDesFragment extends Fragment {
    //热门目的地
    List<DestinationModel.DestinationBean> contentList = new ArrayList<>();    //内容集合
    RecyclerView recyclerView;
    private Context context;

    List<DestinationModel.DestinationBean> remainingList = new ArrayList<>(); //除了前3个目的地，其他的放到另一个recycler中显示
    RecyclerView textRecyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments the list stays empty. The stored value is cast to a list of
            // DestinationBean without a check.
            contentList = (List<DestinationModel.DestinationBean>) arguments.getSerializable("content");
        }

        context = getActivity();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_hot_des, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        //图片列表和文字列表均为3列网格
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        textRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview2);
        textRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        populateAdapters();
    }

    private void populateAdapters() {

        // 热门目的地
        HomeHotAdapter contentAdapter = new HomeHotAdapter(context, contentList);
        recyclerView.setAdapter(contentAdapter);

        // With three or fewer destinations the text grid gets no adapter. With five, indices 3 and
        // 4 go to remainingList; clearing it first keeps a rebuilt view from adding them twice.
        if (contentList.size() > 3) {
            remainingList.clear();
            //文字说明只要第4个之后的
            for (int i = 3; i < contentList.size(); i++) {
                DestinationModel.DestinationBean bean = contentList.get(i);
                remainingList.add(bean);
            }

            HomeHotTxtAdapter destinationTxtAdapter = new HomeHotTxtAdapter(context, remainingList);
            textRecyclerView.setAdapter(destinationTxtAdapter);
        }

    }

}
