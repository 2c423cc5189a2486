/*
 * Scrolls the home list until the partner article's row exists, then opens it in the partner
 * detail screen. The page is then moved to the partner's detail URL, which shows the share bar.
 * The test shares by copy link, by the system chooser and to WeChat, checks the bridge's reward
 * tip, and follows the partner's home link back to the main screen. pick() waits for the share
 * dialog and taps the target tagged with the given name.
 */
package com.gardarel.llkx.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(StandInRunner.class)
public class OtherWebDetailTest {

    /** Article 105 of the home list, a partner ("bd") article. */
    private static final String TITLE = "新能源车冬季续航实测";

    @Test
    public void partnerDetailPageSharesByCopyLinkSystemAndWeChat() throws Exception {
        AppFlow.installWeChatAndQQ();
        MainActivity main = AppFlow.signIn();
        // One-element arrays let the polling lambda keep state between polls.
        View[] item = new View[1];
        int[] scrolled = {0};
        AppFlow.await("partner article in the home list", () -> {
            item[0] = AppFlow.homeRow(main.getWindow().getDecorView(), TITLE);
            RecyclerView list = main.findViewById(R.id.home_content_recycler_view);
            // Each poll that misses the row scrolls one position further, up to the adapter's item
            // count, so rows get bound one by one. Example: a row at position 5 is found after six
            // scrolls, 0 through 5.
            if (item[0] == null && list != null && list.getAdapter() != null && scrolled[0] < list.getAdapter().getItemCount()) {
                list.scrollToPosition(scrolled[0]++);
            }
            return item[0] != null;
        });
        assertTrue(item[0].performClick());
        OtherWebDetailActivity other = AppFlow.next(OtherWebDetailActivity.class);
        WebView page = other.findViewById(R.id.other_web_detail);

        // the page goes on to the partner's detail page: the share bar shows
        String detail = "https://cpu.baidu.com/1022/a1b2/detail/105";
        // False means the WebView loads the partner detail itself. The shadow does not follow, so
        // the test loads the URL and reports its title by hand.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, detail));
        page.loadUrl(detail);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, TITLE);
        assertEquals(View.VISIBLE, other.findViewById(R.id.other_web_share_layout).getVisibility());

        // a second tap while the share info is on its way only asks to wait
        AppFlow.click(other, R.id.other_web_detail_share_layout_share);
        AppFlow.click(other, R.id.other_web_detail_share_layout_share);
        assertEquals("正在获取分享参数...请稍等", AppFlow.toast());
        pick("copylink");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
        // The copied text is the title, a fixed separator and a newline, then a link whose path
        // contains page/art/105.
        assertTrue(copied, copied.startsWith(TITLE + "。详情链接>>>\n") && copied.contains("page/art/105"));

        // Time passes before each further tap of the share button.
        AppFlow.run(1100);
        AppFlow.click(other, R.id.other_web_detail_share_layout_share);
        pick("system");
        Intent chooser;
        // Skips started intents until the chooser. The wrapped intent must carry the same text the
        // copy link produced.
        do {
            chooser = shadowOf(other).getNextStartedActivity();
        } while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        assertTrue("no chooser", chooser != null);
        assertEquals(copied, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // an article goes to WeChat as a webpage
        AppFlow.run(1100);
        AppFlow.click(other, R.id.other_web_detail_share_layout_share);
        pick("weixin");
        assertTrue(AppFlow.nextWeChatRequest().message.mediaObject instanceof WXWebpageObject);

        // the page's bridge shows its reward tip here
        ((AndroidJsUtils) shadowOf(page).getJavascriptInterface("mobile")).showReward("+5金币");
        AppFlow.await("reward tip", () -> other.findViewById(R.id.layout_jifei_text) != null);
        assertEquals("+5金币", AppFlow.text(other, R.id.layout_jifei_text));

        // the partner's own home link leads back to the app's home tab
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://cpu.baidu.com/1022/a1b2?from=detail"));
        assertEquals("0", AppFlow.next(MainActivity.class).getIntent().getStringExtra("btnId"));
        assertTrue(other.isFinishing());
    }

    /** Waits for the share dialog with the share info and picks one target. */
    private static void pick(String tag) {
        View[] target = new View[1];
        AppFlow.await("share dialog", () -> {
            // Each poll looks in the dialog's share list for the view tagged with the target. The
            // dialog's list is null until the share info has arrived.
            View list = AppFlow.inDialog(R.id.share_list);
            target[0] = list == null ? null : list.findViewWithTag(tag);
            return target[0] != null;
        });
        // performClick() returns true only when the view has a click listener, so the target must
        // be live.
        assertTrue(target[0].performClick());
    }
}
