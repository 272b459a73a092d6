/*
 * Shows the destination page for one city. A header is fetched first, and only after it succeeds
 * is the first page of list items requested. Later pages are appended on load-more until the
 * server's total_page is reached. Pull-to-refresh and city-select events reload the header and the
 * first page, rebinding the existing header instead of adding a new one. The topSales list,
 * currentPage and pagination are shared by all the callbacks, and headHelper exists only after the
 * first successful header load.
 */
package com.bramerix.tourscool.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.DesHeadModel;
import com.bramerix.tourscool.model.DesPlayModel;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.tourscool.model.TopSaleBean;

import java.util.ArrayList;

import unnamed.ActivityTipPopup;
import unnamed.ApiCallback;
import unnamed.CitySelectEvent;
import unnamed.DestinationHeaderView;
import unnamed.DimenUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.HomeListView;
import unnamed.LoadMoreHelper;
import unnamed.Router;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TourApi;

/**
 * Description:目的地入口
 */
@Route(path = "/destination/home")
public class DestinationActvity extends BaseActivity {

  /**
   * Backing list handed to the adapter once in initView; loads clear or extend it in place and
   * then call refresh, so it must stay the same instance.
   */
  private ArrayList<TopSaleBean> topSales = new ArrayList<>();

  /**
   * Created only by showHeader after loadHeader succeeds; loadDestination and loadFirstPage call
   * methods on it, so they depend on that first header load having happened.
   */
  private DestinationHeaderView headHelper;

  private RefreshProxyBaseLayout refreshLayout;
  private RecyclerView recyclerView;
  private HomeListView contentAdapter;
  private LoadMoreHelper refreshHelper;
  private PaginationBean pagination;

  /**
   * Last page number requested; loadFirstPage resets it to 1 and loadNextPage steps it forward,
   * and onLoadMore compares it against pagination.total_page.
   */
  private int currentPage;
  /**
   * Running sum of every dy passed to onScrolled, so it tracks the list's total vertical offset in
   * pixels.
   */
  private int scrollY;
  private LinearLayout citySearchBar;
  private RelativeLayout citySearchLayout;
  private ImageView backButton;

  private RelativeLayout emptyView;
  private RelativeLayout loadingErrorView;
  private ProgressBar progressBar;
  private LinearLayout errorView;
  private TextView refreshButton;

  private ActivityTipPopup loadingDialog;

