/*
 * Adds nothing to CountDownViewHome: each constructor passes its arguments straight up, so these
 * lists use their own class name while all the behaviour comes from the parent.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 倒计时控件（目的地特价、特价列表），与首页的 CountDownViewHome 同一控件
 */
public class CountDownView extends CountDownViewHome {

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
