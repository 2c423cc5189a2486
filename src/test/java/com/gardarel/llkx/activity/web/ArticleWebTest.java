/*
 * Tests the article detail screen: collect toggling and its state on reopening, the error page and
 * reload, comments and replies handed to the page as JavaScript calls, the share dialog's options
 * per article, and the new-user red packet guide over the share button. Articles are opened by
 * tapping their title in the home list and waiting for the detail answer to fill the comment
 * count. What the app sends to the page is read as the web view's last loaded javascript: URL.
 * Share options are read from the dialog's list by view tag.
 */
package com.gardarel.llkx.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.comment.CommentActivity;
import com.gardarel.llkx.activity.dialog.NewUserRewardDialog;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;
import com.gardarel.llkx.utils.IntentNavigator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class ArticleWebTest {

    /** Article 101 of the home list (no QQ sharing) and 102 (QQ sharing allowed). */
    static final String FIRST = "城市夜跑的人越来越多";
    static final String SECOND = "手机省电的十个办法";

    @Test
    public void detailShowsCollectStateAndCollectToggles() {
        WebDetailActivity web = openArticle(AppFlow.signIn(), FIRST);
        // Compares the resource the icon drawable came from; the starting state is read, not
        // assumed, since earlier runs may leave the article collected.
        boolean collected = collectIcon(web) == R.drawable.ico_shoucang;
        AppFlow.click(web, R.id.web_detail_collect_layout);
        String done = collected ? "取消收藏成功" : "收藏成功";
        AppFlow.await(done, () -> done.equals(AppFlow.toast()));

        // the article opened again reads the new state from the detail request, and the next click undoes it
        WebDetailActivity again = AppFlow.start(WebDetailActivity.class, web.getIntent());
        awaitDetail(again);
        assertEquals(!collected, collectIcon(again) == R.drawable.ico_shoucang);
        AppFlow.click(again, R.id.web_detail_collect_layout);
        String undone = collected ? "收藏成功" : "取消收藏成功";
        AppFlow.await(undone, () -> undone.equals(AppFlow.toast()));

        // a failed load shows the error page; tapping it shows the page again and reloads it
        WebView page = again.findViewById(R.id.web_detail);
        // Reports a load error to the page's client; code and description only need to reach the
        // client.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR", page.getUrl());
        assertEquals(View.VISIBLE, again.findViewById(R.id.web_detail_net_dis_layout).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        AppFlow.click(again, R.id.web_detail_net_dis_layout);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Tapping the error layout must reload the page exactly once.
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void commentAndReplyReachThePageAsJsStrings() {
        WebDetailActivity web = openArticle(AppFlow.signIn(), SECOND);
        int count = commentCount(web);
        // Apostrophe, double quotes, backslash and non-ASCII text check that the comment survives
        // being put inside a JavaScript string literal.
        String text = "It's \"good\" \\ 好";
        AppFlow.click(web, R.id.web_detail_write_layout);
        send(web, "优质的评论将会优先被展示", text);
        JsonObject added = awaitJs(web, "refreshCommentList");
        assertEquals(text, added.get("content").getAsString());
        assertEquals(count + 1, commentCount(web));

        // the page asks for a reply to that comment through the bridge, from its own thread
        AndroidJsUtils js = new AndroidJsUtils(web, web, false);
        String cid = added.get("cid").getAsString();
        // Called from another thread, as the page's bridge calls arrive off the UI thread; the
        // reply dialog must still appear for send to find it.
        new Thread(() -> js.openCommentTwo("小林", cid)).start();
        // The reply dialog's hint names the person being answered, which tells it apart from the
        // comment dialog.
        send(web, "回复: 小林", "回复'一下'");
        JsonObject reply = awaitJs(web, "replyBack");
        assertEquals("回复'一下'", reply.get("reply_comtent").getAsString());
        assertEquals(cid, reply.get("commentid").getAsString());

        // Keeps the digits after articleID=, so a URL ending in articleID=102&x=1 gives "102";
        // without that key the whole URL is returned unchanged.
        String artId = web.getIntent().getStringExtra("loadUrl").replaceAll(".*articleID=(\\d+).*", "$1");
        js.openAllComment(artId);
        assertEquals(artId, AppFlow.next(CommentActivity.class).getIntent().getStringExtra("articalId"));
    }

    @Test
    public void shareOffersQqOnlyWhenThePageAllowsAndHandsThePickToThePage() {
        MainActivity main = AppFlow.signIn();
        WebDetailActivity plain = openArticle(main, FIRST);
        AppFlow.click(plain, R.id.web_detail_share_layout);
        // Without page permission four options show; with it, six, the extra two being the qq and
        // qzone tags.
        assertEquals(4, shareTags().size());
        assertFalse(shareTags().contains("qq"));
        plain.finish();

        WebDetailActivity qq = openArticle(main, SECOND);
        AppFlow.click(qq, R.id.web_detail_share_layout);
        List<String> tags = shareTags();
        assertEquals(6, tags.size());
        assertTrue(tags.contains("qq") && tags.contains("qzone"));
        pickShare("weixintmline");
        // The picked tag and '0' are passed to the page's share function.
        assertEquals("javascript:initAndroidShareParmFunc('weixintmline','0')", lastJs(qq));
    }

    @Test
    public void redPacketGuideHighlightsShareAndOpensTheShareDialog() {
        WebDetailActivity web = openArticle(AppFlow.signIn(), FIRST);
        // what the page's first load starts for a new user; its packet, tapped, sends the user to share
        IntentNavigator.instance.startNewUserRewardDialog(web, "fxwz");
        NewUserRewardDialog packet;
        do {
            packet = AppFlow.next(NewUserRewardDialog.class);
        } while (!"fxwz".equals(packet.getIntent().getStringExtra("type")));
        AppFlow.click(packet, R.id.dialog_new_user_kai_img);
        ViewGroup content = web.findViewById(android.R.id.content);
        // The guide is added as an extra child of the content view, so more than one child means
        // it is shown.
        AppFlow.await("share guide", () -> content.getChildCount() > 1);

        // a tap on the highlighted share button opens the share dialog and takes the guide away
        View guide = content.getChildAt(content.getChildCount() - 1), share = web.findViewById(R.id.web_detail_share_layout);
        int[] at = new int[2], me = new int[2];
        share.getLocationInWindow(at);
        guide.getLocationInWindow(me);
        // Turns the share button's window position into the guide's coordinates at the button's
        // centre: share at (800, 1800), 100 by 80, guide at (0, 0) gives (850, 1840).
        float x = at[0] - me[0] + share.getWidth() / 2f, y = at[1] - me[1] + share.getHeight() / 2f;
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        pickShare("copylink");
        assertEquals("javascript:initAndroidShareParmFunc('copylink','0')", lastJs(web));
        // Only the original content child must remain once the guide is gone.
        AppFlow.await("guide removed", () -> content.getChildCount() == 1);
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the article with this title in the home list and returns its page. */
    static WebDetailActivity openArticle(MainActivity main, String title) {
        View[] item = new View[1];
        // The one-element array lets the lambda keep the row it found; homeRow returns null until
        // the title is in the list.
        AppFlow.await("home list item " + title, () -> (item[0] = AppFlow.homeRow(main.getWindow().getDecorView(), title)) != null);
        assertTrue(item[0].performClick());
        WebDetailActivity web = AppFlow.next(WebDetailActivity.class);
        awaitDetail(web);
        return web;
    }

    /** The detail answer fills the comment count. */
    private static void awaitDetail(WebDetailActivity web) {
        // The comment count stays empty until the detail response arrives.
        AppFlow.await("article detail", () -> !AppFlow.text(web, R.id.web_detail_comment_num_text).isEmpty());
    }

    private static int collectIcon(WebDetailActivity web) {
        return shadowOf(((ImageView) web.findViewById(R.id.web_detail_collect_image)).getDrawable()).getCreatedFromResId();
    }

    private static int commentCount(WebDetailActivity web) {
        return Integer.parseInt(AppFlow.text(web, R.id.web_detail_comment_num_text));
    }

    /** Types the text into the comment dialog showing this hint and sends it. */
    private static void send(WebDetailActivity web, String hint, String text) {
        EditText[] input = new EditText[1];
        AppFlow.await("comment dialog " + hint, () -> {
            Fragment f = web.getSupportFragmentManager().findFragmentByTag("commentDialog");
            // The dialog fragment's view is null until created; matching the hint tells the
            // comment dialog from the reply dialog.
            input[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.comment_dialog_input);
            return input[0] != null && hint.contentEquals(input[0].getHint());
        });
        input[0].setText(text);
        // The send button is looked up next to the input, in the same parent.
        assertTrue(((View) input[0].getParent()).findViewById(R.id.comment_dialog_send).performClick());
    }

    private static String lastJs(WebDetailActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_detail)).getLastLoadedUrl();
    }

    /** The JSON the app hands to the page's function: its one argument must be a JS string holding the JSON. */
    private static JsonObject awaitJs(WebDetailActivity web, String function) {
        String prefix = "javascript:" + function + "(";
        AppFlow.await(function, () -> lastJs(web).startsWith(prefix));
        // Strips the prefix and the closing parenthesis, leaving a quoted JavaScript string; Gson
        // unquotes it, so "{\"cid\":\"7\"}" becomes {"cid":"7"}, which is then parsed as JSON.
        String arg = lastJs(web).substring(prefix.length(), lastJs(web).length() - 1);
        return JsonParser.parseString(new Gson().fromJson(arg, String.class)).getAsJsonObject();
    }

    private static RecyclerView shareList() {
        AppFlow.await("share dialog", () -> AppFlow.inDialog(R.id.share_list) != null);
        return (RecyclerView) AppFlow.inDialog(R.id.share_list);
    }

    private static List<String> shareTags() {
        RecyclerView list = shareList();
        List<String> tags = new ArrayList<>();
        // Reads only laid-out children; the count check below fails if any option was not laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            tags.add(String.valueOf(list.getChildAt(i).getTag()));
        }
        assertEquals(list.getAdapter().getItemCount(), tags.size());
        return tags;
    }

    private static void pickShare(String tag) {
        // Finds the option by its string tag; null means the dialog does not offer it.
        View item = shareList().findViewWithTag(tag);
        assertNotEquals(null, item);
        assertTrue(item.performClick());
    }
}
