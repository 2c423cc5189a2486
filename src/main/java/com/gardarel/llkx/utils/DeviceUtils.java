package com.gardarel.llkx.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    /** Brand, model, Android version, device id and MAC, joined by commas. */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + "," + Build.MODEL + "," + Build.VERSION.RELEASE + ","
                + ToastUtils.getDeviceId(context) + "," + MacAddressUtils.getMacAddress(context);
    }
}
