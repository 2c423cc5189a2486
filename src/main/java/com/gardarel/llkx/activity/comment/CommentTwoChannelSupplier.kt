package com.gardarel.llkx.activity.comment

import com.gardarel.llkx.utils.AppInfoUtils

internal object CommentTwoChannelSupplier : () -> String {

    override fun invoke() = AppInfoUtils.instance.getUserName()

}
