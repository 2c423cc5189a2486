/*
 * Opens the message web screen from the Mine tab and checks the page URL, the login cookie and the
 * "mobile" JavaScript bridge. It then drives the chrome client's file chooser, the download
 * listener and the URL override rule through Robolectric shadows. Steps depend on order: the
 * download without storage permission runs before the permission is granted, and the chooser's
 * cancel overwrites the picture left by the earlier pick. started() drains the application's queue
 * of started activities, so screens opened earlier do not spoil a check.
 */
package com.gardarel.llkx.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gardarel.llkx.AppFlow;
import com.gardarel.llkx.R;
import com.gardarel.llkx.activity.main.MainActivity;
import com.gardarel.llkx.server.StandInRunner;
import com.gardarel.llkx.utils.AndroidJsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(StandInRunner.class)
public class DoWebViewTest {

    @Test
    public void webPageLoadsWithCookieBridgeFileChooserAndDownload() throws Exception {
        DoWebViewActivity web = openFromMine();
        WebView wv = web.findViewById(R.id.do_web_detail);
        String url = shadowOf(wv).getLastLoadedUrl();
        // Later URLs are built by replacing this "page/msg" suffix, so they keep the host and port
        // of the page actually loaded.
        assertTrue(url, url.endsWith("page/msg"));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("openid=u1001!android!"));
        assertTrue(shadowOf(wv).getJavascriptInterface("mobile") instanceof AndroidJsUtils);
        // a secure page's plain-http scripts are not loaded next to the bridge
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());

        // <input type=file>: the picked picture goes back to the page, a cancel answers null.
        Object[] got = {"none"};
        // got[0] starts as "none" so that a callback that never ran is not mistaken for the null a
        // cancel delivers.
        ValueCallback<Uri[]> callback = v -> got[0] = v;
        // A true return means the client keeps the callback and answers it later through the
        // activity result of the pick intent.
        assertTrue(shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, null));
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The result's data Uri is expected back as the only element of the array handed to the
        // callback.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, ((Uri[]) got[0])[0]);
        // The same callback is reused. got[0] still holds the picture array, so the assertNull
        // below passes only if the cancel really delivers null.
        shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, callback, null);
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);

        // A download link: without storage permission the browser gets it, with it the download manager
        // fetches it and its completion starts the install.
        String apk = url.replace("page/msg", "apk/llkx.apk");
        // Empty user agent and content disposition, an APK MIME type and a content length of 20.
        shadowOf(wv).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 20);
        AppFlow.run(1200);
        // Without the permission the link goes out as an ACTION_VIEW intent carrying the APK URL.
        Intent browser = started(Intent.ACTION_VIEW);
        assertEquals(apk, String.valueOf(browser.getData()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the downloads provider package with the shadow package manager, so that with
        // the permission the download is expected to go through DownloadManager.
        PackageInfo downloads = new PackageInfo(); // the phone's download manager
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(web.getPackageManager()).installPackage(downloads);
        shadowOf(wv).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 20);
        AppFlow.run(1200);
        DownloadManager dm = (DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, which shows the first download, made without the permission,
        // enqueued nothing.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(apk, String.valueOf(shadowOf(request).getUri()));
        // The second-to-last path segment must be the Downloads directory: for a destination
        // ending "/Download/name", the segments end [..., "Download", "name"], and size - 2
        // selects "Download".
        assertEquals(Environment.DIRECTORY_DOWNLOADS, shadowOf(request).getDestination().getPathSegments().get(
                shadowOf(request).getDestination().getPathSegments().size() - 2));
        // A failed status plus the completion broadcast must end in the download-failed toast
        // rather than an install.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppFlow.run(100);
        assertEquals("下载失败", AppFlow.toast());

        // An own article with comments opens the article screen in place of this page.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url.replace("page/msg", "page/art/101?bfzyap=1&allowcomment=1")));
        started(WebDetailActivity.class.getName());
        assertTrue(web.isFinishing());
    }

    /** The next screen (class name, or action of an implicit intent) started, skipping others started before it. */
    private static Intent started(String what) {
        // Pops intents one at a time. Explicit intents are matched by component class name and
        // implicit ones by action; non-matching intents are discarded.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (what.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + what);
    }

    private static DoWebViewActivity openFromMine() {
        MainActivity main = AppFlow.signIn();
        AppFlow.click(main, R.id.main_ll_tab5);
        // Waits for the nickname, so the profile has loaded before the message entry is tapped.
        AppFlow.await("mine profile", () -> !AppFlow.text(main, R.id.mine_top_user_info_nick).isEmpty());
        AppFlow.click(main, R.id.mine_top_msg);
        return AppFlow.next(DoWebViewActivity.class);
    }
}
