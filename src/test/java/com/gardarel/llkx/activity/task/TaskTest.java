/*
 * Drives the task flow: after sign-in the quest tab's web page bridge is called directly to open
 * the task list, and a row opens either a list-page task or a single-page task. Those screens host
 * a web view and a CustomJfLayout whose tip text, visibility and billing flag follow the page's
 * URL and touches; touches run a timer, and once it ends the read is billed and the counts update.
 * Screens are built with ActivityController so a test can pause, resume or destroy them and check
 * what each lifecycle step does.
 */
package com.gardarel.llkx.activity.task;

import static com.gardarel.llkx.server.StandInRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.task.remote.UnionWebDetailActivity;
import com.gardarel.llkx.activity.task.remote.UnionWebListActivity;
import com.gardarel.llkx.net.response.UserFuliTaskClickUpResponse;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;
import com.gardarel.llkx.widget.remote.CustomJfLayout;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(StandInRunner.class)
public class TaskTest {

    /** The quest tab's page asks the "mobile" bridge for the task list at the url. */
    private ActivityController<UserDoTaskActivity> openTaskScreen(String url) {
        MainActivity main = AppFlow.signIn();
        AppFlow.click(main, R.id.main_ll_tab4);
        // Gives the tab time to create its page and web view before it is looked up.
        AppFlow.run(300);
        android.webkit.WebView quest = main.findViewById(R.id.quest_web);
        ((AndroidJsUtils) shadowOf(quest).getJavascriptInterface("mobile")).startUserDoTaskActivity(url);
        return nextScreen(UserDoTaskActivity.class);
    }

    /** The task list loads; a row opens its task. */
    private ActivityController<UserDoTaskActivity> openTaskList() {
        ActivityController<UserDoTaskActivity> screen = openTaskScreen(SERVER.baseUrl() + "task/list");
        UserDoTaskActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.fuli_task_today_listview);
        // Two tasks are expected: row 0 is the list-page task, row 1 the single-page task.
        AppFlow.await("task list", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("完成任务领金币", AppFlow.text(list, R.id.fuli_task_today_msg));
        return screen;
    }

    private void clickRow(UserDoTaskActivity list, int row) {
        RecyclerView rows = list.findViewById(R.id.fuli_task_today_listview);
        // Measuring and laying out with fixed bounds makes the list create child views; getChildAt
        // only sees laid-out children, and 1000 by 2000 px fits both rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(row).findViewById(R.id.item_user_fuli_task_layout).performClick();
    }

    /** Like AppFlow.next, but keeps the screen's controller so that the test can close it. */
    private static <T extends Activity> ActivityController<T> nextScreen(Class<T> cls) {
        // Builds the activity from the intent the app started for that class and runs it up to
        // resumed.
        return Robolectric.buildActivity(cls, AppFlow.started(cls.getName())).setup();
    }

    private static int income(UserDoTaskActivity list) {
        // Drops the coin unit before parsing; any other text in the view makes parseInt throw.
        return Integer.parseInt(AppFlow.text(list, R.id.fuli_task_today_income).replace("金币", ""));
    }

    private static String tip(CustomJfLayout jf) {
        // The tip is the layout's second child, so this depends on the layout's child order.
        return String.valueOf(((TextView) jf.getChildAt(1)).getText());
    }

    /** Three touches, each after the last timer step ran out: the third runs the timer to its end. */
    private static void touchThrice(WebView web) {
        for (int i = 0; i < 3; i++) {
            // Each touch carries the current uptime, then 1300 ms of scheduled work runs so that
            // step of the timer ends before the next touch.
            long t = SystemClock.uptimeMillis();
            web.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            AppFlow.run(1300);
        }
    }

