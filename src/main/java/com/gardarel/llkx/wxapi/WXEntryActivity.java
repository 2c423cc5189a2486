/*
 * WeChat hands its answers to this screen. A granted SendAuth answer carries a code, which goes to
 * the server as a WeChat login (LOGIN_WX); the user data of an "ok" reply is posted as a
 * LoginDataWrapper event for LoginActivity, which saves it and moves on. The screen closes after
 * the reply, and at once for any other answer.
 */
package com.gardarel.llkx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.ApiResponse;
import com.gardarel.llkx.net.client.NetworkScheduler;
import com.gardarel.llkx.net.request.LoginWXRequest;
import com.gardarel.llkx.net.response.LoginMBResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.ToastUtils;
import com.gardarel.llkx.wrapper.LoginDataWrapper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MyApplication.Companion.getMWXApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!MyApplication.Companion.getMWXApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginByWX(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    private void loginByWX(String code) {
        String json = new Gson().toJson(new BaseRequest<>(new LoginWXRequest(code)));
        ApiHttpClient.getInstance().getApiService().loginByWX(AppConfig.accessor.getLoginWxKey(), json).compose(NetworkScheduler.<LoginMBResponse>compose()).subscribe(new ApiResponse<LoginMBResponse>() {
            @Override
            public void onReqSuccess(LoginMBResponse result) {
                if ("ok".equals(result.getRet()) && result.getDatas() != null) {
                    EventBus.getDefault().post(new LoginDataWrapper(result.getDatas()));
                } else {
                    ToastUtils.showToast("微信登陆失败msg:" + result.getReturn_msg());
                }
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtils.showToast("微信登陆失败:msg:" + errorMsg);
                finish();
            }

            @Override
            public void onReqComplete() {
            }
        });
    }
}
