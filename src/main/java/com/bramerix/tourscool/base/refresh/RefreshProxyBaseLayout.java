/*
 * Keeps one RefreshBean per RefreshType value, created on first use, and forwards the RefreshProxy
 * calls to the parent's action delegate. Status reports from the base layout update the bean, and
 * call its listener only when the type is enabled, a listener is set and the status actually
 * changed. Registering a non-null listener enables its type, so a listener set before a refresh
 * starts sees that refresh.
 */
package com.bramerix.tourscool.base.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;

import unnamed.RefreshAction;
import unnamed.RefreshListener;
import unnamed.RefreshProxy;

public class RefreshProxyBaseLayout extends RefreshBaseLayout implements RefreshProxy {
    /**
     * The same object as the parent's mAction, held under a private name.
     */
    private final RefreshAction mAction = super.mAction;
    private SparseArray<RefreshBean> mBeans = new SparseArray<>();

    class RefreshBean {
        boolean enabled = false;
        RefreshStatus status = RefreshStatus.DONE;
        RefreshStatus previousStatus = status;
        @Nullable
        RefreshListener listener = null;

        private RefreshBean() {}
    }

    public RefreshProxyBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshProxyBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateRefreshStatus(RefreshType top, RefreshStatus doing) {
        // Example: a pull reports DOING on a bean still at DONE, so the listener fires; a second
        // DOING report finds the same status and is dropped.
        RefreshBean refreshBean = checkBean(top);
        refreshBean.previousStatus = refreshBean.status;
        refreshBean.status = doing;//拿到此刻的刷新状态
        //设置开启刷新，开启，且，上一临时状态与最新状态不一致，回调出去
        if (refreshBean.enabled && refreshBean.previousStatus != refreshBean.status && refreshBean.listener != null){
            refreshBean.listener.onStatusChanged(top, refreshBean.status);
        }
    }

    @Override
    public void setRefreshEnable(RefreshType type, boolean enable) {
        checkBean(type).enabled = enable;
        mAction.setRefreshEnable(type, enable);
    }

    @Override
    public void setRefreshCustom(RefreshType type, RefreshCustom custom) {
        mAction.setRefreshCustom(type, custom);
    }

    @Override
    public void beginRefresh(RefreshType type) {
        mAction.beginRefresh(type);
    }

    @Override
    public void endRefresh(RefreshType type) {
        mAction.endRefresh(type);
    }

    public void setRefreshListener(RefreshType type, @Nullable RefreshListener listener) {
        // A null listener only clears the callback; the enabled flag keeps its current value.
        checkBean(type).listener = listener;

        if (listener != null){
            setRefreshEnable(type, true);//注册则设置开启刷新
        }
    }

    public boolean isRefreshEnable(RefreshType type) {
        return checkBean(type).enabled;
    }

    public RefreshStatus getRefreshStatus(RefreshType type) {
        return checkBean(type).status;
    }

    @NonNull
    private RefreshBean checkBean(RefreshType type) {
        // Keyed by getVal, so TOP, BOTTOM and TOP_ERROR each get their own bean.
        RefreshBean bean = mBeans.get(type.getVal());
        if (bean == null) {
            bean = new RefreshBean();
            mBeans.put(type.getVal(), bean);
        }
        return bean;
    }
}
