/*
 * Robolectric tests of the main screen after sign-in: tab switching, the data loaded at start, the
 * forced update flow, the new-user dialogs, the red-packet variants, the app-store prompt and the
 * back-key exit dialog. Tests that need events register this object on the default EventBus.
 * onEvent collects every posted event into events, first() returns the earliest one of a class,
 * and the registration is removed after each test. started() drains the application's
 * started-activity queue until an intent matches a predicate, advancing the main looper by a tick
 * on each poll. fragment() finds a dialog fragment by tag once its view exists, and page() cuts
 * server URLs down to their path below /linli/.
 */
package com.gardarel.llkx.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.dialog.AppStoreCommentDialog;
import com.gardarel.llkx.activity.dialog.NewUserRewardDialog;
import com.gardarel.llkx.activity.fragment.HomeFragment;
import com.gardarel.llkx.activity.fragment.MineFragment;
import com.gardarel.llkx.activity.fragment.VideoFragment;
import com.gardarel.llkx.activity.web.DoWebViewActivity;
import com.gardarel.llkx.base.BaseFragment;
import com.gardarel.llkx.services.UploadInfoServices;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.widget.ExitDialog;
import com.gardarel.llkx.wrapper.ArticleRefreshEvent;
import com.gardarel.llkx.wrapper.LtFloatWrapper;
import com.gardarel.llkx.wrapper.NewUserTxEvent;
import com.gardarel.llkx.wrapper.RbFloatWrapper;
import com.gardarel.llkx.wrapper.RtFloatWrapper;
import com.gardarel.llkx.wrapper.ScrollHotQueryEvent;
import com.gardarel.llkx.wrapper.ShareEvent;
import com.tencent.mm.opensdk.utils.WechatSp;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StandInRunner.class)
public class MainScreenTest {

    /**
     * Filled by onEvent. first() scans a copy, so an event added during a scan cannot break its
     * iteration.
     */
    private final List<Object> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Subscribing to Object receives every event posted while this object is registered, whatever
     * its type.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @After
    public void unregister() {
        // Unregistering after each test keeps this instance from collecting events posted by later
        // tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void tabsSwitchRefreshOnRetapAndFollowBtnId() throws Exception {
        MainActivity main = AppFlow.signIn();
        EventBus.getDefault().register(this);
        AppFlow.click(main, R.id.main_ll_tab2);
        assertTab(main, VideoFragment.class);
        // Once its tab is selected, the label reads as a refresh label, and a second tap posts an
        // ArticleRefreshEvent tagged "video" instead of switching tabs.
        assertEquals("刷新", AppFlow.text(main, R.id.main_text_tab2));
        AppFlow.click(main, R.id.main_ll_tab2);
        assertEquals("video", ((ArticleRefreshEvent) first(ArticleRefreshEvent.class)).getTag());
        AppFlow.click(main, R.id.main_ll_tab1);
        assertTab(main, HomeFragment.class);

        // a later start of the main screen with btnId reaches the running one (onNewIntent) and picks that tab
        int mode = app.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode;
        // Only with a singleTask or singleTop launch mode can a new start reach the running
        // screen's onNewIntent.
        assertTrue(mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP);
        com.gardarel.llkx.utils.IntentNavigator.instance.startMainActivityWithBtn(main, "4", true);
        // The recorded start is handed to onNewIntent by hand, and btnId "4" must select
        // MineFragment.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, started(MainActivity.class));
        assertTab(main, MineFragment.class);
    }

