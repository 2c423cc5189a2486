/*
 * Android application class that sets up the process's shared state and third-party SDKs at
 * startup. In attachBaseContext it stops the finalizer watchdog before any other setup runs;
 * onCreate then initializes the HTTP client, the QQ and WeChat handles, swipe-back, crash
 * reporting and the X5 web core, and wires a background/foreground flag. All process-wide values
 * live in static fields that other code reads and writes through the single Companion accessor.
 * The art-type cache only updates entries that setCacheArtType has created, so that method must
 * run before the add and remove methods have any effect.
 */
package com.gardarel.llkx.base;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import cn.shuzilm.core.Main;

import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.response.ArtVideoListResponse;
import com.gardarel.llkx.widget.BackgroundAppManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public final class MyApplication extends MultiDexApplication {

    /**
     * The only instance, since the constructor is private; each getter and setter reads or writes
     * one static field of MyApplication directly.
     */
    public static final CompanionAccessor Companion = new CompanionAccessor();
    /**
     * Static default is false, so the app counts as foreground until the first background callback
     * arrives.
     */
    private static boolean isEnterBackground;
    public static MyApplication mapplication;
    public static Context mappContext;
    public static IWXAPI mWXApi;
    public static Tencent mTencent;
    private static int mGuideArtInfo;
    /**
     * The push fields below stay null until some caller sets them through Companion.
     */
    private static String jgPushUrl;
    private static String jgPushType;
    private static String jgPushSource;
    private static String jgPushSourceId;
    private static String jgPushClazz;
    private static int isNeedEnterPushWeb;
    /**
     * The list object is never replaced: setCacheArtType rebuilds its contents, and the add and
     * remove methods change matching entries in place.
     */
    private static final List<ArtVideoListResponse.LastReqBean> cacheArtType = new ArrayList();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the watchdog is already stopped before any SDK initialization.
        fix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyApplication", "MyApplication  onCreate =>");
        // If any call in this block throws, the calls after it are skipped, but the background
        // listener and X5 setup below still run.
        try {
            this.mapplication = this;
            this.mappContext = this;
            ApiHttpClient.getInstance().init();
            x.Ext.init(this);
            x.Ext.setDebug(false);
            // Creates the Tencent and WeChat handles and stores them in the statics before other
            // code can read them through Companion.
            registerWX();
            BGASwipeBackHelper.init(this, null);
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
            // The inner catch logs a failure here on its own, so it does not reach the outer
            // onCreate handler.
            try {
                Main.init(this, "YOUR_SHUZILM_APP_KEY");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("MyApplication", "数盟异常:: msg = " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("MyApplication", "onCreate异常:: msg = " + e.getMessage() + ' ');
        }
        BackgroundAppManager backgroundAppManager = BackgroundAppManager.init(this);
        backgroundAppManager.addListener(new BackgroundAppManager.Listener() {
            @Override
            public void onBecameForeground() {
                Log.i("MyApplication", "onBecameForeground=>进入前台");
                MyApplication.Companion.setEnterBackground(false);
            }

            @Override
            public void onBecameBackground() {
                Log.i("MyApplication", "onBecameBackground=>进入后台");
                MyApplication.Companion.setEnterBackground(true);
            }
        });
        // The manager only sees activity transitions once it is registered here, and it feeds them
        // to the listener added above.
        registerActivityLifecycleCallbacks(backgroundAppManager);
        // Called outside the try, so an exception from it is not caught here.
        initX5();
    }

    public static final class CompanionAccessor {
        private CompanionAccessor() {
        }

        public final boolean isEnterBackground() {
            return MyApplication.isEnterBackground;
        }

        public final void setEnterBackground(boolean enterBackground) {
            MyApplication.isEnterBackground = enterBackground;
        }

        public final MyApplication getMapplication() {
            return MyApplication.mapplication;
        }

        public final void setMapplication(MyApplication myApplication) {
            MyApplication.mapplication = myApplication;
        }

        public final Context getMappContext() {
            return MyApplication.mappContext;
        }

        public final void setMappContext(Context context) {
            MyApplication.mappContext = context;
        }

        public final IWXAPI getMWXApi() {
            return MyApplication.mWXApi;
        }

        public final void setMWXApi(IWXAPI iwxapi) {
            MyApplication.mWXApi = iwxapi;
        }

        public final Tencent getMTencent() {
            return MyApplication.mTencent;
        }

        public final void setMTencent(Tencent tencent) {
            MyApplication.mTencent = tencent;
        }

        public final int getMGuideArtInfo() {
            return MyApplication.mGuideArtInfo;
        }

        public final void setMGuideArtInfo(int guideArtInfo) {
            MyApplication.mGuideArtInfo = guideArtInfo;
        }

        public final String getJgPushUrl() {
            return MyApplication.jgPushUrl;
        }

        public final void setJgPushUrl(String jgPushUrl) {
            MyApplication.jgPushUrl = jgPushUrl;
        }

        public final String getJgPushType() {
            return MyApplication.jgPushType;
        }

        public final void setJgPushType(String jgPushType) {
            MyApplication.jgPushType = jgPushType;
        }

        public final String getJgPushSource() {
            return MyApplication.jgPushSource;
        }

        public final void setJgPushSource(String jgPushSource) {
            MyApplication.jgPushSource = jgPushSource;
        }

        public final String getJgPushSourceId() {
            return MyApplication.jgPushSourceId;
        }

        public final void setJgPushSourceId(String jgPushSourceId) {
            MyApplication.jgPushSourceId = jgPushSourceId;
        }

        public final String getJgPushClazz() {
            return MyApplication.jgPushClazz;
        }

        public final void setJgPushClazz(String jgPushClazz) {
            MyApplication.jgPushClazz = jgPushClazz;
        }

        public final int isNeedEnterPushWeb() {
            return MyApplication.isNeedEnterPushWeb;
        }

        public final void setNeedEnterPushWeb(int needEnterPushWeb) {
            MyApplication.isNeedEnterPushWeb = needEnterPushWeb;
        }

        /**
         * Clears the cache first and then adds one entry per string, each with an empty filter id
         * and request time. For example, ["1","2","1"] gives three entries and logs count = 3,
         * because duplicates are not merged. A null list throws inside the try after the clear,
         * which leaves the cache empty.
         */
        public final void setCacheArtType(List<String> list) {
            try {
                MyApplication.cacheArtType.clear();
                for (String artType : list) {
                    ArtVideoListResponse.LastReqBean lastReqBean = new ArtVideoListResponse.LastReqBean();
                    lastReqBean.setArt_type(artType);
                    lastReqBean.setFilter_id("");
                    lastReqBean.setReq_time("");
                    MyApplication.cacheArtType.add(lastReqBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("MyApplication", "MyApplication::setCacheArtType::cacheArtType.count = " + MyApplication.cacheArtType.size());
        }

        /**
         * Returns a new list holding the cached bean objects themselves, so changing a returned
         * bean changes the cache. It returns an empty list when nothing matches. TextUtils.equals
         * treats two nulls as equal, so a null artType matches entries whose art type is null.
         */
        public final List<ArtVideoListResponse.LastReqBean> getCacheArtTypeById(String artType) {
            List<ArtVideoListResponse.LastReqBean> arrayList = new ArrayList<>();
            try {
                if (MyApplication.cacheArtType.size() > 0) {
                    for (ArtVideoListResponse.LastReqBean lastReqBean : MyApplication.cacheArtType) {
                        if (TextUtils.equals(lastReqBean.getArt_type(), artType)) {
                            arrayList.add(lastReqBean);
                            Log.i("MyApplication", "MyApplication::getCacheArtTypeById::找到了当前ID的数据 = " + lastReqBean.getFilter_id());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        /**
         * Updates every entry whose art type matches. If artType was never passed to
         * setCacheArtType, nothing is stored and the values are silently dropped.
         */
        public final void addCacheArtTypeById(String artType, String filterId, String reqTime) {
            try {
                if (MyApplication.cacheArtType.size() > 0) {
                    for (ArtVideoListResponse.LastReqBean lastReqBean : MyApplication.cacheArtType) {
                        if (TextUtils.equals(lastReqBean.getArt_type(), artType)) {
                            lastReqBean.setFilter_id(filterId);
                            lastReqBean.setReq_time(reqTime);
                            Log.i("MyApplication", "MyApplication::addCacheArtTypeById::设置当前ID的数据filter_id = " + lastReqBean.getFilter_id());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Resets the matching entries to empty strings but keeps them in the list, so a later
         * addCacheArtTypeById can fill them again.
         */
        public final void removeCacheArtTypeById(String artType) {
            try {
                if (MyApplication.cacheArtType.size() > 0) {
                    for (ArtVideoListResponse.LastReqBean lastReqBean : MyApplication.cacheArtType) {
                        if (TextUtils.equals(lastReqBean.getArt_type(), artType)) {
                            lastReqBean.setFilter_id("");
                            lastReqBean.setReq_time("");
                            Log.i("MyApplication", "MyApplication::removeCacheArtTypeById::清空当前filter_id = " + lastReqBean.getFilter_id());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final void initX5() {
        // Both callbacks only log; onViewInitFinished reports its boolean flag without acting on
        // it.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i("MyApplication", "onCoreInitFinished::x5浏览器core加载完成");
            }

            @Override
            public void onViewInitFinished(boolean z) {
                Log.i("MyApplication", "onViewInitFinished::x5浏览器View加载完成::" + z);
            }
        });
    }

    private final void registerWX() {
        Log.i("MyApplication", "注册微信...");
        Tencent createInstance = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        Companion.setMTencent(createInstance);
        IWXAPI createWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        Companion.setMWXApi(createWXAPI);
        // Registration goes through the getter, which reads back the handle stored two lines
        // above.
        Companion.getMWXApi().registerApp("YOUR_WECHAT_APP_ID");
    }

    // Stops the FinalizerWatchdogDaemon through reflection.
    public final void fix() {
        try {
            // This nested runtime class may not exist on every Android version; the resulting
            // exception is caught by the Throwable handler below.
            Class<?> cls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            // stop is declared on the superclass, not on the watchdog class, so the lookup has to
            // go through getSuperclass.
            Method declaredMethod = cls.getSuperclass().getDeclaredMethod("stop", new Class[0]);
            declaredMethod.setAccessible(true);
            Field declaredField = cls.getDeclaredField("INSTANCE");
            declaredField.setAccessible(true);
            // INSTANCE is static, so get(null) fetches the running watchdog that stop is invoked
            // on.
            declaredMethod.invoke(declaredField.get(null), new Object[0]);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
