/*
 * Sends link clicks that carry the bfzyap=1 marker to separate screens through IntentNavigator
 * instead of loading them in the current WebView. Other navigations and every page-lifecycle
 * callback fall through to WebViewClient's defaults. Interception needs an Activity, so a client
 * made with the one-argument constructor never intercepts.
 */
package com.gardarel.llkx.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardarel.llkx.utils.IntentNavigator;

public class BaseWebViewClient extends WebViewClient {
    /**
     * URL of the page this client was created for; a link equal to it is not intercepted, so
     * reloading the same page stays in place.
     */
    private String mLoadUrl = "";
    private Activity mActivity = null;
    /**
     * When true, the activity is kept open after opening a detail screen.
     */
    private boolean isFragment = false;

    public BaseWebViewClient(String loadUrl) {
        mLoadUrl = loadUrl;
    }

    public BaseWebViewClient(String loadUrl, Activity activity, boolean isFragment) {
        mLoadUrl = loadUrl;
        mActivity = activity;
        this.isFragment = isFragment;

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler sslResult, SslError error) {
        // The default handling cancels the load on any SSL error.
        super.onReceivedSslError(view, sslResult, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 判断当前界面中的链接
        if (mActivity != null) {
            // contains is a plain substring test, so a URL with ?bfzyap=10 also matches.
            if (url != null && !mLoadUrl.equals(url) && url.contains("bfzyap=1")) {
                Uri uri = Uri.parse(url);
                // Returns the decoded value, or null when the parameter is missing.
                String allow = uri.getQueryParameter("allowcomment");
                if (allow != null) {
                    if (allow.equals("1")) {
                        Log.i("BaseWebViewClient", "shouldOverrideUrlLoading: 是自己的文章, 1");
                        IntentNavigator.instance.startWebDetailActivity(mActivity, url);
                        if (!isFragment) mActivity.finish();// a fragment's host (MainActivity) stays
                    } else {
                        Log.i("BaseWebViewClient", "shouldOverrideUrlLoading: 是自己的文章 0");
                        // Any allowcomment value other than "1" opens the generic web screen and
                        // leaves the current activity open.
                        IntentNavigator.instance.startDoWebViewActivity(mActivity, url);
                    }
                } else {
                    IntentNavigator.instance.startDoWebViewActivity(mActivity, url);
                }
                // true stops the WebView from loading the URL itself, since a new screen handles
                // it.
                return true;
            } else {
                Log.i("BaseWebViewClient", "shouldOverrideUrlLoading: 不是自己的文章");
            }
        }
        // The default returns false, so the WebView loads the URL in place.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
