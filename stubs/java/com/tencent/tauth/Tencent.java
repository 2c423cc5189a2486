/*
 * Stand-in for the QQ SDK entry point (com.tencent.tauth.Tencent), written from the app's calls.
 * The QQ share service is not rebuilt here: a share hands its Bundle to the QQ app (package
 * com.tencent.mobileqq) and is answered with onComplete when that app is installed, else with
 * onError (no QQ on the phone).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) listener.onError(new UiError(-1, "QQ not installed", QQ_PACKAGE));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appid", appId);
        activity.startActivity(intent);
        if (listener != null) listener.onComplete(params);
    }
}
