/*
 * Connects the host map engine to an embedded renderer used for the world vector map, and manages
 * that renderer's style, country boundary and stencil "hole" alongside it. The constructor reads a
 * stored style right away. Its listener parses the content and posts the style, hole and zoom
 * range to the delegate's main handler, then posts the boundary 500 ms later. On each frame,
 * onDrawFrame first pushes the current camera through changeMapBoxState and then draws through the
 * renderer, passing the MVP matrix and an abroad state taken from the viewport. Style changes from
 * cloud or local config all go through requestMapStyle, and onDestroy interrupts the background
 * tasks before destroying the renderer.
 */
package com.autonavi.amap.mapbox;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.autonavi.amap.api.mapcore.IGLMapState;
import com.autonavi.amap.mapbox.mapstyle.MapStyleUtils;
import com.autonavi.amap.mapbox.mapstyle.MapSytleTask;
import com.autonavi.amap.mapbox.mapstyle.ReadMapStyleTask;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.mapcore.MapConfig;
import com.autonavi.mapboxsdk.amap.AMapRenderer;
import com.autonavi.mapboxsdk.amap.AMapRendererExtraImp;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.AbroadStateUtil;
import unnamed.GLShaderManager;
import unnamed.MapBoxLogger;
import unnamed.MathUtil;
import unnamed.ErrorReporter;

public class AMapMapBoxHelper implements AMapRendererExtraImp {
    /**
     * Created in the constructor; every delegating method still null-checks it before use.
     */
    private AMapRenderer mapBoxRenderer = null;
    /**
     * Held weakly together with the context, so each use checks get() for null and quietly returns
     * instead of keeping the delegate alive.
     */
    private WeakReference<IAMapDelegate> mapDelegateWeakReference;
    private WeakReference<Context> contextWeakReference;
    /**
     * Auth thread started by requestAbroadAuth; it is replaced only when null or terminated.
     */
    private Thread mAbroadVerfy;
    private CountryBoundary countryBoundary;
    private StencilCountryHole stencilCountryHole;
    private MapSytleTask mapSytleTask;
    /**
     * Set by processCloudConfig for a non-empty cloud key; while it is non-empty,
     * processLocalConfig ignores local style keys.
     */
    private String cloudyControlstyle = "";
    /**
     * Reads the stored style once at construction; readMapStyleTask is the separate lazily created
     * reader used by processCloudConfig.
     */
    private ReadMapStyleTask initReadMapStyleTask;
    private ReadMapStyleTask readMapStyleTask;

