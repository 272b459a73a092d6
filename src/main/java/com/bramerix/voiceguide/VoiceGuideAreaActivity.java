/*
 * Lists voice-guide scenic areas for the country, region, zone and city ids passed in as extras,
 * and pages them from TourApi.getVoiceAreas into the areas list that the adapter displays.
 * Pull-to-refresh reloads page 1, and load-more fetches the next page only while the stored
 * pagination reports more pages than page. Tapping an area saves its title and id. On API 23 and
 * above it then requests location, storage and phone-state permissions under request code 0, and
 * opens the map route once they are granted. page, pagination and areas are shared by both
 * loaders; areaTitle and tourCityId carry the selection to openMap.
 */
package com.bramerix.voiceguide;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.base.refresh.RefreshProxyBaseLayout;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.model.PaginationBean;
import com.bramerix.voiceguide.adapter.VoiceAreaAdapter;
import com.bramerix.voiceguide.model.VoiceAreaBean;
import com.bramerix.voiceguide.model.VoiceAreaModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.LoadMoreHelper;
import unnamed.PermissionHandler;
import com.bramerix.tourscool.permission.PermissionHelper;
import unnamed.PermissionListener;
import unnamed.PermissionUtils;
import unnamed.Router;
import unnamed.ScreenUtils;
import unnamed.TourApi;
import unnamed.ToastUtil;

@Route(path = "/guidetour/scenicarealist")
public class VoiceGuideAreaActivity extends BaseActivity {

    @Autowired
    public String title;

    @Autowired(name = "country_id")
    public String countryId;

    @Autowired(name = "region_id")
    public String regionId;

    @Autowired(name = "zone_id")
    public String zoneId;

    @Autowired(name = "city_id")
    public String cityId;

    private TextView titleView;
    private ImageView backView;

    private RelativeLayout emptyView;
    private View dividerView;

    private RefreshProxyBaseLayout refreshLayout;
    private LoadMoreHelper refreshHelper;
    private RecyclerView recyclerView;
    private VoiceAreaAdapter adapter;

    /**
     * Number of the last page requested, starting at 1; loadFirstPage resets it and loadNextPage
     * raises it.
     */
    private int page;
    /**
     * Last pagination returned by the server; it stays null until a response carries one, and
     * load-more does nothing while it is null.
     */
    private PaginationBean pagination;
    /**
     * Rows shown by the adapter; both loaders change this list and then call notifyDataSetChanged
     * instead of handing the adapter a new list.
     */
    private List<VoiceAreaBean> areas = new ArrayList<>();
    private String areaTitle;
    private String tourCityId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setContentView(R.layout.activity_voice_guide_area);

        titleView = (TextView) findViewById(com.lxj.xpopup.R.id.title);
        // The screen title is the passed title followed by the voice-guide string; a missing title
        // extra would show as the text "null".
        titleView.setText(title + getString(R.string.voice_guide));

        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(view -> VoiceGuideAreaActivity.this.finish());

        emptyView = (RelativeLayout) findViewById(R.id.empty_view);

        dividerView = findViewById(R.id.divider);
        dividerView.setVisibility(View.INVISIBLE);

        refreshLayout = (RefreshProxyBaseLayout) findViewById(R.id.refreshLayout);

