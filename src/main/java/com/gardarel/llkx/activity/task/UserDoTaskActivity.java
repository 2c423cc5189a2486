/*
 * Shows a list of reward tasks fetched from the server and, when a row is tapped, reports the tap
 * and opens that task. On every resume, loadTaskList builds a request from the open id, two flags,
 * the user agent and the device info. It encodes the request with CryptUtils keyed by the user
 * token, wraps it in a BaseRequest and posts it to the URL passed in the "reqUrl" intent extra.
 * The decoded reply fills the header views and the taskList shown by the adapter. The header's
 * listtime is kept in topBean and sent with each click report to the task's own URL.
 */
package com.gardarel.llkx.activity.task;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.adapter.UserFuliTaskAdapter;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.callback.RecyclerViewClickListener;
import com.gardarel.llkx.net.request.UserFuliTaskListClickUpRequest;
import com.gardarel.llkx.net.request.UserFuliTastListRequest;
import com.gardarel.llkx.net.response.UserFuliTaskClickUpResponse;
import com.gardarel.llkx.net.response.UserFuliTaskListResponse;
import com.gardarel.llkx.net.response.UserFuliTaskListResponse.TaskListBean;
import com.gardarel.llkx.net.response.UserFuliTaskListResponse.TopBean;
import com.gardarel.llkx.utils.CryptUtils;
import com.gardarel.llkx.utils.DeviceUtils;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.ToastUtils;
import com.gardarel.llkx.widget.MyDividerItemDecoration;
import com.gardarel.llkx.wrapper.ApiResult;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class UserDoTaskActivity extends BaseActivity implements View.OnClickListener, RecyclerViewClickListener {
    private final String TAG = "UserDoTaskActivity";
    /**
     * Endpoint for the task list. It is replaced by the "reqUrl" extra in onInitView and is an
     * empty string until then.
     */
    private String reqUrl = "";
    /**
     * Open id, resolved once on first use through OpenIdSupplier and reused for every request.
     */
    private final Lazy openIdLazy = LazyKt.lazy(OpenIdSupplier.INSTANCE);
    /**
     * The same list object is handed to the adapter in onInitView. Afterwards it is only cleared
     * and refilled, never reassigned.
     */
    private List<TaskListBean> taskList = new ArrayList();
    /**
     * Header data from the last list reply. It stays null until a reply arrives, and its listtime
     * goes with every click report.
     */
    private TopBean topBean;
    private UserFuliTaskAdapter adapter;
    /**
     * User token, read once on first use through UserTokenSupplier. It keys the encoding of every
     * request and the decoding of every reply body.
     */
    private final Lazy tokenLazy = LazyKt.lazy(UserTokenSupplier.INSTANCE);
    /**
     * User agent read from a WebView in onInitView and sent with both the list request and the
     * click report.
     */
    private String userAgent = "";

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_user_do_task;
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        initStatsBar(android.R.color.transparent);
        // getStringExtra returns null when the extra is absent, so reqUrl can become null here.
        this.reqUrl = getIntent().getStringExtra("reqUrl");
        TextView textView = findViewById(R.id.tool_bar_normal_text);
        if (textView != null) {
            textView.setText("福利任务");
        }
        ImageView imageView = findViewById(R.id.tool_bar_normal_back);
        if (imageView != null) {
            imageView.setOnClickListener(this);
        }
        // The same list view is looked up three times, and each setup step is skipped on its own
        // when the view is missing.
        RecyclerView recyclerView = findViewById(R.id.fuli_task_today_listview);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager((Context) this));
        }
        RecyclerView recyclerView2 = findViewById(R.id.fuli_task_today_listview);
        if (recyclerView2 != null) {
            recyclerView2.addItemDecoration(new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        }
        // The adapter is built on taskList, and registering this activity as its listener routes
        // row taps to onRecyclerViewClick.
        this.adapter = new UserFuliTaskAdapter(this, taskList);
        this.adapter.setListener(this);
        RecyclerView recyclerView3 = findViewById(R.id.fuli_task_today_listview);
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.adapter);
        }
        // A throwaway WebView is only created to read the user agent string.
        WebView webView = new WebView(this);
        this.userAgent = webView.getSettings().getUserAgentString();
        // Destroying the view at once releases it; only the string read above is kept.
        webView.destroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list and header, for example after coming back
        // from an opened task.
        loadTaskList();
    }

    private final void loadTaskList() {
        String contextFlag;
        String globalFlag;
        // Both flags are sent as the strings "1" or "0". For example, a set context flag and an
        // unset global flag give "1" and "0".
        if (ToastUtils.isContextFlagSet(MyApplication.Companion.getMappContext())) {
            contextFlag = "1";
        } else {
            contextFlag = "0";
        }
        if (ToastUtils.isGlobalFlagSet()) {
            globalFlag = "1";
        } else {
            globalFlag = "0";
        }
        // Argument order follows the request constructor: open id, the two flags, user agent, then
        // device info.
        UserFuliTastListRequest userFuliTastListRequest = new UserFuliTastListRequest(getOpenId(), contextFlag, globalFlag, this.userAgent, DeviceUtils.getDeviceInfo(MyApplication.Companion.getMappContext()));
        String json = new Gson().toJson(userFuliTastListRequest);
        // Request and response bodies are encoded with the user token.
        String encode = CryptUtils.create(getToken()).encode(json);
        // The encoded string is the only payload. It is wrapped in BaseRequest and serialized
        // again, so the posted body is JSON holding the encoded text.
        BaseRequest baseRequest = new BaseRequest(encode);
        String requestJson = new Gson().toJson(baseRequest);
        // Both headers mark the body and the expected reply as JSON.
        RequestParams requestParams = new RequestParams(this.reqUrl);
        requestParams.setHeader("Content-Type", "application/json");
        requestParams.setHeader("Accept", "application/json");
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(requestJson);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(UserDoTaskActivity.this, TAG, "请求福利任务列表成功:" + result);
                if (result != null) {
                    // A reply is used only when retCode is exactly "ok" and a body is present.
                    // Anything else is dropped with no toast and the list stays unchanged.
                    ApiResult apiResult = new Gson().fromJson(result, ApiResult.class);
                    if (apiResult != null && "ok".equals(apiResult.getRetCode())) {
                        String body = apiResult.getBody();
                        if (body != null) {
                            // The body is decoded with the same token that encoded the request,
                            // then parsed as the list response.
                            String decoded = CryptUtils.create(getToken()).decode(body);
                            if (decoded != null) {
                                mPrint(UserDoTaskActivity.this, TAG, "揭秘body:" + decoded);
                                UserFuliTaskListResponse response = new Gson().fromJson(decoded, UserFuliTaskListResponse.class);
                                updateTopAndList(response);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are logged and shown as a toast, and the current list stays as it was.
                mPrint(UserDoTaskActivity.this, TAG, "请求福利任务列表失败:" + (ex != null ? ex.getMessage() : null));
                ToastUtils.showToast("请求福利任务列表失败:" + (ex != null ? ex.getMessage() : null));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private final void updateTopAndList(UserFuliTaskListResponse userFuliTaskListResponse) {
        // topBean is replaced even when the new top is null, so later clicks then send an empty
        // listtime.
        this.topBean = userFuliTaskListResponse.getTop();
        if (this.topBean != null) {
            TextView textView = findViewById(R.id.fuli_task_today_income);
            if (textView != null) {
                // Today's amount is followed by the coin unit, so 120 shows as "120金币".
                textView.setText(new StringBuilder().append(this.topBean.getTodayAcount()).append("金币").toString());
            }
            TextView msgView = findViewById(R.id.fuli_task_today_msg);
            if (msgView != null) {
                // String.valueOf turns a null description into the text "null".
                msgView.setText(String.valueOf(this.topBean.getTopDesc()));
            }
        }
        // The list is refilled only once the adapter exists. Clearing before adding replaces the
        // rows rather than appending, so repeated resumes do not duplicate them.
        if (this.adapter != null) {
            this.taskList.clear();
            this.taskList.addAll(userFuliTaskListResponse.getTaskList());
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecyclerViewClick(View view, int position) {
        // listtime defaults to an empty string when no list reply has arrived yet.
        String listtime = "";
        if (this.topBean != null) {
            listtime = this.topBean.getListtime();
        }
        // The tapped position is used directly as an index into taskList.
        TaskListBean taskListBean = this.taskList.get(position);
        if (taskListBean != null) {
            mPrint(this, this.TAG, "点击的pid = " + taskListBean.getPid());
            reportTaskClick(listtime, taskListBean);
        }
    }
    @Override
    public void onRecyclerViewLongClick(View view, int i) {
    }

    private final void reportTaskClick(String listtime, TaskListBean taskListBean) {
        // The report carries the task pid, the header's listtime, the current time in
        // milliseconds, the open id, the user agent and the device info. It is encoded and wrapped
        // the same way as the list request.
        UserFuliTaskListClickUpRequest userFuliTaskListClickUpRequest = new UserFuliTaskListClickUpRequest(String.valueOf(taskListBean.getPid()), listtime, String.valueOf(System.currentTimeMillis()), getOpenId(), this.userAgent, DeviceUtils.getDeviceInfo(MyApplication.Companion.getMappContext()));
        String json = new Gson().toJson(userFuliTaskListClickUpRequest);
        String encode = CryptUtils.create(getToken()).encode(json);
        BaseRequest baseRequest = new BaseRequest(encode);
        String requestJson = new Gson().toJson(baseRequest);
        // Unlike the list request, the report goes to the task's own taskurl; String.valueOf makes
        // a null url the text "null".
        RequestParams requestParams = new RequestParams(String.valueOf(taskListBean.getTaskurl()));
        requestParams.setHeader("Content-Type", "application/json");
        requestParams.setHeader("Accept", "application/json");
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(requestJson);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mPrint(UserDoTaskActivity.this, TAG, "获取上报数据成功::" + result);
                ApiResult apiResult = new Gson().fromJson(result, ApiResult.class);
                if (apiResult != null && "ok".equals(apiResult.getRetCode())) {
                    String body = apiResult.getBody();
                    if (body != null) {
                        String decoded = CryptUtils.create(getToken()).decode(body);
                        mPrint(UserDoTaskActivity.this, TAG, "揭秘body:" + decoded);
                        UserFuliTaskClickUpResponse response = new Gson().fromJson(decoded, UserFuliTaskClickUpResponse.class);
                        // A parsed reply is given the listtime the click was made with, and
                        // IntentNavigator then opens the task from it. A null parse shows a hint
                        // to refresh instead.
                        if (response != null) {
                            response.setListtime(listtime);
                            IntentNavigator.instance.openTask((Activity) UserDoTaskActivity.this, response);
                        } else {
                            ToastUtils.showToast("获取任务数据失败.请刷新页面");
                        }
                    }
                } else {
                    // On failure the body carries the server's message; an empty reply has none.
                    String body = apiResult != null ? apiResult.getBody() : null;
                    // Empty message bodies are skipped, so a toast appears only when there is text
                    // to show.
                    if (body != null && !"".equals(body)) {
                        ToastUtils.showToast(String.valueOf(body));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mPrint(UserDoTaskActivity.this, TAG, "获取上报数据失败::" + (ex != null ? ex.getMessage() : null));
                // Errors are logged and toasted, and no task is opened.
                ToastUtils.showToast("获取任务2数据失败::" + (ex != null ? ex.getMessage() : null));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back button is handled; the null check covers a null view.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if (viewId != null && viewId.intValue() == R.id.tool_bar_normal_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // The log line runs after super.finish() has been called.
        mPrint(this, this.TAG, "testDestroy===>");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call runs OpenIdSupplier, and later calls return the cached value.
     */
    private final String getOpenId() {
        return (String) this.openIdLazy.getValue();
    }

    /**
     * The first call runs UserTokenSupplier, and later calls return the cached token.
     */
    private final String getToken() {
        return (String) this.tokenLazy.getValue();
    }
}
