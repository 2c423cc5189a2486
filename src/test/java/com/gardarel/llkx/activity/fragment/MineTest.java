package com.gardarel.llkx.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.collect.CollectActivity;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.activity.web.DoWebViewActivity;
import com.gardarel.llkx.server.StandInRunner;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(StandInRunner.class)
public class MineTest {

    @Test
    public void minePageShowsProfileAndOpensItsLinks() {
        MainActivity main = openMine();
        assertEquals("小林", AppFlow.text(main, R.id.mine_top_user_info_nick));
        assertEquals("邀请码: 880001", AppFlow.text(main, R.id.mine_top_user_info_inv_code));
        // The seeded user has withdrawn 5.00: total income is the balance plus that.
        double balance = Double.parseDouble(AppFlow.text(main, R.id.mine_top_user_info_account_money_text));
        double income = Double.parseDouble(AppFlow.text(main, R.id.mine_top_user_info_income_text));
        assertEquals(5.00, income - balance, 0.001);
        AppFlow.click(main, R.id.mine_top_user_info_account_layout);
        assertTrue(opened(main, DoWebViewActivity.class).getStringExtra("loadUrl").endsWith("page/account"));
        AppFlow.click(main, R.id.mine_top_user_info_income_layout);
        assertTrue(opened(main, DoWebViewActivity.class).getStringExtra("loadUrl").endsWith("page/income"));

        AppFlow.click(main, R.id.mine_top_user_info_inv_code_copy);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("880001", String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));

        BGABanner banner = main.findViewById(R.id.mine_center_menu_banner_layout);
        assertTrue(banner.getItemView(0).performClick());
        assertTrue(opened(main, DoWebViewActivity.class).getStringExtra("loadUrl").endsWith("page/activity"));
        banner.setCurrentItem(1); // the user swipes to the second picture
        assertTrue(banner.getItemView(1).performClick());
        assertEquals("3", opened(main, MainActivity.class).getStringExtra("btnId"));

        RecyclerView bottom = main.findViewById(R.id.mine_bottom_menu_list);
        assertEquals(3, bottom.getChildCount());
        assertTrue(bottom.getChildAt(0).findViewById(R.id.item_mine_bottom_menu_layout).performClick());
        opened(main, CollectActivity.class);
        assertTrue(bottom.getChildAt(1).findViewById(R.id.item_mine_bottom_menu_layout).performClick());
        AlertDialog qq = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否打开QQ?", String.valueOf(shadowOf(qq).getMessage()));
        assertTrue(bottom.getChildAt(2).findViewById(R.id.item_mine_bottom_menu_layout).performClick());
        assertTrue(opened(main, DoWebViewActivity.class).getStringExtra("loadUrl").endsWith("page/faq"));
    }

    private static MainActivity openMine() {
        MainActivity main = AppFlow.signIn();
        AppFlow.click(main, R.id.main_ll_tab5);
        AppFlow.await("mine profile", () -> !AppFlow.text(main, R.id.mine_top_user_info_nick).isEmpty());
        return main;
    }

    /** The intent of the next activity of that class the screen started, skipping others started before it. */
    private static Intent opened(Activity a, Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        AppFlow.await("start of " + cls.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
