/*
 * Shows one travel guide article, chosen by the routed article_id, as a collapsing header over a
 * RecyclerView of chapter rows, with a bottom bar for comments, favorites and sharing. onCreate
 * injects the extras, builds every view through initLoadingViews and then calls loadGuideDetails;
 * its success callback fills the header, the counters and the adapter, so the views must exist
 * before it runs. The comment, favorite and share counts live in fields and change locally after
 * each successful server call. GuideUpdateEvent posts carry the read and comment totals back out
 * with guidePosition. Posting, favoriting and opening the favorites list send guests to the
 * phone-login route instead.
 */
package com.bramerix.tourscool.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;
import com.bramerix.tourscool.http.HttpException;
import com.bramerix.tourscool.manager.CollapsingToolbarLayoutState;
import com.bramerix.tourscool.model.ChapterBean;
import com.bramerix.tourscool.model.ChapterItemBean;
import com.bramerix.tourscool.model.CommentRequestModel;
import com.bramerix.tourscool.model.GuideDetailsBaseBean;
import com.bramerix.tourscool.model.GuideDetailsModel;
import com.bramerix.tourscool.view.adapter.TravelGuideAdapter;
import com.bramerix.tourscool.widget.BottomCommentPopupView;
import com.bramerix.tourscool.widget.BottomEditTextPopupView;
import com.bramerix.tourscool.widget.FrescoImageView;
import com.bramerix.tourscool.widget.PullDownPopupView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Router;
import unnamed.Popups;
import unnamed.PopupCallback;
import unnamed.GuideUpdateEvent;
import unnamed.ApiCallback;
import unnamed.TourApi;
import unnamed.SharePopup;
import unnamed.UserSessionStore;
import unnamed.ActivityTipPopup;
import unnamed.Logger;
import unnamed.ToastUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.ImageLoader;

/**
 * 描述：旅游攻略详情页面
 */
