/*
 * Zero-argument supplier returning AppInfoUtils' current user name on each call.
 */
package com.gardarel.llkx.activity.fragment

import com.gardarel.llkx.utils.AppInfoUtils

internal object HomeOpenIdSupplier : () -> String {

    override fun invoke() = AppInfoUtils.instance.getUserName()

}
