/*
 * QQ login callback that ignores completion, cancellation and errors, for calls that need a
 * listener but no handling.
 */
package com.gardarel.llkx.activity.fragment

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QqLoginEmptyListener internal constructor(): IUiListener {

    override fun onComplete(response: Any?) {
    }

    override fun onCancel() {

    }

    override fun onError(error: UiError?) {
    }

}
