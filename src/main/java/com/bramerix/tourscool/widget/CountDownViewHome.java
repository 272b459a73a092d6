/*
 * Shows a countdown as a horizontal row of eight TextViews (day number, day label, then hour,
 * minute and second numbers separated by three colon views) and ticks it once a second.
 * startCountDown submits a runnable to an executor; under the view's lock it decrements timeStamp
 * and sets isContinue and isRunning, then posts the split parts to a Handler. The Handler writes
 * the parts into the views and calls the end listener on the final tick. The chainable setters
 * only restyle the child views. The expected order of calls is setCountTime, then startCountDown,
 * with pauseCountDown or stopCountDown to halt the ticks and destoryCountDownView to release the
 * worker and the handler.
 */
package com.bramerix.tourscool.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerix.tourscool.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ValueJoiner;

/**
 * 倒计时控件
 */
public class CountDownViewHome extends LinearLayout {
    /**
     * 用于更新 UI 的 code
     */
    private final static int UPDATE_UI_CODE = 101;

    /**
     * 用于控制是否继续计算
     */
    private boolean isContinue = false;
    /**
     * 倒计时线程是否在运行（与 isContinue、timeStamp 一样在 this 上同步访问）
     */
    private boolean isRunning = false;
    /**
     * Remaining count, lowered by one on each one-second tick of the worker loop. startCountDown,
     * stopCountDown and the loop read and write it while holding this view's lock.
     */
    private long timeStamp;

    /**
     * Plain label placed after the day number; the handler fills it with the day label and hides
     * it together with dayTv.
     */
    private TextView daytext;
    /**
     * Child views, added in this order in init: dayTv, daytext, dayColonTv, hourTv, hourColonTv,
     * minuteTv, minuteColonTv, secondTv.
     */
    private TextView dayTv;
    private TextView hourTv;
    private TextView minuteTv;
    private TextView secondTv;
    /**
     * The day colon keeps its colon text until the first update; from then on the handler hides it
     * on every tick.
     */
    private TextView dayColonTv;
    private TextView hourColonTv;
    private TextView minuteColonTv;
    /**
     * May be null; the handler checks for null before calling it on the final tick.
     */
    private CountDownEndListener countDownEndListener;
    /**
     * Context kept from construction and used by init to build every child TextView.
     */
    private Context context;

    /**
     * Runs the countdown runnable off the UI thread. countDown replaces it with a new pool once it
     * has been shut down.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Receives the tick messages from the worker; set to null by destoryCountDownView.
     */
    private Handler myHandler;

    public CountDownViewHome(Context context) {
        // Delegates to the attribute constructor with no attributes, which in turn reaches the
        // three-argument constructor.
        this(context, null);
    }

    public CountDownViewHome(Context context, @Nullable AttributeSet attrs) {
        // Passes a default style attribute of 0 so all three constructors share one initialisation
        // path.
        this(context, attrs, 0);
    }

    public CountDownViewHome(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A no-argument Handler binds to the looper of the thread that runs this constructor, so
        // the tick messages are handled there instead of on the worker thread. It is created
        // before any countdown can start.
        this.myHandler = new CountDownHandler(this);
        this.context = context;
        // init builds the child views; every styling setter depends on them, so init must run
        // inside the constructor.
        init();
    }

    /**
     * 控件初始化布局
     */
    private void init() {
        // Horizontal orientation puts the children in one row in the order they are added;
        // CENTER_VERTICAL lines them up when their heights differ.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        dayTv = new TextView(context);
        // The day, hour, minute and second numbers all get the same defaults from initDate. Later
        // setters can override them per view.
        initDate(dayTv);
        addView(dayTv);

        daytext = new TextView(context);
        // The day label gets white text and no background drawable.
        initDateText(daytext);
        addView(daytext);

        dayColonTv = new TextView(context);
        // Each colon view gets explicit layout params with 5-pixel side margins in initColon.
        // Views added without params get default params from addView.
        initColon(dayColonTv);
        addView(dayColonTv);

        hourTv = new TextView(context);
        initDate(hourTv);
        addView(hourTv);

        hourColonTv = new TextView(context);
        initColon(hourColonTv);
        addView(hourColonTv);

        minuteTv = new TextView(context);
        initDate(minuteTv);
        addView(minuteTv);

        minuteColonTv = new TextView(context);
        initColon(minuteColonTv);
        addView(minuteColonTv);

        secondTv = new TextView(context);
        initDate(secondTv);
        addView(secondTv);
    }

    private void initDate(TextView textView) {
        // parseColor takes "#RRGGBB" or "#AARRGGBB" strings; the 12 passed to setTextSize is in
        // scaled pixels and the padding values are raw pixels.
        textView.setTextColor(Color.parseColor("#00ABF9"));
        textView.setBackgroundResource(R.drawable.bg_count_down_text_white);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(5, 0, 5, 0);
    }

    private void initDateText(TextView textView) {
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(5, 0, 5, 0);
    }

    private void initColon(TextView textView) {
        // The colon text comes from a string resource, so these views show it before any tick
        // arrives.
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTextSize(12);
        textView.setText(R.string.colon);
        textView.setGravity(Gravity.CENTER);
        // These WRAP_CONTENT params carry the colon margins. Any colon setter that builds new
        // params replaces them and drops those margins.
        LinearLayout.LayoutParams colonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colonLayoutParams.setMargins(5, 0, 5, 0);
        textView.setLayoutParams(colonLayoutParams);
    }

    //=============时间TextView的动态设置 START======================

    public CountDownViewHome setTimeTvWH(int width, int height) {
        // Both dimensions must be positive or nothing changes. WRAP_CONTENT and MATCH_PARENT are
        // negative constants, so they cannot be set this way. The new params have no margins, so
        // margins set earlier on these views are lost.
        if (width > 0 && height > 0) {
            // One params object is shared by all four number views; the day label and colon views
            // keep their own params.
            LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(width, height);
            dayTv.setLayoutParams(timeLayoutParams);
            hourTv.setLayoutParams(timeLayoutParams);
            minuteTv.setLayoutParams(timeLayoutParams);
            secondTv.setLayoutParams(timeLayoutParams);
        }
        return this;
    }