  /**
   * Set from the "tour_city_id" extra at inject time and replaced by city-select events; every API
   * call in this class sends it.
   */
  @Autowired(name = "tour_city_id")
  public String cityId;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Injection runs ahead of the superclass call, so cityId is already assigned when the base
    // setup runs.
    Router.getInstance().inject(this);
    super.onCreate(savedInstanceState);
    // Paired with the guarded unregister in onDestroy.
    EventBus.getDefault().register(this);
    loadingDialog = new ActivityTipPopup(currentActivity);
  }

  @Subscribe
  public void onCitySelect(CitySelectEvent event) {

    // A null event or an empty city ID is ignored, and the current cityId is kept.
    if (event != null && !TextUtils.isEmpty(event.getCityId())) {

      cityId = event.getCityId();

      // Passes true so the blocking dialog covers the reload while the existing header is rebound.
      loadDestination(true);
    }
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);

    setContentView(R.layout.activity_destination);

    backButton = (ImageView) findViewById(R.id.back);
    refreshLayout = (RefreshProxyBaseLayout) findViewById(R.id.refreshLayout);
    citySearchLayout = (RelativeLayout) findViewById(R.id.rl_tour_city_search);
    citySearchBar = (LinearLayout) findViewById(R.id.ll_tour_city_search);
    emptyView = (RelativeLayout) findViewById(R.id.empty_view);

    loadingErrorView = (RelativeLayout) findViewById(R.id.loading_error_view);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    errorView = (LinearLayout) findViewById(R.id.error);
    refreshButton = (TextView) findViewById(R.id.refresh);

    // The loading overlay is visible from the start; loadHeader hides it on success or swaps the
    // progress bar for the error view on failure.
    loadingErrorView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);

    contentAdapter = new HomeListView();
    recyclerView = contentAdapter.createView(currentActivity);
    contentAdapter.setItems(topSales);

    refreshLayout.addView(recyclerView);

    refreshHelper = new LoadMoreHelper(refreshLayout,
        new LoadMoreHelper.LoadMoreListener() {

          @Override
          public void onRefresh() {
            loadDestination(false);
          }

          @Override
          public void onLoadMore() {
            // Example: with total_page 3 and currentPage 1, the next page is fetched; once
            // currentPage reaches 3, or pagination is still null, loading is just ended.
            if (pagination != null && pagination.total_page > currentPage) {
              loadNextPage();
            } else { // 没有数据
              refreshHelper.finishLoading();
            }
          }
        });
    refreshHelper.setup();

    setupScrollListener();
    setupClickListeners();

    // Only the header is requested here; the first list page is chained from its success callback.
    loadHeader();
  }

  private void showHeader(DesHeadModel headModel) {

    // Each call builds a fresh header and adds another header view to the adapter, which is why
    // only loadHeader's success path calls it.
    headHelper = new DestinationHeaderView(currentActivity, recyclerView);
    headHelper.bindModel(headModel);
    contentAdapter.addHeaderView(headHelper.getView());
  }

  private void setupScrollListener() {

    if (recyclerView != null) {

      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
            int newState) {
          super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

          scrollY += dy;

          // Threshold of 220dp converted to pixels for the current screen density.
          int fillet = DimenUtil.dp2px(currentActivity, 220.0F);

          // fade the search bar in over the first 220dp of scrolling
          if (scrollY <= fillet) {
            // Example: if 220dp is 660px, then scrollY 330 gives scale 0.5 and alpha 127.5, cast
            // to 127 for a half-transparent white bar.
            float scale = (float) scrollY / fillet;
            float alpha = (255 * scale);

            backButton.setImageResource(R.mipmap.ic_back_white);
            citySearchLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
          } else {
            // Past the threshold the bar is fully opaque and the back icon switches to the
            // scrolled variant.
            backButton.setImageResource(R.mipmap.ic_back_scroll);
            citySearchLayout.setBackgroundResource(R.color.color_FFFFFF);
          }

        }
      });
    }
  }

  private void setupClickListeners() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    citySearchBar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Router.getInstance()
            .build("/product/search")
            .navigation();
      }
    });

    // Retry puts the overlay back into its loading state and reruns the whole chain, header first
    // and then the list.
    refreshButton.setOnClickListener(v -> {
      loadingErrorView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
      errorView.setVisibility(View.GONE);

      loadHeader();
    });
  }

  public void loadDestination(boolean showLoading) {

    if (showLoading) {
      // The dialog is dismissed in both callbacks below, so it never outlives the request.
      loadingDialog.show(getWindow().getDecorView(), "");
    }

    TourApi.getDestinationHead(cityId, "", "",
        new ApiCallback<DesHeadModel>() {
          @Override
          public void onSuccess(DesHeadModel model) {
            super.onSuccess(model);

            loadingDialog.dismiss();

            if (model != null) {
              // A null header model keeps the old header content, but the first page is still
              // reloaded.
              headHelper.bindModel(model);
            }

            loadFirstPage();
          }

          @Override
          public void onError(HttpException e) {
            // On failure the list is not reloaded, so the items already shown stay.
            loadingDialog.dismiss();
          }
        });
  }

  private void loadHeader() {

    TourApi.getDestinationHead(cityId, "", "",
        new ApiCallback<DesHeadModel>() {
          @Override
          public void onSuccess(DesHeadModel model) {
            super.onSuccess(model);

            // finishLoading also ends any pull-to-refresh that triggered this load.
            refreshHelper.finishLoading();
            loadingErrorView.setVisibility(View.GONE);

            if (model != null) {
              showHeader(model);
              loadFirstPage();
            } else {
              // A null header is treated as no content: the list area is swapped for the empty
              // view, and no list request is made.
              refreshLayout.setVisibility(View.GONE);
              emptyView.setVisibility(View.VISIBLE);
            }

          }

          @Override
          public void onError(HttpException e) {
            refreshHelper.finishLoading();

            // The overlay stays up, now showing the error view whose refresh button retries.
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
          }
        });
  }

  private void loadFirstPage() {

    // Every first-page load, whether from refresh, city change or the header chain, restarts
    // paging at 1.
    currentPage = 1;

    TourApi.getDestinationPlays(cityId, currentPage,
        new ApiCallback<DesPlayModel>() {
          @Override
          public void onSuccess(DesPlayModel model) {
            super.onSuccess(model);

            refreshHelper.finishLoading();

            // The list is always replaced by the first page. An empty first page clears the old
            // items and hides the section title.
            if (model != null && model.items != null && model.items.size() > 0) {
              topSales.clear();
              topSales.addAll(model.items);

              headHelper.setTitleVisible(true);

              contentAdapter.refresh();
            } else {
              topSales.clear();
              contentAdapter.refresh();
              headHelper.setTitleVisible(false);
            }

            // Pagination comes from the first page's response, which controls onLoadMore.
            pagination = model != null ? model.pagination : null;
          }

          @Override
          public void onError(HttpException e) {
            // On failure the previous list and pagination stay as they were.
            refreshHelper.finishLoading();
          }
        });
  }

  private void loadNextPage() {

    // The page number is incremented before the request and rolled back on error, so the next
    // load-more asks for the same page again.
    currentPage++;

    TourApi.getDestinationPlays(cityId, currentPage,
        new ApiCallback<DesPlayModel>() {
          @Override
          public void onSuccess(DesPlayModel model) {
            super.onSuccess(model);

            refreshHelper.finishLoading();

            // An empty or null page leaves the list untouched, but currentPage keeps its new
            // value.
            if (model != null && model.items != null && model.items.size() > 0) {
              topSales.addAll(model.items);

              contentAdapter.refresh();
            }

            // The previous pagination is kept when the response carries none.
            if (model != null && model.pagination != null) {
              pagination = model.pagination;
            }
          }

          @Override
          public void onError(HttpException e) {
            // Example: if page 3 fails, currentPage returns to 2, so the next load-more asks for 3
            // again.
            currentPage--;
            refreshHelper.finishLoading();
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The isRegistered check keeps unregister from running for an instance that is not registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }
}
