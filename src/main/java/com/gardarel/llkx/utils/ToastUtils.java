/*
 * Static helpers that mostly work from MyApplication's application context. Toasts are marshalled
 * onto the main thread through one shared main-looper Handler, and the fixed network and
 * permission messages are built on showToast. Other helpers look up packages, the MAC and the
 * device id, open the notification settings and QQ, and check USB debugging and su binaries. Most
 * entry points answer a null context or argument with an early return or a fallback value instead
 * of throwing.
 */
package com.gardarel.llkx.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.gardarel.llkx.base.MyApplication;

import java.io.File;

public class ToastUtils {

    /**
     * Shared by all showToast calls; it is bound to the main looper whatever thread first loads
     * the class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Shows a short toast; callable from any thread (posted to the main thread). */
    public static void showToast(final String msg) {
        final Context context = MyApplication.Companion.getMappContext();
        // Without an application context or a message nothing is shown, so callers need no null
        // checks.
        if (context == null || msg == null) {
            return;
        }
        // On the main thread the toast shows at once. From any other thread it is posted, because
        // a Toast must be created on a thread that has a looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showNoNetworkToast() {
        showToast("网络不可用，请检查网络连接");
    }

    public static void showNetworkError() {
        showToast("网络错误，请稍后重试");
    }

    /** Toasts when the user refused any of the permissions asked for. */
    public static void handlePermissionResult(int[] grantResults) {
        // isAllGranted counts an empty result array as not granted, so an interrupted permission
        // request with no results also shows the toast.
        if (!isAllGranted(grantResults)) {
            showToast("部分权限未授予，部分功能可能无法使用");
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return PackageUtils.isInstalled(MyApplication.Companion.getMappContext(), packageName);
    }

    public static String getDeviceMac() {
        return MacAddressUtils.getMacAddress(MyApplication.Companion.getMappContext());
    }

    /** Client part of the web login cookie: the app version name. */
    public static String getCookieSuffix() {
        return UtilsSystem.getAppVerName();
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            // A null context is treated as notifications enabled.
            return true;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSetting(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent;
            // Android 8.0 added the per-app notification settings screen; older releases fall back
            // to the app details page, addressed by a package: Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // A device lacking the settings screen throws when it is started; the failure is
            // logged and toasted instead.
            e.printStackTrace();
            showToast("打开设置失败");
        }
    }

    /** Opens a QQ link (e.g. a mqqwpa:// chat url) in the QQ app. */
    public static void openQQ(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The QQ package name comes from AppConfig; if it is not installed the user gets a toast
        // and no intent is started.
        if (!PackageUtils.isInstalled(activity, AppConfig.accessor.getQqPackage())) {
            showToast("请先安装QQ");
            return;
        }
        try {
            // ACTION_VIEW lets whichever app handles the url's scheme open it; a missing handler
            // throws and is toasted below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("打开QQ失败");
        }
    }

    public static String getDeviceId() {
        return getDeviceId(MyApplication.Companion.getMappContext());
    }

    /** IMEI when READ_PHONE_STATE is granted, otherwise ANDROID_ID; "" when neither is known. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            // The IMEI is read only when READ_PHONE_STATE is granted. Any exception from the
            // telephony service is swallowed, so the ANDROID_ID fallback still runs.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null: a device with neither id yields "".
        return id == null ? "" : id;
    }

    public static boolean isAllGranted(int[] grantResults) {
        // Null or empty results count as not granted. Otherwise one non-granted entry fails the
        // whole check, e.g. {GRANTED, DENIED} returns false at the second entry.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Whether USB debugging is switched on. */
    public static boolean isContextFlagSet(Context context) {
        if (context == null) {
            return false;
        }
        // Reads the global ADB_ENABLED setting, treating an unset value as 0, which means off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /** Whether the device is rooted (an su binary is present). */
    public static boolean isGlobalFlagSet() {
        // Any one of these six su locations existing is enough; if none exists the method returns
        // false.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
