/*
 * Thin wrappers over one private SharedPreferences file, named by the same fixed string in every
 * method, so all keys written here share that file. The put methods use commit, which writes
 * synchronously before returning. clearPrefs uses apply, which updates memory at once and writes
 * to disk in the background.
 */
package com.gardarel.llkx.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    public static void clearPrefs(Context context) {
        SharedPreferences UserInfoSharedPre = context.getSharedPreferences("xz_sp",
                Context.MODE_PRIVATE);
        // Removes every key in the file, including the user and account values read by
        // AppInfoUtils and ClipboardUtils.
        UserInfoSharedPre.edit().clear().apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences UserInfoSharedPre = context.getSharedPreferences("xz_sp",
                Context.MODE_PRIVATE);
        UserInfoSharedPre.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences UserInfoSharedPre = context.getSharedPreferences("xz_sp",
                Context.MODE_PRIVATE);
        return UserInfoSharedPre.getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences UserInfoSharedPre = context.getSharedPreferences("xz_sp",
                Context.MODE_PRIVATE);
        UserInfoSharedPre.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences UserInfoSharedPre = context.getSharedPreferences("xz_sp",
                Context.MODE_PRIVATE);
        // Returns defaultValue only when the key is absent; a key holding a non-int value throws
        // ClassCastException.
        return UserInfoSharedPre.getInt(key, defaultValue);
    }
}
