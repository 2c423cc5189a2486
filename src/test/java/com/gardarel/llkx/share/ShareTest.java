/*
 * Shares to WeChat and QQ through ShareHelper and through the bridge of the main screen's quest
 * page. Each WeChat request that AppFlow.nextWeChatRequest captures is checked for its scene,
 * media object type, text and thumbnail. A thumbnail must be at most 32768 bytes; it is left out
 * when too large, absent or unfetchable, but the share still goes out. img() builds a URL for a
 * PNG on the runner's server, named by the given string. Every test starts by installing WeChat
 * and QQ.
 */
package com.gardarel.llkx.share;

import static com.gardarel.llkx.server.StandInRunner.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class ShareTest {

    private static String img(String rgb) {
        return SERVER.baseUrl() + "img/" + rgb + ".png";
    }

    @Test
    public void pageSharesWebpageToWeChatChatAndMomentsWithThumbnail() throws Exception {
        AppFlow.installWeChatAndQQ();
        MainActivity main = AppFlow.signIn();
        WechatSp sp = WechatSp.with(main);
        // The share package is written to WeChat's preferences some time after sign-in, so the
        // test polls for it. The app id is read from the same preferences.
        AppFlow.await("share package", () -> "com.tencent.mm".equals(sp.getString("fz_wechat_share_pkg_key", null)));
        assertEquals("YOUR_WECHAT_APP_ID", sp.getString("fz_wechat_share_appid_key", null));
        AppFlow.click(main, R.id.main_ll_tab4);
        AppFlow.run(300);
        // Tab 4 hosts the quest_web page, whose bridge is taken here.
        AndroidJsUtils mobile = (AndroidJsUtils) shadowOf((android.webkit.WebView) main.findViewById(R.id.quest_web)).getJavascriptInterface("mobile");
        mobile.shareWebpageToWeChat("http://a.example/1", "标题", "描述", img("3d7cc9"));
        SendMessageToWX.Req req = AppFlow.nextWeChatRequest();
        // The plain webpage share goes to a chat (session). Its Timeline twin, below, goes to
        // Moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://a.example/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("标题", req.message.title);
        assertEquals("描述", req.message.description);
        // The thumbnail must be non-empty and no larger than 32768 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);
        mobile.shareWebpageToWeChatTimeline("http://a.example/2", "t", "d", img("c93d5a"));
        req = AppFlow.nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://a.example/2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void videoAndImageSharesReachWeChatInTheirScene() throws Exception {
        AppFlow.installWeChatAndQQ();
        // A "classified" share sends a WXVideoObject carrying the video URL instead of a webpage.
        ShareHelper.instance.shareClassifiedToSession("http://v.example/1", "v1", "d1", img("4caf50"));
        SendMessageToWX.Req req = AppFlow.nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://v.example/1", ((WXVideoObject) req.message.mediaObject).videoUrl);
        assertEquals("v1", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
        ShareHelper.instance.shareClassifiedToTimeline("http://v.example/2", "v2", "d2", img("4caf50"));
        req = AppFlow.nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://v.example/2", ((WXVideoObject) req.message.mediaObject).videoUrl);

        ShareHelper.instance.shareImageToWechat(img("ff9800"));
        req = AppFlow.nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Image shares carry the fetched picture's bytes in a WXImageObject. A bitmap, here 300 by
        // 200 pixels, can be shared directly.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        ShareHelper.instance.shareImageToWechatTimeline(img("ff9800"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, AppFlow.nextWeChatRequest().scene);
        ShareHelper.instance.shareBitmapToWeChatTimeline(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        req = AppFlow.nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    @Test
    public void thumbnailLeftOutWhenTooLargeMissingOrNotFetched() throws Exception {
        AppFlow.installWeChatAndQQ();
        String photo = img("photo1");
        String broken = SERVER.baseUrl() + "none.png";
        // a grainy photo's thumbnail is over WeChat's 32K
        ShareHelper.instance.shareClassifiedToSession("http://v.example/3", "v3", "d3", photo);
        SendMessageToWX.Req req = AppFlow.nextWeChatRequest();
        assertEquals("http://v.example/3", ((WXVideoObject) req.message.mediaObject).videoUrl);
        // The share goes out with its video URL, but thumbData stays null.
        assertEquals(null, req.message.thumbData);
        ShareHelper.instance.shareToSession("http://a.example/4", "t4", "d4", photo);
        assertEquals(null, AppFlow.nextWeChatRequest().message.thumbData);
        // An empty picture URL also means no thumbnail.
        ShareHelper.instance.shareClassifiedToTimeline("http://v.example/5", "v5", "d5", "");
        assertEquals(null, AppFlow.nextWeChatRequest().message.thumbData);
        // the picture cannot be fetched: shared without it
        ShareHelper.instance.shareClassifiedToSession("http://v.example/6", "v6", "d6", broken);
        req = AppFlow.nextWeChatRequest();
        assertEquals("v6", req.message.title);
        assertEquals(null, req.message.thumbData);
        ShareHelper.instance.shareToTimeline("http://a.example/7", "t7", "d7", broken);
        req = AppFlow.nextWeChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(null, req.message.thumbData);
    }

    @Test
    public void qqSharesAnswerTheirListener() throws Exception {
        AppFlow.installWeChatAndQQ();
        Activity host = AppFlow.start(Activity.class, new Intent());
        Object[] answer = new Object[1];
        // The listener stores the response or the error. A cancel leaves answer[0] untouched.
        IUiListener listener = new IUiListener() {
            public void onComplete(Object response) {
                answer[0] = response;
            }

            public void onCancel() {
            }

            public void onError(UiError error) {
                answer[0] = error;
            }
        };
        ShareHelper.instance.shareToQQ(host, "t", "d", "http://a.example/q", img("3d7cc9"), listener);
        // The webpage share answers at once with a Bundle holding the target URL.
        assertEquals("http://a.example/q", ((Bundle) answer[0]).getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        answer[0] = null;
        ShareHelper.instance.shareImageToQQ(host, img("3d7cc9"), listener);
        // The image share answers later, so the test polls. Its Bundle names a local image path
        // ending in .jpg.
        AppFlow.await("QQ answer", () -> answer[0] != null);
        assertTrue(((Bundle) answer[0]).getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL).endsWith(".jpg"));
    }
}
