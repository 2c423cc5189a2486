/*
 * Binds a phone number to the account that has just logged in through WeChat (LoginActivity opens
 * this screen when the server answers gotoBindMobile 1). "获取验证码" asks the server to send a code
 * to the typed number (GET_VERIFY_CODE); "绑定手机号" sends the number and that code (BIND_MOBILE).
 * A bound account gets bind flag 0, so the splash screen opens the main screen from then on, and
 * the main screen is opened now. The user id travels in BaseRequest's userID.
 */
package com.gardarel.llkx.activity.bind;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.ApiResponse;
import com.gardarel.llkx.net.client.NetworkScheduler;
import com.gardarel.llkx.net.request.BindMobileRequest;
import com.gardarel.llkx.net.request.VerifyCodeRequest;
import com.gardarel.llkx.net.response.BaseResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.SharedPrefsUtils;
import com.gardarel.llkx.utils.ToastUtils;

/**
 * Serves as the click listener for the back arrow and both buttons, so every tap on this screen
 * runs through onClick; the protected overrides fill the layout, view and data hooks declared by
 * BaseActivity.
 */
public final class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileInput;
    private EditText codeInput;

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onInitView() {
        initStatsBar(android.R.color.white);
        TextView title = findViewById(R.id.tool_bar_normal_text);
        title.setText("绑定手机号");
        findViewById(R.id.tool_bar_normal_back).setOnClickListener(this);
        mobileInput = findViewById(R.id.bind_phone_input_mobile);
        codeInput = findViewById(R.id.bind_phone_input_code);
        findViewById(R.id.bind_phone_get_code_btn).setOnClickListener(this);
        findViewById(R.id.bind_phone_btn).setOnClickListener(this);
    }

    /**
     * Empty because the screen loads nothing up front: both network calls start only from button
     * taps.
     */
    @Override
    protected void onInitData() {
    }

    @Override
    public void onClick(View view) {
        // Both fields are read and trimmed before the id is checked, even for the back arrow; trim
        // drops only outer whitespace, so " 12345678901 " becomes 11 characters, while an inner
        // space still counts toward the length.
        String mobile = mobileInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        int id = view.getId();
        if (id == R.id.tool_bar_normal_back) {
            finish();
        } else if (id == R.id.bind_phone_get_code_btn) {
            // Length alone decides: 11 characters after trimming sends the code request, while 10
            // or 12 shows a toast and sends nothing.
            if (mobile.length() == 11) {
                requestVerifyCode(mobile);
            } else {
                ToastUtils.showToast("请输入正确的手机号");
            }
        } else if (id == R.id.bind_phone_btn) {
            // Binding needs the same 11-character number and any non-empty code; nothing here
            // requires that a code was requested first.
            if (mobile.length() == 11 && !code.isEmpty()) {
                bindMobile(mobile, code);
            } else {
                ToastUtils.showToast("手机号或验证码输入不正确");
            }
        }
    }

    private void requestVerifyCode(String mobile) {
        // The number is wrapped in BaseRequest and turned into a JSON string by Gson, which goes
        // out with the key from AppConfig as the call's two arguments.
        String json = new Gson().toJson(new BaseRequest<>(new VerifyCodeRequest(mobile)));
        // NetworkScheduler.compose moves the call onto the io scheduler and the callbacks onto the
        // main thread, so the toasts below run on the UI thread.
        ApiHttpClient.getInstance().getApiService().getVerifyCodeData(AppConfig.accessor.getGetVerifyCodeKey(), json).compose(NetworkScheduler.<BaseResponse>compose()).subscribe(new ApiResponse<BaseResponse>() {
            @Override
            public void onReqSuccess(BaseResponse response) {
                // Only a ret of exactly "ok" counts as success; calling equals on the literal
                // makes a null ret fall to the failure toast rather than throw.
                if ("ok".equals(response.getRet())) {
                    ToastUtils.showToast("验证码已发送");
                } else {
                    ToastUtils.showToast("获取验证码失败msg:" + response.getReturn_msg());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Reached when the call itself fails, as opposed to a server reply whose ret is
                // not "ok", which lands in the else branch above.
                ToastUtils.showToast("获取验证码失败:msg:" + errorMsg);
            }

            @Override
            public void onReqComplete() {
            }
        });
    }

    private void bindMobile(String mobile, String code) {
        String json = new Gson().toJson(new BaseRequest<>(new BindMobileRequest(mobile, code)));
        ApiHttpClient.getInstance().getApiService().getBindPhoneData(AppConfig.accessor.getBindMobileKey(), json).compose(NetworkScheduler.<BaseResponse>compose()).subscribe(new ApiResponse<BaseResponse>() {
            @Override
            public void onReqSuccess(BaseResponse response) {
                if ("ok".equals(response.getRet())) {
                    // The bind flag is stored as 0 first and the main screen opened after; this
                    // activity does not call finish here.
                    SharedPrefsUtils.putInt(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUserBindMbKey(), 0);
                    IntentNavigator.instance.startMainActivity(BindPhoneActivity.this);
                } else {
                    ToastUtils.showToast("绑定失败msg:" + response.getReturn_msg());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtils.showToast("绑定手机号失败:msg:" + errorMsg);
            }

            @Override
            public void onReqComplete() {
            }
        });
    }
}