@Route(path = "/strategy/detail")
public class TourGuideDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by the generated injector from the "article_id" extra. It is the id passed to every
     * TourApi call, to the comment popup and to the share link.
     */
    @Autowired(name = "article_id")
    public String articleId;
    /**
     * Index echoed back in every GuideUpdateEvent this screen posts, next to the updated read or
     * comment total.
     */
    @Autowired
    public int guidePosition;

    protected ImmersionBar immersionBar;
    /* 返回箭头 */
    private ImageView backImg;
    /* 更多按钮 */
    private ImageView moreImg;
    /* 标题 */
    private TextView titleView;
    /* 标题布局 */
    private Toolbar titleLayout;
    /* 顶部banner */
    private ImageView bannerImg;
    /* 顶部标题融合背景 */
    private AppBarLayout appBarLayout;
    /* 标题栏下分割线 */
    private View titleDividerView;
    /* 标题布局下分割线 */
    private View navDividerView;

    /* RecyclerView */
    private RecyclerView recyclerView;
    /* recyclerView item 布局 */
    private TravelGuideAdapter guideAdapter;
    /* 旅游攻略详情 */
    public List<ChapterBean> chapters;
    /* 攻略标题文本 */
    private String guideTitle;
    /* 攻略封面URL */
    private String coverUrl;
    /* 章节的标题 */
    private List<String> chapterTitles;
    /* 顶部折叠状态 */
    private CollapsingToolbarLayoutState collapsingState;
    /* 章节导航布局 */
    private RelativeLayout chapterNavLayout;
    /* 导航弹窗 */
    private PullDownPopupView pullDownPopup;
    /* 顶部导航视图 */
    private BasePopupView navPopup;
    /* 评论弹窗 */
    private BasePopupView commentPopup;


    /* 折叠顶部视图 */
    private Group defaultGroup;
    /* 浮动悬浮视图 */
    private Group floatGroup;
    /* 头像 */
    private FrescoImageView authorFaceImage;
    /* 作者名 */
    private TextView authorNameText;
    /* 作者介绍 */
    private TextView authorBriefText;
    /* 旅游景点 */
    private TextView locationText;
    /* 日期 */
    private TextView dateText;
    /* 当前阅读位置 */
    private TextView readCurrentText;
    /* 总阅读量 */
    private TextView readTotalText;
    /* 评论数 */
    private TextView commentCountText;
    /* 收藏数 */
    private TextView collectionCountText;
    /* 分享数 */
    private TextView shareCountText;
    /* 收藏图标 */
    private ImageView collectionIcon;
    /* 底部评论弹窗 */
    private BottomCommentPopupView bottomCommentPopup;
    /* 导航CheckBox */
    private CheckBox navCheckBox;
    /* 评论数 */
    private int commentCount;
    /* 收藏数 */
    private int collectionCount;
    /* 分享数 */
    private int shareCount;
    /* 总阅读量 */
    private int readCount;
    /* 是否收藏 */
    private boolean isCollected = false;
    /* 加载视图 */
    private RelativeLayout loadingErrorView;
    /**
     * Loading overlay parts. loadingErrorView covers the page until data arrives, progressBar and
     * errorLayout swap when the request fails, and refreshButton retries.
     */
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private TextView refreshButton;
    /**
     * Progress tip shown over the decor view while a favorite toggle runs. It is dismissed in both
     * callbacks of toggleCollection and of postComment.
     */
    private ActivityTipPopup favoriteLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // articleId and guidePosition must be set before initCommentAndActions hands articleId to
        // the comment popup and before loadGuideDetails requests it. Injection runs here and again
        // after ImmersionBar is created.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        Router.getInstance().inject(this);
        setContentView(R.layout.activity_travel_guide_details);
        // Makes the ll_title background transparent and registers layout_guide_title as the title
        // bar with ImmersionBar before any content loads.
        findViewById(R.id.ll_title).setBackgroundColor(getResources().getColor(R.color.transparent));
        immersionBar.titleBar(R.id.layout_guide_title).init();
        // Order matters: every view and listener is created inside initLoadingViews before
        // loadGuideDetails starts, because its success callback writes straight into those fields.
        initLoadingViews();
        loadGuideDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The favorite state is queried again on every resume, so it reflects a login made on
        // another screen. The comment list is reloaded only when its popup has already been
        // created.
        if (UserSessionStore.isLoggedIn()) checkCollectionState();
        if (bottomCommentPopup != null && bottomCommentPopup.isCreate()) {
            /* 重新加载评论列表 */
            bottomCommentPopup.reLoad();
        }
    }

    /**
     * 初始化加载和加载异常视图
     */
    private void initLoadingViews() {
        loadingErrorView = findViewById(R.id.loading_error_view);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.error);
        refreshButton = findViewById(R.id.refresh);

        // The overlay starts visible with the spinner, hiding the content until loadGuideDetails
        // either succeeds or fails.
        loadingErrorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the overlay back into its loading look, undoing what onError showed,
                // before it requests the guide again.
                loadingErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                loadGuideDetails();
            }
        });

        favoriteLoading = new ActivityTipPopup(currentActivity);

        // initAppBar only registers an offset listener. The views that listener reads are assigned
        // right after by initTopBar and initNavAndHeader, before any layout pass can fire it.
        initAppBar();
        initTopBar();
        initNavAndHeader();
        initRecyclerView();
        initCommentAndActions();
    }

    /**
     * 加载旅游攻略详细信息
     */
    private void loadGuideDetails() {
        // Fetches the guide by articleId. On success it fills the header and counters, turns the
        // chapters into adapter rows, hides the overlay and posts a guide_read event with
        // read_count + 1. If data is null, nothing changes and the spinner keeps running.
        TourApi.getGuideDetail(articleId, new ApiCallback<GuideDetailsModel>() {
            @Override
            public void onSuccess(GuideDetailsModel data) {
                super.onSuccess(data);
                if (data != null) {
                    GuideDetailsBaseBean guideBase = data.base;
                    // Without a base, the header, counters and author stay unset and chapter 0
                    // gets no super_title row. With a base, create_at must hold at least ten
                    // characters for substring(0, 10), and create_user is read without a null
                    // check. The shown and posted read count is read_count + 1, so a server value
                    // of 41 displays and reports 42.
                    if (guideBase != null) {
                        guideTitle = guideBase.name;
                        titleView.setText(guideTitle);
                        // Selecting the TextView is what starts marquee scrolling, when the view
                        // uses marquee ellipsizing.
                        titleView.setSelected(true);

                        coverUrl = guideBase.cover;
                        /* 封面 */
                        ImageLoader.with(currentActivity).load(coverUrl)
                                .placeholder(R.mipmap.icon_default_big)
                                .error(R.mipmap.icon_default_big)
                                .into(bannerImg);

                        /* 更新时间 */
                        dateText.setText(guideBase.create_at.substring(0, 10));
                        /* 阅读量数值 */
                        readCount = guideBase.read_count;
                        /* 阅读量 */
                        readTotalText.setText(String.format(getString(R.string.guide_read), readCount + 1));
                        /* 评论数 数值*/
                        commentCount = guideBase.comment_count;
                        /* 评论 底部 */
                        commentCountText.setText("" + commentCount);
                        /* 评论 顶部 */
                        bottomCommentPopup.setCount("" + commentCount);
                        /* 收藏 数值*/
                        collectionCount = guideBase.collection_count;
                        /* 收藏 底部 */
                        collectionCountText.setText("" + collectionCount);
                        /* 分享 数值*/
                        shareCount = guideBase.share_count;
                        /* 分享 底部 */
                        shareCountText.setText("" + shareCount);

                        /* 作者 */
                        GuideDetailsBaseBean.CreateUser author = guideBase.create_user;
                        /* 作者头像 */
                        authorFaceImage.setImageURI(author.face);
                        /* 作者名字 */
                        authorNameText.setText(author.name);
                        /* 作者简介 */
                        authorBriefText.setText(author.brief);

                    }

                    /* 地址 */
                    if (data.relate_position != null) {
                        locationText.setText(data.relate_position);
                    }

                    /* 攻略内容 */
                    chapters = data.chapters;
                    // A null or empty chapter list skips this block, leaving chapterTitles null,
                    // the navigator empty and the adapter without rows.
                    if (chapters != null && chapters.size() > 0) {
                        /* 章节标题集合 */
                        chapterTitles = new ArrayList<>();
                        // Rewrites each chapter's content list in place: a title row goes to its
                        // head and its related products are appended. For example, chapter 0 with
                        // 2 content items and 1 product becomes super_title, title, item, item,
                        // product, which is 5 rows. Each chapter's content must be non-null.
                        for (int index = 0; index < chapters.size(); index++) {
                            /* 章节标题集合*/
                            String title = chapters.get(index).chapter_title;
                            chapterTitles.add(title);
                            /* 插入文章标题到第一个章节 */
                            if (guideBase != null && index == 0) {
                                // Only the first chapter, and only when base exists, gets the
                                // article name as a super_title row at index 0. This pushes its
                                // own chapter title row to index 1.
                                ChapterItemBean superTitleTemp = new ChapterItemBean();
                                superTitleTemp.type = "super_title";
                                superTitleTemp.show = guideBase.name;
                                /* 插入第一个的第一个 */
                                chapters.get(index).content.add(0, superTitleTemp);
                                ChapterItemBean itemTemp = new ChapterItemBean();
                                itemTemp.type = "title";
                                itemTemp.show = chapters.get(index).chapter_title;
                                /* 插入到第一个的第二个 */
                                chapters.get(index).content.add(1, itemTemp);
                            } else {
                                // Every other chapter, and chapter 0 when base is null, gets just
                                // its own title row at index 0.
                                ChapterItemBean itemTemp = new ChapterItemBean();
                                itemTemp.type = "title";
                                itemTemp.show = chapters.get(index).chapter_title;
                                chapters.get(index).content.add(0, itemTemp);
                            }
                            /* 章节产品标签 */
                            List<ChapterItemBean> chapterProductList = chapters.get(index).relate_product;
                            if (chapterProductList != null && chapterProductList.size() > 0) {
                                // Relabels each related product with type "product" so it can sit
                                // among the content rows. The same objects are then appended to
                                // content.
                                for (int proIndex = 0; proIndex < chapterProductList.size(); proIndex++) {
                                    /* 1.添加类型 */
                                    chapterProductList.get(proIndex).type = "product";
                                }
                                /* 2.添加到文章集合*/
                                chapters.get(index).content.addAll(chapterProductList);
                            }
                        }
                        /* 默认阅读第一章节 */
                        readCurrentText.setText(chapterTitles.get(0));
                        // Titles are handed to the pull-down navigator in chapter order, so a
                        // clicked position is a chapter index.
                        pullDownPopup.setData(chapterTitles);
                        /* 更新视图 */
                        guideAdapter.setData(chapters);
                        guideAdapter.notifyDataSetChanged();
                    }

                    /* 隐藏 加载转圈 */
                    loadingErrorView.setVisibility(View.GONE);

                    /* 更新攻略详情页 攻略列表的阅读量 */
                    EventBus.getDefault().post(new GuideUpdateEvent("guide_read", guidePosition, readCount + 1));
                }

            }

            // On failure only the spinner and the error layout change. loadingErrorView stays
            // visible, so the retry layout covers the page.
            @Override
            public void onError(HttpException e) {
                /* 隐藏 加载转圈 */
                progressBar.setVisibility(View.GONE);
                /* 显示 异常页面 */
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化 appbar 监听事件
     */
    private void initAppBar() {
        appBarLayout = findViewById(R.id.appbar_layout);
        /* 监听标题滚动状态 改变标题背景透明度 */
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
    }

    /**
     * verticalOffset runs from 0 when fully expanded down to minus getTotalScrollRange() when
     * fully collapsed. The title bar background alpha and the title alpha grow linearly with that
     * fraction. For example, with a range of 400 and an offset of -100, the background alpha is 63
     * (a quarter of 255, truncated) and the title alpha is 0.25.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Drawable drawable = titleLayout.getBackground().mutate();
        drawable.setAlpha((int) ((Math.abs(1.0f * verticalOffset) / appBarLayout.getTotalScrollRange()) * 255));
        titleView.setAlpha(Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange()));
        // Above -50 the white back and more icons are used. From -50 downward the scroll icons
        // take over, fading in by the same fraction as the title.
        if (verticalOffset > -50) {
            backImg.setImageResource(R.mipmap.ic_back_white);
            moreImg.setImageResource(R.mipmap.ic_more_white);
            backImg.setAlpha(Math.abs(appBarLayout.getTotalScrollRange() / (float) verticalOffset));
            moreImg.setAlpha(Math.abs(appBarLayout.getTotalScrollRange() / (float) verticalOffset));
        } else {
            backImg.setImageResource(R.mipmap.ic_back_scroll);
            moreImg.setImageResource(R.mipmap.ic_more_scroll);
            backImg.setAlpha(Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange()));
            moreImg.setAlpha(Math.abs(verticalOffset / (float) appBarLayout.getTotalScrollRange()));
        }

        Log.e("TAG", "appbarLayout -- verticalOffset: " + verticalOffset);

        /* 当前处于展开状态 */
        if (verticalOffset == 0) {
            if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
                collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                ImmersionBar.with(this).statusBarDarkFont(false, 0.8f).init();
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            /* 当前处于折叠状态 */
            collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
            // Collapsed: dark status-bar font, both dividers shown, the author header group hidden
            // and the floating group shown.
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
            /* 显示标题分割线 */
            titleDividerView.setVisibility(View.VISIBLE);
            /* 显示章节导航分割线*/
            navDividerView.setVisibility(View.VISIBLE);
            /* 隐藏底部作者title视图 */
            defaultGroup.setVisibility(View.GONE);
            /* 顶部悬浮视图 */
            floatGroup.setVisibility(View.VISIBLE);
        } else {
            /* 当前处于中间滚动状态 */
            if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                // Leaving the collapsed state undoes each collapsed-view change. Coming from
                // expanded, or from the initial null state, only the state field is updated,
                // because those views were never altered.
                if (collapsingState == CollapsingToolbarLayoutState.COLLAPSED) {
                    ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
                    /* 隐藏标题分割线 */
                    titleDividerView.setVisibility(View.INVISIBLE);
                    /* 隐藏章节导航分割线 */
                    navDividerView.setVisibility(View.INVISIBLE);
                    /* 显示底部作者标题布局 */
                    defaultGroup.setVisibility(View.VISIBLE);
                    /* 顶部滚动悬浮视图 */
                    floatGroup.setVisibility(View.GONE);
                }
                collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
            }
        }
    }

    /**
     * Back and more both send clicks to onClick, and the more icon is made visible here. mutate()
     * gives the title bar background its own drawable state, so setting alpha 0 does not change
     * other users of the same resource. onAppBarOffsetChanged fades that background back in.
     */
    private void initTopBar() {
        /* 返回图标 */
        backImg = findViewById(R.id.back);
        backImg.setOnClickListener(this);
        /* 更多按钮 */
        moreImg = findViewById(R.id.more);
        moreImg.setVisibility(View.VISIBLE);
        moreImg.setOnClickListener(this);
        /* 标题 */
        titleView = findViewById(R.id.title);
        /* 标题布局 */
        titleLayout = findViewById(R.id.layout_guide_title);
        /* 标题下分割线 取消掉*/
        View dividerBelowTitle = findViewById(R.id.view_line);
        dividerBelowTitle.setVisibility(View.GONE);
        /* 顶部banner*/
        bannerImg = findViewById(R.id.banner);
        /* 顶部标题融合背景透明度 */
        titleLayout.getBackground().mutate().setAlpha(0);
    }

    /**
     * 初始化 攻略产品导航视图和折叠头部信息
     */
    private void initNavAndHeader() {
        chapterNavLayout = findViewById(R.id.rl_chapter_nav);
        titleDividerView = findViewById(R.id.divider_top);
        navDividerView = findViewById(R.id.divider_bottom);

        /* 导航弹窗 */
        pullDownPopup = new PullDownPopupView(this);
        // A click on a pull-down list item passes the chapter index to scrollToChapter.
        pullDownPopup.setOnItemClickListener(position -> scrollToChapter(position));


        // navPopup is anchored at the chapter nav bar, and its show and dismiss callbacks keep
        // navCheckBox's checked state in step with it.
        navPopup = new Popups.Builder(this)
                .atView(chapterNavLayout)
                .setPopupCallback(new PopupCallback() {
                    @Override
                    public void onShow() {
                        navCheckBox.setChecked(true);
                    }

                    @Override
                    public void onDismiss() {
                        navCheckBox.setChecked(false);
                    }
                })
                .asCustom(pullDownPopup);

        /* 作者信息 */
        authorFaceImage = findViewById(R.id.iv_head);
        authorNameText = findViewById(R.id.tv_name);
        authorBriefText = findViewById(R.id.tv_desc);
        /* 旅游景点 */
        locationText = findViewById(R.id.tv_location);
        /* 日期 */
        dateText = findViewById(R.id.tv_date);
        /* 第三排游览情况 */
        readTotalText = findViewById(R.id.tv_read_total);
        readCurrentText = findViewById(R.id.tv_read_current);

        /* 顶部折叠视图 */
        defaultGroup = findViewById(R.id.group_default);
        /* 顶部浮动视图 */
        floatGroup = findViewById(R.id.group_float);

        /* 导航箭头 */
        navCheckBox = findViewById(R.id.cb_nav);
        /* 点击导航视图 */
        View navClick = findViewById(R.id.view_nav_click);
        /* 显示导航弹框 */
        navClick.setOnClickListener(this);
    }

    /**
     * 滚动到指定章节
     *
     * @param position 指定章节的index
     */
    private void scrollToChapter(int position) {
        /* 显示当前阅读位置 */
        readCurrentText.setText(chapterTitles.get(position));
        // position must be a valid chapterTitles index. The same number is used as an adapter
        // position in scrollToPosition, so the list lands on the chapter only if adapter rows
        // match chapters one for one.
        navPopup.dismiss();
        recyclerView.scrollToPosition(position);
    }

    /**
     * 初始化recyclerView的内容显示
     */
    private void initRecyclerView() {
        // Wires the adapter that loadGuideDetails later fills with chapters, plus a scroll
        // listener that keeps readCurrentText in step with the list.
        recyclerView = findViewById(R.id.rv_guide_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        guideAdapter = new TravelGuideAdapter(this);
        recyclerView.setAdapter(guideAdapter);

        /* 监听列表滚动 */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // After each scroll-state change, the adapter position of the first attached child
                // picks the title shown in readCurrentText. Any exception is logged at debug level
                // and the label is left as it was. Examples are a null chapterTitles before
                // loading, a position past its end, or -1 for an unbound view.
                if (recyclerView != null && recyclerView.getChildCount() > 0)
                    try {
                        /* 获取第一条目的位置 */
                        int position = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                        /* 显示当前阅读位置 */
                        readCurrentText.setText(chapterTitles.get(position));
                    } catch (Exception e) {
                        Logger.logDebug(e.toString());
                    }
            }
        });
    }

    /**
     * 初始化 底部评论和交互
     */
    public void initCommentAndActions() {
        /* 点击弹出评论输入框 */
        View openCommentInputLayout = findViewById(R.id.click_comment);
        /* 输入栏的评论按钮 */
        openCommentInputLayout.setOnClickListener(this);
        /* 输入栏的评论图标 */
        View commentIcon = findViewById(R.id.iv_comment);
        // Each action's icon and its count text are routed to one shared branch in onClick.
        commentIcon.setOnClickListener(this);
        /* 输入栏的评论数量 */
        commentCountText = findViewById(R.id.tv_comment);
        /* 评论弹窗 */
        commentCountText.setOnClickListener(this);

        /* 输入栏 收藏*/
        collectionIcon = findViewById(R.id.iv_collection);
        collectionIcon.setOnClickListener(this);
        collectionCountText = findViewById(R.id.tv_collection);
        collectionCountText.setOnClickListener(this);

        /* 输入栏 分享 */
        View shareIcon = findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);
        shareCountText = findViewById(R.id.tv_share);
        shareCountText.setOnClickListener(this);

        /* 底部评论弹窗 */
        bottomCommentPopup = new BottomCommentPopupView(this, articleId);
        // The popup's edit entry runs the same login check as the bottom bar. It also closes the
        // comment popup before sending a guest to the login route.
        bottomCommentPopup.setOnEditClickListener(() -> onCommentEntryClick());

        commentPopup = new Popups.Builder(this)
                .moveUpToKeyboard(false)
                .asCustom(bottomCommentPopup);
    }


    /**
     * 发表评论入口
     */
    private void onCommentEntryClick() {
        if (UserSessionStore.isLoggedIn()) {
            /* 登录 */
            showCommentInput();
        } else {
            /* 未登录 */
            bottomCommentPopup.dismiss();
            Router.getInstance().build("/user/phonelogin").navigation();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Posting and favoriting require login, while opening the comment
        // list, sharing and the more menu do not.
        switch (v.getId()) {
            case R.id.back:
                /* 返回按钮 */
                this.finish();
                break;
            case R.id.click_comment:
                /* 发布评论 */
                if (UserSessionStore.isLoggedIn()) {
                    showCommentInput();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
                break;
            case R.id.iv_collection:
            case R.id.tv_collection:
                /* 收藏 */
                if (UserSessionStore.isLoggedIn()) {
                    toggleCollection();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
                break;
            case R.id.iv_comment:
            case R.id.tv_comment:
                /* 评论弹窗 */
                commentPopup.show();
                break;
            case R.id.iv_share:
            case R.id.tv_share:
                /* 分享 */
                shareGuide();
                break;
            case R.id.more:
                /* 更多选项 */
                showMoreMenu(moreImg);
                break;

            case R.id.view_nav_click:
                /* 显示导航弹框 */
                if (navPopup.isShow()) {
                    navPopup.dismiss();
                    navCheckBox.setChecked(false);
                } else {
                    navPopup.show();
                    navCheckBox.setChecked(true);
                }
                break;
        }
    }

    /**
     * 分享
     */
    private void shareGuide() {
        // Shares the title and cover as loaded, both of which are null before loadGuideDetails
        // succeeds. The link is built from articleId. onShared runs only through the share
        // dialog's callback.
        String shareImageUrl = coverUrl;
        String shareClickUrl = "https://m.guide-app.example/article/detail?attackId=" + articleId;
        SharePopup sharePopup = new SharePopup(currentActivity);
        sharePopup.showShareDialog(guideTitle, "", shareImageUrl, shareClickUrl, () -> onShared());
    }

    /**
     * 上报分享成功
     */
    private void onShared() {
        // The share is reported through TourApi.recordArticleRead. Only on success is shareCount
        // raised and shown, so a failed report leaves, for example, 7 at 7.
        TourApi.recordArticleRead(articleId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                shareCount++;
                shareCountText.setText(shareCount + "");
            }

            @Override
            public void onError(HttpException error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * Chooses cancel or collect from isCollected, which checkCollectionState sets on resume. Each
     * success flips isCollected, moves collectionCount by one and swaps the icon, so 12 becomes 13
     * on collect. A failure only shows a toast and leaves the state as it was.
     */
    private void toggleCollection() {
        /* 当前活动加载框 */
        favoriteLoading.show(getWindow().getDecorView(), "");
        if (isCollected) {
            TourApi.cancelCollect(articleId, "article", new ApiCallback<String>() {
                @Override
                public void onSuccess(String string) {
                    super.onSuccess(string);
                    favoriteLoading.dismiss();
                    isCollected = false;
                    ToastUtil.show(getString(R.string.toast_unfav_success));
                    collectionCount--;
                    collectionCountText.setText("" + collectionCount);
                    collectionIcon.setImageResource(R.mipmap.ic_collection_default);
                }

                @Override
                public void onError(HttpException error) {
                    favoriteLoading.dismiss();
                    ToastUtil.show(getString(R.string.toast_unfav_fail));
                }
            });
        } else {
            TourApi.collectProduct(articleId, "article", new ApiCallback<String>() {
                @Override
                public void onSuccess(String string) {
                    super.onSuccess(string);
                    /* 关闭加载弹窗 */
                    favoriteLoading.dismiss();
                    /* 更改收藏状态 */
                    isCollected = true;
                    ToastUtil.show(getString(R.string.toast_fav_success));
                    collectionCount++;
                    collectionCountText.setText("" + collectionCount);
                    collectionIcon.setImageResource(R.mipmap.ic_collection_selected);
                }

                @Override
                public void onError(HttpException error) {
                    favoriteLoading.dismiss();
                    ToastUtil.show(getString(R.string.toast_fav_fail));
                }
            });
        }
    }

    /**
     * 打开用户输入框
     */
    public void showCommentInput() {
        // Builds a new input popup on every call and shows it with the soft keyboard opened. The
        // submit listener is attached after show() and forwards the text to postComment.
        BottomEditTextPopupView editTextPopupView = new BottomEditTextPopupView(this);
        new Popups.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(editTextPopupView)
                .show();

        editTextPopupView.setOnSubmitClickListener(commentContent -> onCommentSubmitted(commentContent));
    }

    /**
     * 提交用户评论
     *
     * @param commentContent 评论内容
     */
    private void onCommentSubmitted(String commentContent) {
        postComment(commentContent);
    }

    /**
     * 提交评论到服务器端
     *
     * @param commentContent 评论内容
     */
    private void postComment(String commentContent) {
        // Assembles the request: the article id goes into product_id next to fixed parent,
        // template and type values, plus one score entry with fixed values. The whole request is
        // serialised with fastjson and the JSON string is sent.
        CommentRequestModel commentPara = new CommentRequestModel();
        CommentRequestModel.Comment comment = new CommentRequestModel.Comment();
        CommentRequestModel.Score score = new CommentRequestModel.Score();

        comment.parent_id = "0";
        comment.template_id = "3";
        comment.product_id = articleId;
        comment.product_type = "1";
        comment.content = commentContent;

        commentPara.comment = comment;
        score.dimension_id = "6";
        score.score = "3";

        List<CommentRequestModel.Score> scoreList = new ArrayList<>();
        scoreList.add(score);
        commentPara.score = scoreList;

        String commentParaJsonStr = JSONObject.toJSONString(commentPara);
        Logger.logDebug("攻略评论Json数据： " + commentParaJsonStr);
        TourApi.submitComment(commentParaJsonStr, new ApiCallback<String>() {
            @Override
            public void onSuccess(String byt) {
                super.onSuccess(byt);
                favoriteLoading.dismiss();
                // On success the comment list reloads only if its popup already exists.
                // commentCount rises by one in both the bar and the popup, so 5 becomes 6, and a
                // guide_comment event carries that new total with guidePosition.
                if (bottomCommentPopup.isCreate()) {
                    bottomCommentPopup.reLoad();
                }
                commentCount++;
                commentCountText.setText("" + commentCount);
                bottomCommentPopup.setCount("" + commentCount);
                /* 更新攻略列表的评论数 */
                EventBus.getDefault().post(new GuideUpdateEvent("guide_comment", guidePosition, commentCount));
                ToastUtil.show(getString(R.string.toast_comment_success));
            }

            @Override
            public void onError(HttpException error) {
                // On failure the toast appends the exception message to the fixed failure text,
                // and every count stays unchanged.
                favoriteLoading.dismiss();
                ToastUtil.show(getString(R.string.toast_comment_fail) + error.getMessage());
            }
        });

    }

    /**
     * 查询当前产品收藏状态
     */
    private void checkCollectionState() {
        // Expects a JSON object body. An is_favorite of 1 marks the article as collected, and any
        // other value marks it as not collected; that includes a missing key, which getIntValue
        // reads as 0. On error only a debug log is written and isCollected keeps its previous
        // value.
        TourApi.checkProductStatus(articleId, "article", new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                /* 收藏状态 */
                int status = JSON.parseObject(data).getIntValue("is_favorite");
                Logger.logDebug("当前攻略是否收藏 ：" + status);
                isCollected = status == 1;
                if (isCollected) collectionIcon.setImageResource(R.mipmap.ic_collection_selected);
                else collectionIcon.setImageResource(R.mipmap.ic_collection_default);

            }

            @Override
            public void onError(HttpException error) {
                Logger.logDebug(error.toString());
            }
        });

    }


    /**
     * Inflates the menu layout and shows it as a focusable PopupWindow that drops down from
     * anchorView. The touch interceptor returns false, so it does not consume touches.
     */
    private void showMoreMenu(View anchorView) {
        /* 自定义的布局 */
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.item_guide_menu, null, false);
        /* 首页 */
        LinearLayout homeLayout = view.findViewById(R.id.ll_home);
        /* 目的地 */
        LinearLayout desLayout = view.findViewById(R.id.ll_des);
        /* 收藏 */
        LinearLayout focusLayout = view.findViewById(R.id.ll_focus);
        /* 分享 */
        LinearLayout shareLayout = view.findViewById(R.id.ll_share);
        /* 宽高自适应内容 */
        PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        /* 设置动画 */
        popupWindow.setAnimationStyle(R.anim.anim_pop);
        /* 设置PopupWindow可触摸 */
        popupWindow.setTouchable(true);
        /* 不拦截触摸事件 */
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Home and destination each log an analytics event, dismiss the menu, finish this screen
        // and open the main route with pos 0 or 1.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "PDetailNavigationHome");
                popupWindow.dismiss();
                TourGuideDetailsActivity.this.finish();
                Router.getInstance().build("/main/home").withInt("pos", 0).navigation();
            }
        });

        desLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "PDetailNavigationDestination");
                popupWindow.dismiss();
                TourGuideDetailsActivity.this.finish();
                Router.getInstance().build("/main/home").withInt("pos", 1).navigation();
            }
        });

        // The favorites list needs login; guests go to phone login instead. Either way this screen
        // stays open.
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "PDetailNavigationCollection");
                popupWindow.dismiss();
                if (UserSessionStore.isLoggedIn()) {
                    Router.getInstance().build("/user/collection").navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        // Shares exactly as the bottom bar's share icon does, after closing the menu.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareGuide();
            }
        });
        popupWindow.showAsDropDown(anchorView, 0, 0);
    }


}