    public AMapMapBoxHelper(Context context, IAMapDelegate mapDelegate) {
        contextWeakReference = new WeakReference<>(context);
        mapDelegateWeakReference = new WeakReference<>(mapDelegate);
        // The renderer's static context is assigned before the renderer itself is constructed.
        AMapRenderer.mContext = context;
        mapBoxRenderer = new AMapRenderer(context, this);
        countryBoundary = new CountryBoundary(context, mapDelegate);
        stencilCountryHole = new StencilCountryHole();
        initReadMapStyleTask = new ReadMapStyleTask(context);
        // The listener gives up if the context, delegate or main handler is gone. It parses the
        // style text into a MapStyle on the calling thread and applies the result on the main
        // handler.
        initReadMapStyleTask.setOnCompleteListener(new ReadMapStyleTask.OnReadMapStyleTaskComplete() {
            @Override
            public void OnReadMapStyleTaskComplete(final String styleName, final String styleContent, String styleMd5) {
                try {
                    if (contextWeakReference == null || contextWeakReference.get() == null) {
                        return;
                    }
                    if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
                        return;
                    }

                    if (mapDelegateWeakReference.get().getMainHandler() == null) {
                        return;
                    }
                    final MapSytleTask.MapStyle mapStyle = new MapSytleTask.MapStyle();
                    MapSytleTask.parseContent(styleContent, mapStyle);
                    // A delay of -1 posts at once. The boundary runnable below waits 500 ms, so it
                    // runs after style, hole and levels have been queued.
                    execOnMainHandle(new Runnable() {
                        @Override
                        public void run() {
                            MapStyleUtils.LOGD("OnReadMapStyleTaskComplete setStyleUrl");
                            setStyleJson(mapStyle.style, styleName);
                            setMapHole(mapStyle.hole);
                            setAMapShowedLevel(mapStyle.minLevel, mapStyle.maxLevel);
                        }
                    }, -1);
                    execOnMainHandle(new Runnable() {
                        @Override
                        public void run() {
                            setMapBoundary(mapStyle.boundary);
                        }
                    }, 500);
                } catch (Throwable e) {
                }
            }
        });
        // Invoked through run() here, whereas processCloudConfig starts its reader with start().
        initReadMapStyleTask.run();
    }

    /**
     * Does nothing if the delegate or its handler is gone. A delay of zero or less posts
     * immediately; for example, 500 posts half a second later.
     */
    public void execOnMainHandle(Runnable runnable, long delay) {
        if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
            return;
        }
        if (mapDelegateWeakReference.get().getMainHandler() == null) {
            return;
        }
        if (delay <= 0L) {
            mapDelegateWeakReference.get().getMainHandler().post(runnable);
        } else {
            mapDelegateWeakReference.get().getMainHandler().postDelayed(runnable, delay);
        }
    }

    /**
     * Returns 0 when the config, its geo rectangle or the hole is missing, or when the computation
     * throws. Otherwise it compares the viewport rectangle with the hole bounds through
     * AbroadStateUtil.
     */
    private int checkAbroadState(MapConfig config) {
        int abroadState = 0;
        try {
            if (config != null && config.getGeoRectangle() != null &&
                    stencilCountryHole != null) {
                abroadState = AbroadStateUtil.computeAbroadState(config.getGeoRectangle()
                        , stencilCountryHole.getBounds());
            }
        } catch (Throwable e) {
        }
        return abroadState;
    }

    /**
     * 是否在国内启用网络加速
     *
     * @param enable [true ,false]
     */
    public static void setAccelerateNetworkInChinese(boolean enable) {
        AMapRenderer.setAccelerateNetworkInChinese(enable);
    }

    /**
     * 是否启用mapbox渲染
     *
     * @param enable [true ,false]
     */
    public void setEnable(boolean enable) {
        if (mapBoxRenderer != null) {
            mapBoxRenderer.setEnable(enable);
        }
    }

    public int getAbroadState() {
        if (mapBoxRenderer != null) {
            return mapBoxRenderer.getAbroadState();
        }
        // Without a renderer this reports 1, the state in which changeMapBoxState does not
        // re-enable engine content.
        return 1;
    }

    /**
     * 是否启用mapbox渲染
     *
     * @return 是否启用
     */
    public boolean isEnable() {
        if (mapBoxRenderer != null) {
            return mapBoxRenderer.isEnable();
        }
        return false;
    }

    /**
     * AMap SDK 地图状态信息发生变化时通知此消息
     */
    public void updateStatusWith(
            double centerLatOfViewWin,
            double centerLonOfViewWin,
            double leftBottomLatOfViewWin,
            double leftBottomLonOfViewWin,
            double rightTopLatOfViewWin,
            double rightTopLonOfViewWin,
            double centerLatOfMapScreenGeo,
            double centerLonOfMapScreenGeo,
            double mapRenderScreenOrientation,
            double mapRenderZoomerOfViewWin,
            float mapRenderStageOfViewWin,
            float ratioOfOneScreenPixelMapbox) {
        if (mapBoxRenderer != null) {
            mapBoxRenderer.updateStatusWith(centerLatOfViewWin, centerLonOfViewWin,
                    leftBottomLatOfViewWin, leftBottomLonOfViewWin, rightTopLatOfViewWin, rightTopLonOfViewWin,
                    centerLatOfMapScreenGeo, centerLonOfMapScreenGeo, mapRenderScreenOrientation,
                    mapRenderZoomerOfViewWin, mapRenderStageOfViewWin, ratioOfOneScreenPixelMapbox);
        }
    }

    public void setGLShaderManager(GLShaderManager glShaderManager) {
        if (stencilCountryHole != null) {
            // The delegate is taken from the weak reference and may be null if it has been
            // collected.
            stencilCountryHole.setGlShaderManager(glShaderManager, mapDelegateWeakReference.get());
        }
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        if (mapBoxRenderer != null) {
            mapBoxRenderer.onSurfaceCreated(gl, eglConfig);
        }
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mapBoxRenderer != null) {
            mapBoxRenderer.onSurfaceChanged(gl, width, height);
        }
    }

    /**
     * 设置样式 url
     *
     * @param styleUrl 样式文件地址
     */
    public void setStyleUrl(String styleUrl, String curMapStyleKey) {
        // An empty URL is ignored completely, so the current style key is updated only together
        // with a non-empty URL.
        if (TextUtils.isEmpty(styleUrl)) {
            return;
        }
        if (mapBoxRenderer != null) {
            mapBoxRenderer.setStyleUrl(styleUrl);
        }
        if (mapBoxRenderer != null) {
            mapBoxRenderer.setCurMapStyleKey(curMapStyleKey);
        }
    }

    /**
     * 设置样式 json
     */
    public void setStyleJson(String style, String curMapStyleKey) {
        // As with setStyleUrl, an empty style leaves both the style and its key unchanged.
        if (TextUtils.isEmpty(style)) {
            return;
        }
        if (mapBoxRenderer != null) {
            mapBoxRenderer.setStyleJson(style);
            mapBoxRenderer.setCurMapStyleKey(curMapStyleKey);
        }
    }

    /**
     * 设置第一次资源文件下载情况，
     */
    public void setFirstDownloadStyleFinish() {
        // processLocalConfig acts on local style keys only after this flag is set.
        if (mapBoxRenderer != null) {
            mapBoxRenderer.setFirstDownloadStyleFinish(true);
        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Stops the auth thread, the style task and the cloud style reader, then destroys the
        // renderer; any throwable is swallowed.
        try {
            if (mAbroadVerfy != null) {
                mAbroadVerfy.interrupt();
                mAbroadVerfy = null;
            }

            if (mapSytleTask != null) {
                mapSytleTask.interrupt();
                mapSytleTask = null;
            }

            if (readMapStyleTask != null) {
                readMapStyleTask.interrupt();
                readMapStyleTask = null;
            }
            if (readMapStyleTask != null) {
                readMapStyleTask.interrupt();
                readMapStyleTask = null;
            }

            if (mapBoxRenderer != null) {
                mapBoxRenderer.onDestroy();
            }
        } catch (Throwable e) {
        }
    }

    public void onDrawFrame(IGLMapState mapMapState, MapConfig config) {

        // Both the engine state and the config are needed to draw.
        if (config == null || mapMapState == null) {
            return;
        }
        // 地图状态更新，渲染同步
        changeMapBoxState(mapMapState);
        // 地图渲染

        if (mapBoxRenderer != null) {

            // changeMapBoxState above has already run, so the state sync (including re-enabling
            // engine content when disabled) happens even on frames that return here.
            if (!mapBoxRenderer.isEnable() || !MapsInitializer.isLoadWorldVectorMap()) {
                return;
            }

            int abroadState = checkAbroadState(config);

            float[] projectMatrix = config.getMvpMatrix();
            // Because of the guard above, this flag is true whenever it reaches onDrawFrame.
            boolean bLandScape = MapsInitializer.isLoadWorldVectorMap();

            if (countryBoundary != null) {
                if (!mapBoxRenderer.isEnable()) {
                    countryBoundary.setVisible(false);
                } else {
                    // The boundary overlay follows the engine's current zoom.
                    countryBoundary.setZoom(config.getSZ());
                }
            }
            // The config's SX and SY map center values are truncated to int before being handed
            // over.
            mapBoxRenderer.onDrawFrame((int) config.getSX(),
                    (int) config.getSY(),
                    config.getSZ(),
                    projectMatrix,
                    abroadState,
                    bLandScape
            );
        }
    }

    public void setMapHole(String mapHole) {
        if (stencilCountryHole != null) {
            stencilCountryHole.setMapHole(mapHole);
        }
    }

    public void setMapBoundary(String mapBoundary) {
        if (countryBoundary != null) {
            countryBoundary.setData(mapBoundary);
        }
    }

    public void setAMapShowedLevel(int min, int max) {
        if (mapBoxRenderer != null) {
            mapBoxRenderer.setAMapShowedLevel(min, max);
        }
    }


    /**
     * Called back by the renderer to ask the host map for another frame.
     */
    @Override
    public void requestRender() {
        if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
            return;
        }
        mapDelegateWeakReference.get().requestRender();
    }

    /**
     * The renderer calls this to draw the stencil hole with the delegate's current map config.
     */
    @Override
    public void requestRendererCountryHole() {
        if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
            return;
        }
        if (stencilCountryHole != null) {
            MapConfig config = mapDelegateWeakReference.get().getMapConfig();
            stencilCountryHole.draw(config);
        }
    }

    @Override
    public String getSDKName() {
        // A fixed SDK identifier reported to the renderer.
        return "3dmap";
    }


    @Override
    public void recordMapBoxAction(boolean isDown) {
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            // Forwards the press or release to MapBoxLogger, but only while the context is still
            // alive.
            MapBoxLogger.recordAction(contextWeakReference.get(), isDown);
        }
    }


    @Override
    public float[] getProjectionMatrix() {
        // Returns null when the delegate has been collected, so callers must handle a missing
        // matrix.
        if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
            return null;
        }
        return mapDelegateWeakReference.get().getProjectionMatrix();
    }


    /**
     * 启动海外地图鉴权线程
     *
     * @return 是否已启动
     */
    @Override
    public boolean requestAbroadAuth() {
        // Returns false without starting anything when the delegate or context is gone. It returns
        // true both when it starts the thread and when one is already running.
        if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
            return false;
        }
        if (contextWeakReference == null || contextWeakReference.get() == null) {
            return false;
        }
        // A new thread object is created when none exists or the previous one has finished.
        if (mAbroadVerfy == null || mAbroadVerfy.getState() == Thread.State.TERMINATED) {
            mAbroadVerfy = new AuthAbroadTask(contextWeakReference.get(),
                    mapDelegateWeakReference.get());
        }
        // Only a thread that has never been started is started, because calling start twice on a
        // Thread throws IllegalThreadStateException.
        if (mAbroadVerfy.getState() == Thread.State.NEW) {
            mAbroadVerfy.setName("AuthAbroadThread");
            mAbroadVerfy.start();
        }
        return true;
    }

    /**
     * -1 means not read yet; the first changeMapBoxState call caches 1 or 0 from the tilt gesture
     * setting.
     */
    int defaultTiltEnableState = -1;

    /**
     * IGLMapState update 地图状态更新
     */
    public void changeMapBoxState(IGLMapState mapState) {
        if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
            return;
        }

        IAMapDelegate mapDelegate = mapDelegateWeakReference.get();

        if (mapDelegate == null) {
            return;
        }

        try {

            // 是否支持地图倾斜
            if (defaultTiltEnableState == -1) {
                defaultTiltEnableState = mapDelegate.getUiSettings().isTiltGesturesEnabled() ? 1 : 0;
            }
            // Without the delegate's renderer there is nothing to sync.
            if (mapDelegate.getMapBoxRender() == null) {
                return;
            }
            int abroadState2 = mapDelegate.getMapBoxRender().getAbroadState();
            // When the renderer is disabled and the abroad state is not 1, engine content for id 1
            // is re-enabled. The method then returns without sending any camera data.
            if (!mapDelegate.getMapBoxRender().isEnable()) {
                if (abroadState2 != 1) {
                    if (mapDelegate.getGLMapEngine() == null) {
                        return;
                    }
                    mapDelegate.getGLMapEngine().setAllContentEnable(1, true);
                }

                return;
            }
            IPoint mapPoint20 = IPoint.obtain();
            mapState.getMapGeoCenter(mapPoint20);
            // The engine's center is in level-20 pixel coordinates, which are converted back to
            // latitude (y) and longitude (x).
            DPoint dPoint = VirtualEarthProjection.pixelsToLatLong(mapPoint20.x, mapPoint20.y, 20);
            double centerLatOfMapScreenGeo = dPoint.y;
            double centerLonOfMapScreenGeo = dPoint.x;

            // Pooled points are recycled as soon as their values have been copied into locals.
            dPoint.recycle();
            mapPoint20.recycle();

            float mapRenderZoomerOfViewWin = mapState.getMapZoomer();
            mapState.getMapAngle();
            // The stage is derived from the camera tilt and the zoom.
            float mapRenderStageOfViewWin = MathUtil.calculateStage(mapState.getCameraDegree(), mapRenderZoomerOfViewWin);

            int width = mapDelegate.getMapWidth();
            int height = mapDelegate.getMapHeight();

            float ratioOfOneScreenPixelMapbox = mapDelegate.getMapConfig().getSR();

            // The four corner results are filled only when the engine supplies both a new and a
            // current state.
            DPoint diff = DPoint.obtain();
            DPoint diff2 = DPoint.obtain();
            DPoint diff3 = DPoint.obtain();
            DPoint diff4 = DPoint.obtain();
            if (mapDelegate.getGLMapEngine() != null) {

                // A fresh state copies the zoom and center of the current one but has zero tilt
                // and rotation. The corners are therefore those of a flat, unrotated view, and
                // recalculate must run before the screen conversions.
                IGLMapState _mapState = mapDelegate.getGLMapEngine().getNewMapState(1);
                IGLMapState nowMapState = mapDelegate.getGLMapEngine().getMapState(1);
                if (_mapState != null && nowMapState != null) {
                    _mapState.setMapZoomer(nowMapState.getMapZoomer());
                    _mapState.setCameraDegree(0);
                    _mapState.setMapAngle(0);
                    _mapState.setMapGeoCenter(nowMapState.getMapGeoCenter().x, nowMapState.getMapGeoCenter().y);

                    _mapState.recalculate();

                    // Pixel (width,0) goes into diff, (0,0) into diff2, (0,height) into diff3 and
                    // (width,height) into diff4.
                    getPixel2LatLng(_mapState, width, 0, diff);
                    getPixel2LatLng(_mapState, 0, 0, diff2);
                    getPixel2LatLng(_mapState, 0, height, diff3);
                    getPixel2LatLng(_mapState, width, height, diff4);
                }
                _mapState.recycle();
            }

            // Each corner is passed latitude (y) first and longitude (x) second, in the order
            // diff2, diff, diff4, diff3. Center, SR ratio and stage follow.
            mapDelegate.getMapBoxRender()
                    .updateStatusWith(
                            diff2.y,
                            diff2.x,
                            diff.y,
                            diff.x,
                            diff4.y,
                            diff4.x,
                            diff3.y,
                            diff3.x,
                            centerLatOfMapScreenGeo,
                            centerLonOfMapScreenGeo,
                            ratioOfOneScreenPixelMapbox, // ratio
                            mapRenderStageOfViewWin); //stage
            //回收
            diff.recycle();
            diff2.recycle();
            diff3.recycle();
            diff4.recycle();
        } catch (Throwable throwable) {
            // Failures are printed and reported under the GLMapEngine / changeMapBoxState tags
            // instead of breaking the frame.
            throwable.printStackTrace();
            ErrorReporter.reportException(throwable, "GLMapEngine", "changeMapBoxState");
        }
    }

    /**
     * Converts a screen pixel to a level-20 point and then to latitude/longitude. A null state
     * leaves returnData untouched.
     */
    private void getPixel2LatLng(IGLMapState mapState, int x, int y, DPoint returnData) {
        if (mapState == null) {
            return;
        }
        IPoint geoPoint = IPoint.obtain();
        mapState.screenToP20Point(x, y, geoPoint);
        DPoint dPoint = VirtualEarthProjection.pixelsToLatLong(geoPoint.x, geoPoint.y, 20);
        returnData.x = dPoint.x;
        returnData.y = dPoint.y;
        geoPoint.recycle();
        dPoint.recycle();
    }

    public void processCloudConfig(final String key) {
        // An empty key or a literal pair of quotes means no cloud style, so the stored style is
        // read instead. Any other key becomes cloudyControlstyle and is requested with an unknown
        // MD5.
        if (TextUtils.isEmpty(key) || key.equals("\"\"")) {
            if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
                return;
            }
            if (contextWeakReference == null || contextWeakReference.get() == null) {
                return;
            }
            final IAMapDelegate mapDelegate = mapDelegateWeakReference.get();

            // The reader is created and started once; later empty-key calls find it set and do
            // nothing.
            if (readMapStyleTask == null) {
                readMapStyleTask = new ReadMapStyleTask(contextWeakReference.get());
                readMapStyleTask.setOnCompleteListener(new ReadMapStyleTask.OnReadMapStyleTaskComplete() {
                    @Override
                    public void OnReadMapStyleTaskComplete(String key, String styleContent, String md5) {
                        // Example: if the setting is "A" and the cached key is "A", A is requested
                        // with the cached MD5. If the setting is "B", B is requested with an
                        // unknown MD5. With no setting, a cached "A" that has content is requested
                        // with its MD5. With neither, the default key is requested with an unknown
                        // MD5.
                        String settingStyle = mapDelegate.getWorldVectorMapStyle();
                        MapStyleUtils.LOGD("AuthTask run OnReadMapStyleTaskComplete settingStyle:" + settingStyle);
                        String finalKey = MapStyleUtils.MAPBOX_STYEL_KEY_DEFULT;
                        String finalMd5 = MapStyleUtils.MAPBOX_STYLE_MD5_UNKOWN;
                        if (!TextUtils.isEmpty(settingStyle)) {
                            if (settingStyle.equals(key)) {
                                //cache and current style file is the same,use cache.
                                finalKey = key;
                                finalMd5 = md5;
                            } else {
                                finalKey = settingStyle;
                            }
                        } else if (!TextUtils.isEmpty(key)) {
                            finalKey = key;
                            if (!TextUtils.isEmpty(styleContent)) {
                                finalMd5 = md5;
                            }
                        }
                        requestMapStyle(finalKey, finalMd5);
                    }
                });
                if (readMapStyleTask != null) {
                    readMapStyleTask.start();
                }
            }
        } else {
            cloudyControlstyle = key;
            requestMapStyle(key, MapStyleUtils.MAPBOX_STYLE_MD5_UNKOWN);
        }
    }

    /**
     * 设置云控下发的网络加速token
     */
    public void processCloudTokenConfig(final String key) {
        // The token is forwarded only when a renderer exists and the key is neither empty nor a
        // literal pair of quotes.
        if (mapBoxRenderer == null) {
            return;
        }

        if (TextUtils.isEmpty(key) || key.equals("\"\"")) {
            return;
        }

        mapBoxRenderer.setAccelerateNetworkToken(key);
    }

    public void processLocalConfig(String curMapStyleKey) {
        // Acts only with no cloud style set, a non-empty key, the first download finished, and a
        // key that differs from the renderer's current one.
        if (mapBoxRenderer == null) {
            return;
        }

        if (!TextUtils.isEmpty(cloudyControlstyle)) {
            return;
        }
        if (!TextUtils.isEmpty(curMapStyleKey) && mapBoxRenderer.isFirstDownloadStyleFinish()) {

            if (curMapStyleKey.equals(mapBoxRenderer.getCurMapStyleKey())) {
                return;
            }
            requestMapStyle(curMapStyleKey, MapStyleUtils.MAPBOX_STYLE_MD5_UNKOWN);
        }
    }

    private void requestMapStyle(String curMapStyleKey, String curMapStyleValueMD5) {
        try {
            // A single MapSytleTask is created while the context is alive and then reused. Its key
            // and MD5 are set before start, and any throwable is swallowed.
            if (mapSytleTask == null && contextWeakReference != null && contextWeakReference.get() != null) {
                mapSytleTask = new MapSytleTask(contextWeakReference.get(), this);
            }
            if (mapSytleTask == null) {
                return;
            }
            mapSytleTask.setMapStyleKey(curMapStyleKey);
            mapSytleTask.setMapStyleVuleMD5(curMapStyleValueMD5);
            mapSytleTask.start();
        } catch (Throwable e) {
        }
    }

    public void setRunLowFrame(boolean flag) {
        // Forwards the low-frame-rate flag to the delegate if it still exists.
        if (mapDelegateWeakReference == null || mapDelegateWeakReference.get() == null) {
            return;
        }
        mapDelegateWeakReference.get().setRunLowFrame(flag);
    }

}
