/*
 * Reads the string under serverArtVideoTypeVerKey from shared preferences on each call; its
 * default "-1" differs from the local supplier's "-2".
 */
package com.gardarel.llkx.activity.fragment

import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.SharedPrefsUtils

internal object ServerArtVideoTypeVerSupplier : () -> String {

    override fun invoke(): String {
        return SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.serverArtVideoTypeVerKey,"-1")
    }

}
