/*
 * Checks in the background whether the map's key may show the overseas map. It disables the map
 * and its MapBox renderer when the check is denied, fails with a non-network error, or keeps
 * failing. Starting the thread posts up to three messages, 30 s apart, to a main-looper handler,
 * and each message runs the shared MyProAuthRunnable on BackgroundExecutor. The attempt counter
 * and finished flag are static, so all instances share them. The constructor and interrupt reset
 * them, and once the flag is set every later attempt returns without work.
 */
package com.autonavi.amap.mapbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.mapcore.util.MapCoreException;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;

import java.lang.ref.WeakReference;

import unnamed.AuthRequest;
import unnamed.BackgroundExecutor;
import unnamed.ExceptionReporter;
import unnamed.ToastHelper;

public class AuthAbroadTask extends Thread {
    private final static String GLOBAL_AUTH_URL = "/kds/cap/basemap";
    /**
     * Static and shared by every instance: once any attempt reaches a verdict, pending handler
     * messages and runnable runs stop early.
     */
    private static boolean isProAuthFinish = false;
    private IAMapDelegate mMap;
    //鉴权失败尝试次数
    private static int counter = 0;
    // 鉴权失败尝试次数限制
    private static int MAX_AUTH_COUNT = 3;
    // 鉴权失败重试周期，单位ms
    private static long AUTH_PERIOD = 30 * 1000L;

    private WeakReference<Context> authProContextReference = null;
    private MyProAuthRunnable proAuthRunnable = null;

    /**
     * Holds only weak references, so a pending attempt never keeps the map or context alive. A
     * collected context means no request is made, and a collected map means no pause.
     */
    static class MyProAuthRunnable implements Runnable {
        private WeakReference<IAMapDelegate> iAMapReference = null;
        private WeakReference<Context> contextReference = null;
        public MyProAuthRunnable(IAMapDelegate imap, Context context){
            iAMapReference = new WeakReference<>(imap);
            if (context !=null) {
                contextReference = new WeakReference<>(context);
            }
        }
        private AuthRequest authRequest;

        @Override
        public void run() {
            try {
                // Counted before the finished check, so every run, including a late one after a
                // verdict, advances the shared counter.
                counter++;
                if (isProAuthFinish) {
                    return;
                }
                // The request is created lazily on the first run that still has a live context and
                // is then reused; without one, this run only counts toward the limit.
                if (authRequest == null && contextReference != null && contextReference.get() != null) {
                    authRequest = new AuthRequest(contextReference.get(), "", GLOBAL_AUTH_URL, false);
                }
                if (authRequest != null) {
                    try {
                        // A non-null response is final either way: permitted leaves the map
                        // enabled, denied pauses it, and both stop later attempts. A null response
                        // falls through to the limit check.
                        AuthRequest.AuthResponse authResponse = (AuthRequest.AuthResponse) authRequest.getData();
                        if (authResponse != null) {
                            if (!authResponse.permitted) {
                                defaultPauseMap();
                            }
                            isProAuthFinish = true;
                            return;
                        }
                    } catch (MapCoreException e) {
                        // 网络错误情况下，继续尝试
                        if ("http或socket连接失败 - ConnectionException".equals(e.getErrorMessage())
                                || "IO 操作异常 - IOException".equals(e.getErrorMessage())) {

                        } else {
                            // Only the two network-failure messages matched above are retried; any
                            // other MapCoreException is handled like a denial.
                            defaultPauseMap();
                            isProAuthFinish = true;
                            return;
                        }
                    }
                }
                // With MAX_AUTH_COUNT 3, the third run without a verdict (counter 3 >= 3) gives up
                // and pauses the map, so an unreachable server still ends with the overseas map
                // disabled.
                if (counter >= MAX_AUTH_COUNT) {
                    isProAuthFinish = true;
                    defaultPauseMap();
                    return;
                }
            } catch (Throwable e) {
                // Unexpected errors are reported and swallowed; the flag stays unset, so a later
                // scheduled attempt can still run.
                ExceptionReporter.report(e,"authForPro","loadConfigData_uploadException");
            }
        }


        /**
         * Does nothing once the delegate is collected or has no MapConfig; otherwise the disabling
         * and the toast are handed to the delegate's queueEvent instead of running on this
         * background thread.
         */
        private void defaultPauseMap() {
            if (iAMapReference == null || iAMapReference.get() == null) {
                return;
            }
            final IAMapDelegate mapDelegate = iAMapReference.get();
            if (mapDelegate == null || mapDelegate.getMapConfig() == null) {
                return;
            }
            mapDelegate.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mapDelegate != null && mapDelegate.getMapBoxRender() != null) {
                        mapDelegate.setMapEnable(false);
                        AMapMapBoxHelper mapBoxRender = mapDelegate.getMapBoxRender();
                        if (mapBoxRender != null) {
                            mapBoxRender.setEnable(false);
                        }
                        ToastHelper.show((contextReference == null ? null : contextReference.get()),
                                "鉴权失败，当前key没有海外图的使用权限，海外图相关内容，将不会呈现！");
                    }
                }
            });
        }
    }

    /**
     * Bound to the main looper, so each delayed message is handled on the main thread, which only
     * passes the network work to BackgroundExecutor.
     */
    private Handler authHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isProAuthFinish) {
                return;
            }
            if (proAuthRunnable == null) {
                // Built on the first message from the current map and context, and reused by later
                // messages so its request carries over.
                proAuthRunnable = new MyProAuthRunnable(mMap, authProContextReference == null ? null : authProContextReference.get());
            }
            BackgroundExecutor.getInstance().execute(proAuthRunnable);
        }
    };

    public AuthAbroadTask(Context context, IAMapDelegate map) {
        if (context != null) {
            authProContextReference = new WeakReference<>(context);
        }
        mMap = map;
        // Resets the static counter and flag so this task is not blocked by a verdict an earlier
        // task reached.
        resetState();
    }

    public static void resetState() {
         counter = 0;
         isProAuthFinish = false;
    }

    @Override
    public void run() {
        try {
            authForPro();
        } catch (Throwable e) {
            ExceptionReporter.report(e, "AMapDelegateImpGLSurfaceView", "mVerfy");
            e.printStackTrace();
        }
    }

    private void authForPro() {
        if (!isProAuthFinish) {
            // Delays are i * AUTH_PERIOD: 0, 30000 and 60000 ms for i = 0, 1, 2. Nothing is posted
            // if a verdict already exists.
            for (int i = 0; i < MAX_AUTH_COUNT; i++) {
                authHandler.sendEmptyMessageDelayed(0, i * AUTH_PERIOD);
            }
        }
    }

    @Override
    public void interrupt() {
        // Drops the map and context, removes pending messages and resets the shared state before
        // the thread interrupt, so no further attempts are posted from this task.
        mMap = null;
        authProContextReference = null;
        if (authHandler != null) {
            authHandler.removeCallbacksAndMessages(null);
        }
        authHandler = null;
        proAuthRunnable = null;
        resetState();
        super.interrupt();
    }
}
