/*
 * Reads facts about the system and this app: the status bar height from the framework's dimen
 * resource, the version name and code from the app's own PackageInfo, and the channel from
 * manifest meta-data. Every lookup falls back to 0 or "" on failure.
 */
package com.gardarel.llkx.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gardarel.llkx.base.MyApplication;

public class UtilsSystem {

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the framework has no such resource, which gives a height of
        // 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static PackageInfo packageInfo() {
        Context context = MyApplication.Companion.getMappContext();
        try {
            // Uses the application context from MyApplication; any failure, a null context
            // included, yields null, which callers turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVerName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVerCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The channel named by the manifest's UMENG_CHANNEL meta-data, "" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf also covers numeric meta-data, e.g. a channel declared as 360 is read
            // back as the Integer 360 and returned as "360".
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }
}
