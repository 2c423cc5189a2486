/*
 * Returns AppInfoUtils' userName property each time this supplier is invoked.
 */
package com.gardarel.llkx.activity.search

import com.gardarel.llkx.utils.AppInfoUtils

internal object OpenIdSupplier : Function0<String> {
    override fun invoke(): String {
        return AppInfoUtils.instance.userName
    }
}
