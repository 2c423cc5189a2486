/*
 * Stand-in for the QQ SDK entry point (com.tencent.tauth.Tencent), written from the app's calls.
 * The QQ share service is not rebuilt here: a share is answered at once with onError (no QQ
 * service in this build), never with a success.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) listener.onError(new UiError(-1, "QQ service not available", "no QQ SDK in this build"));
    }
}
