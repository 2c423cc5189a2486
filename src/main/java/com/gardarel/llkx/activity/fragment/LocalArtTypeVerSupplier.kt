/*
 * Reads the string under AppConfig's localArtTypeVerKey from shared preferences on each call,
 * passing "-2" as the default value.
 */
package com.gardarel.llkx.activity.fragment

import com.gardarel.llkx.base.MyApplication
import com.gardarel.llkx.utils.AppConfig
import com.gardarel.llkx.utils.SharedPrefsUtils

internal object LocalArtTypeVerSupplier : () -> String {

    override fun invoke(): String {
        return SharedPrefsUtils.getString(MyApplication.mappContext, AppConfig.accessor.localArtTypeVerKey,"-2")
    }

}
