/*
 * Extends SmartRefreshLayout with a blue material header and a classic footer, and reports refresh
 * progress to subclasses through updateRefreshStatus. A user pull or load-more gesture reports
 * DOING from the listeners set in init. The ActionDelegate in mAction turns RefreshType values
 * into the library's enable, start and finish calls, and reports DONE when a refresh ends.
 */
package com.bramerix.tourscool.base.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.view.MyMaterialHeader;

import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshAction;
import unnamed.RefreshContent;
import unnamed.RefreshLayout;

public abstract class RefreshBaseLayout extends SmartRefreshLayout {
    /**
     * Shared with subclasses, which route their public refresh calls through it instead of calling
     * the library methods directly.
     */
    protected final RefreshAction mAction = new ActionDelegate();
    class ActionDelegate implements RefreshAction {
        @Override
        public void setRefreshEnable(RefreshType type, boolean enable) {
            // TOP toggles the pull-down header and BOTTOM toggles load-more; TOP_ERROR matches no
            // case here, so it changes nothing.
            switch (type) {
                case TOP:
                    setEnableRefresh(enable);
                    break;
                case BOTTOM:
                    setEnableLoadMore(enable);
                    break;
            }
        }

        @Override
        public void setRefreshCustom(RefreshType type, RefreshCustom custom) {

        }

        @Override
        public void beginRefresh(RefreshType type) {
            switch (type) {
                case TOP:
                    autoRefresh();
                    break;
                case BOTTOM:
                    autoLoadMore();
                    break;
            }
        }

        @Override
        public void endRefresh(RefreshType type) {
            // Each case finishes the library animation first and then reports DONE. TOP_ERROR
            // reports under TOP, so listeners keyed on TOP see a failed refresh end the same way
            // as a successful one.
            switch (type) {
                case TOP:
                    finishRefresh();
                    updateRefreshStatus(RefreshType.TOP, RefreshStatus.DONE);
                    break;
                case BOTTOM:
                    // Zero is the delay before the footer closes, so load-more ends at once.
                    finishLoadMore(0);
                    updateRefreshStatus(RefreshType.BOTTOM, RefreshStatus.DONE);
                    break;
                case TOP_ERROR:
                    finishRefresh(false);
                    updateRefreshStatus(RefreshType.TOP, RefreshStatus.DONE);
                    break;
            }
        }
    }
    public RefreshBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public RefreshBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @Override
    public void addView(View child) {
        if (child != null) {
            // -1 is MATCH_PARENT for both width and height, so the added content fills the layout.
            LayoutParams params = new LayoutParams(-1, -1);
            child.setLayoutParams(params);

            // Inserted at child index 1 and stored in mRefreshContent so the layout treats this
            // view as its content; a null child is ignored.
            super.addView(child, 1);
            mRefreshContent = new RefreshContent(child);
            invalidate();
        }
    }

    private void init(@NonNull Context context) {
        MyMaterialHeader myMaterialHeader = new MyMaterialHeader(context);
        myMaterialHeader.setColorSchemeColors(
                context.getResources().getColor(R.color.main_blue),
                context.getResources().getColor(R.color.main_blue),
                context.getResources().getColor(R.color.main_blue),
                context.getResources().getColor(R.color.main_blue));
        this.setRefreshHeader(myMaterialHeader);

        // This is a static field, so the setting applies to every ClassicsFooter built afterwards,
        // not just this one.
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        ClassicsFooter classicsFooter = new ClassicsFooter(context);
        classicsFooter.setFinishDuration(0);
        this.setRefreshFooter(classicsFooter);
        this.setEnableHeaderTranslationContent(false);
        this.setEnableLoadMoreWhenContentNotFull(true);
        this.setEnableOverScrollBounce(false);
        // Gestures only ever report DOING; the matching DONE comes from endRefresh in
        // ActionDelegate.
        this.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                updateRefreshStatus(RefreshType.TOP, RefreshStatus.DOING);
            }
        });
        this.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                updateRefreshStatus(RefreshType.BOTTOM, RefreshStatus.DOING);
            }
        });
    }
    protected abstract void updateRefreshStatus(RefreshType top, RefreshStatus doing);
}
