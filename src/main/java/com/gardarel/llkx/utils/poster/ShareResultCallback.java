package com.gardarel.llkx.utils.poster;

import android.graphics.Bitmap;

/** Result of {@link ImageShareBuilder#generate}: called on the main thread with the poster, or with the reason it failed. */
public interface ShareResultCallback {
    void callBack(boolean success, Bitmap bitmap, String message);
}
