/*
 * Navigation helpers: each method builds an Intent from the given Activity, attaches the extras
 * the target reads by key, and starts it. The login and main-screen helpers also finish the
 * calling Activity so it leaves the back stack. The detail, dialog and search helpers keep the
 * caller. Sharing, external-app and browser helpers wrap the launch in try/catch and show a toast
 * when no app handles the intent. openTask decides between the list and detail screens for a task
 * response object, based on its export URL.
 */
package com.gardarel.llkx.utils;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.gardarel.llkx.activity.bind.BindPhoneActivity;
import com.gardarel.llkx.activity.collect.CollectActivity;
import com.gardarel.llkx.activity.comment.CommentActivity;
import com.gardarel.llkx.activity.comment.CommentTwoActivity;
import com.gardarel.llkx.activity.dialog.AppStoreCommentDialog;
import com.gardarel.llkx.activity.dialog.NewUserRewardDialog;
import com.gardarel.llkx.activity.login.LoginActivity;
import com.gardarel.llkx.activity.login.PhoneLoginActivity;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.search.SearchActivity;
import com.gardarel.llkx.activity.task.UserDoTaskActivity;
import com.gardarel.llkx.activity.task.remote.UnionWebDetailActivity;
import com.gardarel.llkx.activity.task.remote.UnionWebListActivity;
import com.gardarel.llkx.activity.web.DoWebViewActivity;
import com.gardarel.llkx.activity.web.HuDongWebActivity;
import com.gardarel.llkx.activity.web.OtherWebDetailActivity;
import com.gardarel.llkx.activity.web.WebDetailActivity;
import com.gardarel.llkx.net.response.ArticalCommentOneResponse;
import com.gardarel.llkx.net.response.UserFuliTaskClickUpResponse;

/**
 * intent 页面跳转所有方式
 */
public final class IntentNavigator {

    /**
     * Single shared instance; the constructor is private.
     */
    public static final IntentNavigator instance = new IntentNavigator();

    private IntentNavigator() {
    }

