/*
 * Stand-in for com.xiangzi.xzlib.JniHelper (native code in the original), written from the app's
 * calls. getUserToken(context) gives the key the app encodes its task requests with; here it is
 * plainly the app's package name, which the stand-in server can know as well. No hidden key.
 */
package com.xiangzi.xzlib;

import android.content.Context;

public class JniHelper {
    public String getUserToken(Context context) {
        return context.getPackageName();
    }
}
