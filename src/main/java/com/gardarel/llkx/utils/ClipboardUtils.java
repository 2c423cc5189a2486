/*
 * Static helpers for the system clipboard, URL encoding, substring checks and two account values
 * kept in shared preferences. copyToClipboard writes plain text through the clipboard API that
 * matches the running SDK level, then shows a confirmation toast. getClipboardText reads the first
 * clip item and discards text that contains a space, quote, double quote or opening brace. The
 * account getters read through SharedPrefsUtils with an empty-string default, and hasSavedAccount
 * treats empty as not saved.
 */
package com.gardarel.llkx.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.gardarel.llkx.base.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ClipboardUtils {

    public static String urlEncode(String str) {
        String result = "";
        try {
            // Spaces become + and reserved characters become percent escapes, so "a b&c" becomes
            // "a+b%26c". If UTF-8 is reported unsupported, the empty string is returned.
            result = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取已保存的主账户
     */
    public static String getSavedPrimaryAccount() {
        return SharedPrefsUtils.getString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getSharePkgNameKey(), "");
    }

    /**
     * 获取已保存的次账户
     */
    public static String getSavedSecondaryAccount() {
        return SharedPrefsUtils.getString(MyApplication.Companion.getMappContext(), AppConfig.accessor.getSharePkgWxidKey(), "");
    }

    /**
     * 确认有无保存过主账户或者次账户
     */
    public static boolean hasSavedAccount() {
        // True when either value is non-empty; both getters default to the empty string, so an
        // absent key counts as not saved.
        return !"".equals(getSavedPrimaryAccount()) || !"".equals(getSavedSecondaryAccount());
    }

    public static String ensureHttpScheme(String str) {
        if (str.startsWith("//")) {
            Log.i("TAG", "startsWith // =>");
            str = "http:" + str;
        } else {
            Log.i("TAG", "!!!!startsWith // =>");
        }
        return str;
    }

    /**
     * Matches substrings, not whole strings, and returns true at the first list entry found
     * anywhere in str; a null or empty list gives false.
     */
    public static boolean containsAny(String str, List<String> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            for (String s : arrayList) {
                if (str.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 复制内容到剪贴板
     */
    public static void copyToClipboard(String copyStr, Context context) {
        try {
            // Levels above Honeycomb (API 11) use ClipData with the content clipboard; API 11 and
            // below use the older text clipboard class.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) (context)
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText("data", copyStr);
                    clipboard.setPrimaryClip(clip);
                }
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(copyStr);
                }
            }
            ToastUtils.showToast("复制成功!");
        } catch (Exception e) {
        }

    }

    /**
     * 获取剪贴板内容
     */
    public static String getClipboardText(Context context) {
        String paste = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData data = clipboard.getPrimaryClip();
                // The clip is used only if it exists, has at least one item and the first item has
                // text; any later items are ignored.
                if (clipboard.hasPrimaryClip() && data != null && data.getItemCount() > 0
                        && data.getItemAt(0).getText() != null) {
                    paste = data.getItemAt(0).getText().toString();
                    // Text with a space, ', " or { is reset to empty, so callers see it the same
                    // as an empty clipboard.
                    if (paste.contains(" ") || paste.contains("'") || paste.contains("\"")
                            || paste.contains("{")) {
                        Log.i("TAG", "获取到剪切板数据 包含 ,\",',{");
                        paste = "";
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading also yields the empty string.
            paste = "";
        }
        return paste;
    }
}