    public final void startLoginActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, LoginActivity.class);
        // Calling finish after startActivity replaces the current screen, so Back from the login
        // screen does not return to it.
        activity.startActivity(intent);
        activity.finish();
    }

    public final void startPhoneLoginActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        activity.startActivity(intent);
        // Finishes the caller in the same way as startLoginActivity.
        activity.finish();
    }

    public final void startMainActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishes the caller, so the main screen takes its place in the back stack.
        activity.finish();
    }

    public final void startMainActivityWithBtn(Activity activity, String btnid, boolean keepCurrent) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(btnid, "btnid");
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("btnId", "" + btnid);
        // setFlags replaces any other flags. CLEAR_TOP removes the activities above an existing
        // MainActivity in the task, so this intent reaches that instance rather than a second copy
        // stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // With keepCurrent true the caller stays open under the main screen; otherwise it is
        // finished after the launch.
        if (!keepCurrent) {
            activity.finish();
        }
    }

    public final void startSearchActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    public final void startDoWebViewActivity(Activity activity, String loadUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(loadUrl, "loadUrl");
        Intent intent = new Intent(activity, DoWebViewActivity.class);
        // Keeps the caller open; startDoWebViewAndFinish below uses the same loadUrl key but
        // closes the caller.
        intent.putExtra("loadUrl", loadUrl);
        activity.startActivity(intent);
    }

    public final void startDoWebViewAndFinish(Activity activity, String linkUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(linkUrl, "linkUrl");
        Intent intent = new Intent(activity, DoWebViewActivity.class);
        intent.putExtra("loadUrl", "" + linkUrl);
        activity.startActivity(intent);
        activity.finish();
    }

    public final void startWebDetailActivity(Activity activity, String loadUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(loadUrl, "loadUrl");
        Intent intent = new Intent(activity, WebDetailActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        activity.startActivity(intent);
    }

    public final void startOtherWebDetailActivity(Activity activity, String loadUrl, String artId, String artClassify) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(loadUrl, "loadUrl");
        Intrinsics.checkParameterIsNotNull(artId, "artId");
        Intrinsics.checkParameterIsNotNull(artClassify, "artClassify");
        // Extras are read by key on the receiving side, so the spellings loadUrl, artId and
        // artClassify must match there.
        Intent intent = new Intent(activity, OtherWebDetailActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("artId", artId);
        intent.putExtra("artClassify", artClassify);
        activity.startActivity(intent);
    }

    public final void startHuDongWebActivity(Activity activity, String loadUrl, String hdId, String seqno) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(loadUrl, "loadUrl");
        Intrinsics.checkParameterIsNotNull(hdId, "hdId");
        Intrinsics.checkParameterIsNotNull(seqno, "seqno");
        Intent intent = new Intent(activity, HuDongWebActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("hdId", hdId);
        intent.putExtra("seqno", seqno);
        activity.startActivity(intent);
    }

    public final void startCommentActivity(Activity activity, String articleId) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(articleId, "articleId");
        Intent intent = new Intent(activity, CommentActivity.class);
        // The key here is spelled articalId, while startCommentTwoActivity uses articleId, so each
        // target has to read its own spelling.
        intent.putExtra("articalId", "" + articleId);
        activity.startActivity(intent);
    }

    public final void startCommentTwoActivity(Activity activity, String mArticleId, ArticalCommentOneResponse.DatasBean bean) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(mArticleId, "mArticleId");
        Intent intent = new Intent(activity, CommentTwoActivity.class);
        // bean is not null-checked and may be passed as null under mBean, alongside the article id
        // under articleId.
        intent.putExtra("mBean", bean);
        intent.putExtra("articleId", mArticleId);
        activity.startActivity(intent);
    }

    public final void startCollectActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, CollectActivity.class);
        activity.startActivity(intent);
    }

    public final void startNewUserRewardDialog(Activity activity, String type) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // The dialog is started as an Activity; type is passed through under the key type.
        Intent intent = new Intent(activity, NewUserRewardDialog.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    public final void startAppStoreCommentDialog(Activity activity, String app, String url) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(app, "app");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intent intent = new Intent(activity, AppStoreCommentDialog.class);
        intent.putExtra("app", app);
        intent.putExtra("url", url);
        // setFlags replaces any other flags with NEW_TASK, so the target starts in a task context
        // of its own choosing instead of being tied to the caller's.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public final void startBindPhoneActivity(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
    }

    public final void startUserDoTaskActivity(Activity activity, String reqUrl) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(reqUrl, "reqUrl");
        Intent intent = new Intent(activity, UserDoTaskActivity.class);
        intent.putExtra("reqUrl", reqUrl);
        activity.startActivity(intent);
    }

    public final void startUnionWebListActivity(Activity activity, UserFuliTaskClickUpResponse taskBean) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(taskBean, "taskBean");
        Intent intent = new Intent(activity, UnionWebListActivity.class);
        // The whole task response object travels as one extra under taskBean.
        intent.putExtra("taskBean", taskBean);
        activity.startActivity(intent);
    }

    public final void openTask(Activity activity, UserFuliTaskClickUpResponse taskBean) {
        // A null or empty export URL sends the task straight to the detail screen, with its
        // advertising URL under loadUrl and adPage set to 1; otherwise the list screen receives
        // the whole task.
        if (android.text.TextUtils.isEmpty(taskBean.getExporturl())) {
            Intent intent = new Intent(activity, UnionWebDetailActivity.class);
            intent.putExtra("loadUrl", taskBean.getAdvurl());
            intent.putExtra("adPage", 1);
            intent.putExtra("taskBean", taskBean);
            activity.startActivity(intent);
        } else {
            startUnionWebListActivity(activity, taskBean);
        }
    }

    public final void shareTextToWechat(Activity activity, String text) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        try {
            // A SEND text intent aimed at a fixed component inside an external app's package. If
            // that app or activity is missing, startActivity throws and the catch shows an install
            // prompt instead.
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            String wechatPackage = "com.tencent.mm";
            intent.setComponent(new ComponentName(wechatPackage, "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setAction("android.intent.action.SEND");
            String textExtra = "android.intent.extra.TEXT";
            // A null text is sent as an empty string so the extra is always present.
            if (text == null) {
                text = "";
            }
            intent.putExtra(textExtra, text);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("找不到微信，请先下载");
        }
    }

    public final void shareImageToWechat(Activity activity, Uri uri) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        try {
            Intent intent = new Intent();
            // The image goes as a Uri under EXTRA_STREAM to a fixed component of the external app;
            // any launch failure shows the same install prompt.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.setType("image/*");
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("找不到微信，请先下载");
        }
    }

    public final void shareImageToWechatTimeline(Activity activity, String shareContent, Uri uri) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(shareContent, "shareContent");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            // GRANT_READ_URI_PERMISSION gives the receiving app temporary read access to the
            // content Uri in EXTRA_STREAM. NEW_TASK starts it in its own task. The caption travels
            // under the key Kdescription.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("Kdescription", shareContent);
            intent.putExtra("android.intent.extra.STREAM", uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("找不到微信，请先下载");
        }
    }

    public final void copyAndOpenAlipay(Activity activity, String text) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        try {
            // A null or empty text skips both the copy and the launch, and only shows the
            // empty-string toast at the end.
            if (text != null && !Intrinsics.areEqual("", text)) {
                Object systemService = activity.getSystemService("clipboard");
                // The instanceof check turns an unexpected service type into null instead of a
                // ClassCastException at the cast.
                if (!(systemService instanceof ClipboardManager)) {
                    systemService = null;
                }
                ClipboardManager clipboardManager = (ClipboardManager) systemService;
                ClipData newPlainText = ClipData.newPlainText("text", text);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(newPlainText);
                }
                ToastUtils.showToast("复制>" + text + "<成功!现在可以去粘贴了");
                // If the package from AppConfig is installed, its launcher intent is started.
                // Otherwise a not-found toast is shown; either way the copy has already happened.
                if (ToastUtils.isAppInstalled(AppConfig.accessor.getAlipayPackage())) {
                    ToastUtils.showToast("正在打开支付宝app...");
                    Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(AppConfig.accessor.getAlipayPackage());
                    activity.startActivity(launchIntentForPackage);
                    return;
                }
                ToastUtils.showToast("没有找到支付宝");
                return;
            }
            ToastUtils.showToast("要复制的字符串不能为空");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("打开支付宝失败");
        }
    }

    public final void openUrlInBrowser(Activity activity, String url) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(url, "url");
        try {
            // An implicit VIEW intent lets the system choose an app by the URI scheme. When no app
            // can handle it, startActivity throws and a toast is shown.
            Uri parse = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(parse);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("打开浏览器异常...");
        }
    }
}
