/*
 * Returns AppInfoUtils' user name whenever invoked, with no caching between calls.
 */
package com.gardarel.llkx.activity.fragment

import com.gardarel.llkx.utils.AppInfoUtils

internal object QuestOpenIdSupplier : () -> String {

    override fun invoke(): String {
        return AppInfoUtils.instance.getUserName()
    }
}
