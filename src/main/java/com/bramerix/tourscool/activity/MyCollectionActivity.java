/*
 * Shows the user's saved items in two tabs, products and guides, each with its own RecyclerView
 * and adapter, and lets the user remove items in an edit mode. The tab index in currentTabPossion
 * decides which list loadData fetches from TourApi, which type deleteCollection sends and which
 * adapter resetEditState clears. loadData runs on every onResume and every tab change. A null or
 * empty result switches to the empty view, and a non-empty one fills the current tab's adapter.
 * Turning on edit mode shows the delete button, and a successful cancelCollect resets edit state
 * and reloads the tab.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.TourGuideBean;
import com.bramerix.tourscool.model.TourProductBean;
import com.bramerix.tourscool.view.adapter.ArticleCollectionAdapter;
import com.bramerix.tourscool.view.adapter.CollectionListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import unnamed.TabLayoutUtils;
import unnamed.TourApi;
import unnamed.ScreenUtils;
import unnamed.ValueJoiner;
import unnamed.ToastUtil;

@Route(path = "/user/collection")
public class MyCollectionActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvComplete;
    private TabLayout tabLayout;
    private LinearLayout llEmptyView;
    /**
     * Only one of the two lists is visible at a time: tab 0 shows the product list and tab 1 the
     * article list.
     */
    private RecyclerView rvProductCollection, rvArticleCollection;
    private TextView btnDelete;

    private CollectionListAdapter productAdapter;
    /**
     * Empty list handed to the adapter at setup; loaded results are passed to the adapter directly
     * and are not stored here.
     */
    private List<TourProductBean> productList = new ArrayList<>();

    private ArticleCollectionAdapter articleAdapter;
    private List<TourGuideBean> articleList = new ArrayList<>();

    private ActivityTipPopup loadingDialog;

    /**
     * Ids selected for deletion in edit mode. updateDeleteButton replaces this with the caller's
     * list, and it is cleared whenever edit mode is toggled or reset.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * 0 means products and 1 means guides. Any other value makes loadData fetch nothing and
     * deleteCollection send an empty type.
     */
    private int currentTabPossion = 0;
    private boolean editType = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_my_collection);
        ivBack = this.findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionActivity.this.finish();
            }
        });
        tvComplete = this.findViewById(R.id.complete);
        btnDelete = this.findViewById(R.id.btn_delete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips edit mode. The label reads cancel while editing and shows the
                // edit text otherwise.
                editType = !editType;

                if (editType) {
                    tvComplete.setText(getString(R.string.cancel));
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    tvComplete.setText(getString(R.string.my_collection_edit));
                    btnDelete.setVisibility(View.GONE);
                }
                // Selections are dropped both when entering and when leaving edit mode. Both
                // adapters switch mode, so the hidden tab matches the visible one.
                ids.clear();
                productAdapter.setEditMode(editType);
                productAdapter.notifyDataSetChanged();

                articleAdapter.setEditMode(editType);
                articleAdapter.notifyDataSetChanged();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null id makes deleteCollection fall back to the ids currently selected.
                deleteCollection(null);
            }
        });
        tabLayout = this.findViewById(R.id.tabLayout);
        llEmptyView = this.findViewById(R.id.ll_empty_view);
        rvProductCollection = this.findViewById(R.id.rv_product_collection);
        rvProductCollection.setLayoutManager(new LinearLayoutManager(currentActivity));
        productAdapter = new CollectionListAdapter(currentActivity);
        productAdapter.setData(productList);
        rvProductCollection.setAdapter(productAdapter);

        rvArticleCollection = this.findViewById(R.id.rv_article_collection);
        rvArticleCollection.setLayoutManager(new LinearLayoutManager(currentActivity));
        articleAdapter = new ArticleCollectionAdapter(currentActivity);
        articleAdapter.setData(articleList);
        rvArticleCollection.setAdapter(articleAdapter);

        // Tabs are added before the listener is registered. The first load comes from onResume,
        // with currentTabPossion starting at 0.
        initTabs();

        loadingDialog = new ActivityTipPopup(currentActivity);
    }

    private void initTabs() {
        // Tab order must match the indexes checked against currentTabPossion: 0 for products, 1
        // for guides.
        tabLayout.addTab(tabLayout.newTab().setText("商品"));
        tabLayout.addTab(tabLayout.newTab().setText("攻略"));
        TabLayoutUtils.setTabIndicatorMargin(tabLayout, ScreenUtils.dpToPx(16));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The visible list is switched first, then edit mode is dropped and the newly
                // selected tab is reloaded.
                currentTabPossion = tab.getPosition();
                if (currentTabPossion == 0) {
                    rvProductCollection.setVisibility(View.VISIBLE);
                    rvArticleCollection.setVisibility(View.GONE);
                } else if (currentTabPossion == 1) {
                    rvProductCollection.setVisibility(View.GONE);
                    rvArticleCollection.setVisibility(View.VISIBLE);
                }
                resetEditState();
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineCollectPage");
        // Fetches the current tab's collection from the server each time the screen resumes.
        loadData();
    }

    /**
     * After this assignment the field refers to the caller's list object, so later clears empty
     * that same list. The delete button is enabled, and given the other background drawable, only
     * when at least one id is selected.
     */
    public void updateDeleteButton(List<String> ids) {

        this.ids = ids;
        if (this.ids.size() > 0) {
            btnDelete.setBackgroundResource(R.drawable.rect_radius_4_399ef6);
            btnDelete.setEnabled(true);
        } else {
            btnDelete.setBackgroundResource(R.drawable.rect_radius_4_989898);
            btnDelete.setEnabled(false);
        }
    }

    private void loadData() {
        if (currentTabPossion == 0) {
            TourApi.getTourProducts(new ApiCallback<TourProductBean>() {
                @Override
                public void onSuccess(TourProductBean tourProductBean) {
                    super.onSuccess(tourProductBean);
                    // A null single result is treated as an empty collection.
                    if (tourProductBean == null) {
                        showEmptyView();
                    }
                }

                @Override
                public void onListSuccess(List<TourProductBean> dataArray) {
                    super.onListSuccess(dataArray);
                    // Only a non-empty list brings back the edit label and the list; a null or
                    // empty one shows the empty view.
                    if (dataArray != null && dataArray.size() > 0) {
                        tvComplete.setVisibility(View.VISIBLE);
                        llEmptyView.setVisibility(View.GONE);
                        rvProductCollection.setVisibility(View.VISIBLE);
                        productAdapter.setData(dataArray);
                        productAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(HttpException ex) {
                    // Failures only show a toast, and the list keeps whatever it showed before.
                    ToastUtil.showToast(ex.getMessage());
                }
            });
        } else if (currentTabPossion == 1) {
            TourApi.getTourGuides(new ApiCallback<TourGuideBean>() {
                @Override
                public void onSuccess(TourGuideBean tourGuideBean) {
                    super.onSuccess(tourGuideBean);
                    if (tourGuideBean == null) {
                        showEmptyView();
                    }
                }

                @Override
                public void onListSuccess(List<TourGuideBean> dataArray) {
                    super.onListSuccess(dataArray);
                    if (dataArray != null && dataArray.size() > 0) {
                        tvComplete.setVisibility(View.VISIBLE);
                        llEmptyView.setVisibility(View.GONE);
                        rvArticleCollection.setVisibility(View.VISIBLE);
                        articleAdapter.setData(dataArray);
                        articleAdapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(HttpException ex) {
                    ToastUtil.showToast(ex.getMessage());
                }
            });
        }
    }

    /**
     *
     * @param arg 要取消收藏的id，为空时使用已选中的id
     */
    public void deleteCollection(String arg) {

        // The loading dialog is shown before the request and dismissed in both callbacks.
        loadingDialog.show(getWindow().getDecorView(), "");

        // A null or empty arg, as passed by the delete button, falls back to all selected ids
        // joined by ValueJoiner.
        if (TextUtils.isEmpty(arg)) {
            arg = ValueJoiner.join(this.ids);
        }

        // The type follows the current tab: tab 0 sends product and tab 1 sends article.
        String type = "";
        if (currentTabPossion == 0) {
            type = "product";
        } else if (currentTabPossion == 1) {
            type = "article";
        }

        TourApi.cancelCollect(arg, type, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                loadingDialog.dismiss();
                // After success, edit mode is left and the tab reloaded, so removed items drop out
                // of the list.
                resetEditState();
                loadData();
            }

            @Override
            public void onFailure(HttpException ex) {
                loadingDialog.dismiss();
                // On failure, edit mode and the selection stay as they were.
                ToastUtil.showToast(ex.getMessage());
            }
        });
    }

    /**
     * Only the current tab's adapter gets its mode and selection reset, along with the shared ids.
     * On a tab change, currentTabPossion already holds the newly selected tab when this runs.
     */
    private void resetEditState() {
        editType = false;
        tvComplete.setText(getString(R.string.my_collection_edit));
        btnDelete.setVisibility(View.GONE);
        ids.clear();
        if (currentTabPossion == 0) {
            productAdapter.setEditMode(false);
            productAdapter.getSelectedIds().clear();
        } else if (currentTabPossion == 1) {
            articleAdapter.setEditMode(false);
            articleAdapter.getSelectedIds().clear();
        }
    }

    private void showEmptyView() {
        // Hides both lists. They are shown again when a tab is selected or a non-empty list loads.
        tvComplete.setVisibility(View.GONE);
        llEmptyView.setVisibility(View.VISIBLE);
        rvProductCollection.setVisibility(View.GONE);
        rvArticleCollection.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onPageStart in onResume for page-time analytics.
        MobclickAgent.onPageEnd("MineCollectPage");
    }
}