    @Test
    public void taskOpensListPageWhichBillsAnAdPageAfterTouches() {
        clickRow(openTaskList().get(), 0);
        ActivityController<UnionWebListActivity> screen = nextScreen(UnionWebListActivity.class);
        UnionWebListActivity task = screen.get();
        // Turnindex is the number of reads already done; the expected texts are built from it, so
        // with read = 0 billing must show 1/2 and the bottom text 1.
        UserFuliTaskClickUpResponse bean = (UserFuliTaskClickUpResponse) task.getIntent().getSerializableExtra("taskBean");
        int read = bean.getTurnindex();
        assertEquals("阅读2篇即可获得30金币奖励，已阅读" + read + "篇", AppFlow.text(task, R.id.union_user_task_bottom_text));
        WebView web = task.findViewById(R.id.union_user_task_webview_list);
        CustomJfLayout jf = task.findViewById(R.id.union_user_task_jfview_list);
        assertEquals(bean.getAdvurl(), web.getUrl());

        // list page: no billing
        web.getWebViewClient().onPageStarted(web, bean.getAdvurl(), null);
        assertEquals("点击任意广告浏览即可计费", tip(jf));
        touchThrice(web);
        assertFalse(jf.isJfIng());
        // an ad page on the intercepted (search) domain: no billing either
        web.getWebViewClient().onPageStarted(web, SERVER.baseUrl() + "page/search?q=1", null);
        assertEquals("请点击广告页面", tip(jf));
        // Even a touch on an intercepted search page must not start the billing timer.
        web.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(jf.isJfIng());
        // an article page hides the billing views
        web.getWebViewClient().onPageStarted(web, SERVER.baseUrl() + "page/detail/a", null);
        assertEquals(android.view.View.GONE, jf.getVisibility());
        // a landing page bills once the timer ran out
        web.getWebViewClient().onPageStarted(web, SERVER.baseUrl() + "page/ad/1", null);
        assertEquals("浏览广告页面,\n\n停留片刻", tip(jf));
        touchThrice(web);
        // Billing completes asynchronously after the timer ends, so the tip is polled.
        AppFlow.await("billing", () -> tip(jf).startsWith("已完成"));
        assertEquals("已完成" + (read + 1) + "/2篇，加油！", tip(jf));
        assertEquals("阅读2篇即可获得30金币奖励，已阅读" + (read + 1) + "篇", AppFlow.text(task, R.id.union_user_task_bottom_text));
        // closing the task clears the page's cookies
        CookieManager.getInstance().setCookie(bean.getAdvurl(), "seen=1");
        assertTrue(CookieManager.getInstance().getCookie(bean.getAdvurl()).contains("seen=1"));
        screen.pause().stop().destroy();
        // Gives the close path time to clear the cookies before the store is read.
        AppFlow.run(300);
        assertEquals(null, CookieManager.getInstance().getCookie(bean.getAdvurl()));
    }

    @Test
    public void taskListFailureIsToasted() {
        openTaskScreen(SERVER.baseUrl() + "task/none");
        // An unknown task path makes the list request fail; the toast starts with the failure text
        // and the rest varies.
        AppFlow.await("failure toast", () -> AppFlow.toast().startsWith("请求福利任务列表失败:"));
    }

    @Test
    public void singlePageTaskOpensDetailPageWhichBills() {
        ActivityController<UserDoTaskActivity> list = openTaskList();
        // Income before the reward; a finished single-page task must raise it by 10.
        int income = income(list.get());
        clickRow(list.get(), 1);
        UnionWebDetailActivity task = AppFlow.next(UnionWebDetailActivity.class);
        WebView web = task.findViewById(R.id.union_user_task_webview_detail);
        CustomJfLayout jf = task.findViewById(R.id.union_user_task_jfview_detail);
        // the page moves to a search page on the first intercepted domain: no billing
        web.loadUrl(SERVER.baseUrl() + "page/search");
        // The title callback is invoked by hand so the screen reacts to the page as if it had
        // reported its title.
        web.getWebChromeClient().onReceivedTitle(web, "search");
        assertEquals("请点击广告页面", tip(jf));
        assertTrue(jf.isSearchPage());
        web.loadUrl(SERVER.baseUrl() + "page/ad/2");
        web.getWebChromeClient().onReceivedTitle(web, "ad");
        // The page title is shown in the toolbar.
        assertEquals("ad", AppFlow.text(task, R.id.tool_bar_normal_text));
        assertEquals(android.view.View.VISIBLE, jf.getVisibility());
        touchThrice(web);
        AppFlow.await("reward", () -> jf.getVisibility() == android.view.View.GONE);
        // back on the list, today's income counts the reward
        list.pause().resume();
        AppFlow.await("income", () -> income(list.get()) == income + 10);
    }
}
