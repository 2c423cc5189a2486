/*
 * Drives the search and collect screens end to end through AppFlow: it signs in, taps through the
 * real activities and waits on list contents with AppFlow.await. The row, text and count helpers
 * read a RecyclerView through its adapter, so assertions do not depend on layout having run. The
 * search test covers hot words, empty input, paging with a failed load-more, result view types and
 * the history list across three openings of the search screen. The collect test first posts twelve
 * collects for the signed-in user, then pages through the collect list reached from the mine tab's
 * menu.
 */
package com.gardarel.llkx.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.collect.CollectActivity;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.web.DoWebViewActivity;
import com.gardarel.llkx.activity.web.WebDetailActivity;
import com.gardarel.llkx.net.AppUrl;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AppInfoUtils;
import com.liaoinstan.springview.widget.SpringView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;


@RunWith(StandInRunner.class)
public class SearchCollectTest {

    /**
     * Creates and binds a fresh view holder for the position through the adapter instead of
     * reading a laid-out child, so any position can be inspected even if the list was never
     * measured; clicks on the returned view run the listeners the adapter bound.
     */
    private static View row(Activity a, int listId, int pos) {
        RecyclerView rv = a.findViewById(listId);
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(pos));
        rv.getAdapter().bindViewHolder(h, pos);
        return h.itemView;
    }

    private static String text(Activity a, int listId, int pos, int textId) {
        return String.valueOf(((TextView) row(a, listId, pos).findViewById(textId)).getText());
    }

    /**
     * Returns 0 while the list has no adapter yet, so await conditions can poll before the first
     * response arrives instead of throwing.
     */
    private static int count(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }


    private static SearchActivity openSearch(MainActivity main) {
        AppFlow.click(main, R.id.home_ll_top_search_layout);
        return AppFlow.next(SearchActivity.class);
    }

    private static void search(SearchActivity s, String text) {
        ((TextView) s.findViewById(R.id.layout_tool_bar_search_edit_text)).setText(text);
        AppFlow.click(s, R.id.layout_tool_bar_search_btn);
    }

    @Test
    public void hotWordsSearchPagingAndHistory() throws Exception {
        MainActivity main = AppFlow.signIn();
        SearchActivity s = openSearch(main);
        // The first batch holds six hot words; the change button must replace it with a batch
        // whose first word differs.
        AppFlow.await("hot words", () -> count(s, R.id.search_page_hot_list) == 6);
        assertEquals("天气", text(s, R.id.search_page_hot_list, 0, R.id.item_search_hot_key_text));
        AppFlow.click(s, R.id.search_hot_change_content_btn);
        AppFlow.await("next batch", () -> "阅读".equals(text(s, R.id.search_page_hot_list, 0, R.id.item_search_hot_key_text)));
        assertEquals("刷新热词成功!", AppFlow.toast());

        // A lone space is treated as empty input: only the toast is expected and no request is
        // checked.
        search(s, " ");
        assertEquals("搜索内容不能为空", AppFlow.toast());
        search(s, "的");
        AppFlow.await("first page", () -> count(s, R.id.search_result_list_view) == 10);
        // a failed load-more ends the footer, so the next pull loads again
        SpringView footer = s.findViewById(R.id.search_result_spring_view);
        // Requests fail while the network client is broken; the finally restores it even when the
        // await times out, so later steps and tests are not left offline.
        AppFlow.breakNetworkClient(true);
        try {
            footer.callLoadmore();
            AppFlow.await("failure", () -> AppFlow.toast().startsWith("搜索失败"));
        } finally {
            AppFlow.breakNetworkClient(false);
        }
        // After the failed pull the footer must load again, and this time page two arrives: 10 +
        // 10 = 20 rows.
        footer.callLoadmore();
        AppFlow.await("second page", () -> count(s, R.id.search_result_list_view) == 20);

        // the box's clear icon goes back to the hot words; a new keyword (a hot word) starts a new list from page one; results open by source
        TextView box = s.findViewById(R.id.layout_tool_bar_search_edit_text);
        // The tap lands one pixel inside the right padding at half height, where the clear icon
        // sits; for a 400 px wide box with 40 px right padding, x is 359. A true return means the
        // box consumed the touch.
        assertTrue(box.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                box.getWidth() - box.getPaddingRight() - 1, box.getHeight() / 2f, 0)));
        // Lets posted UI work run so the hot words are shown again before one of them is tapped.
        AppFlow.run(60);
        // Hot word at position 3 is a keyword with exactly five results, which replace the old
        // 20-row list rather than being appended.
        assertTrue(row(s, R.id.search_page_hot_list, 3).findViewById(R.id.item_search_hot_key_layout).performClick());
        AppFlow.await("new keyword", () -> count(s, R.id.search_result_list_view) == 5);
        // articles in the rows of their picture mode, videos in the video row
        assertEquals("手机省电的十个办法", text(s, R.id.search_result_list_view, 0, R.id.item_art_list_three_title));
        // The same article title in two rows checks that each item gets the row type of its
        // content: three-picture layout at position 0, video layout at position 4.
        assertEquals("手机省电的十个办法", text(s, R.id.search_result_list_view, 4, R.id.item_art_list_video_title));
        assertTrue(row(s, R.id.search_result_list_view, 0).performClick());
        AppFlow.next(WebDetailActivity.class);

        // history: newest first, one row per keyword, deleted by its icon; searching from it saves it again
        SearchActivity again = openSearch(main);
        // At least two, because earlier runs may leave more keywords; only the first positions are
        // checked.
        AppFlow.await("history", () -> count(again, R.id.search_page_history_list) >= 2);
        assertEquals("手机", text(again, R.id.search_page_history_list, 0, R.id.item_search_history_text));
        assertEquals("的", text(again, R.id.search_page_history_list, 1, R.id.item_search_history_text));
        // Deleting the newest entry shifts the list, so position 0 is bound again and now holds
        // the older keyword, which the next click searches.
        assertTrue(row(again, R.id.search_page_history_list, 0).findViewById(R.id.item_search_history_delete).performClick());
        assertTrue(row(again, R.id.search_page_history_list, 0).findViewById(R.id.item_search_history_layout).performClick());
        AppFlow.await("search from history", () -> count(again, R.id.search_result_list_view) == 10);
        SearchActivity third = openSearch(main);
        AppFlow.run(100);
        assertEquals("的", text(third, R.id.search_page_history_list, 0, R.id.item_search_history_text));
        // Position 0 holds the re-searched keyword; every later row must not hold the deleted one,
        // so deletion survived reopening the screen.
        for (int i = 1; i < count(third, R.id.search_page_history_list); i++) {
            assertTrue(!"手机".equals(text(third, R.id.search_page_history_list, i, R.id.item_search_history_text)));
        }
    }

    /** Collects an article for the user as the article page would (STORE_ADD). */
    private static void collect(String openid, String artId) throws Exception {
        // Posts straight to the app's server URL, outside the UI, so the collect list has content
        // before the screen opens.
        HttpURLConnection c = (HttpURLConnection) new URL(AppUrl.APP_URL).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The JSON is built by concatenation, so openid and artId must not contain quotes or
        // backslashes; the whole JSON is URL-encoded as the single jdata form value.
        String body = "opttype=STORE_ADD&jdata=" + URLEncoder.encode("{\"pars\":{\"openid\":\"" + openid + "\",\"art_id\":\"" + artId + "\"}}", "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Only the status is checked; the response stream is closed unread.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void collectListPagesAndOpens() throws Exception {
        MainActivity main = AppFlow.signIn();
        // Twelve ids, "201" to "209" then "2010" to "2012"; twelve is more than one page of ten,
        // so load-more has rows to fetch.
        for (int i = 1; i <= 12; i++) {
            collect(AppInfoUtils.instance.getUserName(), "20" + i);
        }
        AppFlow.click(main, R.id.main_ll_tab5);
        // The mine tab's views are created after the tab click, so the menu list can be null at
        // first; three entries mean the menu is filled.
        AppFlow.await("mine menu", () -> main.findViewById(R.id.mine_bottom_menu_list) != null && count(main, R.id.mine_bottom_menu_list) == 3);
        assertTrue(row(main, R.id.mine_bottom_menu_list, 0).performClick());
        CollectActivity collect = AppFlow.next(CollectActivity.class);
        AppFlow.await("first page", () -> count(collect, R.id.collect_list_view) == 10);
        assertEquals("雨季出行安全提示", text(collect, R.id.collect_list_view, 0, R.id.item_art_list_small_right_title));
        ((SpringView) collect.findViewById(R.id.collect_spring_view)).callLoadmore();
        // At least twelve, since collects from earlier runs stay on the server.
        AppFlow.await("second page", () -> count(collect, R.id.collect_list_view) >= 12);
        assertTrue(row(collect, R.id.collect_list_view, 0).performClick());
        // A collected article opens in DoWebViewActivity, not in the detail screen that search
        // results use.
        AppFlow.next(DoWebViewActivity.class);
    }
}
