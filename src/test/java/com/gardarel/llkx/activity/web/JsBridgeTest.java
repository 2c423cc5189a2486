/*
 * Calls each bridge method from a thread named JavaBridge, as a page does, and checks its effect
 * on the main thread: opened screens and their extras, a reward tip, the clipboard, a WeChat share
 * intent and a logout. The first call also checks that nothing was started synchronously on the
 * calling thread.
 */
package com.gardarel.llkx.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.login.LoginActivity;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.task.UserDoTaskActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInRunner.class)
public class JsBridgeTest {

    @Test
    public void pageCallsRunOnTheMainThread() throws Exception {
        MainActivity main = AppFlow.signIn();
        AppFlow.click(main, R.id.main_ll_tab5);
        AppFlow.await("mine profile", () -> !AppFlow.text(main, R.id.mine_top_user_info_nick).isEmpty());
        AppFlow.click(main, R.id.mine_top_msg);
        DoWebViewActivity web = AppFlow.next(DoWebViewActivity.class);
        WebView wv = web.findViewById(R.id.do_web_detail);
        AndroidJsUtils mobile = (AndroidJsUtils) shadowOf(wv).getJavascriptInterface("mobile");
        String base = shadowOf(wv).getLastLoadedUrl().replace("page/msg", "");
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue so that the peek below sees only what the bridge call starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before
        }

        fromPage(() -> mobile.startUserDoTaskActivity(base + "task/list"));
        // The bridge thread has already finished, yet no activity has been started, so the start
        // must have been posted to the main thread for AppFlow.next to run.
        assertNull("started off the main thread", shadowOf(app).peekNextStartedActivity());
        // The URL given to the bridge arrives as the reqUrl extra.
        assertEquals(base + "task/list", AppFlow.next(UserDoTaskActivity.class).getIntent().getStringExtra("reqUrl"));

        fromPage(() -> mobile.startHuDongWebActivity(base + "page/hd", "7", "3"));
        // The first argument after the URL becomes the hdId extra.
        assertEquals("7", AppFlow.next(HuDongWebActivity.class).getIntent().getStringExtra("hdId"));

        fromPage(() -> mobile.showReward("+10金币"));
        AppFlow.await("reward tip", () -> web.findViewById(R.id.layout_jifei_text) != null);
        assertEquals("+10金币", AppFlow.text(web, R.id.layout_jifei_text));

        fromPage(() -> mobile.copyAndOpenAlipay("ZFB123"));
        AppFlow.run(100);
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the code passed to the bridge.
        assertEquals("ZFB123", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));

        fromPage(() -> mobile.shareTextToWechat("hi"));
        AppFlow.run(100);
        Intent wx;
        // Loops until an explicit intent addressed to the com.tencent.mm package turns up. The
        // text must ride in EXTRA_TEXT.
        do { // skipping screens the main screen opened meanwhile
            wx = shadowOf(app).getNextStartedActivity();
        } while (wx.getComponent() == null || !wx.getComponent().getPackageName().equals("com.tencent.mm"));
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals("hi", wx.getStringExtra(Intent.EXTRA_TEXT));

        // The page logs the user out: the main screen clears the login and opens the login screen.
        fromPage(mobile::jsExit);
        AppFlow.next(LoginActivity.class);
        // After the logout the stored user name is empty.
        assertEquals("", com.gardarel.llkx.utils.AppInfoUtils.instance.getUserName());
    }

    /** Calls the bridge as a page does: on the WebView's JavaBridge thread, not the main thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The thread name matches the WebView's bridge thread, and join() makes the call finish
        // before the assertions run.
        Thread t = new Thread(call, "JavaBridge");
        t.start();
        t.join();
    }
}
