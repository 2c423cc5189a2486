/*
 * Turns calls from web page JavaScript into app work on the main thread. Most methods either post
 * an EventBus event for the hosting screen or call IntentNavigator or ShareHelper inside a
 * Runnable sent through the main-looper handler. Image sharing first downloads the picture on its
 * own thread into a timestamped file under PathConfig.ROOT_DIR and wraps it in a Uri. It then
 * returns to the main thread to launch the share and announce it with PageLoadJsEvent("share").
 * The context is used only to build the FileProvider Uri; the activity is the one the navigations
 * start from.
 */
package com.gardarel.llkx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.gardarel.llkx.share.ShareHelper;
import com.gardarel.llkx.wrapper.AllCommentEvent;
import com.gardarel.llkx.wrapper.CommentTwoEvent;
import com.gardarel.llkx.wrapper.JsExitEvent;
import com.gardarel.llkx.wrapper.PageLoadJsEvent;
import com.gardarel.llkx.wrapper.RewardEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The JS bridge the app's web pages call as "mobile". JS calls arrive on the bridge thread, so every method
 * hands its work to the main thread. fromMain is true for the pages inside MainActivity's tabs.
 */
public class AndroidJsUtils {

    private final Context context;
    private final Activity activity;
    private final boolean fromMain;
    /**
     * Bound to the main looper, so every Runnable given to runOnMain runs on the UI thread, in the
     * order posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidJsUtils(Context context, Activity activity, boolean fromMain) {
        this.context = context;
        this.activity = activity;
        this.fromMain = fromMain;
    }

    /** Shows the reward (jifei) tip on the page's screen. */
    @JavascriptInterface
    public void showReward(String msg) {
        // Pages in MainActivity's tabs, or a bridge built without an activity, report
        // "MainActivity". Otherwise the hosting activity's simple class name is used, so a bridge
        // inside a class Foo reports "Foo".
        String type = fromMain || activity == null ? "MainActivity" : activity.getClass().getSimpleName();
        post(new RewardEvent(type, msg));
    }

    /** Opens the reply (second level comment) input of an article comment. */
    @JavascriptInterface
    public void openCommentTwo(String commentUserName, String cid) {
        post(new CommentTwoEvent(commentUserName, cid));
    }

    /** Opens the comment list of an article or video. */
    @JavascriptInterface
    public void openAllComment(String artId) {
        post(new AllCommentEvent(artId));
    }

    /** The page has logged the user out: MainActivity clears the login and goes to the login screen. */
    @JavascriptInterface
    public void jsExit() {
        post(new JsExitEvent());
    }

    /** The page wants its shareNofifyFunc() called when the user comes back to it. */
    @JavascriptInterface
    public void pageLoadJs(String msg) {
        post(new PageLoadJsEvent(msg));
    }

    /**
     * Navigation is deferred through runOnMain, so this method returns to JavaScript at once and
     * the IntentNavigator call runs later on the UI thread.
     */
    @JavascriptInterface
    public void startUserDoTaskActivity(final String reqUrl) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                IntentNavigator.instance.startUserDoTaskActivity(activity, reqUrl);
            }
        });
    }

    /** Opens the interactive ad page. */
    @JavascriptInterface
    public void startHuDongWebActivity(final String loadUrl, final String hdId, final String seqno) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                IntentNavigator.instance.startHuDongWebActivity(activity, loadUrl, hdId, seqno);
            }
        });
    }

    @JavascriptInterface
    public void copyAndOpenAlipay(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                IntentNavigator.instance.copyAndOpenAlipay(activity, text);
            }
        });
    }

    @JavascriptInterface
    public void shareTextToWechat(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                IntentNavigator.instance.shareTextToWechat(activity, text);
            }
        });
    }

    /** Shares a text through the system share sheet. */
    @JavascriptInterface
    public void onNewShareSysemText(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // A null text from JavaScript becomes an empty string, so the share extra is
                // always a String.
                intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
                // The chooser makes the system show its app picker every time instead of reusing a
                // default handler.
                activity.startActivity(Intent.createChooser(intent, "分享"));
            }
        });
    }

    /** Fetches the picture and shares it to a WeChat friend. */
    @JavascriptInterface
    public void onNewShareImageJustToWX(String imageUrl) {
        // A null timeline text is what tells shareImage to share to a friend rather than to the
        // moments feed.
        shareImage(imageUrl, null);
    }

    /** Fetches the picture and shares it to the WeChat moments with the text. */
    @JavascriptInterface
    public void shareImageToWechatTimeline(String shareContent, String imageUrl) {
        // A missing text is turned into "" so the call still takes the timeline branch, since null
        // would select the friend share.
        shareImage(imageUrl, shareContent == null ? "" : shareContent);
    }

    @JavascriptInterface
    public void shareWebpageToWeChat(final String url, final String title, final String text, final String picUrl) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ShareHelper.instance.shareWebpageToWeChat(url, title, text, picUrl);
                // Announces the share with the same "share" event the image paths post; it is
                // posted directly because this already runs on the main thread.
                EventBus.getDefault().post(new PageLoadJsEvent("share"));
            }
        });
    }

    @JavascriptInterface
    public void shareWebpageToWeChatTimeline(final String url, final String title, final String text, final String picUrl) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ShareHelper.instance.shareWebpageToWeChatTimeline(url, title, text, picUrl);
                EventBus.getDefault().post(new PageLoadJsEvent("share"));
            }
        });
    }

    /**
     * The download and the file writing run on a fresh thread, not on the bridge or main thread.
     * Only the final share and the error toast come back through runOnMain.
     */
    private void shareImage(final String imageUrl, final String timelineText) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A millisecond timestamp names each download, so separate shares normally
                    // land in separate files; nothing here deletes them afterwards.
                    File file = new File(PathConfig.ROOT_DIR + "ShareImage/share_" + System.currentTimeMillis() + ".jpg");
                    file.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        // read returns -1 at end of stream, which ends the loop; each chunk writes
                        // only the n bytes actually read.
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    } finally {
                        conn.disconnect();
                    }
                    final Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? LLKXFileProvider.getUriForFile(context, "com.gardarel.llkx.llkx_file_provider", file)
                            : Uri.fromFile(file);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (timelineText == null) {
                                IntentNavigator.instance.shareImageToWechat(activity, uri);
                            } else {
                                IntentNavigator.instance.shareImageToWechatTimeline(activity, timelineText, uri);
                            }
                            EventBus.getDefault().post(new PageLoadJsEvent("share"));
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, such as a malformed url, a network error or a storage error, is
                    // logged and toasted with its message on the main thread; no share event is
                    // posted then.
                    e.printStackTrace();
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("分享失败:" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private void post(final Object event) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Posting from the main thread means subscribers using EventBus's default POSTING
                // mode also run on the main thread.
                EventBus.getDefault().post(event);
            }
        });
    }

    private void runOnMain(Runnable r) {
        handler.post(r);
    }
}
