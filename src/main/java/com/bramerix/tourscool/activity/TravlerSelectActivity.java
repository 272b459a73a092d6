/*
 * Lists the user's saved travelers and lets them pick exactly adultNum + childNum of them,
 * returning the picks as the activity result. The selection is kept as list positions stored as
 * strings and mirrored into each model's isSelected flag, which the adapter renders. loadTravelers
 * fetches the list and reapplies the stored positions. EventBus messages from the edit page
 * trigger a reload, and after an add the positions are shifted by one first. The finish button is
 * enabled only once enough travelers are chosen; when none are required the page just lists
 * travelers.
 */
package com.bramerix.tourscool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.TravlerModel;
import com.bramerix.tourscool.view.adapter.TravlerListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.EventMessage;
import unnamed.TourApi;
import unnamed.ToastUtil;
import unnamed.Router;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 游客选择页面
@Route(path = "/user/travlerlist")
public class TravlerSelectActivity extends BaseActivity {

    // 顶部组件
    private ImageView backButton;
    private TextView titleView;
    private TextView completeView;

    private TextView travlerNumView;
    private TextView addTravlerView;

    private RecyclerView recyclerView;
    private TravlerListAdapter adapter;

    // 自动注入
    @Autowired
    public int adultNum;
    @Autowired
    public int childNum;

    // 所需游客数量
    private int requiredNum;
    // 游客列表
    private List<TravlerModel> travlerList;

    // 选中的游客下标列表
    private ArrayList<String> selectedIndexes = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 注入路由参数并注册事件
        Router.getInstance().inject(this);
        // Registered before creation so edit-page events are received while this page is alive;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onRefresh(EventMessage message) {
        // 新增游客后选中下标加一，再重新加载列表
        if (message.getType().equals("traveler_add") && selectedIndexes.size() > 0) {
            List<String> newIndexes = new ArrayList<>();
            for (String i : selectedIndexes) {
                newIndexes.add(String.valueOf(Integer.valueOf(i) + 1));
            }
            selectedIndexes.clear();
            selectedIndexes.addAll(newIndexes);
        }
        // Any message type reloads the list, including "traveler_EDIT".
        loadTravelers();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_travler_select);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        completeView = (TextView) findViewById(R.id.complete);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(getString(R.string.traveller_select_title));
        completeView.setVisibility(View.VISIBLE);
        completeView.setText(getString(R.string.title_finish));
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });

        // A total of zero means browsing only: the title changes and the counter and finish button
        // are hidden.
        requiredNum = adultNum + childNum;
        travlerNumView = (TextView) findViewById(R.id.tv_travler_num);
        if (requiredNum > 0) {
            travlerNumView.setText(String.format(getString(R.string.traveller_select_traveller_num), requiredNum));
            // 选择完成按钮不可点击
            completeView.setAlpha(0.6f);
            completeView.setEnabled(false);
        } else {
            titleView.setText(getString(R.string.traveller_select_useful_traveller));
            travlerNumView.setVisibility(View.GONE);
            completeView.setVisibility(View.GONE);
        }

        // 新增游客
        addTravlerView = (TextView) findViewById(R.id.tv_add_travler);
        addTravlerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused at 20 travelers; before the first load the list is null and
                // adding is allowed.
                if (travlerList != null && travlerList.size() >= 20) {
                    ToastUtil.show(getString(R.string.toast_max_traveller));
                    return;
                }
                Router.getInstance().build("/user/travleredit").navigation();
            }
        });

        // 游客列表加载
        recyclerView = (RecyclerView) findViewById(R.id.rv_traveler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        adapter = new TravlerListAdapter(currentActivity);
        recyclerView.setAdapter(adapter);

        loadTravelers();
    }

    // 选中或者取消游客
    public void updateSelection(String index, boolean state) {
        if (state) {
            selectedIndexes.add(index);
        } else {
            if (selectedIndexes.contains(index)) {
                selectedIndexes.remove(index);
            }
        }

        // The counter shows how many are still missing; with 3 required and 1 chosen it shows 2.
        if (selectedIndexes.size() < requiredNum) {
            travlerNumView.setText(String.format(getString(R.string.traveller_select_traveller_num), requiredNum - selectedIndexes.size()));
            completeView.setAlpha(0.6f);
            completeView.setEnabled(false);
        } else if (selectedIndexes.size() == requiredNum) {
            travlerNumView.setText(getString(R.string.traveller_select_click_finish));
            completeView.setAlpha(1.0f);
            completeView.setEnabled(true);
        } else {
            // Going over the limit drops the oldest pick: with 2 required, ["3","5"] plus "1"
            // becomes ["5","1"].
            this.selectedIndexes.remove(0);
            travlerNumView.setText(getString(R.string.traveller_select_click_finish));
            completeView.setAlpha(1.0f);
            completeView.setEnabled(true);
        }

        // All flags are cleared and then set again from selectedIndexes, so the models always
        // match the list after a change.
        for (TravlerModel travler : this.travlerList) {
            travler.isSelected = false;
        }
        if (selectedIndexes.size() > 0) {
            for (String i : selectedIndexes) {
                int position = Integer.valueOf(i);
                travlerList.get(position).isSelected = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    // 删除游客
    public void removeTraveler(int index) {
        // After removal, later rows shift up, so positions are rebuilt from the flags: removing
        // row 1 with rows 0 and 2 selected leaves ["0","1"].
        travlerList.remove(index);

        this.selectedIndexes.clear();
        if (travlerList.size() > 0) {
            for (int i = 0; i < travlerList.size(); i++) {
                TravlerModel traveler = travlerList.get(i);
                if (traveler.isSelected) {
                    selectedIndexes.add(String.valueOf(i));
                }
            }
        }

        if (selectedIndexes.size() < requiredNum) {
            travlerNumView.setText(String.format(getString(R.string.traveller_select_traveller_num), requiredNum - selectedIndexes.size()));
            completeView.setAlpha(0.6f);
            completeView.setEnabled(false);
        } else {
            travlerNumView.setText(getString(R.string.traveller_select_click_finish));
            completeView.setAlpha(1.0f);
            completeView.setEnabled(true);
        }

        adapter.notifyDataSetChanged();
    }

    // 恢复选中
    private void restoreSelection() {
        if (selectedIndexes.size() > 0) {
            for (String i : selectedIndexes) {
                int index = Integer.valueOf(i);
                travlerList.get(index).isSelected = true;
            }
        }
    }

    // 获取游客列表
    private void loadTravelers() {
        TourApi.getTravelerList(new ApiCallback<TravlerModel>() {
            @Override
            public void onListSuccess(List<TravlerModel> data) {
                super.onListSuccess(data);
                // A null or empty result keeps the previous list and adapter contents.
                if (data != null && data.size() > 0) {
                    travlerList = data;
                    // Stored positions are applied to the fresh models before they reach the
                    // adapter, so the selection survives a reload.
                    restoreSelection();
                    adapter.setData(travlerList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(HttpException e) {
                ToastUtil.show(e.getMessage());
            }
        });
    }

    // 返回选中的游客
    private void finishSelection() {
        Intent intent = new Intent();
        List<TravlerModel> selectedTravlerList = new ArrayList<>();
        // The returned list follows selection order, not list order.
        for (String i : selectedIndexes) {
            selectedTravlerList.add(travlerList.get(Integer.valueOf(i)));
        }
        intent.putExtra("travelerList", (Serializable) selectedTravlerList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded so unregistering never runs for an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