    public CountDownViewHome setTimeTvSize(float fontSize) {
        // Only the four number views change; the day label and the colons keep their sizes. The
        // float is read as scaled pixels.
        dayTv.setTextSize(fontSize);
        hourTv.setTextSize(fontSize);
        minuteTv.setTextSize(fontSize);
        secondTv.setTextSize(fontSize);
        return this;
    }

    public CountDownViewHome setTimeTvTextColorHex(String textColorHex) {
        // parseColor throws IllegalArgumentException on an unrecognised string. That happens
        // before any view is touched, so a bad value leaves all four views unchanged.
        int textColor = Color.parseColor(textColorHex);
        dayTv.setTextColor(textColor);
        hourTv.setTextColor(textColor);
        minuteTv.setTextColor(textColor);
        secondTv.setTextColor(textColor);
        return this;
    }

    public CountDownViewHome setTimeTvBackgroundColorHex(String backgroundColorHex) {
        // A solid colour replaces whatever background drawable initDate gave the number views.
        int backgroundColor = Color.parseColor(backgroundColorHex);
        dayTv.setBackgroundColor(backgroundColor);
        hourTv.setBackgroundColor(backgroundColor);
        minuteTv.setBackgroundColor(backgroundColor);
        secondTv.setBackgroundColor(backgroundColor);
        return this;
    }

    public CountDownViewHome setTimeTvBackgroundRes(int backgroundResId) {
        // The resource id is passed unchecked; each of the four views loads it through
        // setBackgroundResource.
        dayTv.setBackgroundResource(backgroundResId);
        hourTv.setBackgroundResource(backgroundResId);
        minuteTv.setBackgroundResource(backgroundResId);
        secondTv.setBackgroundResource(backgroundResId);
        return this;
    }

    public CountDownViewHome setTimeTvBackground(Drawable backgroundDrawable) {
        // The call is silently skipped when the drawable is null or when the device is older than
        // API 16, where View.setBackground does not exist.
        if (backgroundDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dayTv.setBackground(backgroundDrawable);
            hourTv.setBackground(backgroundDrawable);
            minuteTv.setBackground(backgroundDrawable);
            secondTv.setBackground(backgroundDrawable);
        }
        return this;
    }

