/*
 * Shows a task page in a Tencent X5 WebView and, on ad pages, times the user's visit and reports
 * it to a billing endpoint. onInitView reads the load URL, the task record and the ad-page flag
 * from the Intent. It then sets up the timer view and calls initWebView, which installs the
 * listeners and loads the page. Touches on the page and onRestart start the timer view's delayed
 * timer. When the view reports completion, submitJfReport encrypts the stay time with a lazily
 * supplied token and posts it. onResume and onPause share mStartTime and mStayTime to add up
 * foreground time across pauses.
 */
package com.gardarel.llkx.activity.task.remote;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.net.request.UserFuliTaskJFRequest;
import com.gardarel.llkx.net.response.UserFuliTaskClickUpResponse;
import com.gardarel.llkx.net.response.UserFuliTaskJFResponse;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.utils.CryptUtils;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.ToastUtils;
import com.gardarel.llkx.widget.remote.CustomJfLayout;
import com.gardarel.llkx.widget.remote.CustomJifeiView;
import com.gardarel.llkx.wrapper.ApiResult;
import com.gardarel.llkx.wrapper.SucTrunCount;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class UnionWebDetailActivity extends UnionBaseActivity implements View.OnClickListener {
    private final String TAG = "UnionWebDetailActivity";
    /**
     * Only the value 1 turns on timing; -1 is kept when the Intent has no "adPage" extra.
     */
    private int mADPageJF = -1;

    /**
     * The token is computed once, on the first getMToken call, and the same value both encrypts
     * the report and decrypts its reply.
     */
    private final Lazy mTokenLazy = LazyKt.lazy(UnionWebDetailTokenSupplier.INSTANCE);

    private String mLoadUrl = "";

    private WebView mWebView;
    private CustomJfLayout mJfView;

    /**
     * Copied from the task's waittimemax and handed to the timer view as its maximum.
     */
    private int mMaxWaitTime = 0;

    /**
     * Nothing in this class assigns it, so the timer view starts from the int default of 0.
     */
    private int mCurTimer;

    /**
     * Once true, touches and title changes no longer start timing; a successful report does not
     * change it here.
     */
    private boolean isFinishTask = false;

    private UserFuliTaskClickUpResponse mTaskBean;

    /**
     * 当前点击的次数
     */
    private int mTouchCount;

    /**
     * 开始的时间，进入页面后，开始计数
     */
    private long mStartTime;

    /**
     * 结束的时间，上报计费时记录
     */
    private long mEndTime;
    /**
     * 累计的时间
     */
    private long mStayTime;

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {

        //自定义toolbar
        initStatsBar(android.R.color.white);

        //首页的loadurl
        String loadurl = getIntent().getStringExtra("loadUrl");
        mLoadUrl = loadurl;
        // The task record must be present: lines below call its getters before any null check, so
        // the later null checks do not cover them.
        mTaskBean = (UserFuliTaskClickUpResponse) getIntent().getSerializableExtra("taskBean");

        //广告页面:1(是)
        mADPageJF = getIntent().getIntExtra("adPage", -1);
        mPrint(this, TAG, "要打开的url = " + mTaskBean.getAdvurl());
        // Finished when both counters match, e.g. successnum 3 and turnindex 3; with 3 and 1 the
        // task is still open.
        isFinishTask = mTaskBean.getSuccessnum() == mTaskBean.getTurnindex();
        mPrint(this, TAG, "是否已经完成了任务:" + isFinishTask);
        mMaxWaitTime = mTaskBean.getWaittimemax();


        //返回按钮
        ImageView backView = ((ImageView) findViewById(R.id.tool_bar_normal_back));
        if (backView != null)
            backView.setOnClickListener(this);


        //webview
        mWebView = findViewById(R.id.union_user_task_webview_detail);

        mJfView = findViewById(R.id.union_user_task_jfview_detail);
        mJfView.setJfTimerType(1);//模拟计费状态
        mJfView.setMaxTimerValue(mMaxWaitTime);
        mJfView.setCurTimerValue(mCurTimer);

        if (null != mTaskBean) {
            mJfView.setShowToastText(mTaskBean.getTipmsg1());
        }

        //计时结束后上报计费
        mJfView.setOnTimerOverListener(new CustomJifeiView.IOnTimerOverListener() {
            @Override
            public void onTimerOver(int touchCount, boolean isJfFinish) {
                if (isJfFinish) {
                    mJfView.setFinishJfStatus(true);
                    submitJfReport();
                }
            }

        });

        initWebView();

    }

    /**
     * 延时启动定时器，设置:
     * touchCount 连续点击的次数
     */
    private void scheduleJfTimer(int touchCount) {
        // Timing starts only on ad pages of unfinished tasks; the count is saved so onRestart can
        // resume with the same value after a 1000 ms delay.
        if (mADPageJF == 1 && !isFinishTask) {
            mTouchCount = touchCount;//记录当前的点击次数
            mJfView.onStartDelayedTimerHandler(1000L, mTouchCount);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // The returned default user agent is not used.
        settings.getUserAgentString();

        //设置ua
        //判断是否有ua：开关为1且有值
        if (
            null != mTaskBean
        ) {
            // Replaces the user agent only when the switch is 1 and uavalue is non-empty; uavalue
            // must be non-null when this is checked.
            if (mTaskBean.getReplaceua() == 1 && mTaskBean.getUavalue().length() > 0) {
                settings.setUserAgent(String.valueOf(mTaskBean.getUavalue()));
            }
        }

        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(false);

        settings.setAppCacheEnabled(true);  //解决webview http缓存
        settings.setDomStorageEnabled(true);

        settings.setJavaScriptEnabled(true);

        //启用地理定位
        settings.setGeolocationEnabled(true);
        //设置应用缓存容量大小 设置可用的appcache存储空间最大值
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        // 设置缓存路径[可设，也可不设，为了更快点建议设置]
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        // 设置数据库路径,必须设置，否则无法存储离线缓存的数据
        settings.setDatabasePath(this.getDir("databases", 0).getPath()); //设置数据库缓存路径
        // getDir with mode 0 (private) creates each directory if it does not exist yet.
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //设置下载监听器
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String s1, String s2, String s3, long l) {

                // Downloads are not run in the WebView; after 500 ms the URL goes to the external
                // browser, and the MIME type and length arguments are ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentNavigator.instance.openUrlInBrowser(UnionWebDetailActivity.this, url);
                    }
                }, 500L);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mPrint(UnionWebDetailActivity.this, TAG, "shouldOverrideUrlLoading::url = " + url);
                // URLs with schemes other than http/https, such as app schemes, go to the browser,
                // and returning true stops the WebView from loading them; a null url falls through
                // to the default handling.
                if (url != null && !url.startsWith("http") && !url.startsWith("https")) {
                    IntentNavigator.instance.openUrlInBrowser(UnionWebDetailActivity.this, url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                mPrint(UnionWebDetailActivity.this, TAG, "onPageStarted::url::[" + url + "]");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mPrint(UnionWebDetailActivity.this, TAG, "onPageFinished::url::[" + url + "]");
            }
        });

        //标题监听，按当前地址切换计费提示

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                TextView textView = ((TextView) findViewById(R.id.tool_bar_normal_text));
                if (textView != null) {
                    textView.setText(title);
                }

                String url = view.getUrl();
                if (!isFinishTask && null != mTaskBean && mADPageJF == 1 && !mJfView.getJfFinishFlag()) {
                    String searchDomain = mTaskBean.getInterceptdomain();
                    if (!TextUtils.isEmpty(searchDomain)) {
                        // The limit of -1 keeps trailing empty entries, and contains("") is true,
                        // so an empty entry matches every URL. With "a.com,b.com" and a page on
                        // b.com, the first pass sets the tipmsg2 text and the second sets the
                        // intercept tip and stops.
                        String[] domains = searchDomain.split(",", -1);
                        for (String domain : domains) {
                            boolean containsDomain = url != null && url.contains(domain);
                            if (containsDomain) {
                                if (null != mTaskBean) {
                                    mJfView.setVisibility(View.VISIBLE);
                                    mJfView.setSearchPage(true);
                                    String intercepttip = mTaskBean.getIntercepttip();
                                    mJfView.setShowToastText(String.valueOf(intercepttip));
                                }
                                break;
                            } else {
                                if (null != mTaskBean) {
                                    mJfView.setVisibility(View.VISIBLE);
                                    mJfView.setSearchPage(false);
                                    String tipMsg = mTaskBean.getTipmsg2();
                                    // Each comma becomes a comma plus a line break, so every part
                                    // of the tip shows on its own line; tipmsg2 must be non-null.
                                    tipMsg =
                                            tipMsg.replace(",", ",\n");

                                    mJfView.setShowToastText(String.valueOf(tipMsg));

                                }
                            }
                        }

                    } else {
                        // With no domains configured the view is hidden, and a hidden view blocks
                        // touch counting, because the touch listener needs it VISIBLE.
                        mJfView.setVisibility(View.GONE);
                    }

                } else {
                    mJfView.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {

                    if (mADPageJF == 1) {
                        mPrint(UnionWebDetailActivity.this, TAG, "setOnTouchListener::" +
                                "是否完成了任务：[" + !isFinishTask + "]," +
                                "是否显示view：[" + (mJfView.getVisibility() == View.VISIBLE) + "]," +
                                "是否完成了单次任务：[" + !mJfView.getJfFinishFlag() + "]," +
                                "是否正在计费：[" + !mJfView.isJfIng() + "]," +

                                "是否是搜索：[" + !mJfView.isSearchPage() + "]"
                        );
                        if (!isFinishTask) {
                            // A tap counts only while the view is visible, not finished, not
                            // already timing and not in search-page mode.
                            if ((mJfView.getVisibility() == View.VISIBLE) && (!mJfView.getJfFinishFlag()) && (!mJfView.isJfIng()) && (!mJfView.isSearchPage())) {
                                mPrint(UnionWebDetailActivity.this, TAG, "setOnTouchListener没有在计费，需要累加::计费状态::" + mJfView.getJfFinishFlag());

                                mTouchCount++;
                                // The count is capped at 3, so a fourth or later tap still
                                // schedules the timer with 3.
                                if (mTouchCount > 3) mTouchCount = 3;
                                scheduleJfTimer(mTouchCount);
                            } else {
                                mPrint(UnionWebDetailActivity.this, TAG, "setOnTouchListener正在计费，不需要累加::状态::[是否完成:" + mJfView.getJfFinishFlag() + "][是否正在计费" + mJfView.isJfIng() + "]");

                            }
                        } else {
                            mPrint(UnionWebDetailActivity.this, TAG, "已经完成了该任务，不需要..");
                        }
                    } else {
                        mPrint(UnionWebDetailActivity.this, TAG, "不是广告计费，不需要..");
                    }
                }
                // Returning false leaves the touch to the WebView, so the page still scrolls and
                // clicks as usual.
                return false;
            }
        });


        mWebView.loadUrl(String.valueOf(mLoadUrl));

    }

    @Override
    public void onClick(View v) {
        if (v != null && v.getId() == R.id.tool_bar_normal_back) {
            finish();
        }
    }


    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Resumes timing with the saved count; it checks visibility and the finish flag instead of
        // mADPageJF and isFinishTask.
        if (mJfView.getVisibility() == View.VISIBLE && !mJfView.getJfFinishFlag()) {
            mJfView.onStartDelayedTimerHandler(1000L, mTouchCount);
        }
    }

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_union_web_detail;
    }

    /**
     * 计费接口上体现
     */
    private void submitJfReport() {
        UserFuliTaskClickUpResponse taskBean = mTaskBean;
        mEndTime = System.currentTimeMillis();

        // Adds the current foreground stretch to earlier ones. For example, 20 s before a pause
        // plus 15 s since the last resume gives 35000 ms, logged as 35 s.
        long timeDiff = (mEndTime - mStartTime) + mStayTime;
        //timeDiff是毫秒，除以1000就是秒啦

        mPrint(this, TAG, "当前页面的停留时间:" + timeDiff + " , " + timeDiff / 1000);

        String url = taskBean.getJifeiurl();


        mPrint(this, TAG, "计费地址: url = " + url);


        // Fields in order: pid, user name, stay time in ms, list time, and the current time in ms,
        // all as strings.
        UserFuliTaskJFRequest request = new UserFuliTaskJFRequest(
                String.valueOf(taskBean.getPid()),
                AppInfoUtils.instance.getUserName(),
                String.valueOf(timeDiff),
                String.valueOf(taskBean.getListtime()),
                String.valueOf(System.currentTimeMillis())
        );

        String requestJson = new Gson().toJson(request);

        //加密
        CryptUtils cbc = CryptUtils.create(getMToken());
        String encode = cbc.encode(requestJson);

        BaseRequest baseRequest = new BaseRequest<>(encode);
        String json = new Gson().toJson(baseRequest);

        mPrint(this, TAG, "上报数据::json=" + json);

        RequestParams params = new RequestParams(url);

        //设置请求头
        params.setHeader("Content-Type", "application/json");
        params.setHeader("Accept", "application/json");

        params.setAsJsonContent(true);
        params.setBodyContent(json);// 添加参数

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(UnionWebDetailActivity.this, TAG, "计费成功::" + result);

                ApiResult baseInfo = new Gson().fromJson(result, ApiResult.class);
                // Only the return code "ok" is processed; any other reply is dropped without
                // notice.
                if (baseInfo != null && "ok".equals(baseInfo.getRetCode())) {
                    //解析数据
                    String body = baseInfo.getBody();
                    if (body != null) {
                        mPrint(UnionWebDetailActivity.this, TAG, "计费揭秘body = " + body);

                        // The body is decrypted with the same token that encrypted the request.
                        UserFuliTaskJFResponse mBodyData = new Gson().fromJson(CryptUtils.create(getMToken()).decode(body), UserFuliTaskJFResponse.class);

                        if (mBodyData != null) {
                            //全部完成时显示奖励，否则只更新进度
                            if (TextUtils.equals(mBodyData.getSuccessnum(), mBodyData.getTurnindex())) {

                                mJfView.setVisibility(View.GONE);
                                addJifeiView("获得奖励:" + mBodyData.getReward());
                            } else {
                                mJfView.setShowToastText("已完成" + mBodyData.getTurnindex() + "/" + mBodyData.getSuccessnum() + "篇，加油！");
                            }

                            if (mTaskBean != null) {
                                // Both counts must be numeric strings, or parseInt throws; the
                                // event carries successnum first and turnindex second.
                                EventBus.getDefault().post(new SucTrunCount(Integer.parseInt(mBodyData.getSuccessnum()),
                                        Integer.parseInt(mBodyData.getTurnindex())));
                            }
                        }

                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are logged and shown as a toast, while onFinished and onCancelled do
                // nothing.
                mPrint(UnionWebDetailActivity.this, TAG, "计费失败::" + (ex != null ? ex.getMessage() : null));
                ToastUtils.showToast("计费失败::" + (ex != null ? ex.getMessage() : null));
            }

        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new foreground stretch; onPause adds it to mStayTime.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer so that time in the background is neither counted nor reported, then
        // adds the finished stretch to the total.
        mJfView.onStopTimerHandler();
        long currTime = System.currentTimeMillis();

        //停留时间
        mStayTime += currTime - mStartTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is detached from its parent before it is destroyed, and any exception
            // during teardown is only printed.
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPrint(this, TAG, "onDestroy---->");
    }

    @Override
    public void finish() {
        super.finish();
        mPrint(this, TAG, "finish---->");
    }

    /**
     * Reads the lazy token, casting the untyped Lazy value to String.
     */
    private String getMToken() {
        return (String) mTokenLazy.getValue();
    }
}