        refreshHelper = new LoadMoreHelper(refreshLayout, new LoadMoreHelper.LoadMoreListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                // Example: with total_page 3 and page 2, page 3 is requested; with page 3, the
                // load indicator is only stopped.
                if (pagination != null && pagination.total_page > page) {
                    loadNextPage();
                } else {
                    refreshHelper.finishLoad();
                }
            }
        });

        refreshHelper.init();

        // createRecyclerView must run before adapter.setData, because the adapter is created there
        // and is null until then.
        recyclerView = createRecyclerView(currentActivity);

        adapter.setData(areas);
        refreshLayout.addView(recyclerView);

        // The first page is requested only after the adapter and list are in place, so its
        // response has somewhere to go.
        loadFirstPage();
    }

    public RecyclerView createRecyclerView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The list is inflated only once, but each call builds a new adapter and sets it on that
        // same list.
        if (recyclerView == null) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.base_recyclerview, null);
        }

        adapter = new VoiceAreaAdapter(context);

        adapter.setOnItemClickListener((title, id) -> VoiceGuideAreaActivity.this.setTourArea(title, id));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Adds 15 dp of padding above and below the list, with no horizontal padding.
        recyclerView.setPadding(0, ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(15));

        return recyclerView;
    }

    private void setTourArea(String title, String id) {

        // Title and id are kept in fields because openMap may run later, from the permission
        // callback, instead of right here.
        this.areaTitle = title;

        this.tourCityId = id;

        checkPermissionsAndOpenMap();
    }

    private void loadFirstPage() {
        // Refresh always starts again at page 1, even if more pages were loaded before.
        page = 1;

        TourApi.getVoiceAreas(countryId, regionId, zoneId, cityId, String.valueOf(page), new ApiCallback<VoiceAreaModel>() {
            @Override
            public void onSuccess(VoiceAreaModel data) {
                super.onSuccess(data);
                refreshHelper.finishLoad();

                // Pagination is replaced only when the response carries one; otherwise the
                // previous value stays and still controls load-more.
                if (data != null && data.pagination != null) {
                    pagination = data.pagination;
                }

                if (data != null && data.items != null && data.items.size() > 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // Old rows are dropped only when the new page has items; an empty result hides
                    // the list but keeps areas as it was.
                    areas.clear();

                    areas.addAll(data.items);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpException e) {
                refreshHelper.finishLoad();
                // Any failure on the first page replaces the list with the empty view.
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadNextPage() {

        // The page is raised before the request and lowered again if it fails, so a failed page is
        // requested again on the next load-more.
        page++;
        final int requestedPage = page;

        TourApi.getVoiceAreas(countryId, regionId, zoneId, cityId, String.valueOf(page), new ApiCallback<VoiceAreaModel>() {
            @Override
            public void onSuccess(VoiceAreaModel data) {
                super.onSuccess(data);

                refreshHelper.finishLoad();

                // As with the first page, an absent pagination leaves the previous one in place.
                if (data != null && data.pagination != null) {
                    pagination = data.pagination;
                }

                // A successful page with no items appends nothing, and page keeps its raised
                // value.
                if (data != null && data.items != null && data.items.size() > 0) {
                    areas.addAll(data.items);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(HttpException e) {
                refreshHelper.finishLoad();
                // The decrement happens only if nothing changed page in the meantime. Example:
                // page goes from 2 to 3 and the request fails, so page returns to 2; but if a
                // refresh has reset page to 1 first, page != 3 and it stays at 1.
                if (page == requestedPage) {
                    page--;
                }
            }
        });
    }

    /**
     * 检查权限并打开地图的主要逻辑
     */
    private void checkPermissionsAndOpenMap() {
        // Runtime permission requests apply from API 23; on older versions permissions are granted
        // at install, so the map opens directly.
        if (Build.VERSION.SDK_INT >= 23) {

            PermissionHelper.requestPermissions(this, 0, permissionCallback,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            );
        } else {
            openMap();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result with request code 1 runs the whole permission check again; other request codes
        // are ignored here.
        if (requestCode == 1) {
            checkPermissionsAndOpenMap();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The system result is passed to PermissionHelper together with the same callback used
        // when the request was made.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     *  权限回调处理
     */
    public PermissionListener permissionCallback = new PermissionHandler() {
        // Each handler here reacts only to request code 0, the code used by
        // checkPermissionsAndOpenMap and requestPermissions.
        @Override
        public void onPermissionGranted(Activity activity, int requestCode, int[] grantResults, String... perms) {
            if (requestCode == 0) {
                VoiceGuideAreaActivity.this.openMap();
            }
        }

        @Override
        public void onPermissionDenied(Activity activity, int requestCode, int[] grantResults, String... perms) {
            if (requestCode == 0) {
                ToastUtil.show(VoiceGuideAreaActivity.this.getResources().getString(R.string.loc_permission));
            }
        }

        // The permission names are listed one per line in the dialog message, and the same list is
        // joined with spaces for the cancel toast.
        @Override
        public void onShowRationale(Activity activity, int requestCode, boolean fromSystemDialog, String... perms) {
            List<String> mPermissionList = PermissionUtils.getPermissionNames(VoiceGuideAreaActivity.this, perms);
            String msg = VoiceGuideAreaActivity.this.getString(R.string.message_permission_always_failed,
                    TextUtils.join("\n", mPermissionList));

            // A dialog is shown only when fromSystemDialog is true; otherwise the permissions are
            // requested again right away without asking the user.
            if (fromSystemDialog) {
                new AlertDialog.Builder(VoiceGuideAreaActivity.this)
                        .setCancelable(false)
                        .setTitle(R.string.dialog_permission_title)
                        .setMessage(msg)
                        .setPositiveButton(R.string.dialog_permission_go_set, (dialog, which) -> onGoSettingsClick(requestCode, perms, dialog, which))
                        .setNegativeButton(com.lxj.xpopup.R.string.cancel, (dialog, which) -> onCancelClick(mPermissionList, dialog, which))
                        .show();
            } else {
                VoiceGuideAreaActivity.this.requestPermissions(requestCode, perms);
            }
        }

        private void onGoSettingsClick(int requestCode, String[] perms, DialogInterface dialog, int which) {
            // The "go to settings" button asks again through requestPermissions, which passes the
            // request to PermissionHelper.retryRequest.
            VoiceGuideAreaActivity.this.requestPermissions(requestCode, perms);
        }

        private void onCancelClick(List<String> mPermissionList, DialogInterface dialog, int which) {
            // Cancelling leaves the map closed and only reports which permissions could not be
            // obtained.
            ToastUtil.show(String.format(VoiceGuideAreaActivity.this.getString(R.string.get_permission_fail), TextUtils.join(" ", mPermissionList)));
        }
    };

    /**
     * 应用权限请求
     * @param requestCode 请求码
     * @param perms 权限
     */
    private void requestPermissions(int requestCode, String... perms) {
        // Only request code 0 is retried; a call with any other code does nothing.
        if (requestCode == 0) {
            PermissionHelper.retryRequest(VoiceGuideAreaActivity.this, 0, perms);
        }
    }

    // 打开地图
    private void openMap() {
        // Opens the map route with the title and city id saved by setTourArea, under the extra
        // keys "title" and "tour_city_id".
        Router.getInstance()
                .build("/guidetour/map")
                .withString("title", areaTitle)
                .withString("tour_city_id", tourCityId)
                .navigation();
    }
}
