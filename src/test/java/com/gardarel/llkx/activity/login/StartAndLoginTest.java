/*
 * Robolectric tests of the launch and login paths: the splash screen, phone login, WeChat login
 * with phone binding, and logout through a page's jsExit. The splash is started with
 * AppFlow.launch, its permission request is granted, and AppFlow.next picks up each screen the app
 * opens in turn. WeChat is played in two steps. installWeChat puts a package into the package
 * manager, signed with the certificate string that the SDK holds in one of its own classes.
 * weChatAnswers then sends a SendAuth response back through the SDK's message channel to
 * WXEntryActivity. Results are checked through toasts, the stored user name and cookies.
 */
package com.gardarel.llkx.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.bind.BindPhoneActivity;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.welcome.WelcomeActivity;
import com.gardarel.llkx.net.AppUrl;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.gardarel.llkx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.WechatSp;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInRunner.class)
public class StartAndLoginTest {

    /** J1 + J3: a fresh install goes splash -> login; once signed in by phone, the splash opens main. */
    @Test
    public void splashOpensLoginWithoutUserAndMainAfterPhoneLogin() {
        LoginActivity login = startToLogin();
        // On a fresh install the phone-login button is invisible; after a logout it is visible, as
        // jsExitLogsOutToLogin checks.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_sj_btn).getVisibility());
        AppFlow.signIn();
        // A launch after sign-in must skip login and go straight to main.
        AppFlow.launch();
        AppFlow.next(MainActivity.class);

        // the second splash screen opens main once, however often a dialog pauses and resumes it
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().resume().pause().resume();
        // Running the looper past the splash's wait lets every start it queued be posted before
        // counting.
        AppFlow.run(1500);
        int mains = 0;
        // Every started intent is drained, and only those aimed at MainActivity are counted. An
        // extra start on each resume would push the count above 1.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            mains += i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }

    /** J3: input checks before the request, and the server's refusal of a wrong password. */
    @Test
    public void phoneLoginRefusesBadInput() {
        PhoneLoginActivity login = AppFlow.start(PhoneLoginActivity.class, new Intent());
        // The ten-digit number and the empty password are both refused with the same toast. The
        // third try, with a wrong password, is refused by the server with a toast starting "登陆失败".
        tryLogin(login, "1380000000", AppFlow.PASSWORD);
        assertEquals("用户名密码输入不正确", AppFlow.toast());
        tryLogin(login, AppFlow.PHONE, "");
        assertEquals("用户名密码输入不正确", AppFlow.toast());
        tryLogin(login, AppFlow.PHONE, "wrong1");
        AppFlow.await("refusal", () -> AppFlow.toast().startsWith("登陆失败"));
        // An empty user name after the refusal shows that no session was stored.
        assertEquals("", AppInfoUtils.instance.getUserName());
    }

    /**
     * J2 + J4: WeChat login of a new account asks to bind a phone (a wrong code is refused), then main; the splash
     * and a later WeChat login of the bound account go straight to main.
     */
    @Test
    public void weChatLoginBindsPhoneThenOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = startToLogin();
        AppFlow.click(login, R.id.login_wx_btn);
        assertEquals("没有找到微信", AppFlow.toast());
        installWeChat(app);
        AppFlow.click(login, R.id.login_wx_btn);
        assertEquals("正在启动微信", AppFlow.toast());
        // The auth request is sent as an activity start into the WeChat package and carries the
        // snsapi_userinfo scope.
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", auth.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("com.gardarel.llkx", WechatSp.with(app).getString("fz_wechat_share_pkg_key", ""));

        // A code unique to this run makes the server see an unbound account. The same code is sent
        // again later to log in as the now-bound account.
        String wxCode = "code" + System.nanoTime();
        weChatAnswers(app, wxCode);
        AppFlow.next(WXEntryActivity.class);
        BindPhoneActivity bind = AppFlow.next(BindPhoneActivity.class);
        // Builds a random 11-digit number starting with 139; for example, nextInt giving 42 yields
        // 13900000042. Dropping its first digit gives a 10-digit entry that the bind screen
        // refuses.
        String phone = String.format("139%08d", new Random().nextInt(100000000));
        setText(bind, R.id.bind_phone_input_mobile, phone.substring(1));
        AppFlow.click(bind, R.id.bind_phone_get_code_btn);
        assertEquals("请输入正确的手机号", AppFlow.toast());
        setText(bind, R.id.bind_phone_input_mobile, phone);
        AppFlow.click(bind, R.id.bind_phone_get_code_btn);
        // The runner's SERVER records the code sent to each phone, so the test reads the real code
        // instead of guessing it.
        AppFlow.await("verify code", () -> StandInRunner.SERVER.verifyCodeSentTo(phone) != null);
        String code = StandInRunner.SERVER.verifyCodeSentTo(phone);
        // Types a six-digit code that differs from the one sent: 000000, or 000001 if 000000 was
        // the real code.
        setText(bind, R.id.bind_phone_input_code, code.equals("000000") ? "000001" : "000000");
        AppFlow.click(bind, R.id.bind_phone_btn);
        AppFlow.await("refusal", () -> AppFlow.toast().startsWith("绑定失败"));
        setText(bind, R.id.bind_phone_input_code, code);
        AppFlow.click(bind, R.id.bind_phone_btn);
        // The right code binds the phone and opens main. The later launch and the WeChat re-login
        // with the same code then skip the bind screen.
        AppFlow.next(MainActivity.class);
        AppFlow.launch();
        MainActivity main = AppFlow.next(MainActivity.class);
        // jsExit logs out and opens login, where the WeChat button is pressed again for the bound
        // account.
        new AndroidJsUtils(main, main, true).jsExit();
        AppFlow.click(AppFlow.next(LoginActivity.class), R.id.login_wx_btn);
        weChatAnswers(app, wxCode);
        AppFlow.next(WXEntryActivity.class);
        AppFlow.next(MainActivity.class);
    }

