/*
 * Function object that returns the user name from AppInfoUtils each time it is invoked.
 */
package com.gardarel.llkx.activity.comment

import com.gardarel.llkx.utils.AppInfoUtils

internal object CommentTwoOpenIdSupplier : () -> String {

    override fun invoke() = AppInfoUtils.instance.getUserName()

}