    @Test
    public void startLoadsAppDataAndStartsUploadService() {
        // The package is installed before sign-in, so it is present when the start requests pick
        // the share package.
        install("com.tencent.mm");
        EventBus.getDefault().register(this);
        MainActivity main = AppFlow.signIn();
        WechatSp wechat = WechatSp.with(app);
        // The start answers arrive asynchronously, so the test waits until both the new-user event
        // and the saved share package are in.
        AppFlow.await("app data", () -> first(NewUserTxEvent.class) != null && !wechat.getString("fz_wechat_share_pkg_key", "").isEmpty());
        // The tab URLs are read straight from the xz_sp prefs under their keys.
        assertEquals("page/shoutu", page(app.getSharedPreferences("xz_sp", 0).getString("sp_bottom_tab_shoutu_url_key", "")));
        assertEquals("page/quest", page(app.getSharedPreferences("xz_sp", 0).getString("sp_bottom_tab_quest_url_key", "")));
        assertNotNull(first(RbFloatWrapper.class));
        assertNotNull(first(RtFloatWrapper.class));
        assertNotNull(first(LtFloatWrapper.class));
        // The hot-query event must carry twelve entries.
        assertEquals(12, ((ScrollHotQueryEvent) first(ScrollHotQueryEvent.class)).getmDatas().size());
        assertEquals("page/tx", page(((NewUserTxEvent) first(NewUserTxEvent.class)).getUrl()));
        // the installed share package and the WeChat app id the server pairs with it
        assertEquals("com.tencent.mm", wechat.getString("fz_wechat_share_pkg_key", ""));
        assertEquals("YOUR_WECHAT_APP_ID", wechat.getString("fz_wechat_share_appid_key", ""));

        AppFlow.grantAsked(main);
        // The upload service is expected once the permission the main screen asked for has been
        // granted.
        assertEquals(UploadInfoServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void oldInstallGetsForcedUpdateDownloadedAndSignatureChecked() throws Exception {
        // Setting the installed versionCode to 0 makes this install look older than the server's
        // version, which brings up the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainActivity main = AppFlow.signIn();
        AppFlow.await("update dialog", () -> fragment(main, "updateAppDialog") != null);
        DialogFragment update = fragment(main, "updateAppDialog");
        assertEquals("修复已知问题", ((TextView) update.getView().findViewById(R.id.tv_update_content)).getText().toString());
        // The forced update hides the cancel image, and both halves of a back press must leave the
        // dialog showing.
        assertEquals(View.GONE, update.getView().findViewById(R.id.image_update_cancle).getVisibility());
        update.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.getDialog().isShowing());
        // without storage permission the browser fetches the new apk
        update.getView().findViewById(R.id.btn_update_now).performClick();
        // Without storage permission, the update is a browser VIEW intent for the apk.
        // Duration.ZERO means no looper time passes while waiting.
        assertEquals("apk/llkx.apk", page(started("browser", Duration.ZERO, i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString()));
        // Each round destroys the screen and signs in again, so that the update dialog is asked
        // for anew.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity again = AppFlow.signIn();
        AppFlow.await("update dialog", () -> fragment(again, "updateAppDialog") != null);
        fragment(again, "updateAppDialog").getView().findViewById(R.id.btn_update_now).performClick();
        // With the permission, the app downloads the apk itself. The file fails the signature
        // check and must not remain at the target path.
        AppFlow.await("signature check", () -> "安装包校验失败".equals(AppFlow.toast()));
        assertFalse(new File(com.gardarel.llkx.utils.PathConfig.fileDir + "llkx-update-mobile.apk").exists());

        // a download that cannot be saved (its folder's name taken by a file) says so
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(again);
        File folder = new File(com.gardarel.llkx.utils.PathConfig.fileDir);
        // Replacing fileDir with a plain file of the same name makes the save fail. The file is
        // deleted at the end so the path is free for later tests.
        assertTrue(folder.delete() && folder.createNewFile());
        MainActivity third = AppFlow.signIn();
        AppFlow.await("update dialog", () -> fragment(third, "updateAppDialog") != null);
        fragment(third, "updateAppDialog").getView().findViewById(R.id.btn_update_now).performClick();
        AppFlow.await("download failure", () -> "下载失败".equals(AppFlow.toast()));
        assertTrue(folder.delete());
    }

    @Test
    public void newUserOpensRedPacketThenSignsInAndSharesThenGetsTaskPopup() {
        MainActivity main = AppFlow.signIn();
        // The first sign-in brings the new-user red packet as its own activity.
        NewUserRewardDialog packet = AppFlow.next(NewUserRewardDialog.class);
        assertEquals("获得一个新人红包", AppFlow.text(packet, R.id.dialog_new_user_kai_title_type));
        packet.findViewById(R.id.dialog_new_user_kai_img).performClick();
        AppFlow.await("amount", () -> packet.findViewById(R.id.dialog_new_user_get_money_bg).getVisibility() == View.VISIBLE);
        assertEquals("¥1.00", AppFlow.text(packet, R.id.dialog_new_user_get_money_text));
        packet.findViewById(R.id.dialog_new_user_look_money_btn).performClick();
        assertTrue(packet.isFinishing());
        // Looking at the money restarts main, which is handed on here through onNewIntent, and it
        // must land on the Mine tab.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, started(MainActivity.class));
        assertTab(main, MineFragment.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);

        // next start: the packet is taken, so the seven-day sign-in board shows
        MainActivity second = AppFlow.signIn();
        AppFlow.await("sign board", () -> fragment(second, "userSignDialog") != null);
        View board = fragment(second, "userSignDialog").getView();
        assertEquals("100", ((TextView) board.findViewById(R.id.pop_user_sign_day07_reward_num)).getText().toString());
        board.findViewById(R.id.pop_user_sign_one_key_btn).performClick();
        AppFlow.await("share poster dialog", () -> fragment(second, "userSignShareDialog") != null);
        View share = fragment(second, "userSignShareDialog").getView();
        assertTrue(((TextView) share.findViewById(R.id.pop_user_sign_share_in_center_text)).getText().toString().startsWith("已连续签到1天"));
        share.findViewById(R.id.pop_user_sign_share_in_share_btn).performClick();
        started("share chooser", Duration.ZERO, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        // The share picture must have been written under ROOT_DIR with a non-zero length by the
        // time the chooser starts.
        assertTrue(new File(com.gardarel.llkx.utils.PathConfig.ROOT_DIR + "ShareImage/abcd.jpg").length() > 0);
        // back from sharing: the share is billed and the reward shown
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(second);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(second);
        // The reward view is found by its "rewardView" tag on the decor view.
        AppFlow.await("reward", () -> second.getWindow().getDecorView().findViewWithTag("rewardView") != null);
        assertEquals("+50金币", ((TextView) second.getWindow().getDecorView().findViewWithTag("rewardView")).getText().toString());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(second);

        // signed in today: the new-user task popup instead, its picture opens its link
        MainActivity third = AppFlow.signIn();
        AppFlow.await("task popup", () -> fragment(third, "newUserTaskDialog") != null);
        ViewGroup banner = fragment(third, "newUserTaskDialog").getView().findViewById(R.id.new_user_task_banner);
        // The banner's pictures load after the dialog shows, so the wait lasts until a clickable
        // ImageView exists.
        AppFlow.await("banner pictures", () -> firstImage(banner) != null);
        firstImage(banner).performClick();
        assertEquals("page/newtask", page(AppFlow.next(DoWebViewActivity.class).getIntent().getStringExtra("loadUrl")));
    }

    @Test
    public void redPacketTypes() {
        MainActivity main = AppFlow.signIn();
        EventBus.getDefault().register(this);
        // share-to-recruit packet: its close shows, opening leads to the recruit page
        NewUserRewardDialog fxst = packet(main, "fxst");
        assertEquals(View.VISIBLE, fxst.findViewById(R.id.dialog_new_user_kai_close_img).getVisibility());
        fxst.findViewById(R.id.dialog_new_user_kai_img).performClick();
        // The dialog finishes before the recruit page is read from the next started activity.
        AppFlow.await("recruit page", () -> fxst.isFinishing());
        assertEquals("page/shoutu", page(AppFlow.next(DoWebViewActivity.class).getIntent().getStringExtra("loadUrl")));
        // article-share packet: opening asks the article page to share
        NewUserRewardDialog fxwz = packet(main, "fxwz");
        fxwz.findViewById(R.id.dialog_new_user_kai_img).performClick();
        AppFlow.await("share asked", () -> first(ShareEvent.class) != null);
        assertTrue(fxwz.isFinishing());
        // shared an article: the packet opens (OPEN_RED_PACKET) and its close ends the dialog
        NewUserRewardDialog done = packet(main, "fxwz_suc");
        assertEquals("成功分享文章", AppFlow.text(done, R.id.dialog_new_user_kai_title_type));
        done.findViewById(R.id.dialog_new_user_kai_img).performClick();
        AppFlow.await("amount", () -> done.findViewById(R.id.dialog_new_user_get_money_bg).getVisibility() == View.VISIBLE);
        assertEquals("¥0.30", AppFlow.text(done, R.id.dialog_new_user_get_money_text));
        done.findViewById(R.id.dialog_new_user_get_money_close_img).performClick();
        assertTrue(done.isFinishing());
        // A second fxwz_suc packet, closed from its first page, must finish as well.
        NewUserRewardDialog closed = packet(main, "fxwz_suc");
        closed.findViewById(R.id.dialog_new_user_kai_close_img).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void appStorePromptOpensMarketThenUploadPage() {
        install("com.xiaomi.market");
        MainActivity main = AppFlow.signIn();
        // the server asks for the prompt a minute after the start
        Intent asked = started("store prompt", Duration.ofSeconds(10), i -> i.getComponent() != null && i.getComponent().getClassName().equals(AppStoreCommentDialog.class.getName()));
        AppStoreCommentDialog prompt = AppFlow.start(AppStoreCommentDialog.class, asked);
        AppFlow.click(prompt, R.id.app_store_comment_go);
        // The market intent must carry this app's details URI and be pinned to the installed
        // market package.
        Intent market = started("market", Duration.ZERO, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
        // Pausing and resuming plays the return from the market, after which the second step with
        // the upload link must be visible.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(prompt);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(prompt);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.app_store_comment_second).getVisibility());
        AppFlow.click(prompt, R.id.app_store_comment_upload_text);
        assertEquals("page/upload", page(AppFlow.next(DoWebViewActivity.class).getIntent().getStringExtra("loadUrl")));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void backShowsExitDialogToStayOrExit() {
        MainActivity main = AppFlow.signIn();
        ExitDialog stay = exitDialog(main);
        // Cancel dismisses only the dialog. A fresh back press brings a new one, whose exit button
        // finishes main.
        stay.findViewById(R.id.exit_dialog_cancel).performClick();
        assertFalse(stay.isShowing());
        assertFalse(main.isFinishing());
        exitDialog(main).findViewById(R.id.exit_dialog_exit).performClick();
        assertTrue(main.isFinishing());
    }

    /** Presses back on the main screen and waits for the exit dialog the server's answer brings. */
    private static ExitDialog exitDialog(MainActivity main) {
        // The latest dialog before the press is remembered, so the wait ends only on a newly shown
        // ExitDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppFlow.await("exit dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return (ExitDialog) ShadowDialog.getLatestDialog();
    }

    /** The path of a url the server handed out, below its base. */
    private static String page(String url) {
        // For example, a URL ending in /linli/page/tx gives page/tx. A URL without /linli/ gives
        // -1 + 7 = 6, so only its first six characters are cut.
        return url.substring(url.indexOf("/linli/") + "/linli/".length());
    }

    private static NewUserRewardDialog packet(MainActivity main, String type) {
        com.gardarel.llkx.utils.IntentNavigator.instance.startNewUserRewardDialog(main, type);
        return AppFlow.next(NewUserRewardDialog.class);
    }

    /**
     * Depth-first search in child order for the first ImageView that has a click listener; returns
     * null when there is none.
     */
    private static View firstImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            View found = v instanceof android.widget.ImageView && v.hasOnClickListeners() ? v
                    : v instanceof ViewGroup ? firstImage((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static DialogFragment fragment(MainActivity main, String tag) {
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment whose view does not exist yet counts as absent, so waits on it end only once
        // its layout can be read.
        return f != null && f.getView() != null ? f : null;
    }

    private static void assertTab(MainActivity main, Class<?> shown) {
        // Runs the looper briefly so fragment transactions commit. Every BaseFragment except the
        // expected one must then be hidden, and the expected one must exist.
        AppFlow.run(50);
        boolean found = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                // The class name is the failure message, naming the fragment whose visibility is
                // wrong.
                assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, !f.isHidden());
                found |= f.getClass() == shown;
            }
        }
        assertTrue(found);
    }

    /** Waits for the app to ask for an activity the intent of which matches. */
    private Intent started(String what, Duration tick, Predicate<Intent> which) {
        // Intents that do not match are consumed and dropped while draining, so a later call
        // cannot see them.
        Intent[] found = new Intent[1];
        AppFlow.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            Intent i;
            // Draining stops as soon as a match is kept, which leaves later intents queued for the
            // next call.
            while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
                found[0] = which.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Intent started(Class<?> cls) {
        // Matches on the component's class name, so intents without a component are skipped.
        return started(cls.getSimpleName(), Duration.ZERO, i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    private Object first(Class<?> cls) {
        for (Object e : new ArrayList<>(events)) {
            if (cls.isInstance(e)) {
                return e;
            }
        }
        return null;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // An ApplicationInfo with the same package name is attached, so callers that read the
        // package's application info find it.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
