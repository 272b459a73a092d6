/*
 * Overlay that covers content while it is loading, empty or failed. The three state layouts are
 * inflated once and stacked in this FrameLayout. Each show method makes the container visible and
 * leaves exactly one of the three visible, and hide makes the whole overlay gone.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;

/**
 * 加载数据页面布局：显示loading、显示没数据、显示请求错误
 */
public class MultiStateView extends FrameLayout {
    private View mLoadingView;

    private View mEmptyView;

    private View mErrorView;
    private ErrorButtonClickListener onErrorButtonClickListener;

    public MultiStateView(@NonNull Context context) {
        this(context, null);
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.layout_mutil_loading_view, null, false);
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_mutil_empty_view, null, false);
        mErrorView = LayoutInflater.from(context).inflate(R.layout.layout_mutil_error_view, null, false);
        addView(mLoadingView);
        addView(mEmptyView);
        addView(mErrorView);
        // Consuming every touch keeps taps from reaching the views under the overlay while it is
        // shown.
        setOnTouchListener((v, event) -> true);
    }

    public void showLoading() {
        show();
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    public void showEmptyView(String desc) {
        show();
        TextView tv_desc = mEmptyView.findViewById(R.id.tv_desc);
        // A null or empty desc keeps the text the empty view already shows, which may come from an
        // earlier call.
        if (!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
        }
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
        mEmptyView.setVisibility(VISIBLE);
    }

    public void showEmptyView() {
        showEmptyView(null);
    }

    public void showError() {
        show();
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
        // The listener field is read at click time, so setOnErrorButtonClickListener must be
        // called before the refresh button is tapped. Each call registers a click listener that
        // replaces the previous one.
        mErrorView.findViewById(R.id.refresh).setOnClickListener(v -> {
            onErrorButtonClickListener.onButtonClick();
        });
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setOnErrorButtonClickListener(ErrorButtonClickListener onErrorButtonClickListener) {
        this.onErrorButtonClickListener = onErrorButtonClickListener;
    }

    public interface ErrorButtonClickListener {
        void onButtonClick();
    }
}
