package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshComponent;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a load-more
 * footer that says what pulling up does, that it is loading, then REFRESH_FOOTER_FINISH for the
 * finish duration.
 */
public class ClassicsFooter extends TextView implements RefreshComponent {
    /**
     * Only these four texts exist here; the library's footer also has texts such as
     * REFRESH_FOOTER_FAILED and REFRESH_FOOTER_NOTHING, and shows an arrow and a progress icon.
     */
    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_FINISH = "Loaded";

    private int finishDuration = 400;

    public ClassicsFooter(Context context) {
        super(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setText(REFRESH_FOOTER_PULLING);
    }

    public ClassicsFooter setFinishDuration(int milliseconds) {
        finishDuration = milliseconds;
        return this;
    }

    @Override
    public void onMoving(float percent, boolean working) {
        setText(working ? REFRESH_FOOTER_LOADING
                : percent >= 1 ? REFRESH_FOOTER_RELEASE : REFRESH_FOOTER_PULLING);
    }

    @Override
    public int onFinish() {
        setText(REFRESH_FOOTER_FINISH);
        return finishDuration;
    }
}
