/*
 * Callback that hands the shown dialog and its entered text to the caller.
 */
package com.gardarel.llkx.callback;

import android.app.Dialog;

/**
 * dialog输入的回调
 */

public interface DialogInputCallback {
    void onDialogResult(Dialog dialog, String desc);
}
