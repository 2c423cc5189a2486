/*
 * Shows JavaScript alert and confirm prompts from a WebView as non-cancelable AlertDialogs built
 * on the given context, and resolves the page's JsResult from the button clicks. mActivity is used
 * only to avoid showing a dialog over a finishing activity. When the dialog is not shown, or
 * building it throws, the call falls back to WebChromeClient's default handling.
 */
package com.gardarel.llkx.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Used to build the dialogs; it needs an AppCompat theme for the support AlertDialog.
     */
    private Context mContext = null;
    /**
     * Checked before showing; a null value throws in the isFinishing check, which is caught and
     * leads to the default handling.
     */
    private Activity mActivity = null;

    public BaseWebChromeClient(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("温馨提示");
            // The string concatenation turns a null message into the text "null" instead of
            // passing null.
            dialog.setMessage(message + "");
            // Non-cancelable, so the back key cannot dismiss the dialog without resolving the
            // JsResult.
            dialog.setCancelable(false);
            dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    result.cancel();
                }
            });
            AlertDialog ad = dialog.create();
            if (ad != null && !ad.isShowing() && !mActivity.isFinishing()) {
                ad.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the activity is finishing or building the dialog failed; the default
        // handling deals with the prompt.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle("温馨提示");
            dialog.setMessage(message + "");
            dialog.setCancelable(false);
            // cancel() makes window.confirm return false in the page.
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    result.cancel();
                }
            });
            // confirm() makes window.confirm return true in the page.
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    result.confirm();
                }
            });
            AlertDialog ad = dialog.create();
            if (ad != null && !ad.isShowing() && !mActivity.isFinishing()) {
                ad.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onJsConfirm(view, url, message, result);
    }
}
