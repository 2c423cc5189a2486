/*
 * Stand-in for the shuzilm device-id SDK (cn.shuzilm.core.Main), written from the app's calls.
 * init keeps the app key; getQueryID computes the id from the device itself (a name-based UUID
 * of Settings.Secure.ANDROID_ID) and hands it to the listener.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Main {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void getQueryID(Context context, String channel, String message, int type, Listener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String qid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
        if (listener != null) listener.handler(qid);
    }
}