    public CountDownViewHome setTimeTvGravity(CountDownViewGravity gravity) {
        // CENTER is the fallback, so a null gravity or any value not listed below centres the
        // text. LEFT and RIGHT map to START and END, which follow the layout direction.
        int gravityInt = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityInt = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityInt = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityInt = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityInt = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityInt = Gravity.TOP;
        }
        dayTv.setGravity(gravityInt);
        hourTv.setGravity(gravityInt);
        minuteTv.setGravity(gravityInt);
        secondTv.setGravity(gravityInt);
        return this;
    }

    //=============时间TextView的动态设置 END======================

    //=============冒号TextView的动态设置 START===================
    public CountDownViewHome setColonTvWH(int width, int height) {
        // Width and height are used exactly as given, so WRAP_CONTENT or MATCH_PARENT work here.
        // The new params replace the 5-pixel margins from initColon.
        LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(width, height);
        dayColonTv.setLayoutParams(timeLayoutParams);
        hourColonTv.setLayoutParams(timeLayoutParams);
        minuteColonTv.setLayoutParams(timeLayoutParams);
        return this;
    }

    public CountDownViewHome setColonTvSize(float fontSize) {
        // Changes only the three colon views; the number views and the day label keep their text
        // size.
        dayColonTv.setTextSize(fontSize);
        hourColonTv.setTextSize(fontSize);
        minuteColonTv.setTextSize(fontSize);
        return this;
    }

    public CountDownViewHome setColonTvTextColorHex(String textColorHex) {
        // The colour is parsed once, before any colon view changes; an unparsable string throws
        // and leaves all three unchanged.
        int textColor = Color.parseColor(textColorHex);
        dayColonTv.setTextColor(textColor);
        hourColonTv.setTextColor(textColor);
        minuteColonTv.setTextColor(textColor);
        return this;
    }

    public CountDownViewHome setColonTvBackgroundColorHex(String backgroundColorHex) {
        // A solid background colour on each of the three colon views; their text and margins are
        // untouched.
        int backgroundColor = Color.parseColor(backgroundColorHex);
        dayColonTv.setBackgroundColor(backgroundColor);
        hourColonTv.setBackgroundColor(backgroundColor);
        minuteColonTv.setBackgroundColor(backgroundColor);
        return this;
    }

    public CountDownViewHome setColonTvBackgroundRes(int backgroundResId) {
        // Applies the same resource to the three colons; the number views are not affected.
        dayColonTv.setBackgroundResource(backgroundResId);
        hourColonTv.setBackgroundResource(backgroundResId);
        minuteColonTv.setBackgroundResource(backgroundResId);
        return this;
    }

    public CountDownViewHome setColonTvBackground(Drawable backgroundDrawable) {
        // A null drawable, or a device below API 16, leaves the colon backgrounds as they were.
        if (backgroundDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dayColonTv.setBackground(backgroundDrawable);
            hourColonTv.setBackground(backgroundDrawable);
            minuteColonTv.setBackground(backgroundDrawable);
        }
        return this;
    }

    public CountDownViewHome setColonTvGravity(CountDownViewGravity gravity) {
        // Same mapping as the number-view version. A null or unlisted value falls back to CENTER,
        // and LEFT and RIGHT become START and END.
        int gravityInt = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityInt = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityInt = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityInt = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityInt = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityInt = Gravity.TOP;
        }
        dayColonTv.setGravity(gravityInt);
        hourColonTv.setGravity(gravityInt);
        minuteColonTv.setGravity(gravityInt);
        return this;
    }

    //---------------------天数相关-----------------------------------------------------

    /**
     * 设置天数TextView大小（单位 -- 像素）
     *
     * @param dayTvWidth  天数TextView宽度
     * @param dayTvHeight 天数TextView高度
     * @return this
     */
    public CountDownViewHome setDayTvSize(int dayTvWidth, int dayTvHeight) {
        // Edits the params the view already has instead of replacing them, so its margins survive.
        // A width or height of zero or less keeps the current value; for example, (40, 0) sets the
        // width to 40 and leaves the height alone.
        ViewGroup.LayoutParams dayTvLayoutParams = dayTv.getLayoutParams();
        if (dayTvLayoutParams != null) {
            if (dayTvWidth > 0) {
                dayTvLayoutParams.width = dayTvWidth;
            }
            if (dayTvHeight > 0) {
                dayTvLayoutParams.height = dayTvHeight;
            }
            // Setting the params again is what makes the parent lay the view out with the new
            // size.
            dayTv.setLayoutParams(dayTvLayoutParams);
        }
        return this;
    }

    /**
     * 设置天数TextView背景
     *
     * @param resId 资源id
     * @return this
     */
    public CountDownViewHome setDayTvBackgroundRes(int resId) {
        // Only the day number changes; the day label next to it keeps its own background.
        dayTv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置天数TextView背景
     *
     * @param drawable 图片
     * @return this
     */
    public CountDownViewHome setDayTvBackground(Drawable drawable) {
        // A null drawable, or an API level below 16, leaves the current background in place.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dayTv.setBackground(drawable);
        }
        return this;
    }

    /**
     * 设置天数TextView背景颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setDayTvBackgroundColorHex(String colorHex) {
        // parseColor throws on a bad string before the view is touched.
        int colorInt = Color.parseColor(colorHex);
        dayTv.setBackgroundColor(colorInt);
        return this;
    }

    /**
     * 设置天数TextView的文字大小
     *
     * @param textSize 文字大小
     * @return this
     */
    public CountDownViewHome setDayTvTextSize(float textSize) {
        // The float is in scaled pixels; the day label beside it is not resized.
        dayTv.setTextSize(textSize);
        return this;
    }

    /**
     * 设置天数TextView的文字颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setDayTvTextColorHex(String colorHex) {
        // Colours only the day number, not the day label.
        int colorInt = Color.parseColor(colorHex);
        dayTv.setTextColor(colorInt);
        return this;
    }

    /**
     * 设置天数TextView文字的重力
     *
     * @param gravity 对齐方式
     * @return this
     */
    public CountDownViewHome setDayTvGravity(CountDownViewGravity gravity) {
        // A null or unlisted value leaves the fallback CENTER in place.
        int gravityID = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityID = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityID = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityID = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityID = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityID = Gravity.TOP;
        }
        dayTv.setGravity(gravityID);
        return this;
    }

    /**
     * 设置天数TextView的内边距
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     * @return this
     */
    public CountDownViewHome setDayTvPadding(int left, int top, int right, int bottom) {
        // Padding is in pixels and replaces the 5-pixel sides set by initDate.
        dayTv.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置天数TextView的外边距
     *
     * @param left   margin left
     * @param top    margin top
     * @param right  margin right
     * @param bottom margin bottom
     * @return this
     */
    public CountDownViewHome setDayTvMargins(int left, int top, int right, int bottom) {
        // Fresh WRAP_CONTENT params are built, so a size set earlier through setDayTvSize or
        // setTimeTvWH is lost. Set margins first and size afterwards to keep both.
        LinearLayout.LayoutParams dayTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dayTvLayoutParams.setMargins(left, top, right, bottom);
        dayTv.setLayoutParams(dayTvLayoutParams);
        return this;
    }

    /**
     * 设置天数TextView的文字是否加粗
     *
     * @param isBold true 加粗，false 正常（默认）
     */
    public CountDownViewHome setDayTvBold(boolean isBold) {
        // Fake bold is drawn on the view's own paint, so it applies to whatever text the handler
        // writes later.
        dayTv.getPaint().setFakeBoldText(isBold);
        return this;
    }

    ///---------------------小时相关-----------------------------------------------------

    /**
     * 设置小时TextView大小（单位 -- 像素）
     *
     * @param hourTvWidth  小时TextView宽度
     * @param hourTvHeight 小时TextView高度
     * @return this
     */
    public CountDownViewHome setHourTvSize(int hourTvWidth, int hourTvHeight) {
        // Keeps the hour view's margins and changes only the dimensions that are positive; a value
        // of zero or less keeps the old one.
        ViewGroup.LayoutParams hourTvLayoutParams = hourTv.getLayoutParams();
        if (hourTvLayoutParams != null) {
            if (hourTvWidth > 0) {
                hourTvLayoutParams.width = hourTvWidth;
            }
            if (hourTvHeight > 0) {
                hourTvLayoutParams.height = hourTvHeight;
            }
            // The params must be set again for the changed width or height to reach the layout.
            hourTv.setLayoutParams(hourTvLayoutParams);
        }
        return this;
    }

    /**
     * 设置小时TextView背景
     *
     * @param resId 资源id
     * @return this
     */
    public CountDownViewHome setHourTvBackgroundRes(int resId) {
        // Only the hour number view receives this background.
        hourTv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置小时TextView背景
     *
     * @param drawable 图片
     * @return this
     */
    public CountDownViewHome setHourTvBackground(Drawable drawable) {
        // Skipped for a null drawable or below API 16.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hourTv.setBackground(drawable);
        }
        return this;
    }

    /**
     * 设置小时TextView背景颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setHourTvBackgroundColorHex(String colorHex) {
        // An unparsable colour string throws before the hour view is changed.
        int colorInt = Color.parseColor(colorHex);
        hourTv.setBackgroundColor(colorInt);
        return this;
    }

    /**
     * 设置小时TextView的文字大小
     *
     * @param textSize 文字大小
     * @return this
     */
    public CountDownViewHome setHourTvTextSize(float textSize) {
        // Resizes only the hour digits, in scaled pixels.
        hourTv.setTextSize(textSize);
        return this;
    }

    /**
     * 设置小时TextView的文字颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setHourTvTextColorHex(String colorHex) {
        // Colours only the hour number view.
        int colorInt = Color.parseColor(colorHex);
        hourTv.setTextColor(colorInt);
        return this;
    }

    /**
     * 设置小时TextView文字的重力
     *
     * @param gravity 对齐方式
     * @return this
     */
    public CountDownViewHome setHourTvGravity(CountDownViewGravity gravity) {
        // Falls back to CENTER for null or unlisted values. LEFT and RIGHT map to START and END.
        int gravityID = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityID = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityID = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityID = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityID = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityID = Gravity.TOP;
        }
        hourTv.setGravity(gravityID);
        return this;
    }

    /**
     * 设置小时TextView的内边距
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     * @return this
     */
    public CountDownViewHome setHourTvPadding(int left, int top, int right, int bottom) {
        // Replaces the default 5-pixel side padding from initDate.
        hourTv.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置小时TextView的外边距
     *
     * @param left   margin left
     * @param top    margin top
     * @param right  margin right
     * @param bottom margin bottom
     * @return this
     */
    public CountDownViewHome setHourTvMargins(int left, int top, int right, int bottom) {
        // The new WRAP_CONTENT params drop any earlier width or height, so call this before
        // setHourTvSize.
        LinearLayout.LayoutParams hourTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hourTvLayoutParams.setMargins(left, top, right, bottom);
        hourTv.setLayoutParams(hourTvLayoutParams);
        return this;
    }

    /**
     * 设置小时TextView的文字是否加粗
     *
     * @param isBold true 加粗，false 正常（默认）
     */
    public CountDownViewHome setHourTvBold(boolean isBold) {
        // Bolding is done through the paint instead of a typeface, so the current font stays.
        hourTv.getPaint().setFakeBoldText(isBold);
        return this;
    }

    //---------------------分钟相关-----------------------------------------------------

    /**
     * 设置分钟TextView大小（单位 -- 像素）
     *
     * @param minuteTvWidth  分钟TextView宽度
     * @param minuteTvHeight 分钟TextView高度
     * @return this
     */
    public CountDownViewHome setMinuteTvSize(int minuteTvWidth, int minuteTvHeight) {
        // Keeps the minute view's margins. Non-positive arguments keep the current dimension; for
        // example, (0, 30) changes only the height to 30.
        ViewGroup.LayoutParams minuteTvLayoutParams = minuteTv.getLayoutParams();
        if (minuteTvLayoutParams != null) {
            if (minuteTvWidth > 0) {
                minuteTvLayoutParams.width = minuteTvWidth;
            }
            if (minuteTvHeight > 0) {
                minuteTvLayoutParams.height = minuteTvHeight;
            }
            // Setting the params again applies the changed size to the layout.
            minuteTv.setLayoutParams(minuteTvLayoutParams);
        }
        return this;
    }

    /**
     * 设置分钟TextView背景
     *
     * @param resId 资源id
     * @return this
     */
    public CountDownViewHome setMinuteTvBackgroundRes(int resId) {
        // Applies only to the minute number view.
        minuteTv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置分钟TextView背景
     *
     * @param drawable 图片
     * @return this
     */
    public CountDownViewHome setMinuteTvBackground(Drawable drawable) {
        // Nothing happens when the drawable is null or the API level is below 16.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            minuteTv.setBackground(drawable);
        }
        return this;
    }

    /**
     * 设置分钟TextView背景颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setMinuteTvBackgroundColorHex(String colorHex) {
        // A bad colour string throws before the minute view is modified.
        int colorInt = Color.parseColor(colorHex);
        minuteTv.setBackgroundColor(colorInt);
        return this;
    }

    /**
     * 设置分钟TextView的文字大小
     *
     * @param textSize 文字大小
     * @return this
     */
    public CountDownViewHome setMinuteTvTextSize(float textSize) {
        // Changes only the minute digits, in scaled pixels.
        minuteTv.setTextSize(textSize);
        return this;
    }

    /**
     * 设置分钟TextView的文字颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setMinuteTvTextColorHex(String colorHex) {
        // Colours only the minute number view.
        int colorInt = Color.parseColor(colorHex);
        minuteTv.setTextColor(colorInt);
        return this;
    }

    /**
     * 设置分钟TextView文字的重力
     *
     * @param gravity 对齐方式
     * @return this
     */
    public CountDownViewHome setMinuteTvGravity(CountDownViewGravity gravity) {
        // Null or unlisted values leave the CENTER default; LEFT and RIGHT map to START and END.
        int gravityID = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityID = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityID = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityID = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityID = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityID = Gravity.TOP;
        }
        minuteTv.setGravity(gravityID);
        return this;
    }

    /**
     * 设置分钟TextView的内边距
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     * @return this
     */
    public CountDownViewHome setMinuteTvPadding(int left, int top, int right, int bottom) {
        // Pixel padding that replaces initDate's 5-pixel sides.
        minuteTv.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置分钟TextView的外边距
     *
     * @param left   margin left
     * @param top    margin top
     * @param right  margin right
     * @param bottom margin bottom
     * @return this
     */
    public CountDownViewHome setMinuteTvMargins(int left, int top, int right, int bottom) {
        // WRAP_CONTENT params replace any fixed size from setMinuteTvSize or setTimeTvWH, so apply
        // margins before size.
        LinearLayout.LayoutParams minuteTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        minuteTvLayoutParams.setMargins(left, top, right, bottom);
        minuteTv.setLayoutParams(minuteTvLayoutParams);
        return this;
    }

    /**
     * 设置分钟TextView的文字是否加粗
     *
     * @param isBold true 加粗，false 正常（默认）
     */
    public CountDownViewHome setMinuteTvBold(boolean isBold) {
        // Takes effect on the minute text that the handler writes on later ticks.
        minuteTv.getPaint().setFakeBoldText(isBold);
        return this;
    }

    //---------------------秒钟相关-----------------------------------------------------

    /**
     * 设置秒数TextView的宽高大小（单位 -- 像素）
     *
     * @param secondTvWidth  秒数TextView宽度
     * @param secondTvHeight 秒数TextView高度
     * @return this
     */
    public CountDownViewHome setSecondTvSize(int secondTvWidth, int secondTvHeight) {
        // Keeps the second view's margins and only changes dimensions that are above zero.
        ViewGroup.LayoutParams secondTvLayoutParams = secondTv.getLayoutParams();
        if (secondTvLayoutParams != null) {
            if (secondTvWidth > 0) {
                secondTvLayoutParams.width = secondTvWidth;
            }
            if (secondTvHeight > 0) {
                secondTvLayoutParams.height = secondTvHeight;
            }
            // The params are set again so the parent measures the view with the new size.
            secondTv.setLayoutParams(secondTvLayoutParams);
        }
        return this;
    }

    /**
     * 设置秒数TextView的背景
     *
     * @param resId 资源id
     * @return this
     */
    public CountDownViewHome setSecondTvBackgroundRes(int resId) {
        // Applies only to the seconds view, the last child in the row.
        secondTv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置秒数TextView的背景
     *
     * @param drawable 图片
     * @return this
     */
    public CountDownViewHome setSecondTvBackground(Drawable drawable) {
        // Ignored for a null drawable or below API 16.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            secondTv.setBackground(drawable);
        }
        return this;
    }

    /**
     * 设置秒数TextView的背景颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setSecondTvBackgroundColorHex(String colorHex) {
        // parseColor fails on a bad string before the view changes.
        int colorInt = Color.parseColor(colorHex);
        secondTv.setBackgroundColor(colorInt);
        return this;
    }

    /**
     * 设置秒数TextView的文字大小
     *
     * @param textSize 文字大小
     * @return this
     */
    public CountDownViewHome setSecondTvTextSize(float textSize) {
        // Resizes only the seconds digits, in scaled pixels.
        secondTv.setTextSize(textSize);
        return this;
    }

    /**
     * 设置秒数TextView的文字颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setSecondTvTextColorHex(String colorHex) {
        // Colours only the seconds number view.
        int colorInt = Color.parseColor(colorHex);
        secondTv.setTextColor(colorInt);
        return this;
    }

    /**
     * 设置秒数TextView文字的重力
     *
     * @param gravity 对齐方式
     * @return this
     */
    public CountDownViewHome setSecondTvGravity(CountDownViewGravity gravity) {
        // A null or unlisted gravity keeps CENTER; LEFT and RIGHT become START and END.
        int gravityID = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityID = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityID = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityID = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityID = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityID = Gravity.TOP;
        }
        secondTv.setGravity(gravityID);
        return this;
    }

    /**
     * 设置秒数TextView的内边距
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     * @return this
     */
    public CountDownViewHome setSecondTvPadding(int left, int top, int right, int bottom) {
        // Pixel values that replace the seconds view's default side padding.
        secondTv.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置秒数TextView的外边距
     *
     * @param left   margin left
     * @param top    margin top
     * @param right  margin right
     * @param bottom margin bottom
     * @return this
     */
    public CountDownViewHome setSecondTvMargins(int left, int top, int right, int bottom) {
        // New WRAP_CONTENT params drop any fixed width or height set before, so size the view
        // after this call.
        LinearLayout.LayoutParams secondTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondTvLayoutParams.setMargins(left, top, right, bottom);
        secondTv.setLayoutParams(secondTvLayoutParams);
        return this;
    }

    /**
     * 设置秒数TextView的文字是否加粗
     *
     * @param isBold true 加粗，false 正常（默认）
     */
    public CountDownViewHome setSecondTvBold(boolean isBold) {
        // Fake bold on the seconds paint applies to every later tick's text.
        secondTv.getPaint().setFakeBoldText(isBold);
        return this;
    }
    //-----------------天数冒号相关-----------------------------------------------------------

    /**
     * 设置天数冒号TextView的宽高大小（单位 -- 像素）
     *
     * @param dayColonTvWidth  天数冒号TextView宽度
     * @param dayColonTvHeight 天数冒号TextView高度
     * @return this
     */
    public CountDownViewHome setDayColonTvSize(int dayColonTvWidth, int dayColonTvHeight) {
        // Edits the colon's own params, so the margins from initColon are kept. Zero or negative
        // arguments keep the current dimension.
        ViewGroup.LayoutParams dayColonTvLayoutParams = dayColonTv.getLayoutParams();
        if (dayColonTvLayoutParams != null) {
            if (dayColonTvWidth > 0) {
                dayColonTvLayoutParams.width = dayColonTvWidth;
            }
            if (dayColonTvHeight > 0) {
                dayColonTvLayoutParams.height = dayColonTvHeight;
            }
            // Setting the params again applies the new size. The day colon is hidden once updates
            // begin, so the size shows only before the first tick.
            dayColonTv.setLayoutParams(dayColonTvLayoutParams);
        }
        return this;
    }

    /**
     * 设置天数冒号TextView的背景
     *
     * @param resId 资源id
     * @return this
     */
    public CountDownViewHome setDayColonTvBackgroundRes(int resId) {
        // Background for the day colon. The handler sets this view to GONE on every update.
        dayColonTv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置天数冒号TextView的背景
     *
     * @param drawable 图片
     * @return this
     */
    public CountDownViewHome setDayColonTvBackground(Drawable drawable) {
        // Ignored for a null drawable or below API 16.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dayColonTv.setBackground(drawable);
        }
        return this;
    }

    /**
     * 设置天数冒号TextView的背景颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setDayColonTvBackgroundColorHex(String colorHex) {
        // A bad colour string throws before the day colon changes.
        int colorInt = Color.parseColor(colorHex);
        dayColonTv.setBackgroundColor(colorInt);
        return this;
    }

    /**
     * 设置天数冒号TextView的文字大小
     *
     * @param textSize 文字大小
     * @return this
     */
    public CountDownViewHome setDayColonTvTextSize(float textSize) {
        // Resizes only the day colon's text.
        dayColonTv.setTextSize(textSize);
        return this;
    }

    /**
     * 设置天数冒号TextView的文字颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setDayColonTvTextColorHex(String colorHex) {
        // Colours only the day colon text.
        int colorInt = Color.parseColor(colorHex);
        dayColonTv.setTextColor(colorInt);
        return this;
    }

    /**
     * 设置天数冒号TextView文字的重力
     *
     * @param gravity 对齐方式
     * @return this
     */
    public CountDownViewHome setDayColonTvGravity(CountDownViewGravity gravity) {
        // Null or unlisted values keep CENTER; LEFT and RIGHT map to START and END.
        int gravityID = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityID = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityID = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityID = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityID = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityID = Gravity.TOP;
        }
        dayColonTv.setGravity(gravityID);
        return this;
    }

    /**
     * 设置天数冒号TextView的内边距
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     * @return this
     */
    public CountDownViewHome setDayColonTvPadding(int left, int top, int right, int bottom) {
        // Pixel padding that adds to the margins the colon already has.
        dayColonTv.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置天数冒号TextView的外边距
     *
     * @param left   margin left
     * @param top    margin top
     * @param right  margin right
     * @param bottom margin bottom
     * @return this
     */
    public CountDownViewHome setDayColonTvMargins(int left, int top, int right, int bottom) {
        // New WRAP_CONTENT params replace the colon's 5-pixel default margins and any size set
        // earlier.
        LinearLayout.LayoutParams dayColonTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dayColonTvLayoutParams.setMargins(left, top, right, bottom);
        dayColonTv.setLayoutParams(dayColonTvLayoutParams);
        return this;
    }

    /**
     * 设置天数冒号TextView的文字是否加粗
     *
     * @param isBold true 加粗，false 正常（默认）
     */
    public CountDownViewHome setDayColonTvBold(boolean isBold) {
        // Bolds the day colon through its paint.
        dayColonTv.getPaint().setFakeBoldText(isBold);
        return this;
    }
    //-----------------小时冒号相关-----------------------------------------------------------

    /**
     * 设置小时冒号TextView的宽高大小（单位 -- 像素）
     *
     * @param hourColonTvWidth  小时冒号TextView宽度
     * @param hourColonTvHeight 小时冒号TextView高度
     * @return this
     */
    public CountDownViewHome setHourColonTvSize(int hourColonTvWidth, int hourColonTvHeight) {
        // Keeps the hour colon's margins; only positive arguments change its width or height.
        ViewGroup.LayoutParams hourColonTvLayoutParams = hourColonTv.getLayoutParams();
        if (hourColonTvLayoutParams != null) {
            if (hourColonTvWidth > 0) {
                hourColonTvLayoutParams.width = hourColonTvWidth;
            }
            if (hourColonTvHeight > 0) {
                hourColonTvLayoutParams.height = hourColonTvHeight;
            }
            // Setting the params again applies the size to the layout.
            hourColonTv.setLayoutParams(hourColonTvLayoutParams);
        }
        return this;
    }

    /**
     * 设置小时冒号TextView的背景
     *
     * @param resId 资源id
     * @return this
     */
    public CountDownViewHome setHourColonTvBackgroundRes(int resId) {
        // Applies only to the colon between hours and minutes.
        hourColonTv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置小时冒号TextView的背景
     *
     * @param drawable 图片
     * @return this
     */
    public CountDownViewHome setHourColonTvBackground(Drawable drawable) {
        // Skipped when the drawable is null or the API level is below 16.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hourColonTv.setBackground(drawable);
        }
        return this;
    }

    /**
     * 设置小时冒号TextView的背景颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setHourColonTvBackgroundColorHex(String colorHex) {
        // parseColor throws on an invalid string before the view is touched.
        int colorInt = Color.parseColor(colorHex);
        hourColonTv.setBackgroundColor(colorInt);
        return this;
    }

    /**
     * 设置小时冒号TextView的文字大小
     *
     * @param textSize 文字大小
     * @return this
     */
    public CountDownViewHome setHourColonTvTextSize(float textSize) {
        // Resizes only the hour colon text.
        hourColonTv.setTextSize(textSize);
        return this;
    }

    /**
     * 设置小时冒号TextView的文字颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setHourColonTvTextColorHex(String colorHex) {
        // Colours only the hour colon.
        int colorInt = Color.parseColor(colorHex);
        hourColonTv.setTextColor(colorInt);
        return this;
    }

    /**
     * 设置小时冒号TextView文字的重力
     *
     * @param gravity 对齐方式
     * @return this
     */
    public CountDownViewHome setHourColonTvGravity(CountDownViewGravity gravity) {
        // Falls back to CENTER; LEFT and RIGHT map to START and END.
        int gravityID = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityID = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityID = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityID = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityID = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityID = Gravity.TOP;
        }
        hourColonTv.setGravity(gravityID);
        return this;
    }

    /**
     * 设置小时冒号TextView的内边距
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     * @return this
     */
    public CountDownViewHome setHourColonTvPadding(int left, int top, int right, int bottom) {
        // Pixel padding inside the hour colon; its margins are unchanged.
        hourColonTv.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置小时冒号TextView的外边距
     *
     * @param left   margin left
     * @param top    margin top
     * @param right  margin right
     * @param bottom margin bottom
     * @return this
     */
    public CountDownViewHome setHourColonTvMargins(int left, int top, int right, int bottom) {
        // The new params drop the 5-pixel margins from initColon and any earlier size.
        LinearLayout.LayoutParams hourColonTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hourColonTvLayoutParams.setMargins(left, top, right, bottom);
        hourColonTv.setLayoutParams(hourColonTvLayoutParams);
        return this;
    }

    /**
     * 设置小时冒号TextView的文字是否加粗
     *
     * @param isBold true 加粗，false 正常（默认）
     */
    public CountDownViewHome setHourColonTvBold(boolean isBold) {
        // Bolds the hour colon through its paint.
        hourColonTv.getPaint().setFakeBoldText(isBold);
        return this;
    }

    //-----------------分钟冒号相关-----------------------------------------------------------

    /**
     * 设置分钟冒号TextView的宽高大小（单位 -- 像素）
     *
     * @param minuteColonTvWidth  分钟冒号TextView宽度
     * @param minuteColonTvHeight 分钟冒号TextView高度
     * @return this
     */
    public CountDownViewHome setMinuteColonTvSize(int minuteColonTvWidth, int minuteColonTvHeight) {
        // Keeps the minute colon's margins; non-positive arguments leave the matching dimension as
        // it is.
        ViewGroup.LayoutParams minuteColonTvLayoutParams = minuteColonTv.getLayoutParams();
        if (minuteColonTvLayoutParams != null) {
            if (minuteColonTvWidth > 0) {
                minuteColonTvLayoutParams.width = minuteColonTvWidth;
            }
            if (minuteColonTvHeight > 0) {
                minuteColonTvLayoutParams.height = minuteColonTvHeight;
            }
            // Setting the params again applies the size change.
            minuteColonTv.setLayoutParams(minuteColonTvLayoutParams);
        }
        return this;
    }

    /**
     * 设置分钟冒号TextView的背景
     *
     * @param resId 资源id
     * @return this
     */
    public CountDownViewHome setMinuteColonTvBackgroundRes(int resId) {
        // Applies only to the colon between minutes and seconds.
        minuteColonTv.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置分钟冒号TextView的背景
     *
     * @param drawable 图片
     * @return this
     */
    public CountDownViewHome setMinuteColonTvBackground(Drawable drawable) {
        // Skipped for a null drawable or below API 16.
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            minuteColonTv.setBackground(drawable);
        }
        return this;
    }

    /**
     * 设置分钟冒号TextView的背景颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setMinuteColonTvBackgroundColorHex(String colorHex) {
        // A bad colour string throws before the minute colon changes.
        int colorInt = Color.parseColor(colorHex);
        minuteColonTv.setBackgroundColor(colorInt);
        return this;
    }

    /**
     * 设置分钟冒号TextView的文字大小
     *
     * @param textSize 文字大小
     * @return this
     */
    public CountDownViewHome setMinuteColonTvTextSize(float textSize) {
        // Resizes only the minute colon text.
        minuteColonTv.setTextSize(textSize);
        return this;
    }

    /**
     * 设置分钟冒号TextView的文字颜色
     *
     * @param colorHex 16进制的颜色
     * @return this
     */
    public CountDownViewHome setMinuteColonTvTextColorHex(String colorHex) {
        // Colours only the minute colon.
        int colorInt = Color.parseColor(colorHex);
        minuteColonTv.setTextColor(colorInt);
        return this;
    }

    /**
     * 设置分钟冒号TextView文字的重力
     *
     * @param gravity 对齐方式
     * @return this
     */
    public CountDownViewHome setMinuteColonTvGravity(CountDownViewGravity gravity) {
        // Null or unlisted values keep CENTER; LEFT and RIGHT become START and END.
        int gravityID = Gravity.CENTER;
        if (gravity == CountDownViewGravity.GRAVITY_BOTTOM) {
            gravityID = Gravity.BOTTOM;
        } else if (gravity == CountDownViewGravity.GRAVITY_CENTER) {
            gravityID = Gravity.CENTER;
        } else if (gravity == CountDownViewGravity.GRAVITY_LEFT) {
            gravityID = Gravity.START;
        } else if (gravity == CountDownViewGravity.GRAVITY_RIGHT) {
            gravityID = Gravity.END;
        } else if (gravity == CountDownViewGravity.GRAVITY_TOP) {
            gravityID = Gravity.TOP;
        }
        minuteColonTv.setGravity(gravityID);
        return this;
    }

    /**
     * 设置分钟冒号TextView的内边距
     *
     * @param left   padding left
     * @param top    padding top
     * @param right  padding right
     * @param bottom padding bottom
     * @return this
     */
    public CountDownViewHome setMinuteColonTvPadding(int left, int top, int right, int bottom) {
        // Pixel padding; the minute colon's margins stay as they are.
        minuteColonTv.setPadding(left, top, right, bottom);
        return this;
    }

    /**
     * 设置分钟冒号TextView的外边距
     *
     * @param left   margin left
     * @param top    margin top
     * @param right  margin right
     * @param bottom margin bottom
     * @return this
     */
    public CountDownViewHome setMinuteColonTvMargins(int left, int top, int right, int bottom) {
        // These params replace the default colon margins and any size set before.
        LinearLayout.LayoutParams minuteColonTvLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        minuteColonTvLayoutParams.setMargins(left, top, right, bottom);
        minuteColonTv.setLayoutParams(minuteColonTvLayoutParams);
        return this;
    }

    /**
     * 设置分钟冒号TextView的文字是否加粗
     *
     * @param isBold true 加粗，false 正常（默认）
     */
    public CountDownViewHome setMinuteColonTvBold(boolean isBold) {
        // Bolds the minute colon through its paint.
        minuteColonTv.getPaint().setFakeBoldText(isBold);
        return this;
    }
    //=============冒号TextView的动态设置 END===================

    /**
     * 设置需要倒计时时间（需要在 startCountDown 前设置才有效）
     *
     * @param countTime 需要倒计时的时间
     * @return this
     */
    public CountDownViewHome setCountTime(long countTime) {
        // The worker lowers this value by one each second. stopCountDown resets it to 0, while
        // pauseCountDown keeps it so a later start resumes from it.
        this.timeStamp = countTime;
        return this;
    }

    /**
     * 开始倒计时
     */
    public CountDownViewHome startCountDown() {
        // A remaining time of 0 or 1 does not start a run. A larger value submits a countdown
        // runnable only when none is active; otherwise the active loop carries on.
        synchronized (this) {
            // With 1 or less, isContinue is cleared and no tick is posted, so the end listener is
            // not called for such a value.
            if (this.timeStamp <= 1) {
                isContinue = false;
            } else {
                isContinue = true;
                // isRunning keeps a second runnable from being submitted while one is looping.
                // Without it, resuming soon after a pause would leave two loops each decrementing
                // timeStamp, and the count would drop two per second.
                if (!isRunning) {
                    isRunning = true;
                    countDown();
                }
            }
        }
        return this;
    }

    /**
     * 暂停倒计时
     */
    public CountDownViewHome pauseCountDown() {
        synchronized (this) {
            // The loop sees the cleared flag at its next check, up to one second later, and exits
            // without posting an end message. timeStamp keeps its value, so startCountDown resumes
            // from where the count stopped.
            isContinue = false;
        }
        return this;
    }

    /**
     * 停止倒计时
     */
    public CountDownViewHome stopCountDown() {
        // The remaining time is reset and the flag cleared, so a running loop ends before its
        // next tick.
        synchronized (this) {
            // Unlike a pause, a later startCountDown does nothing until setCountTime supplies a
            // value above 1.
            this.timeStamp = 0;
            isContinue = false;
        }
        return this;
    }

    /**
     * 释放所有资源
     */
    public void destoryCountDownView() {
        // shutdownNow interrupts the worker; its Thread.sleep then throws InterruptedException,
        // and the runnable's catch clears isRunning.
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        if (myHandler != null) {
            //将所有未处理的消息和所有的回调移除
            myHandler.removeCallbacksAndMessages(null);
            // With the reference cleared and the queue emptied, no further tick reaches the views.
            myHandler = null;
        }
    }

    /**
     * 使用线程池开启倒计时
     */
    private void countDown() {
        // One tick per loop pass: decrement under the lock, post the parts, then sleep a second.
        // The loop ends when isContinue is false at the top, either after the final tick or after
        // a pause or stop.
        Runnable countDownRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        long remaining;
                        boolean isLast;
                        // The lock is held only while reading and updating the shared fields.
                        // Posting and sleeping happen outside it, so start, pause and stop are not
                        // blocked for the second.
                        synchronized (CountDownViewHome.this) {
                            if (!isContinue) {
                                // Clearing isRunning here, inside the same lock as the check, lets
                                // startCountDown submit a new runnable once this one has decided
                                // to exit.
                                isRunning = false;
                                break;
                            }
                            // Post-decrement compares the old value. With timeStamp 3 the ticks
                            // show 2 (3 > 1), then 1 (2 > 1), then 0 (1 > 1 is false). That last
                            // tick sets isContinue false, so the loop exits on the next pass.
                            isContinue = timeStamp-- > 1;
                            // The value is copied while the lock is held, so the parts posted
                            // always match the decrement just made.
                            remaining = timeStamp;
                            isLast = !isContinue;
                        }
                        // The handler reads the returned array by index: 0 goes to the day view, 1
                        // to hours, 2 to minutes and 3 to seconds.
                        String[] timeParts = ValueJoiner.split(remaining);
                        Message message = new Message();
                        message.obj = timeParts;
                        message.what = UPDATE_UI_CODE;
                        // arg1 carries the final-tick flag, since the handler cannot read
                        // isContinue safely from its own thread.
                        message.arg1 = isLast ? 1 : 0;
                        // Views may only be changed on the thread that owns them, so the worker
                        // posts to the handler instead of setting the text itself.
                        myHandler.sendMessage(message);
                        // The loop also sleeps after the final tick, so isRunning stays true for
                        // that second. A startCountDown with a new time during that second sets
                        // isContinue again and the same loop goes on counting.
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    synchronized (CountDownViewHome.this) {
                        isRunning = false;
                    }
                    e.printStackTrace();
                }
            }
        };
        // After destoryCountDownView has shut the executor down, a new cached pool is created here
        // so the countdown can run again.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        // The executor calls only the run method of the Thread object it is given, so the loop
        // runs on the executor's own worker.
        mExecutorService.execute(new Thread(countDownRunnable));
    }

    /**
     * 更改TextView的统一方法
     *
     * @param text     要显示的文字
     * @param showView TextView本身
     */
    private void updateTvText(String text, TextView showView) {
        // Called only from CountDownHandler, so the text is always set on the handler's thread.
        showView.setText(text);
    }

    /**
     * 倒计时结束监听接口
     */
    public interface CountDownEndListener {
        /**
         * Called on the handler's thread after the final tick's text is shown. It is not called
         * when the count is paused or stopped early, or when it was started at 1 or less.
         */
        void onCountDownEnd();
    }

    /**
     * 设置倒计时结束监听
     *
     * @param countDownEndListener listener
     */
    public void setCountDownEndListener(CountDownEndListener countDownEndListener) {
        // Replaces any earlier listener; passing null turns off the end callback.
        this.countDownEndListener = countDownEndListener;
    }

    /**
     * 设置 Gravity 的枚举类型
     */
    public enum CountDownViewGravity {
        /**
         * Each gravity setter maps these values to Gravity constants. LEFT and RIGHT map to START
         * and END, and any other value falls back to CENTER.
         */
        GRAVITY_CENTER, GRAVITY_LEFT, GRAVITY_RIGHT, GRAVITY_TOP, GRAVITY_BOTTOM
    }

    /**
     * Static nested class, so it holds no implicit reference to the view. Pending messages reach
     * the view only through the weak reference below.
     */
    static class CountDownHandler extends Handler {
        /**
         * A weak reference, so queued tick messages do not keep the view reachable.
         */
        private final WeakReference<CountDownViewHome> homeRef;

        CountDownHandler(CountDownViewHome home) {
            this.homeRef = new WeakReference<>(home);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Gets the view that the message is for; every later step in this method works on it.
            CountDownViewHome home = this.homeRef.get();
            // The update code is checked so that messages with any other what value are ignored.
            if (msg.what == UPDATE_UI_CODE) {
                // Only the text updates depend on obj; the end-listener check below runs even when
                // obj is null.
                if (msg.obj != null) {
                    String[] timeParts = (String[]) msg.obj;
                    // Indexes past 3 match no case and are ignored. A shorter array leaves the
                    // later views with their previous text.
                    for (int i = 0; i < timeParts.length; i++) {
                        switch (i) {
                            case 0:
                                home.updateTvText(timeParts[0], home.dayTv);
                                // The label is rewritten on every tick, and its visibility follows
                                // the day number below.
                                home.updateTvText("天", home.daytext);
                                // The day colon is hidden on every update, so the label sits
                                // directly beside the hour number.
                                home.dayColonTv.setVisibility(View.GONE);
                                // The day number and its label are hidden when days read "00",
                                // and shown again for any other value.
                                if (timeParts[0].equals("00")) {
                                    home.dayTv.setVisibility(View.GONE);
                                    home.daytext.setVisibility(View.GONE);
                                } else {
                                    home.dayTv.setVisibility(View.VISIBLE);
                                    home.daytext.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                // Index 1 goes to the hour view, which is always shown.
                                home.updateTvText(timeParts[1], home.hourTv);
                                break;
                            case 2:
                                // Index 2 goes to the minute view.
                                home.updateTvText(timeParts[2], home.minuteTv);
                                break;
                            case 3:
                                // Index 3 goes to the seconds view, the last child in the row.
                                home.updateTvText(timeParts[3], home.secondTv);
                                break;
                        }
                    }
                }
                // arg1 is 1 only on the final tick of a countdown. That tick is the one that
                // triggers the end listener.
                if (msg.arg1 == 1 && home.countDownEndListener != null) {
                    // This runs after the loop above, so the listener sees the final values
                    // already written into the views.
                    home.countDownEndListener.onCountDownEnd();
                }
            }
        }
    }
}
