/*
 * Robolectric tests of the Mine tab of the main screen. Each test signs in through AppFlow,
 * switches to the fifth bottom tab with openMine and waits until the nickname has been filled from
 * the server's answer. The first test walks the profile header, the invite-code copy, the center
 * banner and the three bottom menu rows, and checks which intent each click starts. The second
 * waits for the share account that the main screen's start requests save. It then checks the QR
 * share picker, and the fall back to the system share sheet once the saved share account is
 * blanked.
 */
package com.gardarel.llkx.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.collect.CollectActivity;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.web.DoWebViewActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AppConfig;
import com.gardarel.llkx.utils.ClipboardUtils;
import com.gardarel.llkx.utils.SharedPrefsUtils;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(StandInRunner.class)
public class MineTest {

    @Test
    public void minePageShowsProfileAndOpensItsLinks() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications switched off, the page is expected to show the push-open prompt,
        // which gives the visibility check and the button click below something to act on.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = openMine();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_push_open_layout).getVisibility());
        AppFlow.click(main, R.id.mine_push_open_btn);
        // The prompt's button must start the system's per-app notification settings, and
        // AppFlow.started is given that action to look for.
        AppFlow.started(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        assertEquals("小林", AppFlow.text(main, R.id.mine_top_user_info_nick));
        assertEquals("邀请码: 880001", AppFlow.text(main, R.id.mine_top_user_info_inv_code));
        // The seeded user has withdrawn 5.00: total income is the balance plus that.
        double balance = Double.parseDouble(AppFlow.text(main, R.id.mine_top_user_info_account_money_text));
        double income = Double.parseDouble(AppFlow.text(main, R.id.mine_top_user_info_income_text));
        // The 0.001 tolerance absorbs binary rounding of the parsed decimals; for example, an
        // income of 12.50 and a balance of 7.50 give 5.00.
        assertEquals(5.00, income - balance, 0.001);
        AppFlow.click(main, R.id.mine_top_user_info_account_layout);
        // The account and income rows both open the in-app web screen. Only the tail of loadUrl is
        // checked, so the test does not depend on the server's base address.
        assertTrue(AppFlow.started(DoWebViewActivity.class.getName()).getStringExtra("loadUrl").endsWith("page/account"));
        AppFlow.click(main, R.id.mine_top_user_info_income_layout);
        assertTrue(AppFlow.started(DoWebViewActivity.class.getName()).getStringExtra("loadUrl").endsWith("page/income"));

        AppFlow.click(main, R.id.mine_top_user_info_inv_code_copy);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put the bare code on the primary clip, without the "邀请码: " label
        // shown in the header.
        assertEquals("880001", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));

        BGABanner banner = main.findViewById(R.id.mine_center_menu_banner_layout);
        // Banner item 0 opens a web page. Item 1, once the banner has moved to it, instead
        // restarts the main screen with btnId "3", which is a tab choice and not a page.
        assertTrue(banner.getItemView(0).performClick());
        assertTrue(AppFlow.started(DoWebViewActivity.class.getName()).getStringExtra("loadUrl").endsWith("page/activity"));
        banner.setCurrentItem(1); // the user swipes to the second picture
        assertTrue(banner.getItemView(1).performClick());
        assertEquals("3", AppFlow.started(MainActivity.class.getName()).getStringExtra("btnId"));

        RecyclerView bottom = main.findViewById(R.id.mine_bottom_menu_list);
        // Exactly three rows are expected, in this order: collect, the chat prompt dialog, and the
        // FAQ page.
        assertEquals(3, bottom.getChildCount());
        assertTrue(bottom.getChildAt(0).findViewById(R.id.item_mine_bottom_menu_layout).performClick());
        AppFlow.started(CollectActivity.class.getName());
        assertTrue(bottom.getChildAt(1).findViewById(R.id.item_mine_bottom_menu_layout).performClick());
        AlertDialog qq = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否打开QQ?", String.valueOf(shadowOf(qq).getMessage()));
        PackageInfo qqApp = new PackageInfo(); // the phone has QQ
        qqApp.packageName = AppConfig.accessor.getQqPackage();
        // The package named by AppConfig is installed before the positive button is pressed, so a
        // chat VIEW intent with the mqqwpa scheme can be expected.
        shadowOf(main.getPackageManager()).installPackage(qqApp);
        assertTrue(qq.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertTrue(AppFlow.started(Intent.ACTION_VIEW).getDataString().startsWith("mqqwpa://im/chat?"));
        assertTrue(bottom.getChildAt(2).findViewById(R.id.item_mine_bottom_menu_layout).performClick());
        assertTrue(AppFlow.started(DoWebViewActivity.class.getName()).getStringExtra("loadUrl").endsWith("page/faq"));
    }

    @Test
    public void mineShareGoesThroughTheSavedShareAccountOrTheSystemShare() {
        PackageInfo weChat = new PackageInfo(); // the phone has the share package the server names
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MainActivity main = openMine();
        // Waiting here keeps the QR picker from being opened before the start requests have saved
        // which share package to use.
        AppFlow.await("share account from the main screen's start requests", ClipboardUtils::hasSavedAccount);
        AppFlow.click(main, R.id.mine_center_menu_share_qr_layout);
        // The one-element array lets the lambda below store its find, because a captured local
        // must be effectively final.
        RecyclerView[] items = new RecyclerView[1];
        AppFlow.await("QR share picker", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Among all shown dialogs, the last one that is showing and holds a share_list
                // wins. Dialogs without that list leave an earlier find in place.
                items[0] = d.isShowing() && d.findViewById(R.id.share_list) != null ? d.findViewById(R.id.share_list) : items[0];
            }
            return items[0] != null;
        });
        assertEquals(3, items[0].getAdapter().getItemCount());

        // No share account saved: the invite link goes to the system share sheet.
        SharedPrefsUtils.putString(main, AppConfig.accessor.getSharePkgNameKey(), "");
        SharedPrefsUtils.putString(main, AppConfig.accessor.getSharePkgWxidKey(), "");
        AppFlow.click(main, R.id.mine_center_menu_share_wx_layout);
        Intent chooser = AppFlow.started(Intent.ACTION_CHOOSER);
        // The chooser wraps the real send intent in EXTRA_INTENT, whose EXTRA_TEXT is the invite
        // message. Passing text as the assertion message prints it on failure.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("邀请你一起看资讯赚金币。查看详情>>>\n") && text.endsWith("page/invite/880001?type=weixin"));
    }

    /**
     * Signs in, taps the fifth tab and returns once the nickname is non-empty, which shows that
     * the profile answer has been bound to the views.
     */
    private static MainActivity openMine() {
        MainActivity main = AppFlow.signIn();
        AppFlow.click(main, R.id.main_ll_tab5);
        AppFlow.await("mine profile", () -> !AppFlow.text(main, R.id.mine_top_user_info_nick).isEmpty());
        return main;
    }
}
