/*
 * Sets up process-wide state when the app starts. It stores the application context and instance
 * in static fields, initializes the language and toast helpers on the main thread, and then hands
 * the remaining SDK setup to a background thread. It also keeps a static stack of activities that
 * callers register through pushActivity, so that finishAllActivities can close them together.
 * attachBaseContext installs MultiDex before onCreate runs, and the static accessors return null
 * until onCreate has assigned them.
 */
package com.bramerix.tourscool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.hjq.toast.ToastUtils;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;
import com.bramerix.tourscool.base.GetuiIntentService;
import com.bramerix.tourscool.base.GetuiPushService;
import com.bramerix.tourscool.widget.FrescoImageView;

import java.util.Iterator;
import java.util.Stack;

import unnamed.AppStartup;
import unnamed.Router;
import unnamed.MusicServiceClient;
import unnamed.ServiceReadyCallback;
import unnamed.LanguageUtil;

public class TApplication extends Application {
    /**
     * Created lazily by the first pushActivity call, so finishAllActivities expects at least one
     * push to have happened first.
     */
    private static Stack<Activity> activityStack;
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    @SuppressLint("StaticFieldLeak")
    public static TApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Only the first onCreate assigns the instance; the null check keeps that first value.
        if (instance == null) {
            instance = this;
        }
        //初始化国际化
        LanguageUtil.init(getApplicationContext());
        //初始化吐司工具类
        ToastUtils.init(getInstance());

        // Runs the SDK setup off the main thread so onCreate returns sooner; as a result, anything
        // initSdks sets up may not be ready yet when the first activity starts.
        new Thread(this::initSdks).start();
    }

    /**
     * 初始化SDK第三方库
     */
    private void initSdks() {
        //初始化图片加载器
        FrescoImageView.initialize(this);
        //初始化AppStartup
        AppStartup.init(this);
        //初始化路由
        Router.init(instance);

        //初始化MobSDK和友盟统计
        MobSDK.init(getApplicationContext());
        UMConfigure.init(appContext, UMConfigure.DEVICE_TYPE_PHONE, "");
        //初始化个推推送
        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
        // Registers the intent service after initialize has been called on the same PushManager
        // instance.
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);
        //绑定音乐服务
        MusicServiceClient.getInstance(getApplicationContext()).bindService((ServiceReadyCallback) null);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static TApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in the secondary dex files can be loaded
        // before onCreate and the SDK setup touch them.
        MultiDex.install(this);
    }

    /**
     * Adds the activity after pruning: entries that are already finishing are dropped first, so
     * the stack grows only with activities that are still alive.
     */
    public void pushActivity(Activity act) {
        if (activityStack == null) {
            activityStack = new Stack();
        }
        // Removes entries through the iterator itself; calling activityStack.remove inside this
        // loop would throw ConcurrentModificationException.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a != null && a.isFinishing()) {
                it.remove();
            }
        }
        activityStack.add(act);
    }

    /**
     * Calls finish on every registered activity in insertion order and then empties the stack, so
     * later pushes start from nothing.
     */
    public void finishAllActivities() {
        int len = activityStack.size();
        for (int i = 0; i < len; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }
}
