/*
 * Each invoke asks AppInfoUtils for the user name; nothing is cached.
 */
package com.gardarel.llkx.activity.fragment

import com.gardarel.llkx.utils.AppInfoUtils

internal object MineOpenIdSupplier : () -> String {

    override fun invoke() = AppInfoUtils.instance.getUserName()

}
