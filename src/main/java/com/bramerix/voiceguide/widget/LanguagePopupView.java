/*
 * A centred popup that lists languages. Tapping one dismisses the popup and then reports the
 * tapped position to the registered listener.
 */
package com.bramerix.voiceguide.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.model.LanguageBean;
import com.bramerix.tourscool.widget.VerticalRecyclerView;
import com.bramerix.voiceguide.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言选择
 */
public class LanguagePopupView extends CenterPopupView {
    private List<LanguageBean> mTitles=new ArrayList<>();
    private VerticalRecyclerView recyclerView;

    /**
     * Built in the field initialiser, which runs after super(context), so getContext() already
     * returns the constructor's context.
     */
    private LanguageAdapter adapter = new LanguageAdapter(getContext());
    OnLanguageItemClickListener mClickListener;
    public interface OnLanguageItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OnLanguageItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }
    public LanguagePopupView(@NonNull Context context) {
        super(context);
    }

    public void setData(List<LanguageBean> languages) {
        // Read only in onCreate, so it must be set before the popup is first created. Otherwise
        // the initial empty list is shown.
        this.mTitles = languages;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_language;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_close).setOnClickListener(v-> this.dismiss());

        recyclerView = (VerticalRecyclerView) findViewById(R.id.recyclerView);
        adapter.setLanguages(mTitles);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The popup is dismissed before the callback runs. mClickListener must be set before any
        // item can be tapped.
        adapter.setOnItemClickListener(new LanguageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LanguagePopupView.this.dismiss();
                mClickListener.onItemClick(position);
            }
        });
    }


}
