/*
 * Adapts an RxJava Observer to three callbacks: each emitted item goes to onReqSuccess, an error
 * becomes a message for onReqFailed, and completion calls onReqComplete.
 */
package com.gardarel.llkx.net.client;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ApiResponse<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T responseBean) {
        onReqSuccess(responseBean);
    }

    @Override
    public void onError(Throwable e) {
        // Falls back to toString when the throwable has no message, so this path never passes
        // null.
        onReqFailed(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
        onReqComplete();
    }

    public abstract void onReqSuccess(T response);

    public abstract void onReqFailed(String errorMsg);

    public abstract void onReqComplete();
}
