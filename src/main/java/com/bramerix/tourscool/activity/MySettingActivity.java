/*
 * Settings screen: it routes taps to the feedback, about, account or login, and new-version pages,
 * shows and clears the cache size, and sends the user to this app's page in an app store. Cache
 * clearing runs on a worker thread and is guarded by the clearing flag. The worker posts message 0
 * to clearHandler, which runs on the main thread to show a toast and refresh cacheSizeView. The
 * store flow goes onCoreClick, then getMarketPackage, then openMarket. If starting the store
 * intent throws, openMarket falls back to getMarketApps and filterMarketApps, then either opens
 * the single remaining store or shows a chooser whose pick re-enters openMarket.
 */
package com.bramerix.tourscool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;
import com.bramerix.tourscool.R;
import com.bramerix.tourscool.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppChooserDialog;
import unnamed.AppUtils;
import unnamed.CacheUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.LoginEvent;
import unnamed.Router;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TitledIcon;
import unnamed.ToastUtil;
import unnamed.UserSessionStore;

@Route(path = "/user/setting")
public class MySettingActivity extends BaseActivity {

    /**
     * Assigned in initView and later written by clearHandler. A clear can only start from a row
     * wired in initView, so the view exists before any clear message arrives.
     */
    private TextView cacheSizeView;
    /**
     * Set on the main thread when a clear starts, and read by the clear row's listener so a second
     * clear is refused while one runs. It is reset either by clearHandler after a successful clear
     * or by ClearCacheTask when it catches an exception.
     */
    private boolean clearing = false;

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper. That lets ClearCacheTask hand the toast and label update back from its worker
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // ClearCacheTask sends only what == 0, and only after the re-read cache size starts
            // with "0".
            if (msg.what == 0) {
                ToastUtil.show(getString(R.string.toast_clear_finish));
                try {
                    // The flag is reset before the size is re-read, so an exception from
                    // getCacheSize still re-enables the clear row.
                    clearing = false;
                    cacheSizeView.setText(CacheUtils.getCacheSize(MySettingActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; without it the bus would keep delivering to,
        // and referencing, a finished activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void reLogin(LoginEvent event) {
        // Only the "relogin" action closes this screen; other LoginEvent actions are ignored.
        // getAction must not return null, or equals throws.
        if (event.getAction().equals("relogin"))
            finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.activity_my_setting);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySettingActivity.this.finish();
            }
        });
        RelativeLayout rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);

        title.setText(getString(R.string.setting_title));

        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MySettingActivity.this, "ClickFeedback");
                Router.getInstance().build("/user/feedback").navigation();
            }
        });

        RelativeLayout rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/user/about").navigation();
            }
        });

        RelativeLayout rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        rl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to account settings; everyone else is sent to phone login.
                if (UserSessionStore.isLoggedIn()) {
                    Router.getInstance().build("/user/accountsetting").navigation();
                } else {
                    Router.getInstance().build("/user/phonelogin").navigation();
                }
            }
        });

        TextView tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        tv_version_code.setText("v2.4.2");

        RelativeLayout rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        cacheSizeView = (TextView) findViewById(R.id.tv_clear_cache);
        try {
            // If getCacheSize throws, the label keeps whatever text the layout gave it.
            cacheSizeView.setText(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rl_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are no-ops while a ClearCacheTask is still running.
                if (!clearing) {
                    clearing = true;
                    new Thread(new ClearCacheTask()).start();
                }
            }
        });
        findViewById(R.id.rl_core).setOnClickListener(this::onCoreClick);
        findViewById(R.id.rl_new_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().build("/setting/newversion").navigation();
            }
        });
    }

    /**
     * Requires login. The UMENG_CHANNEL meta-data value picks the store package that the intent is
     * pinned to. For example, channel "xiaomi" gives "com.xiaomi.market", while an unlisted
     * channel gives "", so openMarket leaves the intent unpinned.
     */
    private void onCoreClick(View v) {
        if (UserSessionStore.isLoggedIn()) {
            String channelId = AppUtils.getMetaDataString(MySettingActivity.this, "UMENG_CHANNEL");
            String pkg = getMarketPackage(channelId);
            openMarket("com.bramerix.tourscool", pkg);
        } else {
            Router.getInstance().build("/user/phonelogin").navigation();
        }
    }

    /**
     * Removes, in place, every entry whose subtitle (the package name set by getMarketApps) is not
     * on the fixed list, and returns the same list object. The Play store package is not on this
     * list, so it never survives the filter. Iterator.remove lets entries be dropped during the
     * loop without a ConcurrentModificationException.
     */
    private ArrayList<TitledIcon> filterMarketApps(ArrayList<TitledIcon> marketApps) {
        List<String> pkgNames = new ArrayList<>();
        pkgNames.add("com.wandoujia.phoenix2");
        pkgNames.add("com.baidu.appsearch");
        pkgNames.add("com.huawei.appmarket");
        pkgNames.add("com.lenovo.leos.appstore");
        pkgNames.add("com.meizu.mstore");
        pkgNames.add("com.oppo.market");
        pkgNames.add("com.qihoo.appstore");
        pkgNames.add("com.sec.android.app.samsungapps");
        pkgNames.add("com.bbk.appstore");
        pkgNames.add("com.xiaomi.market");
        pkgNames.add("com.tencent.android.qqdownloader");

        for (Iterator<TitledIcon> iterator = marketApps.iterator();
             iterator.hasNext();) {
            TitledIcon item = iterator.next();
            if (!pkgNames.contains(item.getSubtitle()))
                iterator.remove();
        }
        return marketApps;
    }

    /**
     * Maps a channel id to a store package; any channel not listed stays at the empty string.
     * marketChannelId must not be null, because switching on a null String throws
     * NullPointerException.
     */
    private String getMarketPackage(String marketChannelId) {
        String pkg = "";
        switch (marketChannelId) {
            case "googleplay":
                pkg = "com.android.vending";
                break;
            case "aliyingyong":
                pkg = "com.wandoujia.phoenix2";
                break;
            case "lenovostore":
                pkg = "com.lenovo.leos.appstore";
                break;
            case "huawei":
                pkg = "com.huawei.appmarket";
                break;
            case "baidu":
                pkg = "com.baidu.appsearch";
                break;
            case "vivostore":
                pkg = "com.bbk.appstore";
                break;
            case "xiaomi":
                pkg = "com.xiaomi.market";
                break;
            case "oppo":
                pkg = "com.oppo.market";
                break;
            case "meizu":
                pkg = "com.meizu.mstore";
                break;
            case "qihu360":
                pkg = "com.qihoo.appstore";
                break;
            case "yingyongbao":
                pkg = "com.tencent.android.qqdownloader";
                break;
            case "samsung":
                pkg = "com.sec.android.app.samsungapps";
                break;
        }
        return pkg;
    }

    public void openMarket(String pkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(pkg))
                return;
            Uri uri;
            String channelId = AppUtils.getMetaDataString(this,
                    "UMENG_CHANNEL");
            if (channelId.equals("googleplay")) {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkg);
            } else {
                uri = Uri.parse("market://details?id=" + pkg);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            String channel = AppUtils.getMetaDataString(MySettingActivity.this,
                    "UMENG_CHANNEL");
            // On the googleplay channel there is no fallback list; the user only gets a toast.
            if (channel.equals("googleplay")) {
                ToastUtil.show(getResources().getString(R.string.google_uninstall_app));
                return;
            }
            ArrayList<TitledIcon> lists = getMarketApps(this);
            if (lists == null || lists.size() == 0) {
                ToastUtil.show(getResources().getString(R.string.uninstall_app));
                return;
            }
            // 过滤一下应用市场信息
            lists = filterMarketApps(lists);
            if (lists == null || lists.size() == 0) {
                ToastUtil.show(getResources().getString(R.string.uninstall_app));
            } else if (lists.size() == 1) {
                Uri uri = Uri.parse("market://details?id=" + pkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // With exactly one store left, the intent is pinned to its package name, which is
                // stored as the subtitle.
                intent.setPackage(lists.get(0).getSubtitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                AppChooserDialog appChooserDialog = new AppChooserDialog(this);
                // The user's pick calls openMarketFromDialog, which re-enters openMarket pinned to
                // that store; if that start fails too, this catch block runs again.
                appChooserDialog.setOnAppSelectedListener(app -> {
                    openMarketFromDialog(appChooserDialog, app);
                });
                appChooserDialog.setApps(lists);
                appChooserDialog.show();
            }
        }
    }

    private void openMarketFromDialog(AppChooserDialog dlg, TitledIcon app) {
        // Always targets this app's own package id, pinned to the chosen store's package, and then
        // closes the dialog.
        MySettingActivity.this.openMarket("com.bramerix.tourscool", app.getSubtitle());
        dlg.dismiss();
    }

    public ArrayList<TitledIcon> getMarketApps(Context context) {
        if (context == null) {
            return new ArrayList<>();
        }
        ArrayList<TitledIcon> lists = new ArrayList<TitledIcon>();
        // 获取系统中所有应用市场
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse("market://details?id=");
        intent.setData(uri);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        // Used only to find the applicationInfo for each resolver's package; the nested loop runs
        // resolvers × installed packages.
        List<PackageInfo> pkgInfo = pm.getInstalledPackages(0);
        if (infos == null || infos.size() == 0) {
            return lists;
        }
        int size = infos.size();
        ResolveInfo info;
        PackageInfo pkg;
        for (int i = 0; i < size; i++) {
            info = infos.get(i);
            ActivityInfo actInfo = info.activityInfo;
            for (int j = 0; j < pkgInfo.size(); j++) {

                pkg = pkgInfo.get(j);
                if (actInfo.packageName.equals(pkg.packageName)) {
                    TitledIcon item = new TitledIcon();
                    String packageName = "";
                    String title = "";
                    Drawable icon = null;
                    // packageName is assigned first, so if loading the label or icon throws, the
                    // entry still carries its package name, with an empty title or a null icon.
                    try {
                        packageName = actInfo.packageName;
                        title = pkg.applicationInfo.loadLabel(getPackageManager()).toString();
                        icon = pkg.applicationInfo.loadIcon(getPackageManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The icon is set only when a package name was obtained; title and subtitle
                    // are always set, possibly to empty strings.
                    if (!TextUtils.isEmpty(packageName)) {
                        item.setIcon(icon);
                    }
                    item.setTitle(title);
                    item.setSubtitle(packageName);
                    lists.add(item);
                }
            }
        }
        return lists;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on a worker thread: it clears the cache, waits 3 s (3 * 1000 ms), then re-reads the
     * size. Only a size string starting with "0" posts message 0 to clearHandler; on any exception
     * it resets clearing itself.
     */
    class ClearCacheTask implements Runnable {
        @Override
        public void run() {
            try {
                CacheUtils.clearCache(MySettingActivity.this);
                Thread.sleep(3 * 1000);
                String size = CacheUtils.getCacheSize(MySettingActivity.this);
                if (size.startsWith("0"))
                    clearHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                clearing = false;
            }
        }
    }
}
