/*
 * Covers the home and video tabs after signing in. It checks the home pager's three categories and
 * ten-row first pages, a refresh on re-tapping a tab that adds rows on top with a
 * refresh-from-here row, paging from the last row, the category grid popup, and rows that open
 * different web screens. It also checks the home extras: floats, search hints and the new-user
 * withdrawal banner. Offline, a failed category request falls back to saved categories. Helpers
 * reach into the pager's current page, scroll a row into view before reading it, and rebind a row
 * holder with hand-written article JSON to check that images are cleared.
 */
package com.gardarel.llkx.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.search.SearchActivity;
import com.gardarel.llkx.activity.web.DoWebViewActivity;
import com.gardarel.llkx.activity.web.OtherWebDetailActivity;
import com.gardarel.llkx.activity.web.WebDetailActivity;
import com.gardarel.llkx.adapter.ArticleListAdapter;
import com.gardarel.llkx.net.AppUrl;
import com.gardarel.llkx.net.response.ArtVideoListResponse;
import com.gardarel.llkx.wrapper.NewUserTxEvent;
import com.google.gson.Gson;
import com.gardarel.llkx.server.StandInRunner;
import com.liaoinstan.springview.widget.SpringView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;


@RunWith(StandInRunner.class)
public class FeedTest {

    /** The fragment view of the category page the pager shows. */
    private static View page(Activity main, int pagerId) {
        ViewPager vp = main.findViewById(pagerId);
        // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already made for
        // that position, so this yields the page on screen, not a new one.
        return ((Fragment) ((FragmentStatePagerAdapter) vp.getAdapter()).instantiateItem(vp, vp.getCurrentItem())).getView();
    }

