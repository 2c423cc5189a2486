/*
 * Stand-in for com.tencent.mm.opensdk.utils.WechatSp (not in the public WeChat SDK), written from
 * the app's calls: a small string store over SharedPreferences, with(context).putString(key, value)
 * and getString(key, default).
 */
package com.tencent.mm.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WechatSp {
    private final SharedPreferences prefs;

    private WechatSp(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wechat_sp", Context.MODE_PRIVATE);
    }

    public static WechatSp with(Context context) {
        return new WechatSp(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }
}
