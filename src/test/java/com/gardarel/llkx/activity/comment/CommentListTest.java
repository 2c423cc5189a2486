/*
 * Signs the seeded account in, opens an article's comment list from the home list and its web
 * page, then writes comments and replies through the screen's comment dialog. Both tests start a
 * fresh activity with the old intent to check that lists reload from the server in pages of ten,
 * with a pull-up adding the next page. They also check that a like counts once and a second tap
 * only gives a toast, that tapping a comment row opens its reply screen, and that a reply row
 * likes only through its like icon.
 */
package com.gardarel.llkx.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.web.WebDetailActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class CommentListTest {

    /** Article 101 of the home list. */
    private static final String ARTICLE = "城市夜跑的人越来越多";
    private static final String HINT = "优质的评论将会优先被展示";

    @Test
    public void listPagesLikesOnceAndOpensReplies() {
        CommentActivity list = openComments();
        RecyclerView rows = list.findViewById(R.id.comment_listview);
        // Eleven comments are one more than a page of ten, so a second page must exist.
        for (int i = 0; i < 11; i++) {
            write(list, rows, HINT, "第" + i + "条");
        }
        // the new row gives its time in the list's form
        String time = String.valueOf(((TextView) row(rows, 0).findViewById(R.id.item_comment_user_comment_time)).getText());
        // The pattern is two digits each for month, day, hour and minute.
        assertTrue(time, time.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // a new list shows the first page of ten, a pull-up adds the next page
        CommentActivity again = AppFlow.start(CommentActivity.class, list.getIntent());
        RecyclerView shown = again.findViewById(R.id.comment_listview);
        // Only ten rows, although eleven or more comments now exist: the fresh screen shows the
        // first page alone.
        AppFlow.await("first page", () -> shown.getAdapter().getItemCount() == 10);
        ((SpringView) again.findViewById(R.id.comment_springview)).callLoadmore();
        AppFlow.await("second page", () -> shown.getAdapter().getItemCount() > 10);

        // the newest comment is liked once; a second tap is refused
        assertTrue(row(shown, 0).findViewById(R.id.item_comment_user_zan_img).performClick());
        AppFlow.await("like", () -> "1".contentEquals(zanNum(shown, R.id.item_comment_user_zan_num)));
        // The count view is a second like target; tapping it after a like must be refused with a
        // toast.
        assertTrue(row(shown, 0).findViewById(R.id.item_comment_user_zan_num).performClick());
        assertEquals("您已赞过", AppFlow.toast());

        assertTrue(row(shown, 0).performClick());
        CommentTwoActivity two = AppFlow.next(CommentTwoActivity.class);
        // The parent shown on the reply screen is the last comment written, the one at row 0.
        assertEquals("第10条", AppFlow.text(two, R.id.reply_comment_one_user_content));
    }

    @Test
    public void repliesPageAndOnlyTheLikeViewsLike() {
        CommentActivity list = openComments();
        write(list, list.findViewById(R.id.comment_listview), HINT, "求回复");
        assertTrue(row(list.findViewById(R.id.comment_listview), 0).performClick());
        CommentTwoActivity two = AppFlow.next(CommentTwoActivity.class);

        // Likes the parent comment through its like layout before any replies exist.
        AppFlow.click(two, R.id.reply_comment_one_user_zan_layout);
        AppFlow.await("parent liked", () -> "1".equals(AppFlow.text(two, R.id.reply_comment_one_user_zan_num)));
        RecyclerView replies = two.findViewById(R.id.comment_two_listview);
        for (int i = 0; i < 11; i++) {
            // write waits for this hint, which shows that the tap on the write button opened the
            // reply dialog and not the top-level one.
            write(two, replies, "回复: 小林", "回复" + i);
        }

        CommentTwoActivity again = AppFlow.start(CommentTwoActivity.class, two.getIntent());
        RecyclerView shown = again.findViewById(R.id.comment_two_listview);
        AppFlow.await("first page", () -> shown.getAdapter().getItemCount() == 10);
        ((SpringView) again.findViewById(R.id.comment_two_springview)).callLoadmore();
        // Exactly eleven: the new comment has only the eleven replies written above.
        AppFlow.await("second page", () -> shown.getAdapter().getItemCount() == 11);
        // Replies are listed newest first, so the last one written sits at row 0.
        assertEquals("回复10", ((TextView) row(shown, 0).findViewById(R.id.item_comment_two_user_content)).getText().toString());

        // a tap on the reply row itself likes nothing; its like icon does
        assertTrue(row(shown, 0).performClick());
        // Gives any like request time to answer, so the check below would catch a like sent by the
        // row tap.
        AppFlow.run(500);
        // The count view still shows its no-likes label.
        assertEquals("赞", zanNum(shown, R.id.item_comment_two_user_zan_num).toString());
        assertTrue(row(shown, 0).findViewById(R.id.item_comment_two_user_zan_img).performClick());
        AppFlow.await("reply liked", () -> "1".contentEquals(zanNum(shown, R.id.item_comment_two_user_zan_num)));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in, taps the article in the home list, and opens its comment list as the page's "all comments" does. */
    private static CommentActivity openComments() {
        Activity main = AppFlow.signIn();
        View[] item = new View[1];
        // The home list loads asynchronously, so the row is looked up again until it appears in
        // the window.
        AppFlow.await("home list item", () -> (item[0] = AppFlow.homeRow(main.getWindow().getDecorView(), ARTICLE)) != null);
        assertTrue(item[0].performClick());
        WebDetailActivity web = AppFlow.next(WebDetailActivity.class);
        // Calls the page's JavaScript bridge directly, with article id 101, as the page's
        // all-comments link would.
        new AndroidJsUtils(web, web, false).openAllComment("101");
        return AppFlow.next(CommentActivity.class);
    }

    private static View row(RecyclerView list, int i) {
        // getChildAt counts attached views, so index 0 is the top item only while the list is at
        // its start; no test here scrolls.
        return list.getChildAt(i);
    }

    private static CharSequence zanNum(RecyclerView list, int id) {
        // Always reads row 0; the id picks the count view of a comment row or of a reply row.
        return ((TextView) row(list, 0).findViewById(id)).getText();
    }

    /** Writes through the screen's comment dialog and waits for the new row at the top. */
    private static void write(FragmentActivity screen, RecyclerView rows, String hint, String text) {
        // Taken before the dialog opens, so the wait below cannot be satisfied by rows that
        // already existed.
        int before = rows.getAdapter().getItemCount();
        AppFlow.click(screen, R.id.web_art_detail_write);
        EditText[] input = new EditText[1];
        // The dialog fragment and its view come up asynchronously; the hint check also confirms
        // which dialog variant opened.
        AppFlow.await("comment dialog", () -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("commentDialog");
            input[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.comment_dialog_input);
            return input[0] != null && hint.contentEquals(input[0].getHint());
        });
        input[0].setText(text);
        // The send button is looked up next to the input, through the input's parent.
        assertTrue(((View) input[0].getParent()).findViewById(R.id.comment_dialog_send).performClick());
        // Waits for both a larger count and the text at row 0, because the adapter count can grow
        // before the row is laid out; the content id depends on which list is being written to.
        AppFlow.await("new row " + text, () -> rows.getAdapter().getItemCount() > before && row(rows, 0) != null
                && text.contentEquals(((TextView) row(rows, 0).findViewById(rows.getId() == R.id.comment_listview
                ? R.id.item_comment_user_comment_content : R.id.item_comment_two_user_content)).getText()));
    }
}
