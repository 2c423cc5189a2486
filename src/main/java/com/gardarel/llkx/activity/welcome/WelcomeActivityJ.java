/*
 * Startup screen that decides where the user goes next. After layout and status-bar setup it waits
 * 1.5 seconds, asks for any missing runtime permissions, then requests splash ad data; every
 * outcome of that request ends in gotoNextPage. gotoNextPage waits splashDelay and opens the login
 * or main screen based on the saved user name and bind flag. The resumed flag, changed in
 * onResume, onPause and gotoNextPage, holds navigation back while the screen is not in the
 * foreground and replays it on the next resume.
 */
package com.gardarel.llkx.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.ApiResponse;
import com.gardarel.llkx.net.client.NetworkScheduler;
import com.gardarel.llkx.net.request.MineInfoRequest;
import com.gardarel.llkx.net.response.ScreenAdResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivityJ extends BaseActivity {

    private final String  TAG = "WelcomeActivityJ";

    /**
     * Ad SDK type codes; they must stay final with literal values because dispatchAd uses them as
     * switch case labels.
     */
    private final String  sdkTypeOne = "1" ;
    private final String  sdkTypeTwo = "2" ;
    private final String  sdkTypeThree = "3" ;
    private final String  sdkTypeSix = "6" ;

    private TextView skipView;
    /**
     * Milliseconds gotoNextPage waits before starting the next screen.
     */
    private long splashDelay = 700;

    private FrameLayout adContainer;

    private String userPhone = "";
    /**
     * Starts at 1 so anything but a saved 0 leads to login; overwritten in onInitView.
     */
    private int bindFlag = 1;

    private View statusBarView;

    /**
     * Holds only the permissions still denied; filled once by requestPermission and never cleared.
     */
    private List<String> permissionList = new ArrayList<>();

    /**
     * True while the screen is in the foreground, or when a navigation was deferred and should run
     * on the next resume.
     */
    private boolean resumed = false;

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        try {
            // When started from the launcher into a task that already holds other activities, the
            // screen closes itself instead of running the welcome flow again; a null action throws
            // inside the try and is only printed.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        statusBarView = findViewById(R.id.welcome_fill_statue_bar_view);
        setStatusBar(statusBarView);
        initStatsBar(android.R.color.transparent);

        // Read once here; gotoNextPage uses both values to choose the next screen.
        userPhone = AppInfoUtils.instance.getUserName();

        bindFlag = AppInfoUtils.instance.getUserBindMbFlag();

        adContainer = (FrameLayout) this.findViewById(R.id.posIdContainer);

        skipView = (TextView) findViewById(R.id.welcome_gdt_skip_view);

        try {
            Main.init(MyApplication.mappContext,"YOUR_SHUZILM_APP_KEY");
            // The query ID handed to the callback is only logged; nothing else here depends on it.
            Main.getQueryID(MyApplication.mappContext, ToastUtils.getDeviceId(MyApplication.mappContext),AppInfoUtils.instance.getUserName(), 1, new Listener() {
                @Override
                public void handler(String qid) {
                    Log.i(TAG, "获取数盟ID: " + qid);
                    //qid 就是获取的查询ID
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The permission step runs 1.5 seconds later and is skipped if the screen is already
            // finishing, in which case no ad load or navigation follows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()) {
                        requestPermission();
                    }
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("页面不存在");
        }


    }

    private void requestPermission() {
        try {
            // Runtime checks exist only from API 23; older versions grant these at install time,
            // so the ad is loaded directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.READ_PHONE_STATE);
                }

                if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
                }

                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }


                // Any missing permission goes to the system dialog with request code 1024 and the
                // flow continues in onRequestPermissionsResult; with none missing the ad loads at
                // once.
                if (permissionList.size() > 0) {
                    requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1024);
                } else {
                    //不走权限判断
                    loadSplashAd();
                }

            } else { //小于23
                loadSplashAd();
            }

        } catch (Exception e) {
            // On an exception only a log is written, so neither the ad load nor navigation is
            // started from here.
            e.printStackTrace();
            Log.i(TAG, "requestPermission: 异常了:" + e.getMessage());
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches call loadSplashAd, so startup goes on whether or not the permissions are
        // granted.
        if (requestCode == 1024 && ToastUtils.isAllGranted(grantResults)) {
            loadSplashAd();
        } else {
            loadSplashAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, resumed can only be true here if gotoNextPage ran while paused and set
        // it, so that deferred navigation is replayed now; otherwise the flag is just set.
        if (resumed) {
            gotoNextPage();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag makes a gotoNextPage call that arrives while paused defer itself
        // instead of navigating.
        resumed = false;
    }

    /*获取开机广告数据*/
    private void loadSplashAd() {
        // The request body is the saved user name plus the platform string, wrapped in BaseRequest
        // and sent as JSON under the splash-ad opttype.
        MineInfoRequest mineInfoRequest = new MineInfoRequest(userPhone, "android");
        BaseRequest<MineInfoRequest> baseRequest = new BaseRequest<>(mineInfoRequest);
        String json = new Gson().toJson(baseRequest);

        ApiHttpClient.getInstance().getApiService().getSplashADData(AppConfig.accessor.getScreenAdKey(), json).compose(NetworkScheduler.compose()).subscribe(new ApiResponse<ScreenAdResponse>() {
            @Override
            public void onReqSuccess(final ScreenAdResponse obj) {
                handleAdResponse(obj);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request moves on to the next screen just like a response without a
                // usable ad.
                gotoNextPage();
            }

            @Override
            public void onReqComplete() {

            }
        });

    }

    /*分配广告*/
    private void dispatchAd(ScreenAdResponse.DatasBean itemDatas) {
        if(itemDatas != null) {

            // String concatenation turns ad_group and sdk_type into text so they can be compared
            // with the configured group ids and the type constants.
            String adGroup = itemDatas.getAd_group()+"";
            if(adGroup.equals(AppConfig.accessor.getOneCode())) {
                //第一组广告

                String sdkType = itemDatas.getSdk_type()+"";
                // Every known type and the default all just move on; the cases differ only in the
                // log line.
                switch (sdkType){
                    case sdkTypeOne:
                    case sdkTypeTwo:
                    case sdkTypeSix:
                    case sdkTypeThree:
                        Log.i(TAG, "百度，头条，搜狗,gdt");
                        gotoNextPage();
                        break;
                    default:
                        Log.i(TAG, "没有找到指定的平台");
                        gotoNextPage();
                        break;
                }
            }
            else if(adGroup.equals(AppConfig.accessor.getTwoCode())) {
                //第二组广告
                if(itemDatas.getSrc() == null) {
                    gotoNextPage();
                } else {
                    // No view shows the src ad, so startup moves on here too.
                    gotoNextPage();
                }
            }
            else{
                // Groups matching neither configured id go straight on, as does a null item below.
                gotoNextPage();
            }

        }else{
            gotoNextPage();
        }

    }

    private void handleAdResponse(ScreenAdResponse obj) {
        if (obj != null) {
            String ret = obj.getRet();
            // Only a ret of "ok" reaches dispatchAd; any other ret, or a null response, goes
            // straight to the next screen.
            if (ret.equals("ok")) {

                ScreenAdResponse.DatasBean itemDatas = obj.getDatas();
                dispatchAd(itemDatas);

            } else {
                gotoNextPage();
            }
        } else {
            gotoNextPage();
        }

    }




    private void gotoNextPage() {
        // While not resumed the call only sets resumed so onResume replays it; e.g. a response
        // arriving while paused navigates on the next resume rather than from the background.
        if (resumed) {
            try {
                // Handler() binds to the calling thread's looper, so this must run on a thread
                // that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()){
                            // No saved user name means login; with a name, only bindFlag 0 opens
                            // the main screen, so a name with flag 1 still goes to login.
                            if (userPhone.equals("")) {
                                IntentNavigator.instance.startLoginActivity(WelcomeActivityJ.this);
                            } else {
                                Log.i(TAG, "mUserBindMBFlag = " + bindFlag);
                                if (0 == bindFlag) {
                                    IntentNavigator.instance.startMainActivity(WelcomeActivityJ.this);
                                } else {
                                    IntentNavigator.instance.startLoginActivity(WelcomeActivityJ.this);
                                }
                            }
                        }else{
                            // A finishing screen shows a toast instead of opening another one.
                            ToastUtils.showToast("页面不存在");
                        }
                    }
                }, this.splashDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            resumed = true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave the splash screen before it navigates.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



}
