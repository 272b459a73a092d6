/*
 * A FrameLayout overlay that stacks loading, empty and error views. Each show method makes the
 * overlay visible and leaves only the matching child visible. Its touch listener consumes every
 * touch, so views behind the visible overlay do not receive them.
 */
package com.bramerix.voiceguide.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;

public class MultiStateView extends FrameLayout {
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, so each layout's root layout_* attributes are dropped.
        // addView then gives each child FrameLayout's default MATCH_PARENT by MATCH_PARENT params.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.multi_layout_loading_view, null, false);
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.multi_layout_empty_view, null, false);
        mErrorView = LayoutInflater.from(context).inflate(R.layout.multi_layout_error_view, null, false);
        addView(mLoadingView);
        addView(mEmptyView);
        addView(mErrorView);
        // 事件拦截
        setOnTouchListener((v, event) -> true);
    }

    public void showLoading() {
        show();
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView(String emptyHint) {
        show();
        TextView tvHint = (TextView) mEmptyView.findViewById(R.id.tv_desc);
        // A null or empty hint leaves the text view unchanged, showing the layout's text or the
        // last hint set.
        if (!TextUtils.isEmpty(emptyHint)) {
            tvHint.setText(emptyHint);
        }
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        // Keeps whatever hint text was shown last.
        showEmptyView(null);
    }

    public void showError() {
        show();
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hides the whole overlay, including whichever child state was last selected.
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

}