    /** J2: a cancelled WeChat answer logs nobody in; an answer the server refuses gives its toast. */
    @Test
    public void weChatCancelOrRefusalLogsNobodyIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.start(LoginActivity.class, new Intent());
        weChatAnswers(app, null);
        // A null code is sent as ERR_USER_CANCEL, and the entry screen must be finishing at once.
        assertTrue(AppFlow.next(WXEntryActivity.class).isFinishing());
        // An empty code is sent as ERR_OK, so the entry screen passes it to the server, which
        // refuses it.
        weChatAnswers(app, "");
        AppFlow.next(WXEntryActivity.class);
        AppFlow.await("refusal", () -> AppFlow.toast().startsWith("微信登陆失败"));
        assertEquals("", AppInfoUtils.instance.getUserName());
    }

    /** J13: the page's jsExit logs the user out: prefs and cookies cleared, login screen opened. */
    @Test
    public void jsExitLogsOutToLogin() {
        MainActivity main = AppFlow.signIn();
        // A cookie is set first, so that the null read below shows jsExit cleared cookies, rather
        // than that there were none.
        CookieManager.getInstance().setCookie(AppUrl.HOST, "llkx=1");
        new AndroidJsUtils(main, main, true).jsExit();
        LoginActivity login = AppFlow.next(LoginActivity.class);
        assertEquals("", AppInfoUtils.instance.getUserName());
        assertNull(CookieManager.getInstance().getCookie(AppUrl.HOST));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_sj_btn).getVisibility());
    }

    private static LoginActivity startToLogin() {
        Activity splash = AppFlow.launch();
        // The splash asks for a permission first; granting it lets the splash go on to the login
        // screen.
        AppFlow.await("permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        AppFlow.grantAsked(splash);
        return AppFlow.next(LoginActivity.class);
    }

    private static void tryLogin(Activity a, String phone, String pwd) {
        setText(a, R.id.mb_login_input_uname, phone);
        setText(a, R.id.mb_login_input_pwd, pwd);
        AppFlow.click(a, R.id.mb_login_btn);
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** WeChat as the phone has it: the package, signed with the certificate the SDK checks for. */
    private static void installWeChat(Application app) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        try {
            // The expected signature string is read by reflection from the SDK's private static
            // field, so the installed package carries the signature the SDK compares against.
            Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            cert.setAccessible(true);
            weChat.signatures = new Signature[] {new Signature((String) cert.get(null))};
        } catch (ReflectiveOperationException e) {
            // A missing class or field fails the test as an AssertionError rather than as a
            // checked exception.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat hands its SendAuth answer (null code: the user cancelled) to the app's wxapi.WXEntryActivity through the SDK's channel. */
    private static void weChatAnswers(Application app, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "carjob_wx_login";
        // The bundle is filled the way the SDK delivers an answer: the SendAuth fields come from
        // toBundle, plus the token key. targetPkgName and the sendresp content route it to this
        // app.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
    }
}
