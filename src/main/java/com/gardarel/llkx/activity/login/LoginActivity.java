/*
 * Shows a login screen that offers WeChat authorization and phone login, and reacts to events
 * posted on the default EventBus. onInitView registers the activity with EventBus, and onDestroy
 * unregisters it, so onLoginWXReturn and onLoginClose only run between those two calls. A
 * LoginDataWrapper event carries the WeChat login data: its openid, usercode and umengShareId are
 * saved to shared preferences, then after a 100 ms delay the bind-phone screen or the main screen
 * opens, depending on gotoBindMobile. A LoginCloseEvent closes the screen.
 */
package com.gardarel.llkx.activity.login;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.llkx.R;
import com.gardarel.llkx.base.BaseActivity;
import com.gardarel.llkx.base.MyApplication;
import com.gardarel.llkx.net.response.LoginMBResponse;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.IntentNavigator;
import com.gardarel.llkx.utils.SharedPrefsUtils;
import com.gardarel.llkx.utils.ToastUtils;
import com.gardarel.llkx.wrapper.LoginCloseEvent;
import com.gardarel.llkx.wrapper.LoginDataWrapper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.WechatSp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class LoginActivity extends BaseActivity {
   private final String TAG = LoginActivity.class.getSimpleName();

   @Override
   protected void onInitView() {
      // The default of 0 means a missing key counts as a first launch.
      int firstInstall = SharedPrefsUtils.getInt(MyApplication.Companion.getMappContext(), AppConfig.accessor.getFirstInstallKey(), 0);
      mPrint(this, this.TAG, "isFirstInstall = " + firstInstall);
      // The phone login entry stays hidden on the very first launch
      if(firstInstall == 0) {
         // Storing 1 makes every later launch take the else branch and show the phone button. The
         // value is then read back only to log it.
         SharedPrefsUtils.putInt(MyApplication.Companion.getMappContext(), AppConfig.accessor.getFirstInstallKey(), 1);
         firstInstall = SharedPrefsUtils.getInt(MyApplication.Companion.getMappContext(), AppConfig.accessor.getFirstInstallKey(), 0);
         mPrint(this, this.TAG, "isFirstInstallTemp = " + firstInstall);
         TextView phoneLoginBtn = (TextView)this.findViewById(R.id.login_sj_btn);
         Intrinsics.checkNotNullExpressionValue(phoneLoginBtn, "login_sj_btn");
         phoneLoginBtn.setVisibility(View.INVISIBLE);
      } else {
         TextView phoneLoginBtn = (TextView)this.findViewById(R.id.login_sj_btn);
         Intrinsics.checkNotNullExpressionValue(phoneLoginBtn, "login_sj_btn");
         phoneLoginBtn.setVisibility(View.VISIBLE);
      }

      try {
         // EventBus rejects a second registration of the same subscriber, so the check keeps a
         // repeated onInitView from failing here.
         if(!EventBus.getDefault().isRegistered((Object)this)) {
            EventBus.getDefault().register((Object)this);
         }
      } catch (Exception e) {
         ;
      }

      ((LinearLayout)this.findViewById(R.id.login_wx_btn)).setOnClickListener((new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Both values are written to WechatSp on every click, before the auth request is
            // built.
            WechatSp.with((Context)LoginActivity.this).putString("fz_wechat_share_appid_key", "YOUR_WECHAT_APP_ID");
            WechatSp.with((Context)LoginActivity.this).putString("fz_wechat_share_pkg_key", "com.gardarel.llkx");
            SendAuth.Req req = new SendAuth.Req();
            // The fixed state string is sent with the authorization request, and WeChat returns it
            // with the response.
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            // The request goes out only if the WeChat package is installed; otherwise a toast is
            // shown and nothing is sent. The result is not returned here; this screen reacts to it
            // only through onLoginWXReturn.
            if(ToastUtils.isAppInstalled(AppConfig.accessor.getWechatPackage())) {
               ToastUtils.showToast("正在启动微信");
               MyApplication.Companion.getMWXApi().sendReq((BaseReq)req);
            } else {
               ToastUtils.showToast("没有找到微信");
            }

         }
      }));
      ((TextView)this.findViewById(R.id.login_sj_btn)).setOnClickListener((new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            IntentNavigator.instance.startPhoneLoginActivity((Activity)LoginActivity.this);
         }
      }));
   }

   @Override
   protected void onInitData() {
   }

   @Override
   protected int onInflaterLayout() {
      return R.layout.activity_login;
   }

   /**
    * Each string field is built by concatenating with "", so a null getter result is stored as the
    * text "null" rather than failing. For example, a null openid saves "null" under the username
    * key.
    */
   @Subscribe
   public final void onLoginWXReturn(LoginDataWrapper event) {
      mPrint(this, this.TAG, "微信授权成功 回调::收到了消息");
      if(event != null) {
         String openId = "";
         LoginMBResponse.DatasBean datas = event.getmDatas();
         Intrinsics.checkNotNullExpressionValue(datas, "event.getmDatas()");
         openId = openId + datas.getOpenid();
         String userCode = "";
         datas = event.getmDatas();
         Intrinsics.checkNotNullExpressionValue(datas, "event.getmDatas()");
         userCode = userCode + datas.getUsercode();
         String umengShareId = "";
         datas = event.getmDatas();
         Intrinsics.checkNotNullExpressionValue(datas, "event.getmDatas()");
         umengShareId = umengShareId + datas.getUmengShareId();
         // The server's value is saved as is; 1 leads to the bind-phone screen and any other value
         // leads to the main screen.
         int gotoBindMobile = event.getmDatas().getGotoBindMobile();
         SharedPrefsUtils.putString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUsernameKey(), openId);
         SharedPrefsUtils.putString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUsercodeKey(), userCode);
         SharedPrefsUtils.putString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getLocalSharePackageKey(), umengShareId);
         SharedPrefsUtils.putInt(MyApplication.Companion.getMappContext(), AppConfig.accessor.getUserBindMbKey(), gotoBindMobile);
         Log.i(this.TAG, "gotoBindPhone = " + gotoBindMobile);
         if(gotoBindMobile == 1) {
            mPrint(this, this.TAG, "微信授权成功 绑定手机啊");
            (new Handler()).postDelayed(( new Runnable() {
               @Override
               public final void run() {
                  IntentNavigator.instance.startBindPhoneActivity((Activity)LoginActivity.this);
               }
            }), 100L);
            // Returning here keeps the main-screen launch below from also being scheduled.
            return;
         }

         (new Handler()).postDelayed(( new Runnable() {
            @Override
            public final void run() {
               IntentNavigator.instance.startMainActivity((Activity)LoginActivity.this);
            }
         }), 100L);
      }

   }

   @Subscribe
   public final void onLoginClose(LoginCloseEvent event) {
      this.finish();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      Log.i(this.TAG, "onDestroy");

      try {
         // This mirrors the registration in onInitView, so no further events reach the destroyed
         // activity.
         if(EventBus.getDefault().isRegistered((Object)this)) {
            EventBus.getDefault().unregister((Object)this);
         }
      } catch (Exception e) {
         ;
      }

   }
}
