/*
 * Logs in with a phone number and password: the click handler checks both fields, loginByPhone
 * encodes the password, wraps it in a BaseRequest serialized as JSON, and posts it through
 * ApiHttpClient's service. The ApiResponse subclass handles the result. On a response with ret
 * "ok" and non-null datas, it stores the same identity values as the WeChat path and opens the
 * main screen. A server-reported failure, missing data or a transport failure is shown as a toast.
 */
package com.gardarel.llkx.activity.login;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.gardarel.llkx.R;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.base.BaseRequest;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.net.client.ApiHttpClient;
import com.gardarel.llkx.net.client.ApiResponse;
import com.gardarel.llkx.net.client.NetworkScheduler;
import com.gardarel.llkx.net.request.LoginMBRequest;
import com.gardarel.llkx.net.response.LoginMBResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.CryptUtils;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.SharedPrefsUtils;
import com.gardarel.llkx.utils.ToastUtils;

import io.reactivex.Observer;

public final class PhoneLoginActivity extends BaseActivity {
   @Override
   protected void onInitData() {
   }

   @Override
   protected int onInflaterLayout() {
      return R.layout.activity_phone_login;
   }

   @Override
   protected void onInitView() {
      ((Button)this.findViewById(R.id.mb_login_btn)).setOnClickListener((new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            TextInputEditText input = (TextInputEditText)PhoneLoginActivity.this.findViewById(R.id.mb_login_input_uname);
            Intrinsics.checkNotNullExpressionValue(input, "mb_login_input_uname");
            CharSequence text = input.getText();
            String name_input = text.toString();
            input = (TextInputEditText)PhoneLoginActivity.this.findViewById(R.id.mb_login_input_pwd);
            Intrinsics.checkNotNullExpressionValue(input, "mb_login_input_pwd");
            text = input.getText();
            String pwd_input = text.toString();
            // Only the length is checked, so any 11 characters pass, such as "abcdefghijk". The
            // password only has to be non-empty, so a single space passes.
            if(name_input.length() == 11 && !Intrinsics.areEqual((Object)pwd_input, (Object)"")) {
               PhoneLoginActivity.this.loginByPhone(name_input, pwd_input);
            } else {
               ToastUtils.showToast("用户名密码输入不正确");
            }

         }
      }));
   }

   private final void loginByPhone(String phone, String password) {
      // The request carries only this encoded form of the password, produced with
      // CryptUtils.DEFAULT_CONFIG.
      String pwdEncode = CryptUtils.getEncoder(CryptUtils.DEFAULT_CONFIG).encode(password);
      Intrinsics.checkNotNullExpressionValue(pwdEncode, "pwdEncode");
      LoginMBRequest loginRequest = new LoginMBRequest(phone, pwdEncode);
      BaseRequest baseRequest = new BaseRequest((Object)loginRequest);
      // The login request is nested inside BaseRequest before serialization, so the JSON sent is
      // the wrapper, not LoginMBRequest alone.
      String json = (new Gson()).toJson((Object)baseRequest);
      ApiHttpClient client = ApiHttpClient.getInstance();
      Intrinsics.checkNotNullExpressionValue(client, "ApiHttpClient.getInstance()");
      // The login key from AppConfig goes as the first argument alongside the JSON.
      // NetworkScheduler.compose() is applied before subscribing.
      client.getApiService().loginByMB(AppConfig.accessor.getLoginMbKey(), json).compose(NetworkScheduler.compose()).subscribe((Observer)(new ApiResponse() {
         @Override
         public void onReqSuccess(Object response) {
            // The cast assumes the service delivers a LoginMBResponse; any other type throws
            // ClassCastException here.
            this.handleLoginResult((LoginMBResponse)response);
         }

         public void handleLoginResult(LoginMBResponse result) {
            Intrinsics.checkNotNullParameter(result, "result");
            // Success needs ret to equal "ok" exactly, case included; "OK" goes to the failure
            // toast with return_msg.
            if(Intrinsics.areEqual((Object)result.getRet(), (Object)"ok")) {
               if(result.getDatas() != null) {
                  String openId = "";
                  LoginMBResponse.DatasBean datas = result.getDatas();
                  Intrinsics.checkNotNullExpressionValue(datas, "result.datas");
                  // Concatenating with "" turns a null openid into the stored text "null"; the
                  // same holds for usercode and umengShareId.
                  openId = openId + datas.getOpenid();
                  String userCode = "";
                  datas = result.getDatas();
                  Intrinsics.checkNotNullExpressionValue(datas, "result.datas");
                  userCode = userCode + datas.getUsercode();
                  String umengShareId = "";
                  datas = result.getDatas();
                  Intrinsics.checkNotNullExpressionValue(datas, "result.datas");
                  umengShareId = umengShareId + datas.getUmengShareId();
                  SharedPrefsUtils.putString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUsernameKey(), openId);
                  SharedPrefsUtils.putString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUsercodeKey(), userCode);
                  SharedPrefsUtils.putString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getLocalSharePackageKey(), umengShareId);
                  // Unlike the WeChat path, which stores the server's gotoBindMobile, phone login
                  // always stores 0, so it never sends the user to bind a phone.
                  SharedPrefsUtils.putInt(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUserBindMbKey(), 0);
                  // This screen is not finished here after the main activity starts.
                  IntentNavigator.instance.startMainActivity((Activity)PhoneLoginActivity.this);
               } else {
                  ToastUtils.showToast("获取用户数据异常..msg:" + result.getReturn_msg());
               }
            } else {
               ToastUtils.showToast("登陆失败msg:" + result.getReturn_msg());
            }

         }

         @Override
         public void onReqFailed(String msg) {
            // Reached when the request itself fails, as opposed to the server answering with a ret
            // other than "ok".
            ToastUtils.showToast("手机号登陆失败:msg:" + msg);
         }

         @Override
         public void onReqComplete() {
         }
      }));
   }
}
