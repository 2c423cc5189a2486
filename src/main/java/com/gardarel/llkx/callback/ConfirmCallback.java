package com.gardarel.llkx.callback;

/**
 * 确认回调
 */

public interface ConfirmCallback {
    /**
     * 点击确认之后的回调
     */
    void onConfirm();
}
