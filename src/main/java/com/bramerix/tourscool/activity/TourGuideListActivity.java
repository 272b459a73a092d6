/*
 * Shows a paged, searchable list of travel guide articles for a city, loaded through
 * TourApi.getGuideList. onCreate fills the launch extras, builds the views, puts the non-empty
 * city ids into the shared requestParams map and loads page 1. Every later request reuses that
 * map, overwriting only its page and keyword entries. loadData restarts from page 1 and replaces
 * guideList, while loadMore fetches the next page and appends to it; both decide which of the
 * list, empty, loading and error views is visible and whether LoadMoreHelper offers more pages.
 * GuideEvent posts on EventBus update the read or comment count of a row already shown.
 */
package com.bramerix.tourscool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.GuideListModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.TourGuideBean;
import com.bramerix.tourscool.view.adapter.GuideListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.GuideEvent;
import unnamed.LoadMoreHelper;
import unnamed.Router;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabLayoutHelper;
import unnamed.TourApi;

@Route(path = "/strategy/list")
public class TourGuideListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows behind the adapter: loadData swaps in a new list, loadMore appends to the current one,
     * and updateItem indexes into it by the event's position.
     */
    public List<TourGuideBean> guideList = new ArrayList<>();
    /**
     * One query map shared by every getGuideList call: the city ids are set once in onCreate,
     * while page and keyword are rewritten before each request.
     */
    public Map<String, String> requestParams = new HashMap<>();
    @Autowired(name = "tour_city_id")
    public String tourCityId;
    @Autowired(name = "city_id")
    public String cityId;
    @Autowired(name = "show_search")
    public String showSearch;
    @Autowired
    public String title;
    @Autowired(name = "isdes")
    public boolean isDes;
    private RefreshProxyBaseLayout refreshLayout;
    private RecyclerView recyclerView;
    private GuideListAdapter adapter;
    private LoadMoreHelper refreshHelper;
    /**
     * Pagination from the last successful response; it stays null until one arrives, and
     * onLoadMore treats null as having no further pages.
     */
    private PaginationBean pagination;
    /**
     * Last page requested: 1 after loadData, raised by loadMore and lowered again if that page
     * fails.
     */
    private int currentPage;
    private ImmersionBar immersionBar;
    private LinearLayout titleLayout;
    private LinearLayout titleBarLayout;
    private EditText searchEdit;
    private ImageView deleteIcon;
    private RelativeLayout emptyView;
    private RelativeLayout loadingErrorView;
    private ProgressBar progressBar;
    private TextView refreshButton;
    private LinearLayout errorLayout;
    private TextView titleView;
    /**
     * Search term sent as the keyword parameter; it is null until a search runs or the field is
     * cleared, which sets it to an empty string.
     */
    private String keyword;
    private TextView emptyText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before initViews and before requestParams is built, since both read the
        // injected fields.
        Router.getInstance().inject(this);
        // Registration here is matched by the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        setContentView(R.layout.activity_travel_guide_list);
        initViews();
        // Only non-empty ids go into the map, so a missing extra sends no tour_city_id or city_id
        // parameter at all.
        if (!TextUtils.isEmpty(tourCityId)) {
            requestParams.put("tour_city_id", tourCityId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            requestParams.put("city_id", cityId);
        }
        loadData(false);
    }

    @Subscribe
    public void updateItem(GuideEvent event) {
        int position = event.getPosition();
        // The type picks which counter changes; any other type leaves the row as it was but still
        // redraws the list.
        if ("guide_read".equals(event.getType())) {
            guideList.get(position).read_count = event.getValue();
        } else if ("guide_comment".equals(event.getType())) {
            guideList.get(position).comment_count = event.getValue();
        }
        adapter.setData(guideList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up every view and wires the listeners. initRecyclerView must run after refreshLayout
     * is found, because it adds the list into that layout.
     */
    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.layout_guide_list_title);
        titleBarLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleView = (TextView) findViewById(R.id.title);
        searchEdit = (EditText) findViewById(R.id.et_search);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteIcon.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorLayout = (LinearLayout) findViewById(R.id.error);
        refreshButton = (TextView) findViewById(R.id.refresh);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadData(false);
            }
        });
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        refreshLayout = (RefreshProxyBaseLayout) findViewById(R.id.refreshLayout);
        initRecyclerView();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only shows the delete icon; a search starts only from the tv_search
                // button. Emptying the field clears the keyword and reloads the full list.
                if (s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.INVISIBLE);
                    keyword = "";
                    loadData(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The exact value "0" chooses the plain title bar, captioned with title plus the
        // guide_article string. Null, empty or any other value shows the search header instead,
        // and ImmersionBar pads whichever bar is visible.
        if (!TextUtils.isEmpty(showSearch) && showSearch.equals("0")) {
            titleBarLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            immersionBar.titleBar(R.id.ll_title).statusBarDarkFont(true, 0.2f).init();
            titleView.setText(title + getString(R.string.guide_article));
            titleView.setSelected(true);
        } else {
            titleBarLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            immersionBar.titleBar(R.id.layout_guide_list_title).statusBarDarkFont(true, 0.2f).init();
        }
    }

    /**
     * The RecyclerView is inflated only once and placed inside refreshLayout. LoadMoreHelper then
     * routes pull-to-refresh to loadData(true) and scrolling to the end to loadMore.
     */
    public void initRecyclerView() {
        LayoutInflater inflater = LayoutInflater.from(currentActivity);
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuideListAdapter(this);
        adapter.setData(guideList);
        recyclerView.setAdapter(adapter);
        refreshLayout.addView(recyclerView);
        refreshHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                // Stops at the last page. For example, with total_page 3 and currentPage 3 the
                // spinner is closed and no request is sent.
                if (pagination == null || pagination.total_page <= currentPage) {
                    refreshHelper.finishLoading();
                    return;
                }
                loadMore();
            }
        });
    }

    /**
     * Reloads from page 1. With isRefresh false the list is hidden behind the full-screen spinner;
     * with true, the pull-to-refresh indicator is the only progress shown.
     */
    private void loadData(boolean isRefresh) {
        TabLayoutHelper.hideKeyboard(this);
        // A pull-to-refresh already shows its own indicator, so the full-screen loading state is
        // set only for first loads, retries and searches.
        if (!isRefresh) {
            refreshLayout.setVisibility(View.GONE);
            loadingErrorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        currentPage = 1;
        requestParams.put("page", "" + currentPage);
        requestParams.put("keyword", keyword);
        TourApi.getGuideList(requestParams,
                new ApiCallback<GuideListModel>() {
                    @Override
                    public void onSuccess(GuideListModel result) {
                        super.onSuccess(result);
                        refreshHelper.finishLoading();
                        if (result != null && result.items != null) {
                            pagination = result.pagination;
                            // More pages remain only while total_page exceeds the page just
                            // loaded. For example, total_page 1 with currentPage 1 turns load-more
                            // off.
                            if (pagination.total_page > currentPage) {
                                refreshHelper.enableLoadMore();
                            } else {
                                refreshHelper.disableLoadMore();
                            }
                            // The response list becomes guideList itself, so the rows appended by
                            // loadMore and the indexes used by updateItem refer to this list.
                            guideList = result.items;
                            if (result.items.size() > 0) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                adapter.setData(guideList);
                                adapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                // For the isdes case, the default empty message is replaced with
                                // the des_no_product string.
                                if (isDes) {
                                    emptyText.setText(getResources().getString(R.string.des_no_product));
                                }
                            }
                        }
                        // The loading overlay is hidden after every success, even when the result
                        // or its items are null and no other view changed.
                        loadingErrorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(HttpException error) {
                        // The list is hidden and the error layout with its refresh button shown;
                        // the spinner is closed so the user can retry.
                        refreshLayout.setVisibility(View.GONE);
                        loadingErrorView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        refreshHelper.finishLoading();
                    }
                });
    }

    private void loadMore() {
        // The page is advanced before the request and is rolled back on error, so a failed
        // page is requested again the next time load-more runs.
        currentPage++;
        // Captured so that the error handler only rolls back its own increment. For example, if
        // loadData resets currentPage to 1 while page 2 is in flight, a failure sees 1 not equal
        // to 2 and leaves it at 1.
        final int requestedPage = currentPage;
        requestParams.put("page", "" + currentPage);
        TourApi.getGuideList(requestParams, new ApiCallback<GuideListModel>() {
            @Override
            public void onSuccess(GuideListModel result) {
                super.onSuccess(result);
                refreshHelper.finishLoading();
                if (result == null || result.items == null) {
                    return;
                }
                pagination = result.pagination;
                if (pagination.total_page > currentPage) {
                    refreshHelper.enableLoadMore();
                } else {
                    refreshHelper.disableLoadMore();
                }
                // New rows are appended to the current guideList, keeping earlier pages in place
                // and their positions stable for updateItem.
                guideList.addAll(result.items);
                adapter.setData(guideList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpException error) {
                if (currentPage == requestedPage) {
                    currentPage--;
                }
                refreshHelper.finishLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // back and search_back both close the screen; iv_delete clears the search and reloads the
        // full list; tv_search runs a search.
        switch (v.getId()) {
            case R.id.back:
            case R.id.search_back:
                finish();
                break;

            case R.id.iv_delete:
                searchEdit.setText("");
                deleteIcon.setVisibility(View.INVISIBLE);
                keyword = "";
                loadData(false);
                break;

            case R.id.tv_search:
                // The local keyword shadows the field, hence the this.keyword assignment. Input
                // that is blank after trimming is ignored and changes nothing.
                String keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    this.keyword = keyword;
                    search(this.keyword);
                    // loadData sends the new keyword with page 1, so results restart from the
                    // first page.
                    loadData(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister to the case where the onCreate registration took
        // effect.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sends the keyword to searchDestination and returns without a request when it is empty; the
     * tv_search path already filters out blank input before calling.
     */
    private void search(String keyword) {
        if (keyword.equals("")) {
            return;
        }
        TourApi.searchDestination(keyword,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(HttpException error) {
                    }
                });
    }
}
