/*
 * Opens the interactive ad screen through a bridge built on the main screen, then checks two
 * things: a navigation inside the ad page shows a reward tip, and the ad page's own bridge can
 * show a tip on that screen. reward() reads the tip's text from the view tagged "rewardView" in
 * the decor view, returning "" while none is shown.
 */
package com.gardarel.llkx.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(StandInRunner.class)
public class HuDongWebTest {

    @Test
    public void eachNavigationIsBilledAndItsRewardShown() {
        MainActivity main = AppFlow.signIn();
        String ad = StandInRunner.SERVER.baseUrl() + "page/hd/1";
        // a page of the main screen opens the interactive ad through the bridge
        new AndroidJsUtils(main, main, true).startHuDongWebActivity(ad, "7", "s1");
        HuDongWebActivity hd = AppFlow.next(HuDongWebActivity.class);
        WebView page = hd.findViewById(R.id.hd_ad_web);
        assertEquals(ad, shadowOf(page).getLastLoadedUrl());

        // A further page inside the ad counts as one navigation and should bring the reward toast.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, ad + "?next=2");
        AppFlow.await("reward toast", () -> "互动奖励+10金币".equals(reward(hd)));

        // the ad page's own bridge shows its reward tip here
        AppFlow.await("tip gone", () -> reward(hd).isEmpty());
        ((AndroidJsUtils) shadowOf(page).getJavascriptInterface("mobile")).showReward("+3金币");
        AppFlow.await("page reward", () -> "+3金币".equals(reward(hd)));
    }

    private static String reward(HuDongWebActivity hd) {
        View v = hd.getWindow().getDecorView().findViewWithTag("rewardView");
        return v == null ? "" : String.valueOf(((TextView) v.findViewById(R.id.layout_jifei_text)).getText());
    }
}
