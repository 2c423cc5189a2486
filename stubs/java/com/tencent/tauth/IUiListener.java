/*
 * Part of the stand-in for the QQ SDK (com.tencent.tauth), written from the app's calls: the
 * answer of a QQ sign-in or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