    private static View row(RecyclerView rv, int pos) {
        // Scrolls first and lets the looper run so a layout pass can attach the row;
        // findViewByPosition returns null for a row that is not laid out.
        rv.scrollToPosition(pos);
        AppFlow.run(60);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    private static String title(RecyclerView rv, int pos) {
        View v = row(rv, pos);
        // Tries the title id of each of the three article layouts; a row with none of them, such
        // as the refresh row, gives "".
        for (int id : new int[]{R.id.item_art_list_video_title, R.id.item_art_list_small_right_title, R.id.item_art_list_three_title}) {
            if (v.findViewById(id) != null) {
                return String.valueOf(((TextView) v.findViewById(id)).getText());
            }
        }
        return "";
    }


    private static void rebind(Activity main, RecyclerView rv, int pos, String article) {
        // Binds a throwaway one-item adapter into the existing holder at adapter position 0, so
        // the holder's reused views must be cleared by the bind itself. Gson's fromJson reads
        // leniently, which lets the single-quoted JSON parse.
        new ArticleListAdapter(main, java.util.Collections.singletonList(new Gson().fromJson(article,
                ArtVideoListResponse.DatasBean.class))).onBindViewHolder(rv.findViewHolderForAdapterPosition(pos), 0);
    }

    @Test
    public void homeCategoriesListPagingRefreshAndOpening() {
        MainActivity main = AppFlow.signIn();
        ViewPager vp = main.findViewById(R.id.home_vp_art_content);
        // The server's seed offers three home categories.
        AppFlow.await("article types", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);
        AppFlow.await("first page", () -> ((RecyclerView) page(main, R.id.home_vp_art_content).findViewById(R.id.home_content_recycler_view)).getAdapter().getItemCount() == 10);
        RecyclerView rv = page(main, R.id.home_vp_art_content).findViewById(R.id.home_content_recycler_view);
        assertEquals("城市夜跑的人越来越多", title(rv, 0));
        // Row 0 uses the small right-picture layout and row 1 the three-picture layout, so both
        // rebinds below start from filled images.
        assertTrue(row(rv, 0).findViewById(R.id.item_art_list_small_right_title) != null);
        assertTrue(row(rv, 1).findViewById(R.id.item_art_list_three_title) != null);
        // a row bound again to an article with fewer pictures, or none, drops the pictures it showed
        ImageView[] three = {row(rv, 1).findViewById(R.id.item_art_list_three_image),
                row(rv, 1).findViewById(R.id.item_art_list_three_image1), row(rv, 1).findViewById(R.id.item_art_list_three_image2)};
        // Waits until the third picture has loaded, so the nulls checked later come from the
        // rebind and not from a load still running.
        AppFlow.await("three pictures", () -> three[2].getDrawable() != null);
        String pic = AppUrl.HOST + "img/ff9800.png";
        // The three-picture mode with a single picture: only the first image may stay set.
        rebind(main, rv, 1, "{'art_picmode':'M_TT_PB3','art_pic':['" + pic + "']}");
        AppFlow.await("one picture", () -> three[0].getDrawable() != null);
        assertNull(three[1].getDrawable());
        assertNull(three[2].getDrawable());
        ImageView right = row(rv, 0).findViewById(R.id.item_art_list_small_right_image);
        AppFlow.await("row picture", () -> right.getDrawable() != null);
        rebind(main, rv, 0, "{'art_picmode':'M_TL_PR','art_pic':[]}");
        // Lets any pending image load land before the null check, so a late load would fail the
        // assertion.
        AppFlow.run(100);
        assertNull(right.getDrawable());

        // re-tapping the home tab refreshes past the article the last request stopped at (last_req)
        AppFlow.click(main, R.id.main_ll_tab1);
        // Thirteen rows: two new articles on top, the refresh-from-here row at position 2, and the
        // ten earlier ones.
        AppFlow.await("refresh", () -> rv.getAdapter().getItemCount() == 13);
        assertEquals("跑步鞋怎么选", title(rv, 0));
        // the "refresh from here" row sits between the new and the old items and refreshes again
        assertTrue(row(rv, 2).findViewById(R.id.item_list_up_look_layout) != null);
        assertTrue(row(rv, 2).performClick());
        // Twenty-three rows: ten new on top, the refresh-from-here row at 10, and the twelve
        // earlier articles, so only one such row remains.
        AppFlow.await("refresh from here", () -> rv.getAdapter().getItemCount() == 23);
        assertEquals("城市夜跑的人越来越多", title(rv, 0));
        assertTrue(row(rv, 10).findViewById(R.id.item_list_up_look_layout) != null);

        // the adapter's last row loads the next page
        rv.scrollToPosition(22);
        // Showing row 22, the last, loads the next page on its own, with no pull-up; it adds two
        // rows.
        AppFlow.await("page two from the last row", () -> rv.getAdapter().getItemCount() == 25);

        // the category grid switches the pager; rows open by source
        AppFlow.click(main, R.id.home_image_art_type_more);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView grid = pop.getContentView().findViewById(R.id.rv_pop_listview);
        AppFlow.run(60);
        // The grid lists the same three categories as the pager.
        assertEquals(3, grid.getAdapter().getItemCount());
        // the first page's refresh answers after the switch has let go of that page
        ((SpringView) page(main, R.id.home_vp_art_content).findViewById(R.id.home_content_spring_view)).callFresh();
        assertTrue(grid.getLayoutManager().findViewByPosition(2).performClick());
        // The switch happens at once on the click, with no wait.
        assertEquals(2, vp.getCurrentItem());
        AppFlow.await("third category", () -> ((RecyclerView) page(main, R.id.home_vp_art_content).findViewById(R.id.home_content_recycler_view)).getAdapter().getItemCount() == 10);
        RecyclerView third = page(main, R.id.home_vp_art_content).findViewById(R.id.home_content_recycler_view);
        // Rows 0, 2 and 4 of the third category each open a different screen, chosen by the
        // article's source.
        assertTrue(row(third, 0).performClick());
        AppFlow.next(WebDetailActivity.class);
        assertTrue(row(third, 2).performClick());
        AppFlow.next(DoWebViewActivity.class);
        assertTrue(row(third, 4).performClick());
        AppFlow.next(OtherWebDetailActivity.class);
    }

    @Test
    public void homeExtrasAndCachedCategoriesWhenOffline() throws Exception {
        MainActivity main = AppFlow.signIn();
        // All four views are hidden until their server answers arrive, so the test waits for every
        // one of them.
        AppFlow.await("float icons", () -> main.findViewById(R.id.home_image_top_right).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.home_image_top_left).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.home_content_rb_float_image).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.home_new_user_tx_layout).getVisibility() == View.VISIBLE);
        ViewFlipper hints = main.findViewById(R.id.home_tool_bar_search_view_flipper);
        // One flipper child for each search hint the server returns.
        assertEquals(12, hints.getChildCount());
        TextView cash = main.findViewById(R.id.home_new_user_tx_center_text);
        assertEquals("新人专享1元提现", String.valueOf(cash.getText()));
        Spanned spans = (Spanned) cash.getText();
        // The style span that starts at 0 ends at 4, covering the first four characters of the
        // banner text.
        assertEquals(4, spans.getSpanEnd(spans.getSpans(0, 1, StyleSpan.class)[0]));
        assertEquals("去提现", AppFlow.text(main, R.id.home_new_user_tx_lq_btn));
        AppFlow.click(main, R.id.home_ll_top_search_layout);
        AppFlow.next(SearchActivity.class);
        AppFlow.click(main, R.id.home_new_user_tx_layout);
        AppFlow.next(DoWebViewActivity.class);
        EventBus.getDefault().post(new NewUserTxEvent("新人专享提现", "", "去提现"));
        // Checked right after posting, with no wait.
        assertEquals("新人专享提现", String.valueOf(cash.getText()));
        // the floats: one to the video tab, one opening its link as a web page (the task one below)
        AppFlow.click(main, R.id.home_content_rb_float_image);
        assertEquals("1", AppFlow.started(MainActivity.class.getName()).getStringExtra("btnId"));
        AppFlow.click(main, R.id.home_image_top_left);
        // The float's link is passed on under the loadUrl extra.
        assertTrue(AppFlow.started(DoWebViewActivity.class.getName()).getStringExtra("loadUrl").endsWith("page/float"));
        ViewPager vp = main.findViewById(R.id.home_vp_art_content);
        AppFlow.await("article types", () -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3);

        // without network: a pull gives its toast; a failed type request falls back to the saved types
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app refuses the pull and shows a toast instead of sending a
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((SpringView) page(main, R.id.home_vp_art_content).findViewById(R.id.home_content_spring_view)).callFresh();
        assertEquals("网络不可用，请检查网络连接", AppFlow.toast());
        // Requests now reach a path the server does not serve, so they fail; the finally block
        // restores the client, because statics outlive a test.
        AppFlow.breakNetworkClient(true);
        try {
            AppFlow.click(main, R.id.home_image_top_right);  // a float of type task: main screen on its quest tab
            MainActivity again = AppFlow.next(MainActivity.class);
            assertEquals("3", again.getIntent().getStringExtra("btnId"));
            ViewPager cached = again.findViewById(R.id.home_vp_art_content);
            // The types request fails, so these three categories can only come from the saved
            // copy.
            AppFlow.await("cached types", () -> cached.getAdapter() != null && cached.getAdapter().getCount() == 3);
        } finally {
            AppFlow.breakNetworkClient(false);
        }
    }

    @Test
    public void videoCategoriesAndList() {
        MainActivity main = AppFlow.signIn();
        AppFlow.click(main, R.id.main_ll_tab2);
        // The video fragment's views exist only after the tab switch, so the pager itself is
        // looked up inside the wait.
        AppFlow.await("video types", () -> main.findViewById(R.id.video_vp_content) != null
                && ((ViewPager) main.findViewById(R.id.video_vp_content)).getAdapter() != null
                && ((ViewPager) main.findViewById(R.id.video_vp_content)).getAdapter().getCount() == 2);
        AppFlow.await("videos", () -> ((RecyclerView) page(main, R.id.video_vp_content).findViewById(R.id.video_content_recycler_view)).getAdapter().getItemCount() == 10);
        RecyclerView rv = page(main, R.id.video_vp_content).findViewById(R.id.video_content_recycler_view);
        assertEquals("城市夜跑的人越来越多", String.valueOf(((TextView) row(rv, 0).findViewById(R.id.item_video_list_title)).getText()));
        AppFlow.click(main, R.id.main_ll_tab2);
        // Re-tapping the video tab refreshes it, adding three rows on top, as on the home tab.
        AppFlow.await("video refresh", () -> rv.getAdapter().getItemCount() == 13);
        assertEquals("跑步鞋怎么选", String.valueOf(((TextView) row(rv, 0).findViewById(R.id.item_video_list_title)).getText()));
        ((SpringView) page(main, R.id.video_vp_content).findViewById(R.id.video_content_spring_view)).callLoadmore();
        // A pull-up from the footer adds two more videos.
        AppFlow.await("more videos from the footer", () -> rv.getAdapter().getItemCount() == 15);
        assertTrue(row(rv, 3).findViewById(R.id.item_video_list_layout).performClick());
        AppFlow.next(WebDetailActivity.class);
    }
}
