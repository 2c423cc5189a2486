/*
 * Reports whether the active network is connected, using MyApplication's application context; a
 * missing context, a missing ConnectivityManager or no active network each give false.
 */
package com.gardarel.llkx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gardarel.llkx.base.MyApplication;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        Context context = MyApplication.Companion.getMappContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
