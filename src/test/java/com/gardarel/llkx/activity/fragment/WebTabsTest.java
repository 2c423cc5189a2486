/*
 * Robolectric tests of the two web-backed bottom tabs: tab3 holds shoutu_web and tab4 holds
 * quest_web. openTab waits until the main screen's start request has stored the tab URLs in shared
 * prefs, then taps the tab and runs the looper. It also drains the activities started so far, so
 * later checks see only new starts. The first test checks the loaded pages, the login cookie and
 * the "mobile" JavaScript bridge, and that page callbacks after the main screen is destroyed do
 * not throw. The second drives the WebViewClient's URL overriding and checks which screen each
 * link starts.
 */
package com.gardarel.llkx.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.web.DoWebViewActivity;
import com.gardarel.llkx.activity.web.WebDetailActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.SharedPrefsUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class WebTabsTest {

    @Test
    public void shoutuAndQuestTabsLoadTheirPagesWithCookieAndBridge() {
        MainActivity main = AppFlow.signIn();
        WebView shoutu = openTab(main, R.id.main_ll_tab3, R.id.shoutu_web);
        String url = shadowOf(shoutu).getLastLoadedUrl();
        assertTrue(url, url.endsWith("page/shoutu"));
        // The cookie stored for the tab URL must carry the signed-in user's openid, followed by
        // the platform marker.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("openid=u1001!android!"));
        // The tab page's reward tip shows on the main screen.
        ((AndroidJsUtils) shadowOf(shoutu).getJavascriptInterface("mobile")).showReward("+20金币");
        AppFlow.await("reward tip", () -> main.findViewById(R.id.layout_jifei_text) != null);
        assertEquals("+20金币", AppFlow.text(main, R.id.layout_jifei_text));

        WebView quest = openTab(main, R.id.main_ll_tab4, R.id.quest_web);
        assertTrue(shadowOf(quest).getLastLoadedUrl().endsWith("page/quest"));
        assertTrue(shadowOf(quest).getJavascriptInterface("mobile") instanceof AndroidJsUtils);
        // The quest fragment is found by its class-name tag, and its toolbar title shows that the
        // tab set its own header.
        View questTab = main.getSupportFragmentManager().findFragmentByTag(QuestFragment.class.getName()).getView();
        assertEquals("任务中心", String.valueOf(((TextView) questTab.findViewById(R.id.tool_bar_normal_text)).getText()));

        // a page may still report its load once the main screen, and with it the tabs' views, has gone
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // These calls have no assertion: the test passes as long as none of the three callbacks
        // throws for a WebView whose activity was destroyed.
        for (WebView w : new WebView[]{shoutu, quest}) {
            WebViewClient c = shadowOf(w).getWebViewClient();
            c.onPageStarted(w, url, null);
            c.onPageFinished(w, url);
            c.onReceivedError(w, -2, "offline", url);
        }
    }

    @Test
    public void tabLinksOpenTheirScreensAndKeepMain() {
        MainActivity main = AppFlow.signIn();
        WebView shoutu = openTab(main, R.id.main_ll_tab3, R.id.shoutu_web);
        WebViewClient client = shadowOf(shoutu).getWebViewClient();
        // Stripping the tab's path leaves the server base, so each link below is built on the same
        // host the tab loaded from.
        String base = shadowOf(shoutu).getLastLoadedUrl().replace("page/shoutu", "");
        // An article link with allowcomment=1 opens the article detail screen, while
        // allowcomment=0 opens the generic web screen. Each override returns true, and the main
        // screen must not finish.
        assertTrue(client.shouldOverrideUrlLoading(shoutu, base + "page/art/101?bfzyap=1&allowcomment=1"));
        assertEquals(WebDetailActivity.class.getName(), started(main).getComponent().getClassName());
        assertFalse(main.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(shoutu, base + "page/art/103?bfzyap=1&allowcomment=0"));
        assertEquals(DoWebViewActivity.class.getName(), started(main).getComponent().getClassName());
        // Any other page under the base opens the web screen, with the full URL in loadUrl.
        assertTrue(client.shouldOverrideUrlLoading(shoutu, base + "page/rank"));
        assertTrue(started(main).getStringExtra("loadUrl").endsWith("page/rank"));
        // A tel: link is claimed by returning true, yet the null check below shows that no
        // activity was started for it.
        assertTrue(client.shouldOverrideUrlLoading(shoutu, "tel:10086"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static WebView openTab(MainActivity main, int tab, int web) {
        AppFlow.await("tab urls from the main screen's start request", () -> !SharedPrefsUtils.getString(main,
                AppConfig.accessor.getBottomTabQuestUrlKey(), "").isEmpty());
        AppFlow.click(main, tab);
        // Running the looper lets the tab's fragment attach and its WebView start loading before
        // the view is looked up.
        AppFlow.run(200);
        // The empty loop drains every intent queued so far, so started() later reads only what the
        // tab's links start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the dialogs the main screen opened at start
        }
        return main.findViewById(web);
    }

    /**
     * Fails with "nothing started" rather than a NullPointerException when no activity was started
     * since the last read.
     */
    private static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        return i;
    }
}
